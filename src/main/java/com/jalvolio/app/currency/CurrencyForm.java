/*
 * Edits a currency and guards its record state, where 0.0 is active and 1.0 is inactive. New
 * currencies start at 0.0 with the state locked. Saved currencies lock their code and remember the
 * loaded state, and only an active saved currency may change its state. On validation, a new code
 * that matches a stored record, including logically deleted ones, fails if that record is active;
 * otherwise the form's values are copied onto the record and the form switches to it. Moving a
 * saved currency from 0.0 to 1.0 runs three usage checks and reports all their reasons together,
 * and every save reloads the cached currencies.
 */
package com.jalvolio.app.currency;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

public class CurrencyForm extends BaseForm
{
	/**
	 * Kept so the code can be locked once saved; the code is the key used to look currencies up.
	 */
	private FormControl _currencyCodeControl;
	
	/**
	 * The record state at the time a saved currency was loaded; validation compares it with the
	 * edited value to detect deactivation. It stays null until a saved currency is set.
	 */
	private Double _oldRecordState = null;
	
    public CurrencyForm()
    {
        super(Currency.DEFINITION);
        
        addGroup(Message.CURRENCY_DETAILS);
        
        addControl(Currency.CURRENCY_NAME);
        _currencyCodeControl = addControl(Currency.CURRENCY_CODE);
        addControl(Currency.CURRENCY_SYMBOL);
        addControl(Currency.RECORD_STATE, ControlType.SELECT);
    }
    
    public void setObject(Persistent object)
    {
        Currency currency = (Currency)object;
        if(currency.isSaved())
        {
        	 _currencyCodeControl.setEditable(false);
        	 _oldRecordState = currency.getRecordState();
        }
        else
        {
        	// New currencies begin active.
        	getControl(Currency.RECORD_STATE).setValue(Double.valueOf(0.0));
        }
        // For example, a saved currency at 0.0 gets an editable state, while one at 1.0 or a new
        // one is locked. So a currency cannot be created inactive or reactivated here;
        // reactivation goes through the activate action.
        if(currency.isSaved() && currency.getRecordState().doubleValue() == 0.0)
        {
        	getControl(Currency.RECORD_STATE).setEditable(true);
        }
        else
        {
        	getControl(Currency.RECORD_STATE).setEditable(false);
        }
        
        super.setObject(object);
    }
    
    public void validateObject() throws ValidationException
    {
    	super.validateObject();
    	Currency currency = (Currency)getObject();
    	if(!currency.isSaved())
    	{
	    	ObjectQuery<Currency> query = Currency.select().where(Currency.CURRENCY_CODE.isEqualTo(currency.getCurrencyCode()));
	    	// Includes logically deleted rows, so an inactive currency with this code is found
	    	// instead of being inserted a second time.
	    	query.setShowLogicalDeletes(true);
	    	ObjectList<Currency> list = query.execute();
	    	if(!list.isEmpty())
	    	{
	    		// Two or more stored rows with one code is treated as a broken state, not a user
	    		// error.
	    		if(list.size() > 1)
				{
					throw new RMRuntimeException("Found 2 currencies with same currency code :" + currency.getCurrencyCode());
				}
				else
				{
					Currency existingObject = list.get(0);
					// For example, entering code X while X is stored with state 1.0 copies the
					// name, symbol, format and state onto the stored X and loads it. setObject
					// then locks the code and records 1.0 as the old state, so saving updates X
					// instead of inserting.
					if(existingObject.getRecordState().doubleValue() == 0.0)
					{
						throw new ValidationException(Message.THE_SPECIFIED_CURRENCY_ALREADY_PRESENT_SO_IT_CAN_NOT_BE_CREATED_AGAIN);
					}
					else
					{
						existingObject.setCurrencyName(currency.getCurrencyName());
						existingObject.setCurrencySymbol(currency.getCurrencySymbol());
						existingObject.setDisplayFormat(currency.getDisplayFormat());
						existingObject.setRecordState(currency.getRecordState());
						setObject(existingObject);
					}
				}
	    	}
    	}
    	else
    	{
    		// Only the active-to-inactive change (0.0 to 1.0) is checked; every other transition
    		// passes.
    		if(_oldRecordState.doubleValue() == 0.0 && currency.getRecordState().doubleValue() == 1.0)
    		{
    			// Each check runs even if an earlier one fails, so the user sees every reason at
    			// once.
    			List<Message> errors = new ArrayList<Message>();
    			try 
    	     	{
    				validateCurrencyUsageInBusinessObject(currency);
    	     	} 
    	     	catch (ValidationException e) 
    	     	{
    	     		errors.addAll(e.getReasons());  
    	     	}
    			
    			try 
    	     	{
    				validateCurrencyUsageInPreference(currency);
    	     	} 
    	     	catch (ValidationException e) 
    	     	{
    	     		errors.addAll(e.getReasons());  
    	     	}
    			
    			try 
    	     	{
    				validateCurrencyUsageInConfiguration(currency);
    	     	} 
    	     	catch (ValidationException e) 
    	     	{
    	     		errors.addAll(e.getReasons());   	     		
    	     	}
    			if(!errors.isEmpty())
    			{
        	    	throw new ValidationException(errors);
    			}
    		}
    	}
    }
    
