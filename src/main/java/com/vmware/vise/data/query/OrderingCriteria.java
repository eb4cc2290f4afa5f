/*
 * Holds the ordering property specs for a result set, with deep cloning and set-based equality.
 */
package com.vmware.vise.data.query;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Ordering criteria specifies the properties that should matter for ordering of 
 * the result set and also specifies the ordering type along with sort order. 
 */
public class OrderingCriteria implements Cloneable {
   /** Ordering properties specification. */
   public OrderingPropertySpec[] orderingProperties;
   
   @Override
   public boolean equals(Object obj) {
      if (obj == this)
         return true;

      if (!(obj instanceof OrderingCriteria)) {
         return false;
      }
      
      OrderingCriteria that = (OrderingCriteria) obj;
      
      // Compared as sets: a null array matches an empty one and element order is ignored, so
      // [name, size] equals [size, name].
      Set<OrderingPropertySpec> theseProps = new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(
            this.orderingProperties, OrderingPropertySpec[].class)));
      Set<OrderingPropertySpec> thoseProps = new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(
            that.orderingProperties, OrderingPropertySpec[].class)));
      return theseProps.equals(thoseProps);
   }

   @Override
   public int hashCode() {
      int result = 17;
      // Uses the set's hash, so reordered or duplicated specs hash the same, as equals requires.
      result = 31 * result
            + new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(orderingProperties))).hashCode();
      return result;
   }
   
   @Override
   public OrderingCriteria clone() throws CloneNotSupportedException {
      OrderingCriteria cloned = (OrderingCriteria) super.clone();

      // A null array stays null in the copy, since super.clone already copied that reference.
      if (orderingProperties != null) {
         cloned.orderingProperties = new OrderingPropertySpec[orderingProperties.length];
         for (int i = 0; i < orderingProperties.length; ++i) {
            // Each spec is cloned, so edits to the copy's specs do not reach this object's specs.
            cloned.orderingProperties[i] = orderingProperties[i].clone();
         }
      }

      return cloned;
   }
}
