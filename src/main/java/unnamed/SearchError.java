package unnamed;

/**
 * 地图检索结果的错误码，与地图 SDK 的 ERRORNO 同名
 */
public enum SearchError {
    NO_ERROR, RESULT_NOT_FOUND
}
