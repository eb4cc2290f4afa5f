package com.vmware.vise.data.query;

import com.vmware.vise.core.model.optional;

/**
 * <p>Data request information.</p>
 *
 */
public class RequestSpec {
   /**
    * <p>A collection of one or more independent queries to be executed by the framework.</p>
    */
   public QuerySpec querySpec[];
   /**
    * <p>(Optional) Enable/disable profiling information gathering for this data request.</p>
    */
   @optional
   public Boolean enableProfiling;
}
