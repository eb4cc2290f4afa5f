package com.dramenex.truenas.vcp.storage;

import com.dramenex.truenas.vcp.exception.StorageException;
import com.dramenex.truenas.vcp.to.StorageArray;

/**
 * Calls the REST API of a storage device; answers are JSON mapped to the given class.
 */
public interface StorageConnector {

	/** GET */
	<T> T read(StorageArray storage, String path, Class<T> type) throws StorageException;

	/** POST */
	<T> T create(StorageArray storage, String path, Class<T> type, Object body) throws StorageException;

	/** PUT */
	<T> T update(StorageArray storage, String path, Class<T> type, Object body) throws StorageException;

	/** DELETE */
	void delete(StorageArray storage, String path, Object body) throws StorageException;
}
