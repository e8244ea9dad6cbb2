/*
 * Lets an AttributeValueTableControl exchange its value as an expression's XML string while the
 * inherited control keeps working with Expression objects. Incoming values are parsed with
 * Expression.fromXML against the definition given to the constructor. Outgoing values are turned
 * back into XML with toXML. Parse errors are rethrown as RMRuntimeException.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;

public class StringAttributeValueTableControl extends AttributeValueTableControl {
    /**
     * Used to resolve the XML into an Expression; it is the same definition the superclass
     * receives.
     */
    private BusinessObjectDefinition<? extends Persistent> _bod;
    
    public StringAttributeValueTableControl(BusinessObjectDefinition<? extends Persistent> bod, boolean required) {
        super(bod, required);
        ((AttributeValueEditor)getTable()).setValueRequired(false);
        _bod = bod;
    }
    
    @Override
    protected void setControlValue(Object value) {
        if (value == null) {
            super.setControlValue(null);
            return;
        }
        if (value instanceof Expression) {
            // An Expression is turned into XML and parsed again, so both input forms go through
            // fromXML with this control's _bod.
            value = ((Expression)value).toXML();
        }
        if (!(value instanceof String)) {
            throw new RMRuntimeException("Expecting an String, got a "+value.getClass().getName()+", instead!");
        }
        try {
            Expression e = Expression.fromXML(_bod, (String)value);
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
        // Any value that is not an Expression is cast to String. An XML string that parses to null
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
