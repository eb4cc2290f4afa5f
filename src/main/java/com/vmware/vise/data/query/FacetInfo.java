package com.vmware.vise.data.query;

/**
 * <p>Facet of a property in a result set.</p>
 */
public class FacetInfo {
}
