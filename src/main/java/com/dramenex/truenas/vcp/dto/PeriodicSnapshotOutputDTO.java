package com.dramenex.truenas.vcp.dto;

/**
 * A periodic snapshot task as the device returns it, with the datastore that it backs.
 */
public class PeriodicSnapshotOutputDTO {

	private int id;
	private String dataset;
	private String datastoreName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getDatastoreName() {
		return datastoreName;
	}

	public void setDatastoreName(String datastoreName) {
		this.datastoreName = datastoreName;
	}

	@Override
	public String toString() {
		return "PeriodicSnapshotOutputDTO [id=" + id + ", dataset=" + dataset + ", datastoreName=" + datastoreName + "]";
	}
}
