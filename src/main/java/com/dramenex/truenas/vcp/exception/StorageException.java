package com.dramenex.truenas.vcp.exception;

import java.util.List;

/**
 * A failure of a storage device job. The message is a message key for the UI; params fill it in.
 */
public class StorageException extends Exception {

	private static final long serialVersionUID = 1L;
	private List<String> params;

	public StorageException(String key, Throwable cause) {
		super(key, cause);
	}

	public StorageException(String key, List<String> params) {
		super(key);
		this.params = params;
	}

	public List<String> getParams() {
		return params;
	}
}
