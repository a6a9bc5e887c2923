/*
 * Process-wide static settings for the dashboard link. host is read from the system property once,
 * when the class initializes.
 */
package prefs;

public class PingConfig {

    // 最后一次配置值
    public static String lastValue = "";

    // 开关配置值
    public static boolean enabled = false;

    // 仪表的地址（连接热点后由仪表上报）；默认取系统属性 erya.dash.host
    public static String host = System.getProperty("erya.dash.host", "127.0.0.1");

    // 仪表导航画面的夜间模式
    public static boolean nightMode = false;
}
