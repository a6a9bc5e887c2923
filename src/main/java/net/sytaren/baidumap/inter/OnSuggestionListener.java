package net.sytaren.baidumap.inter;

import java.util.ArrayList;

import net.sytaren.baidumap.model.SuggestionNode;

/**
 * Progress of a place search started through BdFlowManager.
 */
public interface OnSuggestionListener {
    /**
     * searchTag tells which search a callback belongs to, so results of an older search can be
     * told apart.
     */
    void OnSuggestionStart(String searchTag);

    void OnSuggestionResult(String searchTag, ArrayList<SuggestionNode> infoList);

    void OnSuggestionError(String searchTag, String errorMsg);
}
