/*
 * Builds the primary table view for contacts and limits it to contacts that have a remote table
 * set, sorted by last name and then by first name. The query becomes the table's row-level
 * security and is given the "all objects" name for contacts, so it serves as the table's default
 * listing.
 */
package com.jalvolio.app.contact;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.Contact;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class ContactSubModule extends TableSubModule
{
    public ContactSubModule(ModuleWithSubModules module)
    {
        super(module, Contact.DEFINITION);
        
        setPrimary();
    }
    
    protected BaseTable createTable()
    {
        ContactTable table = new ContactTable();
	  // Show objects which are coming from Remote Table by default
	  List<OrderBy>  contactOrderBy = new ArrayList<OrderBy>();
	  // List order sets sort priority: last name first, with first name breaking ties.
	  contactOrderBy.add(new OrderBy(Contact.LAST_NAME));
	  contactOrderBy.add(new OrderBy(Contact.FIRST_NAME));

	  ObjectQuery<Contact> contactRls = Contact.select().where(Contact.REMOTE_TABLE.isNotNull()).orderBy(contactOrderBy);	
	  contactRls.setName(Message.ALL_OBJECTS.args(Contact.DEFINITION.getPlural()));
        table.setRowLevelSecurity(contactRls);
        return table;
    }
}
