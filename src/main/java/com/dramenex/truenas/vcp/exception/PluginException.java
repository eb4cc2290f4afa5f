package com.dramenex.truenas.vcp.exception;

/**
 * A failure to reach or read vCenter.
 */
public class PluginException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginException(String message, Throwable cause) {
		super(message, cause);
	}
}
