package prefs;

/**
 * Static holder for ping settings; defaults are an empty value and disabled.
 */
public class PingConfig {

    // 最后一次配置值
    public static String lastValue = "";

    // 开关配置值
    public static boolean enabled = false;
}
