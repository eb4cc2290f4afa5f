/*
 * A JPA entity, one row per device, persisted by GenericDao and passed to StorageRestConnector,
 * which reads ip, username and password on every request. password holds StringUtils.encrypt
 * output under Constants.PASSWORD_KEY, not plain text.
 */
package com.dramenex.truenas.vcp.to;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A storage device as stored in the device database.
 */
@Entity
public class StorageArray {

	/**
	 * Null until the entity is first persisted; the JPA provider then assigns it, and
	 * GenericDao.read looks rows up by it.
	 */
	@Id
	@GeneratedValue
	private Long id;
	private String ip;
	private String username;
	/**
	 * Must be Base64 cipher text from StringUtils.encrypt under the same key; otherwise every
	 * request to this device fails in decrypt.
	 */
	private String password;
	private boolean authenticated;
	private Long freeSize;
	private Long lastAlertTimestamp;
	private String protocol;
	private String status;
	private String version;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public Long getFreeSize() {
		return freeSize;
	}

	public void setFreeSize(Long freeSize) {
		this.freeSize = freeSize;
	}

	public Long getLastAlertTimestamp() {
		return lastAlertTimestamp;
	}

	public void setLastAlertTimestamp(Long lastAlertTimestamp) {
		this.lastAlertTimestamp = lastAlertTimestamp;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Leaves out password, authenticated, freeSize, lastAlertTimestamp and protocol.
		return "StorageArray [id=" + id + ", ip=" + ip + ", username=" + username + ", status=" + status + ", version=" + version + "]";
	}
}
