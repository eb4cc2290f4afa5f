/*
 * Builds Device summaries for the TrueNAS arrays kept in the database, and registers new arrays
 * after checking them over REST. getDiscoveredDevices loads every stored StorageArray and has
 * getAllDevices fetch details concurrently, one pool thread per array, each calling
 * getStorageDetails. For a global context it returns them all; otherwise it keeps online arrays
 * that the context's vCenter hosts use over NFS or iSCSI. discoverDevice resolves the address,
 * merges the input into any matching stored record, encrypts the password, probes the version and
 * then creates or updates the database row. All methods share the inherited genericDao and
 * restTemplate.
 */
package com.dramenex.truenas.vcp.service.impl;

import com.dramenex.truenas.vcp.exception.PluginException;
import com.dramenex.truenas.vcp.exception.StorageException;
import com.dramenex.truenas.vcp.service.DeviceService;
import com.dramenex.truenas.vcp.storage.StorageConnector;
import com.dramenex.truenas.vcp.storage.rest.impl.StorageRestConnector;
import com.dramenex.truenas.vcp.to.Device;
import com.dramenex.truenas.vcp.to.Disk;
import com.dramenex.truenas.vcp.to.HighAvailability;
import com.dramenex.truenas.vcp.to.HostInitiator;
import com.dramenex.truenas.vcp.to.StorageArray;
import com.dramenex.truenas.vcp.to.VmwareContext;
import com.dramenex.truenas.vcp.to.Volume;
import com.dramenex.truenas.vcp.util.CommonStorageApi;
import com.dramenex.truenas.vcp.util.Constants;
import com.dramenex.truenas.vcp.util.StringUtils;
import com.dramenex.truenas.vcp.vi.VCenterHostUtil;
import com.dramenex.truenas.vcp.vi.VCenterUtil;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vise.usersession.UserSessionService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This class consists of methods for discovering new devices and obtaining
 * their details.
 */
public class DeviceServiceImpl extends AbstractService implements DeviceService {
	
	private static final Logger logger = LogManager.getLogger(DeviceServiceImpl.class);
	/**
	 * vSphere user session service, used only by getVimServiceInstance to reach vCenter for
	 * non-global contexts.
	 */
	private UserSessionService _userSessionService;
	
	/**
	 * Message arguments (address and version) for the exception thrown when the address cannot be
	 * resolved; a new list is assigned on each such failure.
	 */
	private ArrayList<String> parms = null;
	
	public DeviceServiceImpl(final UserSessionService userSessionService) {
		_userSessionService = userSessionService;
	}
	
