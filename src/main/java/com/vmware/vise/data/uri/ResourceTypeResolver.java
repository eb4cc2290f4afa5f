package com.vmware.vise.data.uri;

/**
 * Resolves the resource type of the URIs of one scheme; given by the plug-in.
 */
public interface ResourceTypeResolver {
}
