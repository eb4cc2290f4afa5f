package com.vmware.vise.usersession;

/**
 * Stand-in for the vSphere Client SDK type of this name: how to reach one vCenter of the session.
 */
public class ServerInfo {
   public String serviceUrl;
   public String sessionCookie;
}
