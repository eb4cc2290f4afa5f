/*
 * Built from a stored StorageArray and then filled in through its setters. Only id and ip come
 * from the database row.
 */
package com.dramenex.truenas.vcp.to;

/**
 * The details of a storage device as read from it.
 */
public class Device {

	public enum status { ONLINE, OFFLINE }

	private Long id;
	private String ip;
	private String version;
	// not named status: that name is the enum's
	private String state;
	/**
	 * The sizes are boxed Longs, so an unset size stays null rather than 0.
	 */
	private Long usedSize;
	private Long freeSize;
	private Long totalSize;
	private String highAvailability;

	/**
	 * Copies just id and ip; version, status, sizes and highAvailability stay null until their
	 * setters run.
	 */
	public Device(StorageArray storage) {
		id = storage.getId();
		ip = storage.getIp();
	}

	public String getIp() {
		return ip;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The status property is kept in the field state. getStatus and setStatus are its only way in
	 * or out, and toString prints it under the label status.
	 */
	public String getStatus() {
		return state;
	}

	public void setStatus(String status) {
		this.state = status;
	}

	public Long getUsedSize() {
		return usedSize;
	}

	public void setUsedSize(Long usedSize) {
		this.usedSize = usedSize;
	}

	public Long getFreeSize() {
		return freeSize;
	}

	public void setFreeSize(Long freeSize) {
		this.freeSize = freeSize;
	}

	public Long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(Long totalSize) {
		this.totalSize = totalSize;
	}

	public String getHighAvailability() {
		return highAvailability;
	}

	public void setHighAvailability(String highAvailability) {
		this.highAvailability = highAvailability;
	}

	@Override
	public String toString() {
		return "Device [id=" + id + ", ip=" + ip + ", version=" + version + ", status=" + state + ", usedSize=" + usedSize
				+ ", freeSize=" + freeSize + ", totalSize=" + totalSize + ", highAvailability=" + highAvailability + "]";
	}
}
