/*
 * Lets an ExpressionTableControl exchange its value as XML text while the inherited control holds
 * an Expression. A String is parsed with Expression.fromXML against the definition given to the
 * constructor. An Expression is passed through as it is, and the value is read back with toXML.
 * Any other type, or XML that fails to parse, raises RMRuntimeException.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;

public class StringExpressionTableControl extends ExpressionTableControl {
    /**
     * Used only to resolve XML strings into expressions, in setControlValue and getDisplayValue.
     */
    private BusinessObjectDefinition<? extends Persistent> _bod;
    
    public StringExpressionTableControl(BusinessObjectDefinition<? extends Persistent> bod, AttributeSelectionMode mode) {
        super(bod, mode);
        _bod = bod;
    }
    
    @Override
    protected void setControlValue(Object value) {
        if (value == null) {
            super.setControlValue(null);
            return;
        }
        if (!(value instanceof String) && !(value instanceof Expression)) {
            throw new RMRuntimeException("Expecting an String, got a "+value.getClass().getName()+", instead!");
        }
        try {
            Expression e = null;
            // An Expression is used directly rather than round-tripped through XML, unlike the
            // attribute-value variant.
            if(value instanceof Expression) {
                e = (Expression)value;
            } else {
                e = Expression.fromXML(_bod, (String)value);
            }
            super.setControlValue(e);
        } catch (InvalidExpressionException e) {
            throw new RMRuntimeException(e);
        }
    }
    
    @Override
    protected Object getControlValue() {
        Expression e = (Expression)super.getControlValue();
        if (e != null) {
            return e.toXML();
        }
        return null;
    }

    @Override
    protected Message getDisplayValue(Object value) {
        // Any value that is not an Expression is cast to String and parsed. A null parse result
        // shows no text.
        if (!(value instanceof Expression)) {
            try {
                Expression e = Expression.fromXML(_bod, (String)value);
                if (e == null) {
                    return null;
                }
                return new Message(e.toString());
            } catch (InvalidExpressionException e) {
                throw new RMRuntimeException(e);
            }
        }
        return new Message(value.toString());
    }
}
