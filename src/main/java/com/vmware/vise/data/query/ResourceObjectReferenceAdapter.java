package com.vmware.vise.data.query;

/**
 * Adapts the object references of one type for the data service; given by the plug-in.
 */
public interface ResourceObjectReferenceAdapter {
}
