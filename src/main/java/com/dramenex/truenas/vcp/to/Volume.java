package com.dramenex.truenas.vcp.to;

/**
 * A pool of a storage device, as its REST API gives it.
 */
public class Volume {

	private long used;
	private String status;

	public long getUsed() {
		return used;
	}

	public void setUsed(long used) {
		this.used = used;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "Volume [used=" + used + ", status=" + status + "]";
	}
}
