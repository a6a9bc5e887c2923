/*
 * Turns a consumption-history packet into a list of per-day records. getData walks the body bytes
 * and joins each group of four into an eight-digit hex string. getDayData splits that string into
 * a day offset and an oil value, and hex2Dec parses both as hex. calDate and addDate turn the
 * offset into a yyyy-MM-dd string counted from a fixed start date.
 */
package net.fennora.sytaren.ble.model;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fennora.sytaren.ble.bean.ConsumeOilHistoryInfo;
import net.fennora.sytaren.utils.L;

public class PacketConsumeOilHistoryRequest extends Packet {
    private static final String TAG = "PacketConsumeOilHistoryRequest";

    public List<ConsumeOilHistoryInfo> getData() {
        int count = 0;
        int tmp;
        StringBuilder hex = new StringBuilder();
        List<ConsumeOilHistoryInfo> consumeOilHistoryInfos = new ArrayList<>();
        // Reads bytes from index 3 up to, but not including, the last byte. count tracks the
        // position within each four-byte group, and bytes left over after the last full group are
        // dropped.
        for (int i = 3; i < getLength() - 1; i++, count++) {
            tmp = getByte(i);
            hex.append(String.format("%02X", tmp));
            if ((count % 4 == 3) && (count >= 3)) {
                // Example: bytes 00 05 01 2C give "0005012C", which becomes a record five days
                // after the start date with an oil value of 300.
                consumeOilHistoryInfos.add(getDayData(hex.toString()));
                hex = new StringBuilder();
            }
        }
        L.d(TAG, "getData ==  " + new Gson().toJson(consumeOilHistoryInfos));
        return consumeOilHistoryInfos;
    }

    private ConsumeOilHistoryInfo getDayData(String oilCustom) {
        ConsumeOilHistoryInfo consumeOilHistoryInfo = new ConsumeOilHistoryInfo();
        String date = oilCustom.substring(0, 4);
        String consumeOil = oilCustom.substring(4, 8);
        try {
            consumeOilHistoryInfo.setDate(calDate(date));
            consumeOilHistoryInfo.setOilConsume(hex2Dec(consumeOil));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return consumeOilHistoryInfo;
    }

    private String calDate(String date) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String tmpStr = "2020-01-01";//起始日期
        Date originDate = simpleDateFormat.parse(tmpStr);
        Date addedDate = addDate(originDate, hex2Dec(date));
        return simpleDateFormat.format(addedDate);
    }

    private Date addDate(Date originDate, long days) throws ParseException {
        long origin = originDate.getTime();
        long milliSeconds = days * 24 * 3600 * 1000;
        long addedResult = origin + milliSeconds;
        return new Date(addedResult);
    }

    private long hex2Dec(String hexString) {
        long str = Long.parseLong(hexString, 16);
        return str;
    }
}
