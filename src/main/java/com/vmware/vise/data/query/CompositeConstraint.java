/*
 * Represents a constraint built from nested constraints joined by a conjoiner, with JAXB mappings
 * for reading and writing it as XML. Cloning copies the nested array element by element. Equality
 * and hashing treat the nested constraints as a set alongside the conjoiner, and equality also
 * checks the inherited Constraint state.
 */
package com.vmware.vise.data.query;

import com.vmware.vise.data.Constraint;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>Constraint which contains other constraints.</p>
 */
@XmlRootElement(name = "com.vmware.data.query.CompositeConstraint")
public class CompositeConstraint extends Constraint {
   /**
    * <p>List of constraints to be applied.</p>
    */
   @XmlElementWrapper(name = "nestedConstraints")
   @XmlElements({
         // Each element name maps to one Constraint class, so a nested constraint is written under
         // its own type's name and read back as that type.
         @XmlElement(name = "com.vmware.data.query.Constraint",
               type = Constraint.class), 
         @XmlElement(name = "com.vmware.data.query.ObjectIdentityConstraint",
               type = ObjectIdentityConstraint.class),
         @XmlElement(name = "com.vmware.data.query.PropertyConstraint",
               type = PropertyConstraint.class),       
         @XmlElement(name = "com.vmware.data.query.RelationalConstraint",
               type = RelationalConstraint.class)
   })
   public Constraint nestedConstraints[];
   /**
    * <p>What logical operation should be performed on the nested constraints.</p>
    */
   public Conjoiner conjoiner;

   @Override
   public CompositeConstraint clone() throws CloneNotSupportedException {
      // Copies the inherited fields; the nested array is still shared with this object here until
      // it is replaced below.
      CompositeConstraint cloned = (CompositeConstraint) super.clone();

      if (nestedConstraints != null) {
         cloned.nestedConstraints = new Constraint[nestedConstraints.length];
         for (int i = 0; i < nestedConstraints.length; i++)
            cloned.nestedConstraints[i] = nestedConstraints[i].clone();
      }

      // The copy keeps the same conjoiner reference.
      cloned.conjoiner = conjoiner;

      return cloned;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == this)
         return true;

      if (!(obj instanceof CompositeConstraint))
         return false;

      // Runs after the type check, so the inherited Constraint state must also match.
      if (!super.equals(obj)) {
         return false;
      }

      CompositeConstraint that = (CompositeConstraint) obj;

      if (!Objects.equals(this.conjoiner, that.conjoiner)) {
         return false;
      }

      // Order and duplicates are ignored and a null array counts as empty, so [a, b, a] equals [b,
      // a] and null equals [].
      Set<Constraint> thisNestedConstr = new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(
            this.nestedConstraints, Constraint[].class)));
      Set<Constraint> thatNestedConstr = new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(
            that.nestedConstraints, Constraint[].class)));
      return thisNestedConstr.equals(thatNestedConstr);
   }

   /**
    * @return hash code for this object that can be used effectively in a hash set or a hash table.
    * @see Object#hashCode()
    */
   @Override
   public int hashCode() {
      int result = 17;
      result = 31 * result + Objects.hashCode(this.conjoiner);
      // Hashes the set rather than the array, so order and duplicates leave the result unchanged,
      // as equals requires.
      result = 31 * result
            + new HashSet<>(Arrays.asList(ArrayUtils.nullToEmpty(this.nestedConstraints))).hashCode();
      return result;
   }
}
