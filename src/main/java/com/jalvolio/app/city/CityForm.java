package com.jalvolio.app.city;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.City;
import com.jalvolio.model.State;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;

public class CityForm extends BaseForm
{
    public CityForm()
    {
        super(City.DEFINITION);
        
        addGroup(Message.GENERAL_INFO);
        
        addControl(City.NAME);
        addControl(City.STATE);
        addControl(City.COUNTRY);
        
        startNewRow();
    }
    
    public void setObject(Persistent object)
    {
        City city = (City) object;
        
        // A city with a state takes its country from that state, and the country is locked so the
        // two cannot disagree. A saved city without a state has its state control hidden instead.
        // Both are set either way, as the form may show another city before.
        if (city.getState() != null)
        {
            State state = city.getState();
            city.setCountry(state.getCountry());
            
            getControl(City.COUNTRY).setEditable(false);
            getControl(City.STATE).setVisible(true);
        }
        else
        {
            getControl(City.COUNTRY).setEditable(true);
            getControl(City.STATE).setVisible(!city.isSaved());
        }
        
        // Runs after the country is copied, so the form shows the adjusted value.
        super.setObject(object);
    }
}
