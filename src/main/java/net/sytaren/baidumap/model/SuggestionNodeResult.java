package net.sytaren.baidumap.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Search results split into pages of PAGE_SIZE; the current page starts at 0.
 */
public class SuggestionNodeResult {
    public static final int PAGE_SIZE = 5;

    private final String keyword;
    private final List<SuggestionNode> allNodeList;
    private int currentPage;

    public SuggestionNodeResult(String keyword, List<SuggestionNode> nodes) {
        this.keyword = keyword;
        // The list is copied, so later changes to the caller's list don't move the pages. Null
        // gives no results.
        this.allNodeList = nodes == null ? new ArrayList<>() : new ArrayList<>(nodes);
    }

    public String getKeyword() {
        return keyword;
    }

    public List<SuggestionNode> getAllNodeList() {
        // This is the internal list itself. Changing it changes every page.
        return allNodeList;
    }

    /** At least one page, even with no results. */
    public int getAllPage() {
        // This rounds up. 11 nodes give 3 pages, 10 give 2, and 0 give 1.
        return Math.max(1, (allNodeList.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean setCurrentPage(int page) {
        // Valid pages run from 0 to getAllPage() - 1. Anything else returns false and keeps the
        // current page.
        if (page < 0 || page >= getAllPage()) {
            return false;
        }
        currentPage = page;
        return true;
    }

    public List<SuggestionNode> getPageNodeList() {
        int from = currentPage * PAGE_SIZE;
        // With no results, page 0 starts past the end and is empty.
        if (from >= allNodeList.size()) {
            return Collections.emptyList();
        }
        // The last page may be short: with 11 nodes, page 2 holds only the node at index 10. The
        // sublist is a view of allNodeList, not a copy.
        return allNodeList.subList(from, Math.min(allNodeList.size(), from + PAGE_SIZE));
    }
}
