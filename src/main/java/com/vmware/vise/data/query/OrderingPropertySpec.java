package com.vmware.vise.data.query;

import com.vmware.vise.core.model.optional;
import com.vmware.vise.data.PropertySpec;

import java.util.Objects;

/**
 * 
 * Ordering property specification will be used in Ordering Criteria for
 * Result spec of the query. The ordering will be done based on the values of
 * this property specification.
 * Extends the PropertySpec with the operations for ordering type and order.
 */
public final class OrderingPropertySpec extends PropertySpec implements Cloneable {
   /** Type of ordering - Ascending or Descending. */
   @optional
   public SortType orderingType;
   
   @Override
   public boolean equals(Object obj) {
      if (obj == this)
         return true;

      if (!(obj instanceof OrderingPropertySpec))
         return false;
      
      // PropertySpec.equals compares the inherited fields, with names and parameters compared as
      // sets.
      if (!super.equals(obj)) {
         return false;
      }

      OrderingPropertySpec that = (OrderingPropertySpec) obj;
      
      return Objects.equals(this.orderingType, that.orderingType);
   }

   @Override
   public int hashCode() {
      // Starts from the PropertySpec hash and mixes in orderingType, so a change in sort type
      // alone usually changes the hash.
      int result = super.hashCode();
      result = 31 * result + Objects.hashCode(this.orderingType);
      return result;
   }

   @Override
   public OrderingPropertySpec clone() throws CloneNotSupportedException {
      // PropertySpec.clone has already copied the names and cloned the parameters. Only
      // orderingType is left, and it is copied by reference.
      OrderingPropertySpec cloned = (OrderingPropertySpec) super.clone();
      cloned.orderingType = this.orderingType;
      
      return cloned;
   }
}
