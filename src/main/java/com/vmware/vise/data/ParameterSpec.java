package com.vmware.vise.data;

import java.util.Objects;

/**
 * <p>An input parameter of a PropertySpec: a property id and the value passed for it.</p>
 */
public class ParameterSpec implements Cloneable {
   /** Property id that the parameter applies to. */
   public String propertyName;
   /** Value of the parameter. */
   public Object parameter;

   @Override
   public ParameterSpec clone() throws CloneNotSupportedException {
      return (ParameterSpec) super.clone();
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof ParameterSpec))
         return false;

      ParameterSpec that = (ParameterSpec) obj;
      return Objects.equals(propertyName, that.propertyName)
            && Objects.equals(parameter, that.parameter);
   }

   @Override
   public int hashCode() {
      return Objects.hash(propertyName, parameter);
   }
}
