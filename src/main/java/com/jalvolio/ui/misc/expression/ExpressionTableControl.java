/*
 * Adapts an ExpressionEditor to the TableControl value contract. Setting a value loads an
 * Expression into the editor's rows, and reading it rebuilds the Expression from those rows.
 * Validation errors from the editor are shown as this control's error message.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.form.control.TableControl;

/**
 * ExpressionTableControl - TableControl used to edit an Expression. It contains an ExpressionEditor as the
 * value of this control.
 *
 * @see ExpressionEditor
 * @see ExpressionForm
 */

public class ExpressionTableControl extends TableControl {

    /**
     * Constructor
     *
     * @param bod   the BusinessObjectDefinition
     * @param mode  the attribute selection mode
     */

    public ExpressionTableControl(BusinessObjectDefinition<? extends Persistent> bod, AttributeSelectionMode mode) {
        // The editor's attribute tree uses the given selection mode; no runtime-parameter list is
        // passed, so the editor uses RuntimeParameter.getRuntimeParameters().
        super(new ExpressionEditor(bod, new DefaultAttributeTreeNodeChildFactory(mode)), Message.EXPRESSION, false);

        ExpressionEditor ee = (ExpressionEditor)getTable();

        // The control starts with one blank row flagged modified.
        ee.setExpression(new Expression(null, Operator.EQUAL_TO, null), true);
    }

    // ==========================================================================
    // METHOD OVERRIDES
    // ==========================================================================

    @Override
    protected void setControlValue(Object value) {
        ExpressionEditor ee = (ExpressionEditor)getTable();

        // A null value resets the editor to a single blank row; any type other than Expression
        // throws RMRuntimeException.
        if (value == null) {
            ee.setExpression(null, false);
        }
        else if (value instanceof Expression) {
            ee.setExpression((Expression)value, false);
        }
        else {
            throw new RMRuntimeException("Expecting an Expression, got a " + value.getClass().getName() + ", instead!");
        }
    }

    @Override
    protected Object getControlValue() {
        ExpressionEditor ee = (ExpressionEditor)getTable();

        // A ValidationException is swallowed here and reported as a null value; validateValue is
        // the path that surfaces the error.
        try {
            return ee.getExpression();
        }
        catch (ValidationException e) {
            return null;
        }
    }

    @Override
    public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException {
        ExpressionEditor ee    = (ExpressionEditor)getTable();
        Expression       value = null;

        try {
            // The editor's own message is shown on the control and the exception is rethrown.
            value = ee.getExpression();
        }
        catch (ValidationException e) {
            setErrorMessage(e.getReason());

            throw e;
        }

        // An empty expression fails only when the control is required and the required check is
        // not skipped; otherwise any earlier error message is cleared.
        if ((value == null) && isRequired() && !skipRequiredFieldsValidation) {
            setErrorMessage(Message.VALUE_IS_REQUIRED);

            throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(getLabel()));
        }
        else {
            clearErrorMessage();
        }
    }

    // ==========================================================================
    // PUBLIC ACCESSORS
    // ==========================================================================

    public ExpressionEditor getExpressionEditor() {
        return ((ExpressionEditor)getTable());
    }

}
