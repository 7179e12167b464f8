// Stand-in for the Baidu search result base: the error state of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR, NETWORK_ERROR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