	/**
	 * Returns an empty list when no arrays are stored. Results come from a HashSet, so a device
	 * matched more than once appears once.
	 */
	@Override
	public List<Device> getDiscoveredDevices(VmwareContext context) throws StorageException {
		logger.debug("Started for Context: " +context.getType() + " Value: " + context.getValue());
		
		logger.debug("Loading all devices from db");
		List<StorageArray> storageList = genericDao.getAll(StorageArray.class);
		if ((storageList == null) || (0 == storageList.size())) {
			logger.debug("Retrieved with null or zero");
			return Collections.emptyList();
		}
		
		logger.debug("Getting all devices");
		// Details are fetched before the context check because the non-global filter needs each
		// device's ONLINE or OFFLINE status.
		Map<String, Device> ipToDeviceMap = getAllDevices(storageList);
		
		Set<Device> devices = new HashSet<Device>();
		
		
		if(context.getType().equalsIgnoreCase("global")) {
			logger.info("Got " + ipToDeviceMap.size() + " devices in global context");
			return new ArrayList<Device>(ipToDeviceMap.values());
		}
		try {
			logger.debug("Loading all non-global hosts");
			List<HostSystem> hosts = VCenterHostUtil.getAllHosts(context, getVimServiceInstance());

			// IQNs and NFS server addresses are pooled across all hosts, so an array is kept if
			// any host in the context uses it.
			Set<String> iscsiNames = new HashSet<String>();
			Set<String> connectedNfsIps = new HashSet<String>();
			
			logger.debug("Fetching Host Adapters iscsi names and NFS Storage IP");
			for (HostSystem me : hosts) {
				iscsiNames.addAll(VCenterHostUtil.getHostIscsiIqn(me));
				connectedNfsIps.addAll(VCenterHostUtil.getConnectedNfsStorageIp(me));
			}


			logger.debug("Matching Host Adapters iscsi names and NFS Storage IP");
			for (StorageArray storage:storageList) {
				// The map is keyed by storage IP, the same key getAllDevices uses when it stores
				// each result.
				Device device = ipToDeviceMap.get(storage.getIp());
				// Only online arrays are checked further, so offline arrays never appear in
				// non-global results.
				if(device.getStatus().equalsIgnoreCase(Device.status.ONLINE.name())) {
					// A failed initiator read yields an empty set, so that array can then match
					// only through NFS.
					Set<HostInitiator> initiators = getIscsiInitiators(storage, restTemplate);

					Set<String> storageInterfaces = new HashSet<String>(CommonStorageApi.getNfsInterfaces(storage, restTemplate));
								
					storageInterfaces.addAll(CommonStorageApi.getNetworkInterface(storage, restTemplate));
					
					logger.debug("All interfaces for matching NFS IP = " + storageInterfaces);
					if(!Collections.disjoint(connectedNfsIps, storageInterfaces)) {
						devices.add(device);
					} else {
						for (HostInitiator ini : initiators) {
							List<String> iscsiIni = ini.getInitiators();
							if (!Collections.disjoint(iscsiNames, iscsiIni)) {
								devices.add(device);
							}
						}
					}
				}	
			}
			logger.debug("End");	
		} catch (StorageException ex) {
			logger.error("Failed to discover storage devices from the given VMware context", ex);
			throw new StorageException("truenas.error.Context.storage.discovery_0002", ex);
		} catch (PluginException ex) {
			logger.error("Failed to discover storage devices from the given VMware context", ex);
			throw new StorageException("truenas.error.Context.storage.discovery_0001", ex);
		}
		logger.debug("Devices size: " + devices.size());
		return new ArrayList<Device>(devices);
	}
	
	
	/**
	 * Returns true only when the version read and the database write both succeed. An unresolvable
	 * address throws, while a failed version read or database write returns false.
	 */
	@Override
	public boolean discoverDevice(StorageArray storage) throws StorageException {
		logger.debug("Looking for TrueNAS device at: " + storage.getIp());
		String ipAddr, hostName;
		try {
			//get string ip and host name fields
			InetAddress addr = InetAddress.getByName(storage.getIp() );
			ipAddr = addr.getHostAddress();
			hostName = addr.getHostName();
			logger.debug("IP: " + ipAddr);
			logger.debug("hostname: " + hostName);
		} catch (UnknownHostException e) {
			logger.error("Could not find TrueNAS host", e);
			parms = new ArrayList<>();
			parms.add(storage.getIp());
			parms.add(storage.getVersion());
			throw new StorageException("truenas.error.rest.400", parms);
		}
		
		//check for duplicates
		boolean foundDevice = false;
		logger.debug("Retrieve list of all storage devices");
		List<StorageArray> storageList = genericDao.getAll(StorageArray.class);
		StorageArray previousStorage = null;
		// Stored entries with a null IP are skipped, and the first entry matching either form
		// wins.
		for (StorageArray stoArr : storageList) {
		
			if (stoArr.getIp() == null) {
				logger.error("Invalid storage array in db");
				continue;
			}
			
			if (stoArr.getIp().equalsIgnoreCase(ipAddr) || stoArr.getIp().equalsIgnoreCase(hostName)) {
				logger.error("Device already exists in the database " + storage.getIp());
				previousStorage = stoArr;
				foundDevice = true;
				break;
			}
		}
		
		// The stored record is kept as the object to save, so it is later updated rather than
		// created again.
		if (foundDevice) {
			//overwrite the stored entry with the newly given values
			previousStorage.setIp(storage.getIp());
			previousStorage.setUsername(storage.getUsername());
			previousStorage.setPassword(storage.getPassword());
			previousStorage.setAuthenticated(storage.isAuthenticated());
			previousStorage.setFreeSize(storage.getFreeSize());
			previousStorage.setLastAlertTimestamp(storage.getLastAlertTimestamp());
			previousStorage.setProtocol(storage.getProtocol());
			previousStorage.setStatus(storage.getStatus());
			previousStorage.setVersion(storage.getVersion());
			logger.debug(storage);
			storage = previousStorage;
		}

		//use same key to encrypt passwords
		logger.info("Encrypting password");
		// The password is encrypted before the REST call, so the version read receives the
		// encrypted form. The same constant key is used for every array.
		storage.setPassword(StringUtils.encrypt(storage.getPassword(), Constants.PASSWORD_KEY));

		String version = null;

		try {
			logger.info("Finding TrueNAS version");
			// The version read also serves as the reachability check for the new settings.
			version = restTemplate.read(storage, Constants.REST_API_VERSION, String.class);
			logger.debug("Version: " + version);
			// A null version is still saved, as OFFLINE with NOT FOUND. An exception instead
			// returns false before anything is written.
			if (version != null) {
				storage.setVersion(version);
				storage.setStatus(Device.status.ONLINE.name());
			} 
			else {
				storage.setVersion("NOT FOUND");
				storage.setStatus(Device.status.OFFLINE.name());
			}
		} catch (Exception e) {
			logger.error("Failed to read TrueNAS version", e);
			storage.setStatus(Device.status.OFFLINE.name());
			return false;
		}
		try {
			if (foundDevice)
				genericDao.update(storage);
			else
				genericDao.create(storage);
		} catch (Exception e) {
			logger.error("Failed to store or update array in db", e);
			return false;
		}
		
		logger.debug("Storage array successfully discovered: " + storage.getIp() + ". End");
		
		return true;
	}
	
	
	/**
	 * Obtains details of a storage device
	 * @param storage - A Storage array object
	 * @return - Device containing details
	 */
	private Device getStorageDetails(StorageArray storage) {
		logger.debug("Start : " + storage.getIp()); 

		// The REST calls run in order: version, disks, pools, then HA. Each later stage runs only
		// if the earlier ones produced usable data.
		Device device = new Device(storage);

			try {
				logger.debug("Obtaining version");
				// A thrown error returns an OFFLINE device at once. A null version marks it
				// OFFLINE but still goes on to read the disks.
				String version = restTemplate.read(storage, Constants.REST_API_VERSION, String.class);

				if (version != null) {
					device.setVersion(version);
					device.setStatus(Device.status.ONLINE.name());
				} else {
					device.setVersion("NOT FOUND");
					device.setStatus(Device.status.OFFLINE.name());
					device.setUsedSize(0L);
					device.setFreeSize(0L);
				}
			} catch (StorageException e) {
				logger.error("Error obtaining version");
				device.setVersion("NOT FOUND");
				device.setStatus(Device.status.OFFLINE.name());
				device.setUsedSize(0L);
				device.setFreeSize(0L);
				return device;
			}

			// Total capacity is the sum of raw disk sizes. If the disk read fails it stays 0,
			// which leads to the all-zero branch below.
			long totalSize = 0;
			try {
				
				//GET DISKS
				logger.debug("Obtaining disks");
				Disk[] disks = restTemplate.read(storage, Constants.REST_API_DISKS, Disk[].class);

				for (Disk disk : disks) {
						logger.debug("Size: " + disk.getDisk_size());
						totalSize += disk.getDisk_size();
				}
			} catch (StorageException e) {
				device.setTotalSize(0L);
				logger.error("Error ocurred when reading Disks: ", e);
				}
			
			// Pools and HA are queried only when the disks report positive capacity.
			if (totalSize > 0) {
				long freeSize = 0;
				long usedSize = 0;
				try {
					//GET FREE SPACE
					logger.debug("Getting pool information");
					Volume[] volumes = restTemplate.read(storage, Constants.REST_API_VOLUME, Volume[].class);

					for (Volume volume : volumes) {
						logger.debug(volume);
						// Pools with a null status or an UNAVAIL status add nothing to used space.
						if (volume != null && volume.getStatus() != null && !volume.getStatus().equalsIgnoreCase("UNAVAIL")) {
						usedSize += volume.getUsed();
						logger.debug("PTR_GET_USED: " + volume.getUsed() + "|" + usedSize);
						}
					}
						// Free space is raw disk capacity minus pool usage. For example, two disks
						// of 4000 give 8000, and pools using 3000 leave 5000.
						freeSize = totalSize - usedSize;
				} catch (StorageException e) {
					logger.error("Failed to get Volume information", e);
					device.setUsedSize(0L);
					device.setFreeSize(0L);
				}
				
				//GET HA STATUS
				//This can be called even if HA is unavailable
				logger.debug("Get HA stat");
				// Default value, kept if the HA read fails.
				device.setHighAvailability("NOT AVAILABLE");
				try {
					HighAvailability[] ha = restTemplate.read(storage, Constants.REST_API_HA, HighAvailability[].class);
					// The static URL base is cleared after the HA read on both the success path
					// and the failure path.
					StorageRestConnector.URL_BASE = null;
					logger.debug("HA length: " + ha.length);
					for (HighAvailability haOne : ha) {
						logger.debug("HA: " + haOne);
					}
					// An empty result makes ha[0] throw, which the catch below turns into NOT
					// AVAILABLE.
					logger.debug("HA id: " + ha[0].getId());

						if (ha != null && !ha[0].isDisabled()) {
							device.setHighAvailability("ENABLED");
						} else if (ha != null && ha[0].isDisabled()) {
							device.setHighAvailability("DISABLED");
						} else {
							device.setHighAvailability("NOT AVAILABLE");
						}
		 
						// This block decides the final value and overwrites the result of the one
						// above. It gives ENABLED only when the first entry is master and not
						// disabled, and DISABLED otherwise.
						if (ha[0].isMaster()) {
							device.setHighAvailability("ENABLED");
							if (ha[0].isDisabled()) {
								device.setHighAvailability("DISABLED");
							} else {
								device.setHighAvailability("ENABLED");
							}
						} else {
							device.setHighAvailability("DISABLED");
						}

					} catch (Exception e) {
						// On any HA failure the computed sizes are still returned. The version is
						// taken from the stored array rather than from the version just read.
						StorageRestConnector.URL_BASE = null;
						logger.error("Failed to get HA status", e);
						device.setTotalSize(totalSize);
						device.setUsedSize(usedSize);
						device.setFreeSize(freeSize);
						device.setVersion(storage.getVersion());
						device.setHighAvailability("NOT AVAILABLE");
						return device;
					}
				device.setTotalSize(totalSize);
				device.setUsedSize(usedSize);
				device.setFreeSize(freeSize);
				
				logger.info("Device details :" + device.toString()); 
			} else {
				// Zero capacity gives all-zero sizes, and no pool or HA call is made.
				device.setFreeSize(0L);
				device.setUsedSize(0L);
				device.setTotalSize(0L);
				logger.debug("End: " + device.toString());
				return device;
			}
		logger.debug("End: " + storage.getIp());
		return device;
		
	}

