/*
 * Lists cities by name and shows the names of each city's state and country as columns reached
 * through those references.
 */
package com.jalvolio.app.city;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.City;
import com.jalvolio.ui.table.BaseTable;

public class CityTable extends BaseTable
{
    public CityTable()
    {
        super(City.DEFINITION);
        
        addColumn(City.NAME);
        addColumn(City.state().name(), Message.STATE);
        addColumn(City.country().name(), Message.COUNTRY);
    }
}
