package host;

import static org.junit.Assert.*;

import com.dramenex.truenas.vcp.dao.GenericDao;
import com.dramenex.truenas.vcp.dto.PeriodicSnapshotInputDTO;
import com.dramenex.truenas.vcp.dto.PeriodicSnapshotOutputDTO;
import com.dramenex.truenas.vcp.exception.StorageException;
import com.dramenex.truenas.vcp.service.DeviceService;
import com.dramenex.truenas.vcp.service.PeriodicSnapshotService;
import com.dramenex.truenas.vcp.storage.StorageConnector;
import com.dramenex.truenas.vcp.to.Device;
import com.dramenex.truenas.vcp.to.StorageArray;
import com.dramenex.truenas.vcp.to.VmwareContext;
import com.dramenex.truenas.vcp.util.Constants;
import com.dramenex.truenas.vcp.util.StringUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import storage.StorageDevice;

/**
 * The plug-in's jobs through its bean config, as the host stand-in joins it, against stand-in devices and the
 * vCenter simulator: 127.0.0.2 is mounted over NFS by every host, 127.0.0.3 holds the iSCSI name of host
 * DC0_H0, 127.0.0.4 is used by no host and has no HA answer.
 */
public class PluginJobsTest {

	/**
	 * Holds every device server that was started, so that stop can shut them all down.
	 */
	private static final List<StorageDevice> stands = new ArrayList<>();
	private static Process vcenter;
	private static GenericApplicationContext context;
	private static DeviceService devices;
	private static PeriodicSnapshotService tasks;

	@BeforeClass
	public static void start() throws Exception {
		stand("127.0.0.2", "iqn.none");
		stand("127.0.0.3", "iqn.1998-01.com.vmware:dc0_h0");
		// The server keeps this same JSON tree, so removing the key here changes what it answers
		// from then on.
		stand("127.0.0.4", "iqn.none").remove("/failover");
		vcenter = new ProcessBuilder("stubs/vcsim/vcsim", "127.0.0.2:/mnt/tank/nfsds").start();
		// The first line vcsim prints is taken as the vCenter URL; readLine blocks until that line
		// arrives.
		String url = new BufferedReader(new InputStreamReader(vcenter.getInputStream())).readLine();
		// These are set before the context starts, so they are in place when the beans are
		// created. DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and
		// the same key decrypts stored passwords in the tests.
		System.setProperty("javax.persistence.jdbc.url", "jdbc:h2:mem:jobs;DB_CLOSE_DELAY=-1");
		System.setProperty("truenas.password.key", "test key");
		context = new PluginHost(url, "user", "pass").start();
		devices = context.getBean(DeviceService.class);
		tasks = context.getBean(PeriodicSnapshotService.class);
		// All three devices must be discovered here, because the tests look them up by IP and
		// expect them to be stored.
		for (String ip : new String[] { "127.0.0.2", "127.0.0.3", "127.0.0.4" }) {
			assertTrue(devices.discoverDevice(storage(ip, "secret")));
		}
	}

	@AfterClass
	public static void stop() {
		context.close();
		vcenter.destroy();
		stands.forEach(StorageDevice::stop);
	}

	/**
	 * Reads a fresh copy of the template for each device and sets the first alias address of the
	 * first interface to ip. It then replaces the initiator list of the first group with one name.
	 * The server binds port 80 of ip, and the tree is returned so the caller can edit it further.
	 */
	private static ObjectNode stand(String ip, String initiator) throws Exception {
		ObjectNode data = StorageDevice.read("stubs/storage/device.json");
		((ObjectNode) data.get("/interface").get(0).get("aliases").get(0)).put("address", ip);
		((ObjectNode) data.get("/iscsi/initiator").get(0)).putArray("initiators").add(initiator);
		stands.add(new StorageDevice(ip, "root", "secret", data));
		return data;
	}

	private static StorageArray storage(String ip, String password) {
		StorageArray storage = new StorageArray();
		storage.setIp(ip);
		storage.setUsername("root");
		storage.setPassword(password);
		return storage;
	}

	private static StorageArray stored(String ip) {
		// Finds the persisted row by IP; get() throws NoSuchElementException if that device was
		// never discovered.
		return context.getBean(GenericDao.class).getAll(StorageArray.class).stream().filter(s -> s.getIp().equals(ip)).findFirst().get();
	}

	private static Map<String, Device> list(String type, String id) throws StorageException {
		return devices.getDiscoveredDevices(new VmwareContext(type, id)).stream().collect(Collectors.toMap(Device::getIp, d -> d, (a, b) -> a, TreeMap::new));
	}

	@Test
	public void addDeviceAgainUpdatesItAndStillAuthenticates() throws Exception {
		// Rediscovering a stored IP must update the row, not insert a new one, so the row count
		// stays the same. The stored password must still decrypt with the key set in start.
		int count = context.getBean(GenericDao.class).getAll(StorageArray.class).size();
		assertTrue(devices.discoverDevice(storage("127.0.0.3", "secret")));
		assertEquals(count, context.getBean(GenericDao.class).getAll(StorageArray.class).size());
		assertEquals("secret", StringUtils.decrypt(stored("127.0.0.3").getPassword(), "test key"));
		assertEquals("ONLINE", list("global", null).get("127.0.0.3").getStatus());
	}

