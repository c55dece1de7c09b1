package com.pelbenex.web.http;

/**
 * A request that stopped: its code and description are Constant's.
 */
public class ProcessStopException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public ProcessStopException(int code, String description) {
		super(description);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
