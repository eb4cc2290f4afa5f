package com.vmware.vise.data.query;

import com.vmware.vise.data.Constraint;

import java.util.Objects;

/**
 * <p>Constraint on a property value of the resources.</p>
 */
public class PropertyConstraint extends Constraint {
   /** Property id whose value is compared. */
   public String propertyName;
   /** Value that the property must have. */
   public Object comparableValue;

   @Override
   public boolean equals(Object obj) {
      // Constraint.equals has already checked that obj is of this class.
      return super.equals(obj) && Objects.equals(propertyName, ((PropertyConstraint) obj).propertyName)
            && Objects.equals(comparableValue, ((PropertyConstraint) obj).comparableValue);
   }

   @Override
   public int hashCode() {
      return 31 * super.hashCode() + Objects.hash(propertyName, comparableValue);
   }
}
