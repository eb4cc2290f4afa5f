package com.vmware.vise.data.query;

import com.vmware.vise.core.model.optional;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Response to a query request that consists of possibly multiple ResultSets.
 *
 */
public class Response {
   /** Contains results (or error) for each initially requested query. */
   public ResultSet resultSet[];

   /**
    * Additional query details about time consumption for different aspects of query execution.
    */
   @optional
   public Map<String, Long> executionTimeByDescription;

   @Override
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof Response)) {
         return false;
      }
      Response other = (Response) obj;
      // Result sets are compared in order, element by element. A null array equals only another
      // null array.
      return Arrays.equals(this.resultSet, other.resultSet)
            && Objects.equals(this.executionTimeByDescription, other.executionTimeByDescription);
   }

   @Override
   public int hashCode() {
      // Uses the same fields as equals, so equal responses get equal hashes.
      int hash = 19;
      hash = 31 * hash + Arrays.hashCode(this.resultSet);
      hash = 31 * hash + Objects.hashCode(this.executionTimeByDescription);
      return hash;
   }
}
