/*
 * Contract for listing, creating, updating and deleting a device's periodic snapshot tasks. Tasks
 * are addressed by the int id that PeriodicSnapshotOutputDTO carries, and no method declares a
 * checked exception.
 */
package com.dramenex.truenas.vcp.service;

import com.dramenex.truenas.vcp.dto.PeriodicSnapshotInputDTO;
import com.dramenex.truenas.vcp.dto.PeriodicSnapshotOutputDTO;
import com.dramenex.truenas.vcp.to.StorageArray;

import java.util.List;

/**
 * Reads and changes the periodic snapshot tasks of a storage device.
 */
public interface PeriodicSnapshotService {

	List<PeriodicSnapshotOutputDTO> getPeriodicSnapshots(StorageArray storageArray);

	PeriodicSnapshotOutputDTO createPeriodicSnapshot(StorageArray inputStorage, PeriodicSnapshotInputDTO snapshotDataset);

	boolean deletePeriodicSnapshot(StorageArray inputStorage, int snapshotId);

	boolean updatePeriodicSnapshot(StorageArray inputStorage, PeriodicSnapshotInputDTO snapshotDataset, int snapshotId);
}
