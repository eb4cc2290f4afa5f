package com.dramenex.truenas.vcp.util;

import com.dramenex.truenas.vcp.exception.StorageException;
import com.dramenex.truenas.vcp.storage.StorageConnector;
import com.dramenex.truenas.vcp.to.StorageArray;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads of a storage device that more than one service needs.
 */
public final class CommonStorageApi {

	private CommonStorageApi() {
	}

	/**
	 * @return the addresses that the device's NFS service is bound to
	 */
	public static List<String> getNfsInterfaces(StorageArray storage, StorageConnector connector) throws StorageException {
		List<String> ips = new ArrayList<String>();
		connector.read(storage, Constants.REST_API_NFS, JsonNode.class).path("bindip").forEach(ip -> ips.add(ip.asText()));
		return ips;
	}

	/**
	 * @return the addresses of the device's network interfaces
	 */
	public static List<String> getNetworkInterface(StorageArray storage, StorageConnector connector) throws StorageException {
		List<String> ips = new ArrayList<String>();
		for (JsonNode nic : connector.read(storage, Constants.REST_API_INTERFACE, JsonNode.class)) {
			nic.path("aliases").forEach(alias -> ips.add(alias.path("address").asText()));
		}
		return ips;
	}
}
