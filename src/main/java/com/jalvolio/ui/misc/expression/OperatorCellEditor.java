/*
 * A drop-down of comparison operators that is rebuilt to fit one attribute each time reset is
 * called. The attribute's type picks one of seven option sets: list type, single or collection
 * business object, single or collection number or date, collection of other values, or single
 * other value. In every collection branch the ANY operators are added whatever the mode. The ALL,
 * NONE and SUM families are added only when the mode is
 * EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY. After a rebuild, the earlier selection is kept if
 * it is still offered; otherwise it falls back to EQUAL_TO or ANY_EQUAL_TO.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

class OperatorCellEditor extends SelectControl {
    /**
     * Fixed by the constructor and read on every reset to decide whether the in-memory-only
     * operator families are offered.
     */
    private AttributeSelectionMode _mode;
    
    OperatorCellEditor(AttributeSelectionMode mode) {
        _mode = mode;
        // The blank entry is given the empty message and then hidden, so the list shows operators
        // only.
        setNullText(Message.BLANK);
        setDisplayNullOption(false);
        // Until the first reset, EQUAL_TO is the only option and the starting value, so reset has
        // an operator to try to keep.
        addOption(Operator.EQUAL_TO, MessageAdministration.EQUAL_TO);
        setValue(Operator.EQUAL_TO);
        setMode(FormMode.EDIT);
        // A stored operator outside the current options can reach setValue here, for example from
        // SubExpressionTableRow.createControl when its row holds no Attribute, so reset is skipped
        // and only EQUAL_TO is offered.
        setInvalidOptionMode(INVALID_OPTION_IGNORE);
    }
    
    /**
     * Clears the options and re-adds those that fit the attribute's type, collection flag and
     * _mode, then restores or replaces the selection; the attribute must not be null.
     */
    void reset(Attribute attribute) {
        // Read before the options are cleared so that it can be selected again at the end if the
        // new set still contains it.
        Operator operator = (Operator)getValue();
        removeAllOptions();
        // Compared by identity and tested first, so a list-typed attribute never reaches the
        // numeric, date or collection branches. In DEFAULT mode it gets just three options:
        // ANY_IS_NOT_NULL, ANY_EQUAL_TO and ANY_IS_NULL.
        if(attribute.getType() == SimpleType.LIST) {
            if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY) {
                addOption(Operator.ALL_IS_NOT_NULL, MessageAdministration.ALL_IS_NOT_NULL);
                addOption(Operator.ALL_EQUAL_TO, MessageAdministration.ALL_EQUAL_TO);
                addOption(Operator.ALL_IS_NULL, MessageAdministration.ALL_IS_NULL);
            }
            addOption(Operator.ANY_IS_NOT_NULL, MessageAdministration.ANY_IS_NOT_NULL);
            addOption(Operator.ANY_EQUAL_TO, MessageAdministration.ANY_EQUAL_TO);
            addOption(Operator.ANY_IS_NULL, MessageAdministration.ANY_IS_NULL);
            if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY) {
                addOption(Operator.NONE_EQUAL_TO, MessageAdministration.NONE_EQUAL_TO);
            }
        } else if (attribute.getType() instanceof BusinessObjectDefinition) {
            // For a collection of references, the in-memory mode adds four operators (three ALL
            // and NONE_EQUAL_TO) to the three ANY ones, seven in all.
            if (attribute.isCollection()) {
                if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY) {
                    addOption(Operator.ALL_IS_NOT_NULL, MessageAdministration.ALL_IS_NOT_NULL);
                    addOption(Operator.ALL_EQUAL_TO, MessageAdministration.ALL_EQUAL_TO);
                    addOption(Operator.ALL_IS_NULL, MessageAdministration.ALL_IS_NULL);
                }
                addOption(Operator.ANY_IS_NOT_NULL, MessageAdministration.ANY_IS_NOT_NULL);
                addOption(Operator.ANY_EQUAL_TO, MessageAdministration.ANY_EQUAL_TO);
                addOption(Operator.ANY_IS_NULL,MessageAdministration.ANY_IS_NULL);
                if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY) {
                    addOption(Operator.NONE_EQUAL_TO, MessageAdministration.NONE_EQUAL_TO);
                }
            } else {
                addOption(Operator.IS_NOT_NULL, MessageAdministration.IS_NOT_NULL);
                addOption(Operator.EQUAL_TO, MessageAdministration.EQUAL_TO);
                addOption(Operator.NOT_EQUAL_TO, MessageAdministration.NOT_EQUAL_TO);
                addOption(Operator.IS_NULL, MessageAdministration.IS_NULL);
            }
        } else if (attribute.isNumeric() || attribute.isDate()) {
            if (attribute.isCollection()) {
                if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY) {
                    addOption(Operator.ALL_IS_NOT_NULL, MessageAdministration.ALL_IS_NOT_NULL);
                    addOption(Operator.ALL_EQUAL_TO, MessageAdministration.ALL_EQUAL_TO);
                    addOption(Operator.ALL_GREATER_THAN, MessageAdministration.ALL_GREATER_THAN);
                    addOption(Operator.ALL_GREATER_THAN_OR_EQUAL_TO, MessageAdministration.ALL_GREATER_THAN_OR_EQUAL_TO);
                    addOption(Operator.ALL_LESS_THAN, MessageAdministration.ALL_LESS_THAN);
                    addOption(Operator.ALL_LESS_THAN_OR_EQUAL_TO, MessageAdministration.ALL_LESS_THAN_OR_EQUAL_TO);                    
                    addOption(Operator.ALL_IS_NULL, MessageAdministration.ALL_IS_NULL);
                }
                addOption(Operator.ANY_IS_NOT_NULL, MessageAdministration.ANY_IS_NOT_NULL);
                addOption(Operator.ANY_EQUAL_TO, MessageAdministration.ANY_EQUAL_TO);
                addOption(Operator.ANY_GREATER_THAN, MessageAdministration.ANY_GREATER_THAN);
                addOption(Operator.ANY_GREATER_THAN_OR_EQUAL_TO, MessageAdministration.ANY_GREATER_THAN_OR_EQUAL_TO);
                addOption(Operator.ANY_LESS_THAN, MessageAdministration.ANY_LESS_THAN);
                addOption(Operator.ANY_LESS_THAN_OR_EQUAL_TO, MessageAdministration.ANY_LESS_THAN_OR_EQUAL_TO);
                addOption(Operator.ANY_IS_NULL,MessageAdministration.ANY_IS_NULL);
                if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY) {
                    addOption(Operator.NONE_EQUAL_TO, MessageAdministration.NONE_EQUAL_TO);
                    // Sums are offered only for numeric collections, never for dates, and only in
                    // the in-memory mode.
                    if (attribute.isNumeric()) {
                        addOption(Operator.SUM_EQUAL_TO, MessageAdministration.SUM_EQUAL_TO);
                        addOption(Operator.SUM_GREATER_THAN, MessageAdministration.SUM_GREATER_THAN);
                        addOption(Operator.SUM_GREATER_THAN_OR_EQUAL_TO, MessageAdministration.SUM_GREATER_THAN_OR_EQUAL_TO);
                        addOption(Operator.SUM_LESS_THAN, MessageAdministration.SUM_LESS_THAN);
                        addOption(Operator.SUM_LESS_THAN_OR_EQUAL_TO, MessageAdministration.SUM_LESS_THAN_OR_EQUAL_TO);
                    }
                }
            } else {
                addOption(Operator.IS_NOT_NULL, MessageAdministration.IS_NOT_NULL);
                addOption(Operator.EQUAL_TO, MessageAdministration.EQUAL_TO);
                addOption(Operator.GREATER_THAN, MessageAdministration.GREATER_THAN);
                addOption(Operator.GREATER_THAN_OR_EQUAL_TO, MessageAdministration.GREATER_THAN_OR_EQUAL_TO);
                addOption(Operator.LESS_THAN, MessageAdministration.LESS_THAN);
                addOption(Operator.LESS_THAN_OR_EQUAL_TO, MessageAdministration.LESS_THAN_OR_EQUAL_TO);
                addOption(Operator.NOT_EQUAL_TO, MessageAdministration.NOT_EQUAL_TO);
                addOption(Operator.NOT_GREATER_THAN, MessageAdministration.NOT_GREATER_THAN);
                addOption(Operator.NOT_LESS_THAN, MessageAdministration.NOT_LESS_THAN);                
                addOption(Operator.IS_NULL, MessageAdministration.IS_NULL);
                // IN is offered for a single number but not for a single date.
                if (attribute.isNumeric()) {
                    addOption(Operator.IN, MessageAdministration.IN);
                }
            }
        } else if (attribute.isCollection()) {
            if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY) {
                addOption(Operator.ALL_CONTAINS, MessageAdministration.ALL_CONTAINS);
                addOption(Operator.ALL_CONTAINS_IGNORE_CASE, MessageAdministration.ALL_CONTAINS_IGNORE_CASE);
                addOption(Operator.ALL_ENDS_WITH, MessageAdministration.ALL_ENDS_WITH);
                addOption(Operator.ALL_IS_NOT_NULL, MessageAdministration.ALL_IS_NOT_NULL);
                addOption(Operator.ALL_EQUAL_TO, MessageAdministration.ALL_EQUAL_TO);
                addOption(Operator.ALL_EQUAL_TO_IGNORE_CASE, MessageAdministration.ALL_EQUAL_TO_IGNORE_CASE);                
                addOption(Operator.ALL_IS_NULL, MessageAdministration.ALL_IS_NULL);
                addOption(Operator.ALL_STARTS_WITH, MessageAdministration.ALL_STARTS_WITH);
            }
            addOption(Operator.ANY_CONTAINS, MessageAdministration.ANY_CONTAINS);
            addOption(Operator.ANY_CONTAINS_IGNORE_CASE, MessageAdministration.ANY_CONTAINS_IGNORE_CASE);
            addOption(Operator.ANY_ENDS_WITH, MessageAdministration.ANY_ENDS_WITH);
            addOption(Operator.ANY_IS_NOT_NULL, MessageAdministration.ANY_IS_NOT_NULL);            
            addOption(Operator.ANY_EQUAL_TO, MessageAdministration.ANY_EQUAL_TO);            
            addOption(Operator.ANY_EQUAL_TO_IGNORE_CASE, MessageAdministration.ANY_EQUAL_TO_IGNORE_CASE);            
            addOption(Operator.ANY_IS_NULL, MessageAdministration.ANY_IS_NULL);
            addOption(Operator.ANY_STARTS_WITH, MessageAdministration.ANY_STARTS_WITH);
            if (_mode == AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY) {
                addOption(Operator.NONE_CONTAINS, MessageAdministration.NONE_CONTAINS);
                addOption(Operator.NONE_CONTAINS_IGNORE_CASE, MessageAdministration.NONE_CONTAINS_IGNORE_CASE);
                addOption(Operator.NONE_ENDS_WITH, MessageAdministration.NONE_ENDS_WITH);
                addOption(Operator.NONE_EQUAL_TO, MessageAdministration.NONE_EQUAL_TO);
                addOption(Operator.NONE_EQUAL_TO_IGNORE_CASE, MessageAdministration.NONE_EQUAL_TO_IGNORE_CASE);
                addOption(Operator.NONE_STARTS_WITH, MessageAdministration.NONE_STARTS_WITH);
            }
        } else {
            addOption(Operator.CONTAINS, MessageAdministration.CONTAINS);
            addOption(Operator.CONTAINS_IGNORE_CASE, MessageAdministration.CONTAINS_IGNORE_CASE);
            addOption(Operator.NOT_CONTAINS, MessageAdministration.NOT_CONTAINS);
            addOption(Operator.NOT_CONTAINS_IGNORE_CASE, MessageAdministration.NOT_CONTAINS_IGNORE_CASE);
            addOption(Operator.NOT_ENDS_WITH, MessageAdministration.NOT_ENDS_WITH);
            addOption(Operator.NOT_STARTS_WITH, MessageAdministration.NOT_STARTS_WITH);
            addOption(Operator.ENDS_WITH, MessageAdministration.ENDS_WITH);
            addOption(Operator.IS_NOT_NULL, MessageAdministration.IS_NOT_NULL);
            addOption(Operator.EQUAL_TO, MessageAdministration.EQUAL_TO);            
            addOption(Operator.EQUAL_TO_IGNORE_CASE, MessageAdministration.EQUAL_TO_IGNORE_CASE);            
            addOption(Operator.NOT_EQUAL_TO, MessageAdministration.NOT_EQUAL_TO);
            addOption(Operator.NOT_EQUAL_TO_IGNORE_CASE, MessageAdministration.NOT_EQUAL_TO_IGNORE_CASE);
            addOption(Operator.IS_NULL, MessageAdministration.IS_NULL);
            addOption(Operator.STARTS_WITH, MessageAdministration.STARTS_WITH);
            addOption(Operator.IN, MessageAdministration.IN);
        }
        // Each branch above adds either EQUAL_TO or ANY_EQUAL_TO, so a value is set whenever the
        // earlier operator is no longer offered. Example: GREATER_THAN on a single number, reset
        // to a single text attribute, becomes EQUAL_TO. Reset to a numeric collection instead, it
        // becomes ANY_EQUAL_TO.
        if (isOptionDefined(operator)) {
            setValue(operator);
        } else if (isOptionDefined(Operator.EQUAL_TO)) {
            setValue(Operator.EQUAL_TO);
        } else if (isOptionDefined(Operator.ANY_EQUAL_TO)) {
            setValue(Operator.ANY_EQUAL_TO);
        }
    }
}
