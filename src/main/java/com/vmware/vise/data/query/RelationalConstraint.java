package com.vmware.vise.data.query;

import com.vmware.vise.data.Constraint;

import java.util.Objects;

/**
 * <p>Constraint on the resources related to another object.</p>
 */
public class RelationalConstraint extends Constraint {
   /** Relation that connects the resources to the related object. */
   public String relation;

   @Override
   public boolean equals(Object obj) {
      // Constraint.equals has already checked that obj is of this class.
      return super.equals(obj) && Objects.equals(relation, ((RelationalConstraint) obj).relation);
   }

   @Override
   public int hashCode() {
      return 31 * super.hashCode() + Objects.hashCode(relation);
   }
}
