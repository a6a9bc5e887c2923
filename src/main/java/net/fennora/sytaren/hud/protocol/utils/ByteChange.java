/*
 * Splits a byte array into packets that each start with a one-byte header, and joins packets back
 * into one array. Each header holds a 7-bit sequence number that wraps from 127 back to 0, and
 * only the last packet has the top bit set. reassemblePackets concatenates payloads in list order
 * and reads no header, so the caller must keep packets in send order. The remaining methods log or
 * format header details, and main runs two splitting examples.
 */
package net.fennora.sytaren.hud.protocol.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ByteChange {

    private static final String TAG = "ProtocolGenerator";

    // 最高位1表示tail包，0表示非tail包
    private static final byte TAIL_BIT_MASK = (byte) 0x80; // 10000000

    // 低7位为序列号
    private static final byte SEQ_BIT_MASK = 0x7F; // 01111111

    // 最大序列号
    private static final int MAX_SEQ = 0x7F; // 127

    // 头部大小为1字节
    private static final int HEADER_SIZE = 1;

    /**
     * 将字节数组分割成多个协议包
     * @param data 要分割的原始数据
     * @param maxPacketSize 每个包的最大数据大小（不包括头部）
     * @return 分割后的协议包列表
     */
    public static List<byte[]> createProtocolPackets(byte[] data, int maxPacketSize) {
        List<byte[]> packets = new ArrayList<>();

        // A null or empty array, like a non-positive maxPacketSize below, gives an empty list
        // instead of an exception.
        if (data == null || data.length == 0) {
            Log.d(TAG, "数据为空");
            return packets;
        }

        if (maxPacketSize <= 0) {
            Log.d(TAG, "数据包大小必须大于0");
            return packets;
        }

        int totalLength = data.length;
        Log.d(TAG, "开始分割数据，总大小: " + totalLength + " 字节");
        Log.d(TAG, "每个包最大数据大小: " + maxPacketSize + " 字节");

        int offset = 0;
        int seq = 0;

        // 分割数据生成包
        while (offset < totalLength) {
            // 计算当前包的数据大小
            int remaining = totalLength - offset;
            // A packet is the tail when remaining <= maxPacketSize, so a length that is an exact
            // multiple ends on a full tail packet with no empty one after it. Example: 150 bytes
            // at 30 per packet gives five 31-byte packets with headers 0x00 to 0x03 and then 0x84.
            int currentPacketSize = Math.min(remaining, maxPacketSize);

            // 判断是否是最后一个分片数据包
            boolean isTail = (remaining <= maxPacketSize);

            // 创建包
            byte[] packet = new byte[HEADER_SIZE + currentPacketSize];

            // 设置头部
            packet[0] = createHeader(seq, isTail);

            // 复制数据
            System.arraycopy(data, offset, packet, HEADER_SIZE, currentPacketSize);

            packets.add(packet);

            // 打印包信息
            printPacketInfo(seq, isTail, currentPacketSize, packet[0]);

            offset += currentPacketSize;
            // After 128 packets, seq goes back to 0. The 129th packet therefore shares its number
            // with the first, and the number alone cannot order longer transfers.
            seq++;

            // 序列号循环（0-127）
            if (seq > MAX_SEQ) {
                seq = 0;
                Log.d(TAG, "序列号重置为0");
            }
        }

        Log.d(TAG, "数据分割完成，共生成 " + packets.size() + " 个包");
        return packets;
    }

    /**
     * 创建头部字节
     * @param seq 序列号，范围0-127
     * @param isTail 是否是tail包
     * @return 头部字节
     */
    private static byte createHeader(int seq, boolean isTail) {
        // 确保序列号在有效范围内
        int validSeq = seq & SEQ_BIT_MASK;

        Log.d(TAG, "创建头部: seq=" + validSeq + ", tail=" + isTail);

        // 创建头部字节的计算过程
        int header = 0x00; // 初始头部为0x00

        // 1. 低7位设置为序列号（直接使用validSeq）
        header = validSeq; // 只设置低7位，高1位默认为0

        Log.d(TAG, "创建头部: seq=" + validSeq + ", tail=" + isTail);

        // 2. 如果是尾包，设置高1位为1
        if (isTail) {
            header |= 0x80; // 只设置最高位为1 (128)
        }

        Log.d(TAG, "创建头部完成: 0x" + String.format("%02X", (byte)header));

        // Masking with SEQ_BIT_MASK keeps seq out of the tail bit. A tail header is negative as a
        // signed byte; for example, 0x84 is -124.
        return (byte)header;
    }

    /**
     * 解析头部字节
     * @param header 头部字节
     */
    public static void parseHeader(byte header) {
        // Masking the sign-extended byte still yields the 7-bit sequence, and the tail bit is set
        // exactly when the signed header is negative.
        int seq = header & 0x7F;
        boolean isTail = (header & 0x80) != 0;

        Log.d(TAG, "解析头部: 0x" + String.format("%02X", header) +
                " -> seq=" + seq + ", tail=" + isTail);
    }

    /**
     * The first %d is the sequence number, not the packet's position, so it repeats after the
     * wrap. header & 0xFF avoids a negative value, and the binary string is zero-padded to 8
     * digits, so 0x84 prints as 10000100.
     */
    private static void printPacketInfo(int seq, boolean isTail, int dataSize, byte header) {
        Log.d(TAG, String.format("包 %d: tail=%d, seq=%d, 数据大小=%d, 头部=0x%02X(%s), 总大小=%d字节",
                seq,
                isTail ? 1 : 0,
                seq,
                dataSize,
                header & 0xFF,
                String.format("%8s", Integer.toBinaryString(header & 0xFF)).replace(' ', '0'),
                HEADER_SIZE + dataSize));
    }

    /**
     * 重新组合分割的数据包
     * @param packets 数据包列表
     * @return 重新组合的原始数据
     */
    public static byte[] reassemblePackets(List<byte[]> packets) {
        if (packets == null || packets.isEmpty()) {
            return new byte[0];
        }

        // 计算总数据大小
        int totalDataSize = 0;
        // The first pass sums payload sizes so result is sized exactly; packets of one byte or
        // less add nothing.
        for (byte[] packet : packets) {
            if (packet.length > HEADER_SIZE) {
                totalDataSize += (packet.length - HEADER_SIZE);
            }
        }

        // 创建结果数组
        byte[] result = new byte[totalDataSize];
        // Payloads are copied in list order, and sequence numbers and tail flags are not checked,
        // so missing or reordered packets are joined as given.
        int offset = 0;

        // 复制所有包的数据部分
        for (byte[] packet : packets) {
            if (packet.length > HEADER_SIZE) {
                int dataSize = packet.length - HEADER_SIZE;
                System.arraycopy(packet, HEADER_SIZE, result, offset, dataSize);
                offset += dataSize;
            }
        }

        Log.d(TAG, "数据重组完成，总大小: " + result.length + " 字节");
        return result;
    }

    /**
     * 测试和使用示例
     */
    public static void main(String[] args) {
        // 示例1：处理文本数据
        String originalText = "这是一段测试数据，用于演示协议格式的字节数组生成。这段文字会被分割成多个包进行传输。";
        // getBytes uses the platform default charset, and new String decodes with the same charset
        // below.
        byte[] textData = originalText.getBytes();

        System.out.println("=== 示例1: 文本数据分割 ===");
        List<byte[]> protocolPackets = createProtocolPackets(textData, 20); // 每个包最多20字节数据

        // 解析第一个包的头部
        if (!protocolPackets.isEmpty()) {
            System.out.println("\n解析第一个包头部:");
            parseHeader(protocolPackets.get(0)[0]);
        }

        // 重新组合数据
        byte[] reassembled = reassemblePackets(protocolPackets);
        System.out.println("重组后数据: " + new String(reassembled));

        // 示例2：模拟图片数据分割
        System.out.println("\n=== 示例2: 模拟图片数据分割 ===");
        byte[] imageData = new byte[150]; // 假设是150字节的图片数据
        for (int i = 0; i < imageData.length; i++) {
            imageData[i] = (byte) (i % 256); // 模拟数据
        }

        List<byte[]> imagePackets = createProtocolPackets(imageData, 30); // 每个包最多30字节

        // 检查尾包
        if (!imagePackets.isEmpty()) {
            byte lastHeader = imagePackets.get(imagePackets.size() - 1)[0];
            boolean isTail = (lastHeader & TAIL_BIT_MASK) != 0;
            System.out.println("最后一个包是否是tail包: " + isTail);
        }
    }

    /**
     * 辅助方法：将字节数组转换为十六进制字符串（用于调试）
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "null";

        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Each byte is printed as two uppercase hex digits plus a space, so {0x0A, (byte)
            // 0xFF} gives "0A FF ".
            String hex = String.format("%02X ", b);
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * 辅助方法：获取包的详细信息
     */
    public static String getPacketDetail(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return "空包";
        }

        byte header = packet[0];
        int seq = header & 0x7F;
        boolean isTail = (header & 0x80) != 0;
        // A packet holding only its header reports a data size of 0.
        int dataSize = packet.length - HEADER_SIZE;

        return String.format("包[seq=%d, tail=%b, 数据大小=%d, 总大小=%d]",
                seq, isTail, dataSize, packet.length);
    }
}
