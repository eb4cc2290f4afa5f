package com.vmware.vise.data.query;

import com.vmware.vise.core.model.optional;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>Specification for the data to be retrieved.</p>
 */
public class ResultSpec implements Cloneable {
   /**
    * <p>(Optional) Maximum number of items that should be fetched in the single request. Using
    * this parameter, data can be fetched chunk by chunk.</p>
    */
   @optional
   public Integer maxResultCount;
   /**
   * <p>(Optional) Start index in the list of items for this request, i.e. request will be
   * focused on reading chunk of items starting from the provided one.</p>
   */
   @optional
   public Integer offset;
   /**
    * <p>(Optional) Ordering criteria.</p>
    */
   @optional
   public OrderingCriteria order;
   /**
    * <p>(Optional) Facets tree.</p>
    */
   @optional
   public FacetSpec facets[];

   
   @Override
   public ResultSpec clone() throws CloneNotSupportedException {
      ResultSpec cloned = (ResultSpec) super.clone();
      
      // Integer values are immutable, so sharing them with the original is enough.
      cloned.maxResultCount = this.maxResultCount;
      cloned.offset = this.offset;
      
      // Order and facets are cloned only when present, so the clone shares neither with the
      // original. Every facet must be non-null.
      if (this.order != null) {
         cloned.order = this.order.clone();
      }
      if (this.facets != null) {
         cloned.facets = new FacetSpec[this.facets.length];
         for (int i = 0; i < this.facets.length; ++i) {
            cloned.facets[i] = this.facets[i].clone();
         }
      }
      
      return cloned;
   }
   
   @Override
   public boolean equals(Object obj) {
      if (obj == this)
         return true;

      if (!(obj instanceof ResultSpec))
         return false;

      ResultSpec that = (ResultSpec) obj;

      if (!Objects.equals(this.maxResultCount, that.maxResultCount)) {
         return false;
      }
      if (!Objects.equals(this.offset, that.offset)) {
         return false;
      }
      // OrderingCriteria.equals ignores the order of its ordering properties.
      if (!Objects.equals(this.order, that.order)) {
         return false;
      }

      // Facets are compared as sets: order and duplicates are ignored, and a null array equals an
      // empty one.
      Set<FacetSpec> theseFacets = new HashSet<>(
            Arrays.asList(ArrayUtils.nullToEmpty(this.facets, FacetSpec[].class)));
      Set<FacetSpec> thoseFacets = new HashSet<>(
            Arrays.asList(ArrayUtils.nullToEmpty(that.facets, FacetSpec[].class)));
      return theseFacets.equals(thoseFacets);
   }

   /**
    * @return hash code for this object that can be used effectively in a hash set or a hash table.
    * @see Object#hashCode()
    */
   @Override
   public int hashCode() {
      // Combines the same four fields that equals compares.
      int result = 17;

      result = 31 * result + Objects.hashCode(this.maxResultCount);
      result = 31 * result + Objects.hashCode(this.offset);
      result = 31 * result + Objects.hashCode(this.order);
      result = 31 * result
            + new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(this.facets))).hashCode();

      return result;
   }
}
