package com.vmware.vise.data.query;

/**
 * <p>One resource matched by a query.</p>
 */
public class ResultItem {
}
