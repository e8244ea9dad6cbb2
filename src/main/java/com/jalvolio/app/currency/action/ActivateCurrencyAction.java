/*
 * Reactivates inactive currencies chosen from a popup list. If there are no inactive currencies,
 * only an info message appears. Otherwise a multi-select list of inactive currencies opens. On OK,
 * each selected row is reloaded by its code, set to record state 0.0 and saved, with one commit
 * after all saves. Success refreshes both tables and shows a message, while a persistence failure
 * shows an error dialog and stops.
 */
package com.jalvolio.app.currency.action;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Currency;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class ActivateCurrencyAction extends DataAction
{
        
    public ActivateCurrencyAction() 
    {
        super(Currency.DEFINITION, Message.ACTIVATE_OBJECTS.args(Message.CURRENCY), 
                Message.ACTIVATE_OBJECTS.args(Message.CURRENCY), 
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "activate"), true, false);
    }
    
    public void actionPerformed(ActionEvent e)
    {
       final BaseTable table = Currency.DEFINITION.createDefaultTable();
       
       // The inactive query runs here only to test for emptiness; a fresh query then filters the
       // popup table.
       if(Currency.selectAllInactiveCurrencies().execute().size() == 0)
       {
           MessageDialog dialog = new MessageDialog(Message.INFO, Message.NO_INACTIVE_CURRENCY, Buttons.OK);
           dialog.setVisible(true);
       }
       else
       {
           table.setRowLevelSecurity(Currency.selectAllInactiveCurrencies());
           // Strips the table's own data actions so the popup offers selection only.
           table.removeAllDataActions();

           final PopupListDialog dialog = new PopupListDialog(getDescription(), Buttons.OK_CANCEL, table);
           dialog.setCloseOnClear(false);
           dialog.setMultiSelectMode(true);
           dialog.setOkButtonLabel(Message.ACTIVATE_OBJECTS.args(Message.CURRENCY));
           dialog.addListener(new DialogListener() 
           {
               public void dialogClosed(BaseDialog dialog)
               {
                   // Cancel leaves every currency untouched.
                   if (!dialog.isCanceled()) 
                   {
                       doActivateCurrency(table);
                   }
               }
           });
           dialog.setVisible(true);
       }
    }

    private void doActivateCurrency(BaseTable table)
    {
        if(table != null)
        {
            List<Currency> currencies = new ArrayList<Currency>();
            // The selection may have gaps, so each row from min to max is checked; a negative
            // minimum means nothing is selected and the list stays empty.
            int minSelectedRow = table.getMinSelectedIndex();
            int maxSelectedRow = table.getMaxSelectedIndex(); 
            if (minSelectedRow >= 0)
            {   
                for (int i = minSelectedRow; i <= maxSelectedRow; i++)
                {   
                    if (table.isSelected(i))
                    {
                        Currency currency = (Currency) table.getObject(i);
                        try
                        {
                            // Reloads by code to change the stored object; a missing one aborts
                            // the whole action with a runtime error before anything is saved.
                            currency = Currency.findByKey(currency.getCurrencyCode());
                            currencies.add(currency);
                        }
                        catch (NoSuchObjectException nse)
                        {
                            throw new RMRuntimeException("No Currency found for given currency code :" + currency.getCurrencyCode(), nse);
                        }
                    }
                }
            }
            
            if(currencies != null)
            {
                
                try
                {
                    // An empty selection still reaches the commit and the success message.
                    activateSelectedCurrencies(currencies);
                }
                catch (PersistenceException e)
                {
                    ErrorDialog dialog = new ErrorDialog(e);
                    dialog.setVisible(true);
                    return;
                }   
            }
            
            //This is to refresh the currency table after successful activation of any currency(/ies)     
            getTable().refresh();
            
            // getTable() refreshes the table the action belongs to, while table.refresh updates
            // the popup's list.
            MessageDialog dialog = new MessageDialog(Message.SUCCESS, Message.ACTIVATED_SELECTED_OBJECTS, Buttons.OK);
            dialog.setVisible(true);
            table.refresh();
        }
    }
    
    private void activateSelectedCurrencies(List<Currency> currencies) throws PersistenceException
    {
        PersistenceService ps = PersistenceService.getInstance();
        Iterator<Currency> itr =  currencies.iterator();
        Currency currency = null;
        while(itr.hasNext())
        {
            currency = itr.next();
            // 0.0 is the active state, matching CurrencyForm.
            currency.setRecordState(0.0);
            ps.saveOrUpdate(currency);
        }
        // The commit runs once, after all currencies have been passed to saveOrUpdate.
        ps.commit();
    }
    
    public void resetState() 
    {
        // Always enabled, because the action chooses its rows in its own popup rather than from
        // the current selection.
        setEnabled(true);
    }   
}
