package com.jalvolio.jdbc;

/**
 * A range of ids reserved from a database sequence, handed out one by one.
 */
public class SequenceBatch
{
	private long _next;
	private final long _last;

	/**
	 * @param first the first id of the range
	 * @param last the last id of the range
	 */
	public SequenceBatch(long first, long last)
	{
		_next = first;
		_last = last;
	}

	/**
	 * @return true while ids are left
	 */
	public boolean hasNext()
	{
		return _next <= _last;
	}

	/**
	 * @return the next id of the range
	 */
	public long next()
	{
		return _next++;
	}
}
