package com.vmware.vise.data;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>Specification for retrieving data.</p>
 */
public class ResourceSpec implements Cloneable {
   /** Constraint used for retrieving the data. */
   public Constraint constraint;
   /** Property ids to retrieve values for. */
   public PropertySpec[] propertySpecs;

   @Override
   public ResourceSpec clone() throws CloneNotSupportedException {
      ResourceSpec cloned = (ResourceSpec) super.clone();

      // The constraint is cloned without a null check, so clone requires a non-null constraint.
      cloned.constraint = constraint.clone();
      // Each PropertySpec is cloned, so the clone shares neither the array nor its elements. A
      // null array stays null.
      if (propertySpecs != null) {
         cloned.propertySpecs = new PropertySpec[propertySpecs.length];
         for (int i = 0; i < propertySpecs.length; i++) {
            cloned.propertySpecs[i] = propertySpecs[i].clone();
         }
      }

      return cloned;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == this)
         return true;

      if (!(obj instanceof ResourceSpec))
         return false;

      ResourceSpec that = (ResourceSpec) obj;

      if (!Objects.equals(this.constraint, that.constraint)) {
         return false;
      }

      // Property specs are compared as sets: order and duplicates are ignored, and a null array
      // equals an empty one.
      Set<PropertySpec> theseSpecs = new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(
            this.propertySpecs, PropertySpec[].class)));
      Set<PropertySpec> thoseSpecs = new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(
            that.propertySpecs, PropertySpec[].class)));
      return theseSpecs.equals(thoseSpecs);
   }

   /**
    * @return hash code for this object that can be used effectively in a hash set or a hash table.
    * @see Object#hashCode()
    */
   @Override
   public int hashCode() {
      int result = 17;
      result = 31 * result + Objects.hashCode(this.constraint);
      result = 31 * result
            + new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(this.propertySpecs))).hashCode();
      return result;
   }
}
