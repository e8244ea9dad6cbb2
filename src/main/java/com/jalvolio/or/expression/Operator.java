/*
 * Defines a closed set of named operators as singleton constants, each identified by a readable
 * description that is also its text form and lookup key. Each constructor registers its constant
 * in a static description map, which decode reads to turn text back into the shared instance.
 * Instances are compared by identity throughout. Serialization therefore writes only the
 * description and resolves it back through decode, so deserialized values are the same constants.
 * Mapping methods convert between plain operators and their ALL_/ANY_/NONE_ collection forms, and
 * predicates sort operators into those families and the SUM_ family.
 */
package com.jalvolio.or.expression;

import com.jalvolio.exception.RMRuntimeException;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

public class Operator
        implements Comparable<Operator>, Serializable {
    /**
     * This map must stay above the constants: static initializers run in text order, and each
     * constant's constructor puts itself here. Moved below them, the first put would hit a null
     * field and class loading would fail.
     */
    private static final HashMap<String, Operator> s_operatorsByDescription = new HashMap<>();

    /**
     * Descriptions are the exact strings decode accepts, so renaming one changes what expression
     * text can be read. They must stay distinct, since a duplicate would overwrite the earlier map
     * entry.
     */
    public static final Operator ALL_CONTAINS = new Operator("all contain the text");
    public static final Operator ALL_CONTAINS_IGNORE_CASE = new Operator("all contain the text ignore case");
    public static final Operator ALL_ENDS_WITH = new Operator("all end with");
    public static final Operator ALL_EQUAL_TO = new Operator("all are equal to");
    public static final Operator ALL_EQUAL_TO_IGNORE_CASE = new Operator("all are equal to ignore case");
    public static final Operator ALL_GREATER_THAN = new Operator("all are greater than");
    public static final Operator ALL_GREATER_THAN_OR_EQUAL_TO = new Operator("all are greater than or equal to");
    public static final Operator ALL_IS_NOT_NULL = new Operator("all have a value");
    public static final Operator ALL_IS_NULL = new Operator("all have no value");
    public static final Operator ALL_LESS_THAN = new Operator("all are less than");
    public static final Operator ALL_LESS_THAN_OR_EQUAL_TO = new Operator("all are less than or equal to");
    public static final Operator ALL_STARTS_WITH = new Operator("all start with");
    /**
     * SUM_ operators have no plain or collection counterpart; both mapping methods return them
     * unchanged.
     */
    public static final Operator SUM_EQUAL_TO = new Operator("sum is equal to");
    public static final Operator SUM_GREATER_THAN = new Operator("sum is greater than");
    public static final Operator SUM_GREATER_THAN_OR_EQUAL_TO = new Operator("sum is greater than or equal to");
    public static final Operator SUM_LESS_THAN = new Operator("sum is less than");
    public static final Operator SUM_LESS_THAN_OR_EQUAL_TO = new Operator("sum is less than or equal to");
    public static final Operator ANY_CONTAINS = new Operator("any contain the text");
    public static final Operator ANY_CONTAINS_IGNORE_CASE = new Operator("any contain the text ignore case");
    public static final Operator ANY_ENDS_WITH = new Operator("any end with");
    public static final Operator ANY_EQUAL_TO = new Operator("any are equal to");
    public static final Operator ANY_EQUAL_TO_IGNORE_CASE = new Operator("any are equal to ignore case");
    public static final Operator ANY_GREATER_THAN = new Operator("any are greater than");
    public static final Operator ANY_GREATER_THAN_OR_EQUAL_TO = new Operator("any are greater than or equal to");
    public static final Operator ANY_IS_NOT_NULL = new Operator("any have a value");
    public static final Operator ANY_IS_NULL = new Operator("any have no value");
    public static final Operator ANY_LESS_THAN = new Operator("any are less than");
    public static final Operator ANY_LESS_THAN_OR_EQUAL_TO = new Operator("any are less than or equal to");
    public static final Operator ANY_STARTS_WITH = new Operator("any start with");
    public static final Operator NONE_CONTAINS = new Operator("none contain the text");
    /**
     * This maps back to plain CONTAINS in getEquivalentNonCollectionOperator, not to a negated
     * operator.
     */
    public static final Operator NONE_NOT_CONTAINS = new Operator("none does not contain the text");
    public static final Operator NONE_CONTAINS_IGNORE_CASE = new Operator("none contain the text ignore case");
    public static final Operator NONE_ENDS_WITH = new Operator("none end with");
    public static final Operator NONE_EQUAL_TO = new Operator("none are equal to");
    public static final Operator NONE_EQUAL_TO_IGNORE_CASE = new Operator("none are equal to ignore case");
    public static final Operator NONE_STARTS_WITH = new Operator("none start with");
    public static final Operator BETWEEN = new Operator("is within");
    public static final Operator CONTAINS = new Operator("contains the text");
    public static final Operator CONTAINS_IGNORE_CASE = new Operator("contains the text ignore case");
    public static final Operator ENDS_WITH = new Operator("ends with");
    public static final Operator EQUAL_TO = new Operator("is equal to");
    public static final Operator EQUAL_TO_IGNORE_CASE = new Operator("is equal to ignore case");
    public static final Operator GREATER_THAN = new Operator("is greater than");
    public static final Operator GREATER_THAN_OR_EQUAL_TO = new Operator("is greater than or equal to");
    public static final Operator IN = new Operator("is in the set");
    /**
     * The text decode expects is "is anything" for IS_NOT_NULL and "is not specified" for IS_NULL,
     * not the constant names.
     */
    public static final Operator IS_NOT_NULL = new Operator("is anything");
    public static final Operator IS_NULL = new Operator("is not specified");
    public static final Operator LESS_THAN = new Operator("is less than");
    public static final Operator LESS_THAN_OR_EQUAL_TO = new Operator("is less than or equal to");
    public static final Operator NOT = new Operator("not");
    public static final Operator NOT_CONTAINS = new Operator("does not contain the text");
    public static final Operator NOT_CONTAINS_IGNORE_CASE = new Operator("does not contain the text ignore case");
    public static final Operator NOT_ENDS_WITH = new Operator("does not end with");
    public static final Operator NOT_EQUAL_TO = new Operator("is not equal to");
    public static final Operator NOT_EQUAL_TO_IGNORE_CASE = new Operator("is not equal to ignore case");
    public static final Operator NOT_GREATER_THAN = new Operator("is not greater than");
    public static final Operator NOT_IN = new Operator("is not in the set");
    public static final Operator NOT_LESS_THAN = new Operator("is not less than");
    public static final Operator NOT_STARTS_WITH = new Operator("does not start with");
    public static final Operator STARTS_WITH = new Operator("starts with");
    public static final Operator REPLACE = new Operator("REPLACE()");
    public static final Operator SUBSTRING = new Operator("SUBSTRING()");
    public static final Operator AND = new Operator("AND");
    public static final Operator OR = new Operator("OR");

    /**
     * The only state of an operator, used by toString, compareTo and serialization.
     */
    private String _description;

    /**
     * Private, so the constants declared here are the only instances created directly; each
     * registers itself by description.
     */
    private Operator(String description) {
        _description = description;
        s_operatorsByDescription.put(description, this);
    }

    /**
     * Ordering is by description text using String.compareTo, e.g. "is equal to" sorts before "is
     * greater than" since 'e' < 'g', and upper-case "AND" sorts before lower-case descriptions. A
     * null argument compares as equal instead of throwing.
     */
    @Override
    public int compareTo(Operator that) {
        if (that == null) {
            return 0;
        }
        return this.toString().compareTo(that.toString());
    }

    /**
     * The stream holds only a SerializedOperator carrying the description, never this object's own
     * fields.
     */
    private Object writeReplace()
            throws ObjectStreamException {
        return new SerializedOperator(_description);
    }

    /**
     * Exact, case-sensitive lookup: "is equal to" gives EQUAL_TO, while "Is Equal To" or null
     * finds no entry and throws RMRuntimeException.
     */
    public static Operator decode(String description) {
        Operator oper = s_operatorsByDescription.get(description);
        if (oper == null) throw new RMRuntimeException("Could not find an Operator with description '" + description + "'!");
        return oper;
    }

    /**
     * Maps an ALL_*, ANY_* or NONE_* operator to its non-collection equivalent.
     * Sum operators map to themselves.
     */
    public Operator getEquivalentNonCollectionOperator() {
        // The ALL_ and ANY_ forms of a condition map to the same plain operator, so ALL_EQUAL_TO
        // and ANY_EQUAL_TO both give EQUAL_TO and the result cannot tell them apart.
        if (this == ALL_CONTAINS)
            return CONTAINS;
        if (this == ALL_CONTAINS_IGNORE_CASE)
            return CONTAINS_IGNORE_CASE;
        if (this == ALL_ENDS_WITH)
            return ENDS_WITH;
        if (this == ALL_EQUAL_TO)
            return EQUAL_TO;
        if (this == ALL_EQUAL_TO_IGNORE_CASE)
            return EQUAL_TO_IGNORE_CASE;
        if (this == ALL_GREATER_THAN)
            return GREATER_THAN;
        if (this == ALL_GREATER_THAN_OR_EQUAL_TO)
            return GREATER_THAN_OR_EQUAL_TO;
        if (this == ALL_IS_NOT_NULL)
            return IS_NOT_NULL;
        if (this == ALL_IS_NULL)
            return IS_NULL;
        if (this == ALL_LESS_THAN)
            return LESS_THAN;
        if (this == ALL_LESS_THAN_OR_EQUAL_TO)
            return LESS_THAN_OR_EQUAL_TO;
        if (this == ALL_STARTS_WITH)
            return STARTS_WITH;
        if (this == ANY_CONTAINS)
            return CONTAINS;
        if (this == ANY_CONTAINS_IGNORE_CASE)
            return CONTAINS_IGNORE_CASE;
        if (this == ANY_ENDS_WITH)
            return ENDS_WITH;
        if (this == ANY_EQUAL_TO)
            return EQUAL_TO;
        if (this == ANY_EQUAL_TO_IGNORE_CASE)
            return EQUAL_TO_IGNORE_CASE;
        if (this == ANY_GREATER_THAN)
            return GREATER_THAN;
        if (this == ANY_GREATER_THAN_OR_EQUAL_TO)
            return GREATER_THAN_OR_EQUAL_TO;
        if (this == ANY_IS_NOT_NULL)
            return IS_NOT_NULL;
        if (this == ANY_IS_NULL)
            return IS_NULL;
        if (this == ANY_LESS_THAN)
            return LESS_THAN;
        if (this == ANY_LESS_THAN_OR_EQUAL_TO)
            return LESS_THAN_OR_EQUAL_TO;
        if (this == ANY_STARTS_WITH)
            return STARTS_WITH;
        // NONE_ forms map to the negated plain operator, e.g. NONE_STARTS_WITH gives
        // NOT_STARTS_WITH.
        if (this == NONE_CONTAINS)
            return NOT_CONTAINS;
        if(this == NONE_NOT_CONTAINS)
            return CONTAINS;
        if (this == NONE_CONTAINS_IGNORE_CASE)
            return NOT_CONTAINS_IGNORE_CASE;
        if (this == NONE_ENDS_WITH)
            return NOT_ENDS_WITH;
        if (this == NONE_EQUAL_TO)
            return NOT_EQUAL_TO;
        if (this == NONE_EQUAL_TO_IGNORE_CASE)
            return NOT_EQUAL_TO_IGNORE_CASE;
        if (this == NONE_STARTS_WITH)
            return NOT_STARTS_WITH;

        // Sum operators return themselves. Every other operator left, including plain ones such as
        // EQUAL_TO and logical ones such as AND, throws IllegalArgumentException.
        if (this.isSum()) {
            return this;
        }
        throw new IllegalArgumentException("Expecting ANY_* or ALL_* operator, got " + this + ", instead!");
    }

    /**
     * Only twelve plain operators have a collection form, and it is always the ANY_ one, so
     * EQUAL_TO goes to ANY_EQUAL_TO and back to EQUAL_TO. Sum operators return themselves. Negated
     * operators such as NOT_EQUAL_TO, plus IN, NOT_IN, BETWEEN, the logical and function
     * operators, and any operator already in ALL_/ANY_/NONE_ form all throw
     * IllegalArgumentException.
     */
    public Operator getEquivalentCollectionOperator() {
        if (this == CONTAINS)
            return ANY_CONTAINS;
        if (this == CONTAINS_IGNORE_CASE)
            return ANY_CONTAINS_IGNORE_CASE;
        if (this == ENDS_WITH)
            return ANY_ENDS_WITH;
        if (this == EQUAL_TO)
            return ANY_EQUAL_TO;
        if (this == EQUAL_TO_IGNORE_CASE)
            return ANY_EQUAL_TO_IGNORE_CASE;
        if (this == GREATER_THAN)
            return ANY_GREATER_THAN;
        if (this == GREATER_THAN_OR_EQUAL_TO)
            return ANY_GREATER_THAN_OR_EQUAL_TO;
        if (this == IS_NOT_NULL)
            return ANY_IS_NOT_NULL;
        if (this == IS_NULL)
            return ANY_IS_NULL;
        if (this == LESS_THAN)
            return ANY_LESS_THAN;
        if (this == LESS_THAN_OR_EQUAL_TO)
            return ANY_LESS_THAN_OR_EQUAL_TO;
        if (this == STARTS_WITH)
            return ANY_STARTS_WITH;
        if(this.isSum())
            return this;
        throw new IllegalArgumentException("Could not determine equivalent collection operator for " + this + "!");
    }

    /**
     * Identity checks against the twelve ALL_ constants. They hold after deserialization only
     * because readResolve returns the registered instance.
     */
    public boolean isAll() {
        return this == ALL_CONTAINS
                || this == ALL_CONTAINS_IGNORE_CASE
                || this == ALL_ENDS_WITH
                || this == ALL_EQUAL_TO
                || this == ALL_EQUAL_TO_IGNORE_CASE
                || this == ALL_GREATER_THAN
                || this == ALL_GREATER_THAN_OR_EQUAL_TO
                || this == ALL_IS_NOT_NULL
                || this == ALL_IS_NULL
                || this == ALL_LESS_THAN
                || this == ALL_LESS_THAN_OR_EQUAL_TO
                || this == ALL_STARTS_WITH;
    }

    /**
     * Identity checks against the twelve ANY_ constants; the SUM_ operators are not included.
     */
    public boolean isAny() {
        return this == ANY_CONTAINS
                || this == ANY_CONTAINS_IGNORE_CASE
                || this == ANY_ENDS_WITH
                || this == ANY_EQUAL_TO
                || this == ANY_EQUAL_TO_IGNORE_CASE
                || this == ANY_GREATER_THAN
                || this == ANY_GREATER_THAN_OR_EQUAL_TO
                || this == ANY_IS_NOT_NULL
                || this == ANY_IS_NULL
                || this == ANY_LESS_THAN
                || this == ANY_LESS_THAN_OR_EQUAL_TO
                || this == ANY_STARTS_WITH;
    }

    /**
     * Seven NONE_ constants, including NONE_NOT_CONTAINS. There are no NONE_ forms for null tests
     * or ordering comparisons.
     */
    public boolean isNone() {
        return this == NONE_CONTAINS
                || this == NONE_CONTAINS_IGNORE_CASE
                || this == NONE_ENDS_WITH
                || this == NONE_EQUAL_TO
                || this == NONE_EQUAL_TO_IGNORE_CASE
                || this == NONE_STARTS_WITH
                || this == NONE_NOT_CONTAINS;
    }

    /**
     * The five SUM_ constants, which both mapping methods pass through unchanged.
     */
    public boolean isSum() {
        return this == SUM_EQUAL_TO
                || this == SUM_GREATER_THAN
                || this == SUM_GREATER_THAN_OR_EQUAL_TO
                || this == SUM_LESS_THAN
                || this == SUM_LESS_THAN_OR_EQUAL_TO;
    }

    /**
     * Returning the description makes string concatenation in error messages, and compareTo, work
     * on the readable text.
     */
    @Override
    public String toString() {
        return _description;
    }

    private static class SerializedOperator
            implements Serializable {
        private String _description;

        private SerializedOperator(String description) {
            _description = description;
        }

        private Object readResolve()
                throws ObjectStreamException {
            return decode(_description);
        }
    }
}
