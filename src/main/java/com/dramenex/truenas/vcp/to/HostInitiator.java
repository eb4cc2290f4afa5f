package com.dramenex.truenas.vcp.to;

import java.util.List;

/**
 * An iSCSI initiator group of a storage device, as its REST API gives it.
 */
public class HostInitiator {

	private List<String> initiators;

	public List<String> getInitiators() {
		return initiators;
	}

	public void setInitiators(List<String> initiators) {
		this.initiators = initiators;
	}
}
