package com.jalvolio.ui.search;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.Module;

import nextapp.echo2.app.Component;

/**
 * The search screen, which the main window offers every user. Without an enabled index the user
 * may use it shows why.
 */
public class SearchModule extends Module
{
	private static final long serialVersionUID = 1L;

	private static final SearchModule s_instance = new SearchModule();

	private SearchModule()
	{
		super(Message.SEARCH);
	}

	public static SearchModule getInstance()
	{
		return s_instance;
	}

	@Override
	public Component createContent()
	{
		try
		{
			return new SearchPane();
		}
		catch (PersistenceException e)
		{
			return new BaseLabel(e.getReason());
		}
	}
}
