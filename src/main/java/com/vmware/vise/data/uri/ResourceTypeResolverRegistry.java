package com.vmware.vise.data.uri;

/**
 * Registry of the resolvers of URI schemes, handed in by the vSphere Client.
 */
public interface ResourceTypeResolverRegistry {
   void registerSchemeResolver(String uriScheme, ResourceTypeResolver resolver);

   void unregisterSchemeResolver(String uriScheme);
}
