/*
 * Wraps a single ExpressionEditor in a form, so the expression is shown with a row already
 * present, and getExpression simply hands back the editor's validated result.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.form.BaseForm;

/**
 * ExpressionForm - a simple form with a single ExpressionEditor -
 */

public class ExpressionForm extends BaseForm {

    private ExpressionEditor _expressionEditor;

    /**
     * Constructor
     *
     * @param bod          the BusinessObjectDefinition
     */

    public ExpressionForm(BusinessObjectDefinition<? extends Persistent> bod) {
        this(bod, null);
    }

    /**
     * Constructor
     *
     * @param bod       the BusinessObjectDefinition
     * @param expr      the expression
     */

    public ExpressionForm(BusinessObjectDefinition<? extends Persistent> bod, Expression expr) {
        // The editor uses the default attribute selection mode.
        _expressionEditor = new ExpressionEditor(bod, new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
        addControl(_expressionEditor);

        if (expr != null) {
            // An existing expression is loaded without the modified flag.
            _expressionEditor.setExpression(expr, false);
        }
        else {
            // With no expression, one blank row is loaded and flagged modified.
            _expressionEditor.setExpression(new Expression(null, Operator.EQUAL_TO, null), true);
        }
    }

    // ==========================================================================
    // PUBLIC BEHAVIOR
    // ==========================================================================

    public Expression getExpression() throws ValidationException {
        return _expressionEditor.getExpression();
    }

}
