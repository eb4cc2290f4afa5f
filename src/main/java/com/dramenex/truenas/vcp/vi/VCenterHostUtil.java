package com.dramenex.truenas.vcp.vi;

import com.dramenex.truenas.vcp.exception.PluginException;
import com.dramenex.truenas.vcp.to.VmwareContext;
import com.vmware.vim25.HostInternetScsiHba;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.mo.Datastore;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.util.MorUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Reads the hosts of a vCenter and what storage they use. Reads narrow property paths only:
 * yavijava 6.0 cannot read fields newer than vSphere 6.0.
 */
public final class VCenterHostUtil {

	private static final Logger logger = LogManager.getLogger(VCenterHostUtil.class);

	private VCenterHostUtil() {
	}

	/**
	 * @return the host of the context, or every host under its entity
	 */
	public static List<HostSystem> getAllHosts(VmwareContext context, ServiceInstance si) throws PluginException {
		logger.debug("Start");
		List<HostSystem> hosts = new ArrayList<HostSystem>();
		try {
			ManagedEntity entity = MorUtil.createExactManagedEntity(si.getServerConnection(), MorUtil.createMOR(context.getType(), context.getValue()));
			for (ManagedEntity host : new InventoryNavigator(entity).searchManagedEntities("HostSystem")) {
				hosts.add((HostSystem) host);
			}
		} catch (Exception e) {
			throw new PluginException("Failed to read the hosts of " + context.getType() + " " + context.getValue(), e);
		}
		logger.debug("End.");
		return hosts;
	}

	/**
	 * @return the iSCSI names of the host's iSCSI adapters
	 */
	public static List<String> getHostIscsiIqn(HostSystem host) throws PluginException {
		List<String> names = new ArrayList<String>();
		for (Object hba : (Object[]) read(host, "config.storageDevice.hostBusAdapter")) {
			if (hba instanceof HostInternetScsiHba) {
				names.add(((HostInternetScsiHba) hba).getIScsiName());
			}
		}
		return names;
	}

	/**
	 * @return the remote hosts of the host's NFS datastores
	 */
	public static List<String> getConnectedNfsStorageIp(HostSystem host) throws PluginException {
		List<String> ips = new ArrayList<String>();
		for (ManagedObjectReference mor : (ManagedObjectReference[]) read(host, "datastore")) {
			Datastore ds = new Datastore(host.getServerConnection(), mor);
			if (String.valueOf(read(ds, "summary.type")).startsWith("NFS")) {
				ips.add((String) read(ds, "info.nas.remoteHost"));
			}
		}
		return ips;
	}

	private static Object read(ManagedEntity entity, String path) throws PluginException {
		try {
			return entity.getPropertiesByPaths(new String[] { path }).get(path);
		} catch (Exception e) {
			throw new PluginException("Failed to read " + path + " of " + entity.getMOR().getVal(), e);
		}
	}
}
