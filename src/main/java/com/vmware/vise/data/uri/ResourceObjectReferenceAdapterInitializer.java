/*
 * Registers a resource object reference adapter for a reference type and uid prefix in a data
 * service extension registry on construction, and removes it by reference type in close(), so
 * try-with-resources can bound the registration.
 */
package com.vmware.vise.data.uri;

import com.vmware.vise.data.query.DataServiceExtensionRegistry;
import com.vmware.vise.data.query.ResourceObjectReferenceAdapter;

import org.apache.commons.lang3.Validate;

/**
 * Utility class that registers a {@link ResourceObjectReferenceAdapter}
 * in the {@link DataServiceExtensionRegistry} upon instantiation and
 * auto unregisters it upon closing.
 */
public final class ResourceObjectReferenceAdapterInitializer implements
                                                            AutoCloseable {
   private final DataServiceExtensionRegistry _dataServiceExtensionRegistry;
   private final Class<?> _referenceType;

   public ResourceObjectReferenceAdapterInitializer(
         DataServiceExtensionRegistry dataServiceExtensionRegistry,
         Class<?> referenceType, String uidPrefix,
         ResourceObjectReferenceAdapter objectReferenceAdapter) {
      // Every argument is checked before the registry is touched, so a null makes Validate throw
      // and nothing is registered.
      Validate.notNull(dataServiceExtensionRegistry);
      Validate.notNull(referenceType);
      Validate.notNull(uidPrefix);
      Validate.notNull(objectReferenceAdapter);

      _dataServiceExtensionRegistry = dataServiceExtensionRegistry;
      _referenceType = referenceType;
      dataServiceExtensionRegistry.registerObjectRefTypeAdapter(
            objectReferenceAdapter, referenceType, uidPrefix);
   }

   @Override
   public void close() {
      // Removal is keyed by reference type alone; the prefix and adapter are not kept.
      _dataServiceExtensionRegistry.unregisterObjectRefTypeAdapter(_referenceType);
   }
}
