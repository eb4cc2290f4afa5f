package com.dramenex.truenas.vcp.service.impl;

import com.dramenex.truenas.vcp.dto.PeriodicSnapshotInputDTO;
import com.dramenex.truenas.vcp.dto.PeriodicSnapshotOutputDTO;
import com.dramenex.truenas.vcp.exception.StorageException;
import com.dramenex.truenas.vcp.service.PeriodicSnapshotService;
import com.dramenex.truenas.vcp.service.UIService;
import com.dramenex.truenas.vcp.to.DatastoreView;
import com.dramenex.truenas.vcp.to.StorageArray;
import com.dramenex.truenas.vcp.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This class is responsible for implementing the periodic snapshot functions.
 * - Get periodic snapshots
 * - Create new periodic snapshot
 * - Delete snapshot
 * - Update snapshot
 *
 */
public class PeriodicSnapshotImpl extends AbstractService implements PeriodicSnapshotService {

	private static final Logger logger = LogManager.getLogger(PeriodicSnapshotImpl.class);
	private UIService uiServices;
	
	/**
	 * DataStore Lookup:
	 * 1. Obtain periodic snapshot tasks from TrueNAS.
	 * 2. Since the task will store its filesystem as a string, we need to search
	 * for the zvol that is being backed up by the periodic snapshot task.
	 * 3. Then modify the output to include datastore name corresponding to the task.
	 */
	@Override
	public List<PeriodicSnapshotOutputDTO> getPeriodicSnapshots(StorageArray storageArray) {
		logger.debug("Start");
		try {
			StorageArray storage = genericDao.read(storageArray.getId(), StorageArray.class);
			PeriodicSnapshotOutputDTO[] arrSnapshot = restTemplate.read(storage, Constants.REST_API_SNAPSHOT_TASK, PeriodicSnapshotOutputDTO[].class);
			
			logger.debug("Obtaining datastore list");
			List<DatastoreView> list = uiServices.getDatastoreList();
			List<PeriodicSnapshotOutputDTO> vcpSnapshots = new ArrayList<PeriodicSnapshotOutputDTO>();
				
			logger.debug("Verifying task filesystem matches datastore name");
			for (PeriodicSnapshotOutputDTO snapshot : arrSnapshot) {
					String[] split = snapshot.getDataset().split("/");
					String dsName = split[split.length - 1];
					logger.debug("Looking for " + dsName + " in datastore list");
					for (DatastoreView view : list) {
						if (view.getName().equalsIgnoreCase(dsName)) {
							snapshot.setDatastoreName(dsName);
							vcpSnapshots.add(snapshot);
							break;
						}
					}
			}
			logger.debug("End.");
			return vcpSnapshots;
		}
		catch (StorageException e) {
			logger.error("Failed to get snapshot tasks", e);
			return null;
		}
	}

	@Override
	public PeriodicSnapshotOutputDTO createPeriodicSnapshot(StorageArray inputStorage, PeriodicSnapshotInputDTO snapshotDataset) {
		logger.debug("_Start_ " + snapshotDataset);
		logger.info("Checking for zvol: " + snapshotDataset.getDataset());
		PeriodicSnapshotOutputDTO snapshotOutputDTO = null;
		//Strip the leading prefix from the dataset name before sending it
		snapshotDataset.setDataset(snapshotDataset.getDataset().substring(4));
		StorageArray storage = genericDao.read(inputStorage.getId(), StorageArray.class);
		try {
			snapshotOutputDTO = restTemplate.create(storage, Constants.REST_API_SNAPSHOT_TASK,
					PeriodicSnapshotOutputDTO.class, snapshotDataset);
		} catch (StorageException e) {
			logger.error("Error while communication with TrueNAS for scheduling the tasks",	e);
		} catch (Exception je) {
			logger.error("Unknown error when creating snapshot task", je);
		}

		logger.debug("End.");
		return snapshotOutputDTO;
	}
	
	/**
	 * Use the ID of the periodic snapshot task to trigger delete.
	 * 
	 * @return true if deleted else false
	 */
	@Override
	public boolean deletePeriodicSnapshot(StorageArray inputStorage, int snapshotId)
	{
		logger.debug("Start deleting snapshot with id = " + snapshotId);
		StorageArray storage = genericDao.read(inputStorage.getId(), StorageArray.class);
		try {
			restTemplate.delete(storage, Constants.REST_API_SNAPSHOT_TASK + "/id/" +  snapshotId, null);
			logger.debug("End.");
			return true;
		} catch (StorageException e) {
			logger.error("Failed to delete snapshot. Id = " + snapshotId);
			logger.debug("End. Failed to delete snapshot.");
			return false;
		}
	}
	
	/**
	 * Use the ID of the periodic snapshot task to trigger update.
	 * 
	 * @return true if updated else false
	 */
	@Override
	public boolean updatePeriodicSnapshot(StorageArray inputStorage, PeriodicSnapshotInputDTO snapshotDataset, int snapshotId) {
		logger.debug("Start " + snapshotDataset);
		StorageArray storage = genericDao.read(inputStorage.getId(), StorageArray.class);
		try {
			return restTemplate.update(storage, Constants.REST_API_SNAPSHOT_TASK + "/id/" +  snapshotId, 
					PeriodicSnapshotOutputDTO.class, snapshotDataset) != null;
		} catch (StorageException e) {
			logger.error("Failed to update snapshot. Id = " + snapshotId, e);
		}

		logger.debug("End. Failed to delete snapshot.");
		return false;
	}
	
	public UIService getUiServices() {
		return uiServices;
	}

	public void setUiServices(UIService uiServices) {
		this.uiServices = uiServices;
	}

}
