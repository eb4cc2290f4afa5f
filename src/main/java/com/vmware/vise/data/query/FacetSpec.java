package com.vmware.vise.data.query;

import java.util.Objects;

/**
 * <p>Requests a facet for a property of the results.</p>
 */
public class FacetSpec implements Cloneable {
   /** Property id to compute the facet for. */
   public String propertyName;

   @Override
   public FacetSpec clone() throws CloneNotSupportedException {
      return (FacetSpec) super.clone();
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof FacetSpec && Objects.equals(propertyName, ((FacetSpec) obj).propertyName);
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(propertyName);
   }
}
