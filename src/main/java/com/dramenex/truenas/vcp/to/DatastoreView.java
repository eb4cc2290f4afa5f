/*
 * Holds only a datastore name, fixed at construction with no setter.
 */
package com.dramenex.truenas.vcp.to;

/**
 * A vCenter datastore.
 */
public class DatastoreView {

	private String name;

	public DatastoreView(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
