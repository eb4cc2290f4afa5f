package com.vmware.vise.data.query;

/**
 * <p>Logical operation applied to the nested constraints of a CompositeConstraint.</p>
 */
public enum Conjoiner {
   AND, OR
}
