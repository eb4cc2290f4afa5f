package com.dramenex.truenas.vcp.to;

/**
 * The failover state of a storage device, as its REST API gives it.
 */
public class HighAvailability {

	private int id;
	private boolean disabled;
	private boolean master;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isMaster() {
		return master;
	}

	public void setMaster(boolean master) {
		this.master = master;
	}
}
