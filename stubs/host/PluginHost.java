/*
 * Runs the plug-in's services outside the vSphere Client. start registers this object as the
 * userSessionService singleton before loading the bean config, and getUserSession logs in once and
 * caches a single ServerInfo. run maps a command to one service call, using the last argument as
 * the dataset and returning the usage text for unknown or short commands.
 */
package host;

import com.dramenex.truenas.vcp.dto.PeriodicSnapshotInputDTO;
import com.dramenex.truenas.vcp.service.DeviceService;
import com.dramenex.truenas.vcp.service.PeriodicSnapshotService;
import com.dramenex.truenas.vcp.to.StorageArray;
import com.dramenex.truenas.vcp.to.VmwareContext;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vise.usersession.ServerInfo;
import com.vmware.vise.usersession.UserSession;
import com.vmware.vise.usersession.UserSessionService;

import java.net.URL;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Stand-in for the vSphere Client, the host that loads this plug-in (not rebuilt): it logs in to vCenter,
 * serves that session to the plug-in as the userSessionService bean, loads the plug-in's bean config and runs
 * one job per command, printing what comes back. vCenter is read from VCENTER_URL, VCENTER_USER and
 * VCENTER_PASSWORD, only by the jobs that need it.
 */
public class PluginHost implements UserSessionService {

	private final String url, user, password;
	private UserSession session;

	public PluginHost(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	@Override
	public synchronized UserSession getUserSession() {
		if (session == null) {
			ServerInfo server = new ServerInfo();
			server.serviceUrl = url;
			try {
				server.sessionCookie = new ServiceInstance(new URL(url), user, password, true).getServerConnection().getSessionStr();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot log in to vCenter at " + url, e);
			}
			session = new UserSession();
			session.serversInfo = new ServerInfo[] { server };
		}
		return session;
	}

	/** Loads the plug-in's bean config with this host's userSessionService. */
	public GenericApplicationContext start() {
		GenericApplicationContext context = new GenericApplicationContext();
		context.getBeanFactory().registerSingleton("userSessionService", this);
		new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:META-INF/spring/bundle-context.xml");
		context.refresh();
		return context;
	}

	public static void main(String[] args) throws Exception {
		PluginHost host = new PluginHost(System.getenv("VCENTER_URL"), System.getenv("VCENTER_USER"), System.getenv("VCENTER_PASSWORD"));
		try (GenericApplicationContext context = host.start()) {
			System.out.println(run(context, args));
		}
	}

	static Object run(GenericApplicationContext context, String... args) throws Exception {
		DeviceService devices = context.getBean(DeviceService.class);
		PeriodicSnapshotService tasks = context.getBean(PeriodicSnapshotService.class);
		PeriodicSnapshotInputDTO input = new PeriodicSnapshotInputDTO();
		input.setDataset(args.length < 2 ? null : args[args.length - 1]);
		switch (args.length < 2 ? "help" : args[0]) {
		case "add":
			StorageArray storage = new StorageArray();
			storage.setIp(args[1]);
			storage.setUsername(args[2]);
			storage.setPassword(args[3]);
			return devices.discoverDevice(storage);
		case "devices":
			return devices.getDiscoveredDevices(new VmwareContext(args[1], args[args.length - 1]));
		case "tasks":
			return tasks.getPeriodicSnapshots(stored(args[1]));
		case "create-task":
			return tasks.createPeriodicSnapshot(stored(args[1]), input);
		case "update-task":
			return tasks.updatePeriodicSnapshot(stored(args[1]), input, Integer.parseInt(args[2]));
		case "delete-task":
			return tasks.deletePeriodicSnapshot(stored(args[1]), Integer.parseInt(args[2]));
		}
		return "Commands: add <ip> <user> <password> | devices global | devices <type> <id> | tasks <deviceId>"
				+ " | create-task <deviceId> <dataset> | update-task <deviceId> <taskId> <dataset> | delete-task <deviceId> <taskId>";
	}

	private static StorageArray stored(String id) {
		StorageArray storage = new StorageArray();
		storage.setId(Long.valueOf(id));
		return storage;
	}
}
