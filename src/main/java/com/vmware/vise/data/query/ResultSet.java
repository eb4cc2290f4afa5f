package com.vmware.vise.data.query;

import com.vmware.vise.core.model.optional;

import java.util.Arrays;
import java.util.Objects;

/**
 * <p>Results based on a particular query.</p>
 */
public class ResultSet {
   /** 
     * Name identifying this result set (if provided).
    */
   @optional
   public String queryName = "";

   /**
    * <p>The total number of matching resources for all selected facets.</p>
    */
   @optional
   public Integer totalMatchedObjectCount;

   /**
    * <p>Results based on a particular query.</p>
    */
   public ResultItem[] items;

   /**
    * <p>List of facets for selected properties.</p>
    */
   public FacetInfo[] facets;

   /**
    * If query fails then an error is reported.
    */
   public Exception error;

   public ResultSet() {
   }

   /** Create a copy of a ResultSet */
   public ResultSet(ResultSet rs) {
      // A shallow copy: the items and facets arrays and the error are shared with rs. rs must be
      // non-null.
      this.queryName = rs.queryName;
      this.totalMatchedObjectCount = rs.totalMatchedObjectCount;
      this.items = rs.items;
      this.facets = rs.facets;
      this.error = rs.error;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof ResultSet)) {
         return false;
      }
      ResultSet other = (ResultSet) obj;
      // Items and facets are compared in order. The error is compared with Exception.equals, which
      // Throwable leaves as identity, so two distinct exceptions never match.
      return Objects.equals(this.queryName, other.queryName)
            && Objects.equals(this.totalMatchedObjectCount, other.totalMatchedObjectCount)
            && Arrays.equals(this.items, other.items) && Arrays.equals(this.facets, other.facets)
            && Objects.equals(this.error, other.error);
   }

   @Override
   public int hashCode() {
      // Uses the same fields as equals.
      int hash = 17;
      hash = 31 * hash + Objects.hashCode(this.queryName);
      hash = 31 * hash + Objects.hashCode(this.totalMatchedObjectCount);
      hash = 31 * hash + Arrays.hashCode(this.items);
      hash = 31 * hash + Arrays.hashCode(this.facets);
      hash = 31 * hash + Objects.hashCode(this.error);
      return hash;
   }
}
