package com.vmware.vise.data;

import com.vmware.vise.core.model.optional;

import java.util.Objects;

/**
 * <p>Base class of all constraints on the resources being queried.</p>
 */
public class Constraint implements Cloneable {
   /** (Optional) Type of the resources that this constraint targets. */
   @optional
   public String targetType;

   @Override
   public Constraint clone() throws CloneNotSupportedException {
      return (Constraint) super.clone();
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == this)
         return true;

      if (obj == null || obj.getClass() != getClass())
         return false;

      return Objects.equals(this.targetType, ((Constraint) obj).targetType);
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(targetType);
   }
}
