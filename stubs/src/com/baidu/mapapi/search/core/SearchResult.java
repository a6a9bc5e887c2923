/*
 * Stand-in for Baidu's search result base (com.baidu.mapapi.search.core.SearchResult): the error
 * of a Baidu search. Baidu's SDK is not served by any registry.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR, PERMISSION_UNFINISHED, SEARCH_SERVER_INTERNAL_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
