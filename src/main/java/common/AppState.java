package common;

/**
 * Process-wide mutable state with no synchronization; values start empty or zero until something
 * assigns them.
 */
public class AppState {

    // 当前标签信息
    public static String label = "";

    // 行数
    public static int rowCount = 0;

    // 列数
    public static int columnCount = 0;
}