    /*
	 * This method will validate used currency in business object.
	 * If currency is used in business object, then it can not be deactivated. otherwise, it cn be.
	 * */
	private void validateCurrencyUsageInBusinessObject(Currency currency) throws ValidationException
	{
		// Scans every business object type for mapped attributes of currency type and counts the
		// objects referencing this currency. The first attribute with a count of one or more ends
		// the scan with that count and the type name.
		for (Type type : MetadataManager.getInstance().getTypes())
	    {
			if (type instanceof BusinessObjectDefinition<?>)
            {
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;
                for (Attribute attribute : bod.getAttributes())
                {
                    if (attribute.getType() == Currency.DEFINITION && attribute.isMapped() )
                    {
                        AttributeQuery query = new AttributeQuery(bod, null, AttributeOperator.COUNT).where(attribute.isEqualTo(currency));
                        // The COUNT query returns a single row holding the count.
                        Integer count = (Integer) query.execute().get(0);
                        if (count.intValue() >= 1)
                        {
                            throw new ValidationException(Message.THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_THERE_ARE_N_OBJECT_USING_IT
                            		.args(Format.getNumberFormatter(0).getFormattedValue(count), bod.getName()));
                        }
                                                
                    }
                }
            }
	    }
	}
	
	
	/*
	 * This method will validate used currency in preferences.
	 * If currency is used in preferences, then it can not be deactivated. otherwise, it cn be.
	 * */
	private void validateCurrencyUsageInPreference(Currency currency) throws ValidationException
	{
		
		// Matches users whose currency preference equals this currency's display text, whereas the
		// configuration check matches on the code.
		ObjectQuery<AdfConfiguredProperty> userCountQuery = AdfConfiguredProperty.select()
		.where(AdfConfiguredProperty.COMPONENT_TYPE.isEqualTo("preferences")
		.and(AdfConfiguredProperty.NAME.isEqualTo("CurrencyPreference")
		.and(AdfConfiguredProperty.CURRENT_VALUE.isEqualTo(currency.toDisplay()))));
		
		Integer count = (Integer)userCountQuery.createCountQuery().execute().get(0);
		if (count  >= 1)
        {
			throw new ValidationException(MessageAdministration.THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATLEAST_ONE_USER_PREFERENCE);
		}
	}
	
	
	/*
	 * This method will validate used currency in configuration.
	 * If currency is used in configuration, then it can not be deactivated. otherwise, it cn be.
	 * */
	private void validateCurrencyUsageInConfiguration(Currency currency) throws ValidationException
	{
		// We need to check ONLY the Configuration component data. This means we need to ignore
		// the User selected bookmarks and all
		
		ObjectQuery<AdfConfiguredProperty> configCountQuery = AdfConfiguredProperty.select()
		.where(AdfConfiguredProperty.COMPONENT_TYPE.isNotEqualTo("bookmark")
		.and(AdfConfiguredProperty.NAME.isEqualTo("default"))
		.and(AdfConfiguredProperty.CURRENT_VALUE.isEqualTo(currency.getCurrencyCode())));
		
		// Counts non-bookmark properties named "default" whose value is this currency's code.
		Integer count = (Integer)configCountQuery.createCountQuery().execute().get(0);
		if(count >= 1)
        {
			throw new ValidationException(MessageAdministration.THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATTRIBUTE_OR_FORM_CONFIGURATION);
        }
	}
	
	/**
     * This method will reload the currencies once a currency is saved.
     */
    protected void doPostSaveChanges(boolean updating) throws RMException
    {	
        // Keeps the shared currency list in step with created, revived or deactivated currencies.
        Currency.reloadCurrencies();
        
        super.doPostSaveChanges(updating);
    }
}
