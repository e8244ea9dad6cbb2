package com.jalvolio.jdbc;

/**
 * Hands out the ids of one database sequence, reserving them in batches.
 */
public abstract class SequenceGenerator
{
	private final String _sequenceName;
	private SequenceBatch _batch;

	/**
	 * @param sequenceName the name of the sequence as recorded in the database
	 */
	protected SequenceGenerator(String sequenceName)
	{
		_sequenceName = sequenceName;
	}

	public String getSequenceName()
	{
		return _sequenceName;
	}

	/**
	 * @return the next id, from a new batch when the current one is used up
	 */
	public synchronized long getNextSequence()
	{
		if ( _batch == null || !_batch.hasNext() )
			_batch = getNextBatch();
		return _batch.next();
	}

	/**
	 * Reserves the next range of ids in the database.
	 *
	 * @return the reserved range
	 */
	protected abstract SequenceBatch getNextBatch();
}
