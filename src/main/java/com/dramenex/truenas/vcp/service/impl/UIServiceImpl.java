/*
 * Reaches the session's vCenter through VCenterUtil and searches the whole inventory from the root
 * folder for Datastore entities. Each match becomes a DatastoreView holding only its name, in
 * search order. Any failure, from reaching vCenter to the search itself, surfaces as one
 * StorageException with a single message key.
 */
package com.dramenex.truenas.vcp.service.impl;

import com.dramenex.truenas.vcp.exception.StorageException;
import com.dramenex.truenas.vcp.service.UIService;
import com.dramenex.truenas.vcp.to.DatastoreView;
import com.dramenex.truenas.vcp.vi.VCenterUtil;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vise.usersession.UserSessionService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Reads what the plug-in's views show from the vCenter of the user's session.
 */
public class UIServiceImpl implements UIService {

	private static final Logger logger = LogManager.getLogger(UIServiceImpl.class);
	private UserSessionService _userSessionService;

	public UIServiceImpl(final UserSessionService userSessionService) {
		_userSessionService = userSessionService;
	}

	/**
	 * @return a DatastoreView for every datastore of the vCenter
	 */
	@Override
	public List<DatastoreView> getDatastoreList() throws StorageException {
		logger.debug("Start");
		List<DatastoreView> list = new ArrayList<DatastoreView>();
		try {
			// Only the session's first server is used, because getServiceInstanceFromUserSession
			// reads serversInfo[0].
			ServiceInstance si = VCenterUtil.getServiceInstanceFromUserSession(VCenterUtil.getUserSessionByDefault(_userSessionService));
			for (ManagedEntity ds : new InventoryNavigator(si.getRootFolder()).searchManagedEntities("Datastore")) {
				list.add(new DatastoreView(ds.getName()));
			}
		} catch (Exception e) {
			// PluginException from VCenterUtil and remote faults from the search are all caught
			// here. Callers cannot tell which step failed except through the logged cause.
			logger.error("Failed to read the datastores", e);
			throw new StorageException("truenas.error.datastore.list", e);
		}
		logger.debug("End.");
		return list;
	}
}
