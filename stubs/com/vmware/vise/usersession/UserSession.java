package com.vmware.vise.usersession;

/**
 * Stand-in for the vSphere Client SDK type of this name: the user's session, one entry per vCenter.
 */
public class UserSession {
   public ServerInfo[] serversInfo;
}
