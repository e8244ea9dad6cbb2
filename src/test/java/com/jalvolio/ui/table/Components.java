package com.jalvolio.ui.table;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Table;

/**
 * Finds the components a screen shows, drawing its tables first as Echo2 does before a render.
 */
public class Components
{
	public static <T> List<T> find(Component root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if (root instanceof Table)
			root.validate();
		if (type.isInstance(root))
			found.add(type.cast(root));
		for (Component child : root.getComponents())
			found.addAll(find(child, type));
		return found;
	}
}
