// Stand-in for Baidu map SDK's PoiDetailSearchResult: a place-search result (only its error is read).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
