package com.vmware.vise.data.query;

import com.vmware.vise.core.model.optional;
import com.vmware.vise.data.ResourceSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Query specification contains resource spec with constraints on the resources being queried,
 * the resultspec for the properties that will be retrieved for the resources and maximum results to provide. 
 * It also contains a name that can be provided by the consumer.</p>
 */
public class QuerySpec implements Cloneable {

   /**
    * <p>(Optional) Name which can be used by the consumer to identify/track the query.</p>
    */
   @optional
   public String name;
   /** Resource specification for querying. */
   public ResourceSpec resourceSpec;
   /** (Optional) Result specification. */
   @optional
   public ResultSpec resultSpec;
   /** 
    * Options for the query, for example whether it should use caching,
    * or how long to be kept in a cache (cache semantics) or both.
    */
   @optional
   public Map<String, Object> options;

   /**
    * Default constructor
    */
   public QuerySpec() {
   }

   /**
    * Create a QuerySpec based on qs
    */
   public QuerySpec(QuerySpec qs) {
      // A shallow copy: the new spec shares resourceSpec, resultSpec and the options map with qs,
      // so changes through either show in both. qs must be non-null. Use clone for independent
      // specs.
      this.name = qs.name;
      this.resourceSpec = qs.resourceSpec;
      this.resultSpec = qs.resultSpec;
      this.options = qs.options;
   }

   /**
    * Create a copy of a QuerySpec with cloned resource and result specs and a copied options map.
    */
   @Override
   public QuerySpec clone() throws CloneNotSupportedException {
      QuerySpec cloned = (QuerySpec) super.clone();

      cloned.name = this.name;

      if (resourceSpec != null) {
         // Nested specs are cloned only when present. A null stays null.
         cloned.resourceSpec = resourceSpec.clone();
      }

      if (resultSpec != null) {
         cloned.resultSpec = resultSpec.clone();
      }

      if (options != null) {
         // A new HashMap, so adding or removing options in the clone leaves the original alone.
         // The option values themselves are still shared.
         cloned.options = new HashMap<>(options);
      }

      return cloned;
   }
}
