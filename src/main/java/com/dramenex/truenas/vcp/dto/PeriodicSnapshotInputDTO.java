package com.dramenex.truenas.vcp.dto;

/**
 * A periodic snapshot task as sent to the device.
 */
public class PeriodicSnapshotInputDTO {

	private String dataset;

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	@Override
	public String toString() {
		return "PeriodicSnapshotInputDTO [dataset=" + dataset + "]";
	}
}
