/*
 * One editable row of an ExpressionEditor, holding one sub-expression across eight columns: left
 * parentheses, attribute, operator, value, right parentheses, and/or, then new and delete buttons.
 * createControl builds each column's editor on demand and seeds it from the stored value. Picking
 * an attribute or an operator makes the row rebuild the dependent editors and clear the stored
 * value in column 3. Columns are found by the fixed indices 1, 2 and 3, so the order of the
 * addValue calls must match the table's columns.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.EditableTableRow;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

class SubExpressionTableRow extends EditableTableRow {
    SubExpressionTableRow(ExpressionEditor expressionEditor, int row, SubExpression subExpression) {
        super(expressionEditor, row);
        addValue(subExpression.getLeftParentheses());
        addValue(subExpression.getAttribute());
        addValue(subExpression.getOperator());
        addValue(subExpression.getValue());
        addValue(subExpression.getRightParentheses());
        addValue(subExpression.getAndOr());
        // Placeholders for the button columns 6 and 7, whose editors ignore no value but need one
        // for the setValue call in createControl.
        addValue("");
        addValue("");
    }
    
    @Override
    protected Component createControl(Attribute attribute) {
        ExpressionEditor ee = (ExpressionEditor)getTable();
        FormControl ctrl = null;
        // The column index selects the editor type. Any index outside 0 to 7 throws.
        int col = getTable().getColumnIndex(attribute);
        // The attribute stored in column 1 shapes both the operator list and the value editor
        // built below.
        Object attr  = getAttribute();
        switch (col) {
        case 0: ctrl = new LeftParenthesesCellEditor();
            break;
        case 1: ctrl = new AttributeControl(ee.getFrom(), ee.getChildFactory());
                ctrl.addActionListener(new BaseActionListener() {
                        public void actionPerformed(ActionEvent e) { doAttributeChanged(); }
                    });
            break;
        case 2: AttributeSelectionMode mode = AttributeSelectionMode.DEFAULT;
                // The mode is taken from the child factory only when it is a
                // DefaultAttributeTreeNodeChildFactory; otherwise DEFAULT, which leaves out the
                // in-memory-only operators.
                if (ee.getChildFactory() instanceof DefaultAttributeTreeNodeChildFactory) mode = ((DefaultAttributeTreeNodeChildFactory)ee.getChildFactory()).getAttributeSelectionMode();
                ctrl = new OperatorCellEditor(mode);
                ctrl.addActionListener(new BaseActionListener() {
                    public void actionPerformed(ActionEvent e) { doOperatorChanged(); }
                });
                // Options are built for the row's attribute before the setValue below applies the
                // stored operator.
                if(attr!=null && attr instanceof Attribute) ((OperatorCellEditor)ctrl).reset((Attribute)attr);
            break;
        case 3: ctrl = new ValueCellEditor(ee.getRuntimeParameters(), ee.getChildFactory());
                if(attr!=null && attr instanceof Attribute) {
                    // The operator is passed only when it is IN, so the value editor can set
                    // itself up for a list of values; other operators get null.
                    if(isOperatorIN()) {
                        ((ValueCellEditor)ctrl).reset((Attribute)attr, getOperatorValue());
                    } else {
                        ((ValueCellEditor)ctrl).reset((Attribute)attr, null);
                    }
                }
            break;
        case 4: ctrl = new RightParenthesesCellEditor();
            break;
        case 5: ctrl = new AndOrCellEditor(ee,getRow());
            break;
        case 6: ctrl = new NewSubExpressionCellEditor(ee, this);
            break;
        case 7: ctrl = new DeleteSubExpressionCellEditor(ee, this);
            break;
        default: throw new RMRuntimeException();
        }
        // Applied after the option set is built, so the stored operator can be found among the
        // options.
        ctrl.setValue(getValue(col));
        return ctrl;
    }
    
    protected Object getAttribute() {
        return getValue(1);
    }
    
    /**
     * Does nothing when the attribute is cleared. If IN is selected and the new attribute still
     * offers it, the operator list is left as it is. Otherwise the list is rebuilt, keeping the
     * operator when the new set has it, and the value editor gets a null operator.
     */
    protected void doAttributeChanged() {
        AttributeControl attributeCtrl = getAttributeCellEditor();
        Attribute newAttribute = (Attribute)attributeCtrl.getValue();
        if(newAttribute==null) {
            return;
        }
        OperatorCellEditor operatorCellEditor = getOperatorCellEditor();
        ValueCellEditor valueCellEditor = getValueCellEditor();
        if(isOperatorIN() && isAtributeSupportsOperatorIN(newAttribute)) {
            valueCellEditor.reset(newAttribute, getOperatorValue());    
        } else {
            operatorCellEditor.reset(newAttribute);
            valueCellEditor.reset(newAttribute, null); 
        }
        // The old value may not fit the new attribute, so it is cleared in both branches.
        getTable().setValueAt(getRow(), getValueAttribute(), null);
    }

    /**
     * True only for attributes that fall through to the last branch of OperatorCellEditor.reset,
     * meaning single values that are not lists, references, numbers or dates.
     */
    private boolean isAtributeSupportsOperatorIN(Attribute attribute) {
        if(attribute.getType() != SimpleType.LIST &&
           !(attribute.getType() instanceof BusinessObjectDefinition) &&
           !attribute.isNumeric() &&
           !attribute.isDate() &&
           !attribute.isCollection()) return true;
        return false;
    }
    
    /**
     * False while no attribute is chosen, so an operator left over in the editor counts only once
     * an attribute exists.
     */
    private boolean isOperatorIN() {
        if(isAttributeNotNull()) {
            Operator operator = (Operator)getOperatorCellEditor().getValue();
            if(operator != null && operator.equals(Operator.IN)) return true;
            return false;
        } else {
           return false;
        } 
    }
    
    private boolean isAttributeNotNull() {
        // Checks both that the attribute editor exists and that it holds a value.
        if(getAttributeCellEditor() != null && getAttributeCellEditor().getValue() != null) return true;
        return false;
    }
    
    private Attribute getAttributeValue() {
        if( isAttributeNotNull()) return (Attribute)getAttributeCellEditor().getValue();
        return null;
    }   
    
    private Operator getOperatorValue() {
        // Assumes the operator editor exists; unlike the attribute getter, there is no null check.
        return (Operator)getOperatorCellEditor().getValue();
    }   

    /**
     * Rebuilds the value editor for the current attribute and clears the stored value. With no
     * attribute chosen, nothing changes.
     */
    protected void doOperatorChanged() {
        if(isAttributeNotNull()) {
            ValueCellEditor valueCellEditor = getValueCellEditor();
            if(isOperatorIN()) {
                valueCellEditor.reset(getAttributeValue(), getOperatorValue());    
            } else {
                valueCellEditor.reset(getAttributeValue(), null); 
            }
            getTable().setValueAt(getRow(), getValueAttribute(), null);
        } 
    }      

    protected AttributeControl getAttributeCellEditor() {
        return (AttributeControl)getControl(getTable().getAttribute(1));
    }

    protected OperatorCellEditor getOperatorCellEditor() {
        return (OperatorCellEditor)getControl(getTable().getAttribute(2));
    }

    protected ValueCellEditor getValueCellEditor() {
        return (ValueCellEditor)getControl(getTable().getAttribute(3));
    }
    
    protected Attribute getValueAttribute() {
        return getTable().getAttribute(3);
    }
}
