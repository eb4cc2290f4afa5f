/*
 * Registers a resource type resolver for a URI scheme in a resolver registry on construction and
 * removes it by scheme in close(). It does not implement AutoCloseable, so callers must call
 * close() themselves.
 */
package com.vmware.vise.data.uri;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class that registers a {@link ResourceTypeResolver}
 * in the {@link ResourceTypeResolverRegistry} upon instantiation and
 * unregisters it upon closing.
 */
public final class UriSchemeInitializer {

   private static final Log _logger = LogFactory.getLog(UriSchemeInitializer.class);

   private final ResourceTypeResolverRegistry _typeResolverRegistry;
   private final String _uriScheme;

   public UriSchemeInitializer(final ResourceTypeResolverRegistry typeResolverRegistry,
         final String uriScheme, final ResourceTypeResolver resolver) {
      Validate.notNull(typeResolverRegistry);
      Validate.notNull(uriScheme);
      Validate.notNull(resolver);

      _typeResolverRegistry = typeResolverRegistry;
      _uriScheme = uriScheme;

      // A registry that rejects registration with UnsupportedOperationException only yields a
      // warning; the object is still built and keeps the scheme.
      try {
         typeResolverRegistry.registerSchemeResolver(uriScheme, resolver);
      } catch (UnsupportedOperationException e) {
         _logger.warn("Registration failed for URI scheme: " + uriScheme, e);
      }
   }

   public void close() {
      // Runs whether or not the constructor's registration succeeded, then logs the scheme at info
      // level.
      _typeResolverRegistry.unregisterSchemeResolver(_uriScheme);
      _logger.info("ResourceTypeResolver unregistered for URI scheme: " + _uriScheme);
   }
}
