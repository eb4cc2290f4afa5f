package com.vmware.vise.data;

import com.vmware.vise.core.model.optional;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>Specifies one or more property ids to retrieve the property values for.</p>
 */
public class PropertySpec implements Cloneable {
   /**
    * <p>(Optional) Type of the objects for which to retrieve property values.</p>
    */
   @optional
   public String type;
   /**
    * <p>(Optional) Relation can be specified in the following three scenarios:</p>
    *
    * <ul> This property spec has a parent property spec. This is a way to fetch data from a deeper
    * level. Here relation is used to connect a parent property spec to its parent.</ul> <ul> This
    * property spec has no parent and the parent resource spec is used to retrieve the data. This is
    * equivalent to a root level property spec. The relation specified connects this property spec
    * to its parent resource spec.</ul> <ul> This property spec is the root level property spec and
    * there is a parent resource spec where this property spec is.</ul>
    */
   @optional
   public String relation;
   /**
    * <p>List of property ids to retrieve the property values for.</p>
    */
   public String propertyNames[];
   /**
    * <p>(Optional) Input parameters to be added to this PropertySpec.</p>
    */
   @optional
   public ParameterSpec parameters[];

   @Override
   public String toString() {
      return "[type: " + type + ", relation: " + relation + ", propertyNames: "
            + Arrays.toString(propertyNames) + ", parameters: " + Arrays.toString(parameters) + "]";
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public PropertySpec clone() throws CloneNotSupportedException {
      // The cast relies on super.clone returning this object's runtime class. Strings are
      // immutable, so sharing type and relation with the original is enough.
      PropertySpec cloned = (PropertySpec) super.clone();
      cloned.type = type;
      cloned.relation = relation;

      // A new array, so changing the clone's names leaves the original untouched. A null array
      // stays null, as super.clone copied it.
      if (propertyNames != null) {
         cloned.propertyNames = new String[propertyNames.length];
         for (int i = 0; i < propertyNames.length; i++) {
            cloned.propertyNames[i] = propertyNames[i];
         }
      }
      // Each ParameterSpec is cloned as well, so neither the array nor its elements are shared.
      // Every element must be non-null.
      if (parameters != null) {
         cloned.parameters = new ParameterSpec[parameters.length];
         for (int i = 0; i < parameters.length; i++) {
            cloned.parameters[i] = parameters[i].clone();
         }
      }
      return cloned;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == this)
         return true;

      if (!(obj instanceof PropertySpec))
         return false;

      PropertySpec that = (PropertySpec) obj;

      if (!Objects.equals(this.type, that.type)) {
         return false;
      }
      // Relations are normalized first, so an empty relation and a null one count as equal.
      if (!Objects.equals(normalizeRelation(this.relation), normalizeRelation(that.relation))) {
         return false;
      }

      // Names are compared as sets: order and duplicates are ignored, and a null array equals an
      // empty one. For example, {"a", "b", "a"} equals {"b", "a"}.
      Set<String> theseProps = new HashSet<>(
            Arrays.asList(ArrayUtils.nullToEmpty(this.propertyNames)));
      Set<String> thoseProps = new HashSet<>(
            Arrays.asList(ArrayUtils.nullToEmpty(that.propertyNames)));
      if (!theseProps.equals(thoseProps)) {
         return false;
      }

      // Parameters are compared as sets too, using ParameterSpec's own equals and hashCode.
      Set<Object> theseParams = new HashSet<>(
            Arrays.asList(ArrayUtils.nullToEmpty(this.parameters)));
      Set<Object> thoseParams = new HashSet<>(
            Arrays.asList(ArrayUtils.nullToEmpty(that.parameters)));
      return theseParams.equals(thoseParams);
   }

   /**
    * @return hash code for this object that can be used effectively in a hash set or a hash table.
    * @see Object#hashCode()
    */
   @Override
   public int hashCode() {
      int result = 17;
      result = 31 * result + Objects.hashCode(this.type);
      // The relation is normalized here as in equals, so "" and null give the same hash.
      result = 31 * result + Objects.hashCode(normalizeRelation(this.relation));
      result = 31 * result
            + new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(this.propertyNames))).hashCode();
      result = 31 * result
            + new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(this.parameters))).hashCode();
      return result;
   }

   /**
    * Maps "" to null so that equals and hashCode treat both values alike.
    */
   private static String normalizeRelation(String relation) {
      // "" is similar to null
      if ("".equals(relation))
         return null;
      return relation;
   }
}
