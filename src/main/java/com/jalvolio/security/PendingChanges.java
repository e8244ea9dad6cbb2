package com.jalvolio.security;

import com.jalvolio.model.metadata.AdfConfiguredProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The configured properties of a group changed since its last commit: those to save (new or
 * changed) and those to delete.
 */
public class PendingChanges implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<AdfConfiguredProperty> _saves = new ArrayList<AdfConfiguredProperty>();
	private final List<AdfConfiguredProperty> _deletes = new ArrayList<AdfConfiguredProperty>();

	/**
	 * Records an entry that was set.
	 */
	void add(AdfConfiguredProperty entry)
	{
		if ( !_saves.contains(entry) )
			_saves.add(entry);
	}

	/**
	 * Records an entry that was removed: a stored one is deleted, a new one just forgotten.
	 */
	void remove(AdfConfiguredProperty entry)
	{
		_saves.remove(entry);
		if ( entry.isSaved() )
			_deletes.add(entry);
	}

	public List<AdfConfiguredProperty> getSaves()
	{
		return Collections.unmodifiableList(_saves);
	}

	public List<AdfConfiguredProperty> getDeletes()
	{
		return Collections.unmodifiableList(_deletes);
	}

	public boolean isEmpty()
	{
		return _saves.isEmpty() && _deletes.isEmpty();
	}
}
