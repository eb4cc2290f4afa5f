package com.vmware.vise.data.query;

/**
 * <p>Sort order of an ordering property.</p>
 */
public enum SortType {
   ASCENDING, DESCENDING
}
