package com.vmware.vise.usersession;

/**
 * Stand-in for the vSphere Client SDK type of this name: the host hands it to the plug-in.
 */
public interface UserSessionService {
   UserSession getUserSession();
}
