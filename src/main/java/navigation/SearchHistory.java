/*
 * Holds an in-memory list of HistoryBean2 entries; the constructor ignores its context and nothing
 * here is persisted.
 */
package navigation;

import android.content.Context;

import java.util.ArrayList;

import history.HistoryBean2;

// 保存搜索历史记录
public class SearchHistory {

    public volatile static SearchHistory instance;

    public SearchHistory(Context context) {
    }

    // 搜索历史列表，HistoryBean2 存储每条历史信息
    public ArrayList<HistoryBean2> searchHistory = new ArrayList<HistoryBean2>();
}
