/*
 * Mutable static fields shared across the app. They hold the current label, the grid size, the
 * dashboard screen and projection sizes, the device type and the protocol versions. Each value
 * stays empty or zero until something assigns it.
 */
package common;

public class AppState {

    // 当前标签信息
    public static String label = "";

    // 行数
    public static int rowCount = 0;

    // 列数
    public static int columnCount = 0;

    // 仪表屏幕宽高（仪表连接后上报）
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    // 当前投屏（横屏）画面的宽高
    public static int curLandWidth = 0;
    public static int curLandHeight = 0;

    // 仪表类型（仪表连接后上报）
    public static String deviceType = "";

    // 仪表上报的协议版本；高于 threshold 的仪表才接收来电消息
    public static int current = 0;
    public static int threshold = 0;
}