	/**
	 * Get initiators for a host
	 * @param storage Storage device
	 * @param storageConnectorIscsi Host Rest Template
	 * @return Set of HostInitiator
	 * @throws StorageException
	 */
	private Set<HostInitiator> getIscsiInitiators(final StorageArray storage, final StorageConnector storageConnectorIscsi) throws StorageException {
		logger.debug("Start");
		Set<HostInitiator> initiators = new HashSet<HostInitiator>();
		// A StorageException from the read is logged and yields an empty set instead of
		// propagating.
		try {
			HostInitiator[] aInnitiators = storageConnectorIscsi.read(storage, Constants.REST_API_INITIATOR, HostInitiator[].class);
			initiators.addAll(Arrays.asList(aInnitiators));
		} catch (StorageException ex) {
			logger.error("Failed to fetch Iscsi initiators from the Storage Devices ", ex);
		}
		logger.debug("End.");
		return initiators;
	}
	
	/**
	 * Obtains the vCenter ServiceInstance from the default user session and wraps any failure in
	 * StorageException.
	 */
	private ServiceInstance getVimServiceInstance() throws StorageException {
		ServiceInstance si = null;
		logger.debug("Start");
		try {
			si = VCenterUtil.getServiceInstanceFromUserSession(VCenterUtil.getUserSessionByDefault(_userSessionService));
		} catch (Exception e) {
			logger.error("Failed to get ServiceInstance from vise.usersession.UserSessionService", e);
			throw new StorageException("Failed to get ServiceInstance from vise.usersession.UserSessionService ", e);
		}
		
		logger.debug("End");
		return si;
	}
	
