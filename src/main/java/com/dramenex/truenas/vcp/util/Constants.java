package com.dramenex.truenas.vcp.util;

/**
 * Paths of the storage device's REST API, and the key of the stored device passwords.
 */
public final class Constants {

	public static final String REST_API_VERSION = "/system/version";
	public static final String REST_API_DISKS = "/disk";
	public static final String REST_API_VOLUME = "/pool";
	public static final String REST_API_HA = "/failover";
	public static final String REST_API_INITIATOR = "/iscsi/initiator";
	public static final String REST_API_SNAPSHOT_TASK = "/pool/snapshottask";
	public static final String REST_API_NFS = "/nfs";
	public static final String REST_API_INTERFACE = "/interface";
	// set by the system property truenas.password.key
	public static final String PASSWORD_KEY = System.getProperty("truenas.password.key", "changeit");

	private Constants() {
	}
}
