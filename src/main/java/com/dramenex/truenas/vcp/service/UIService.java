package com.dramenex.truenas.vcp.service;

import com.dramenex.truenas.vcp.exception.StorageException;
import com.dramenex.truenas.vcp.to.DatastoreView;

import java.util.List;

/**
 * Services that the plug-in's views read vCenter through.
 */
public interface UIService {

	List<DatastoreView> getDatastoreList() throws StorageException;
}
