package com.jalvolio.or;

import com.jalvolio.i18n.Message;

/**
 * A query selects more rows than its threshold allows.
 */
public class PersistenceThresholdException extends PersistenceException
{
	private static final Message QUERY_THRESHOLD_EXCEEDED = new Message("Query threshold of {0} rows exceeded: {1}");

	private final int _count;

	/**
	 * @param threshold the most rows allowed
	 * @param count the rows the query selects
	 */
	public PersistenceThresholdException(int threshold, int count)
	{
		super(QUERY_THRESHOLD_EXCEEDED.args(threshold, count));
		_count = count;
	}

	/**
	 * @return the number of rows the query selects
	 */
	public int getCount()
	{
		return _count;
	}
}
