package com.vmware.vise.data.query;

/**
 * Registry of data service extensions, handed in by the vSphere Client.
 */
public interface DataServiceExtensionRegistry {
   void registerObjectRefTypeAdapter(ResourceObjectReferenceAdapter adapter, Class<?> referenceType,
         String uidPrefix);

   void unregisterObjectRefTypeAdapter(Class<?> referenceType);
}
