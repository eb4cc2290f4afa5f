package com.dramenex.truenas.vcp.to;

/**
 * Where the user is in vCenter: type "global" for every device, otherwise a managed object type and its id.
 */
public class VmwareContext {

	private String type;
	private String value;

	public VmwareContext(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