	@Test
	public void addFailsForUnknownHostAndRefusedPassword() throws Exception {
		// An unreachable host throws with an error key as its message, while a refused password
		// only returns false. The entry stored in start still lists as ONLINE afterward.
		try {
			devices.discoverDevice(storage("no-such-host.invalid", "secret"));
			fail();
		} catch (StorageException e) {
			assertEquals("truenas.error.rest.400", e.getMessage());
		}
		assertFalse(devices.discoverDevice(storage("127.0.0.4", "wrong")));
		assertEquals("ONLINE", list("global", null).get("127.0.0.4").getStatus());
	}

	@Test
	public void listEveryDeviceWithDetails() throws Exception {
		// This device is discovered while it is up and then stopped. The list must still include
		// it, with an OFFLINE status and a NOT FOUND version.
		StorageDevice down = new StorageDevice("127.0.0.5", "root", "secret", StorageDevice.read("stubs/storage/device.json"));
		assertTrue(devices.discoverDevice(storage("127.0.0.5", "secret")));
		down.stop();
		Map<String, Device> all = list("global", null);
		assertEquals("[127.0.0.2, 127.0.0.3, 127.0.0.4, 127.0.0.5]", all.keySet().toString());
		Device device = all.get("127.0.0.2");
		assertEquals("TrueNAS-12.0-U8", device.getVersion());
		// Free size equals total minus used: 4000000000000 - 1500000000000 = 2500000000000.
		assertEquals(4000000000000L, (long) device.getTotalSize());
		assertEquals(1500000000000L, (long) device.getUsedSize());
		assertEquals(2500000000000L, (long) device.getFreeSize());
		assertEquals("ENABLED", device.getHighAvailability());
		// This device has no /failover data, which yields NOT AVAILABLE, yet its sizes are still
		// read.
		assertEquals("NOT AVAILABLE", all.get("127.0.0.4").getHighAvailability());
		assertEquals(4000000000000L, (long) all.get("127.0.0.4").getTotalSize());
		assertEquals(1500000000000L, (long) all.get("127.0.0.4").getUsedSize());
		assertEquals("OFFLINE", all.get("127.0.0.5").getStatus());
		assertEquals("NOT FOUND", all.get("127.0.0.5").getVersion());
	}

	@Test
	public void listDevicesThatTheHostsOfAContextUse() throws Exception {
		assertEquals("[127.0.0.2, 127.0.0.3]", list("HostSystem", "host-21").keySet().toString());
		assertEquals("[127.0.0.2]", list("ClusterComputeResource", "clustercomputeresource-27").keySet().toString());
		assertEquals("[127.0.0.2, 127.0.0.3]", list("Datacenter", "datacenter-2").keySet().toString());
		try {
			// An unknown managed object id is an error, not an empty list.
			list("HostSystem", "host-999");
			fail();
		} catch (StorageException e) {
			assertEquals("truenas.error.Context.storage.discovery_0001", e.getMessage());
		}
	}

	@Test
	public void listTasksThatBackDatastores() {
		List<PeriodicSnapshotOutputDTO> found = tasks.getPeriodicSnapshots(stored("127.0.0.2"));
		assertEquals(1, found.size());
		assertEquals("tank/vmware/LocalDS_0", found.get(0).getDataset());
		assertEquals("LocalDS_0", found.get(0).getDatastoreName());
	}

	@Test
	public void createUpdateAndDeleteTasks() throws Exception {
		StorageArray storage = stored("127.0.0.3");
		PeriodicSnapshotInputDTO input = new PeriodicSnapshotInputDTO();
		// The created task reports the dataset without its leading vol/ segment.
		input.setDataset("vol/tank/vmware/ds9");
		PeriodicSnapshotOutputDTO created = tasks.createPeriodicSnapshot(storage, input);
		assertEquals("tank/vmware/ds9", created.getDataset());
		input.setDataset("tank/vmware/ds10");
		assertTrue(tasks.updatePeriodicSnapshot(storage, input, created.getId()));
		// An unknown task id makes update return false instead of throwing.
		assertFalse(tasks.updatePeriodicSnapshot(storage, input, 99));
		// Reads the task straight from the device's REST path to confirm that the update reached
		// the device.
		assertEquals("tank/vmware/ds10", context.getBean(StorageConnector.class)
				.read(storage, Constants.REST_API_SNAPSHOT_TASK + "/id/" + created.getId(), PeriodicSnapshotOutputDTO.class).getDataset());
		assertTrue(tasks.deletePeriodicSnapshot(storage, created.getId()));
		// The second delete targets an id the device no longer has, where it answers 404, and so
		// returns false.
		assertFalse(tasks.deletePeriodicSnapshot(storage, created.getId()));
	}
}
