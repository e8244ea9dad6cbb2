package com.jalvolio.ui.inbox;

import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.module.Module;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * The signed-in user's inbox, granted to every user by the Default role: the open items sent to
 * him, those he sent and those completed, newest first. A new item is a message from him; an
 * item sent to him opens for editing, and once its Actual Completion Date is saved it is listed
 * under Completed Items.
 */
public class InboxModule extends Module
{
	private static final long serialVersionUID = 1L;

	public InboxModule()
	{
		super(new Message("Inbox"));
	}

	@Override
	public Component createContent()
	{
		final ApplicationUser user = Application.getInstance().getApplicationUser();
		InboxItemTable table = new InboxItemTable()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Map<Attribute, Object> getDefaults()
			{
				Map<Attribute, Object> defaults = new LinkedHashMap<Attribute, Object>();
				defaults.put(InboxItem.TYPE, "message");
				defaults.put(InboxItem.FROM, user);
				defaults.put(InboxItem.STATUS, InboxItem.STATUS_UNREAD);
				return defaults;
			}

			/**
			 * Opens an item sent to the user in place for editing, so that he can complete it.
			 */
			@Override
			public BaseForm createForm(Persistent object)
			{
				if (object.isSaved() && user.equals(((InboxItem)object).getTo()))
					return new InboxItemForm((InboxItem)object);
				return super.createForm(object);
			}
		};
		table.addQuery(query("Inbox", InboxItem.TO.isEqualTo(user).and(InboxItem.ACTUAL_COMPLETION_DATE.isNull())));
		table.addQuery(query("Sent Items", InboxItem.FROM.isEqualTo(user)));
		table.addQuery(query("Completed Items", InboxItem.TO.isEqualTo(user).and(InboxItem.ACTUAL_COMPLETION_DATE.isNotNull())));
		table.setAllVisible(false);
		return table;
	}

	private static ObjectQuery<InboxItem> query(String name, Expression where)
	{
		ObjectQuery<InboxItem> query = InboxItem.select().where(where)
			.orderBy(Collections.singletonList(new OrderBy(InboxItem.CREATED, SortDirection.DESCENDING)));
		query.setName(new Message(name));
		return query;
	}
}
