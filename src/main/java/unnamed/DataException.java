/*
 * Checked exception signalling a data error, so callers must declare or catch it; it can carry a
 * message, an underlying cause, or both.
 */
package unnamed;

/**
 * 数据错误异常
 *
 */
public class DataException extends Exception{

	public DataException(String detailMessage) {
		super(detailMessage);
	}

	public DataException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataException(String detailMessage, int code) {
		super(detailMessage);
	}

	public DataException(String detailMessage, Throwable throwable, int code) {
		super(detailMessage, throwable);
	}

	public DataException(Throwable throwable) {
		super(throwable);
	}

}
