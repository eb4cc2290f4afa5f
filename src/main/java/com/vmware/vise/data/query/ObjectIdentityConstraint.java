package com.vmware.vise.data.query;

import com.vmware.vise.data.Constraint;

import java.util.Objects;

/**
 * <p>Constraint on the identity of the resource: matches the one given object.</p>
 */
public class ObjectIdentityConstraint extends Constraint {
   /** The object to retrieve. */
   public Object target;

   @Override
   public boolean equals(Object obj) {
      // Constraint.equals has already checked that obj is of this class.
      return super.equals(obj) && Objects.equals(target, ((ObjectIdentityConstraint) obj).target);
   }

   @Override
   public int hashCode() {
      return 31 * super.hashCode() + Objects.hashCode(target);
   }
}
