package mivavo.lib.common;

/**
 * Request and reply of a background task: the message id picks the job, data carries its input or
 * its result, and the error code its outcome.
 */
public class WebserviceMess {
	private int messId;
	/**
	 * Untyped: the receiver casts it to whatever the message id implies. Until set, it is null and
	 * the ids are 0.
	 */
	private Object data;
	private int errorCode;

	public int getMessId() {
		return messId;
	}

	public void setMessId(int messId) {
		this.messId = messId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
