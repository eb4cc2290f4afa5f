/*
 * Turns the vSphere Client's user session into a ServiceInstance for the first vCenter it lists,
 * reusing that server's session cookie. UIServiceImpl calls the two methods in that order.
 */
package com.dramenex.truenas.vcp.vi;

import com.dramenex.truenas.vcp.exception.PluginException;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vise.usersession.ServerInfo;
import com.vmware.vise.usersession.UserSession;
import com.vmware.vise.usersession.UserSessionService;

import java.net.URL;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Reaches the vCenter of the user's session.
 */
public final class VCenterUtil {

	private static final Logger logger = LogManager.getLogger(VCenterUtil.class);

	private VCenterUtil() {
	}

	public static UserSession getUserSessionByDefault(UserSessionService userSessionService) {
		return userSessionService.getUserSession();
	}

	/**
	 * @return a ServiceInstance on the session's vCenter, sharing its login
	 */
	public static ServiceInstance getServiceInstanceFromUserSession(UserSession session) throws PluginException {
		logger.debug("Start");
		// An empty serversInfo throws ArrayIndexOutOfBoundsException here, outside the try, so it
		// does not become a PluginException.
		ServerInfo server = session.serversInfo[0];
		try {
			// A malformed serviceUrl or a failed connection both become a PluginException naming
			// the URL.
			return new ServiceInstance(new URL(server.serviceUrl), server.sessionCookie, true);
		} catch (Exception e) {
			throw new PluginException("Failed to reach vCenter at " + server.serviceUrl, e);
		}
	}
}
