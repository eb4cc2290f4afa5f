/*
 * Contract for listing the devices of a vCenter context and checking one stored device. Both
 * methods report failures as StorageException carrying a UI message key.
 */
package com.dramenex.truenas.vcp.service;

import com.dramenex.truenas.vcp.exception.StorageException;
import com.dramenex.truenas.vcp.to.Device;
import com.dramenex.truenas.vcp.to.StorageArray;
import com.dramenex.truenas.vcp.to.VmwareContext;

import java.util.List;

/**
 * Discovers storage devices and reads their details.
 */
public interface DeviceService {

	List<Device> getDiscoveredDevices(VmwareContext context) throws StorageException;

	boolean discoverDevice(StorageArray storage) throws StorageException;
}