	/**
	 * Gets the details of all given devices. Each device uses its own thread
	 * to get its details.
	 * @return Map of device IP to device
	 */
	private Map<String, Device> getAllDevices(final List<StorageArray> storageList) {
		logger.debug("Start");
		
		// The map is synchronized because worker threads insert concurrently. Arrays that share an
		// IP overwrite each other's entry.
		final Map<String, Device> devices = Collections.synchronizedMap(new HashMap<String, Device>());
		try {
			// There is one thread per array, so all arrays are queried at once. The caller ensures
			// the list is not empty, which newFixedThreadPool requires.
			ExecutorService executor =  Executors.newFixedThreadPool(storageList.size());
			for (final StorageArray storage : storageList) {
				executor.execute(new Runnable() {
					public void run() {
						Device device = getStorageDetails(storage);
						if(device != null)
							devices.put(storage.getIp(), device);
					}
				});
			}
			
			// shutdown stops new tasks, and the loop spins until every task ends. An exception
			// inside a task does not reach this method, so that array simply has no map entry.
			executor.shutdown();
			while (!executor.isTerminated()) {

			}
		} catch(Exception e) {
			logger.error("Cannot run threads...", e);
		}
		logger.info("Devices size: " + devices.size());
		logger.debug("End.");
		return devices;
	}
	
}
