package com.dramenex.truenas.vcp.to;

/**
 * A disk of a storage device, as its REST API gives it.
 */
public class Disk {

	private long disk_size;

	public long getDisk_size() {
		return disk_size;
	}

	public void setDisk_size(long disk_size) {
		this.disk_size = disk_size;
	}
}
