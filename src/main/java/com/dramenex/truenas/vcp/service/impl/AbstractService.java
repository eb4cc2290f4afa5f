package com.dramenex.truenas.vcp.service.impl;

import com.dramenex.truenas.vcp.dao.GenericDao;
import com.dramenex.truenas.vcp.storage.StorageConnector;

/**
 * Base of the services: the device database and the connector to the devices' REST API.
 */
public abstract class AbstractService {

	protected GenericDao genericDao;
	protected StorageConnector restTemplate;

	public void setGenericDao(GenericDao genericDao) {
		this.genericDao = genericDao;
	}

	public void setRestTemplate(StorageConnector restTemplate) {
		this.restTemplate = restTemplate;
	}
}
