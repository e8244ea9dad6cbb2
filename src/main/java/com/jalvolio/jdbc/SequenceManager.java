package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.HrInfo;
import com.jalvolio.model.Report;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ServerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Manages and generates unique IDs from the database sequences.
 */
public class SequenceManager
{


	/** the singleton instance of this class */
	private static SequenceManager s_instance = new SequenceManager();
	
	
	/** the generator for each sequence, keyed by the database sequence name */
	private HashMap<String, SequenceGenerator> _generatorsBySequenceName;
	
	/** list of sequence names in the database */
	private ArrayList<String> _sequenceNames;
	
	
	
	
	/**
	 * Do not allow instantiation of this class, because this class follows the
	 * singleton pattern.  Use {@link #getInstance()} to get an instance of this
	 * class.
	 */
	protected SequenceManager()
	{
		_generatorsBySequenceName = new HashMap<>();
		_sequenceNames = null;
	}
	
	/**
	 * Retrieve a single instance of this class.
 	 * 
	 * @return a single instance of this class.
	 */
	public static SequenceManager getInstance()
	{
		return s_instance;
	}

	/**
	 * This replaces the singleton for later getInstance calls. Callers that already hold the
	 * previous instance keep using it.
	 */
	public static void setInstance(SequenceManager instance)
	{
		s_instance = instance;
	}

	/**
	 * Calculates the primary key of the BOD.
	 *
	 * @param bod the bod for which to generate a primary key identifier
	 * @param obj the object for which to generate a primary key identifier.  If the primary key
	 * 			has not been assigned to obj then set this to null.
	 * @return the next unused BOD identifier as defined by the sequence specified on the primary key
	 * 		 of the BOD
	 */
	public Serializable generateAssignedSequence(BusinessObjectDefinition bod, Object obj)
	{
		Serializable identifier = null;
		
		if ( obj != null )
		{
			// A non-null object must be Persistent, or this throws before any identifier is read.
			if ( obj instanceof Persistent == false )
				// To use assigned-sequence the class must implement Persistent
				throw new RMRuntimeException();
			
			Persistent object = (Persistent)obj;
			if ( object != null )
				identifier = object.getIdentifier(); 
		}
		
		if ( identifier == null )
		{
			String className = bod.getClassName();
			String sequenceName = MetadataManager.getInstance().getSequenceName(className);
			
			// In unit tests HrInfo ids come from the clock instead of the sequence, so two calls
			// in the same millisecond give equal ids.
			if ( bod == HrInfo.DEFINITION && Mode.isUnitTest() )
			{
				identifier = "" + System.currentTimeMillis();
			}
			else
			{
				String prefix = null;
				if ( bod == ApplicationAccount.DEFINITION )
					prefix = "AA";
				else if ( bod == ApplicationGroup.DEFINITION )
					prefix = "AG";
				else if ( bod == ApplicationUser.DEFINITION )
					prefix = "AU";
				else if ( bod == Report.DEFINITION )
					prefix = "R";
				else if(bod == HrInfo.DEFINITION)
					prefix = "HR";
				else
					throw new RMRuntimeException("Don't know how to generate the primary key for " + bod);
					
				identifier = getNextFormattedSequence(prefix, sequenceName);
			}
		}
		
		return identifier;
	}
	
	/**
	 * Generate a sequence for the given BOD based on the database sequence associated with the primary key
	 * of the BOD.
	 * 
	 * @param bod the bod for which to generate the id
	 * @return the next sequence as a serializable
	 */
	public Serializable generateSequence(BusinessObjectDefinition bod)
	{
		String sequenceName = MetadataManager.getInstance().getSequenceName(bod.getClassName());
		long nextSequence = getNextSequence(sequenceName);
		
		Attribute keyAttribute = bod.getKeyAttribute();
		Class keyType = keyAttribute.getType().getJavaClass();
		
		if ( Long.class.isAssignableFrom(keyType) ) 
			return new Long(nextSequence);
		if ( Integer.class.isAssignableFrom(keyType) )
			return new Integer((int)nextSequence);
		if ( String.class.isAssignableFrom(keyType) )
			return "" + nextSequence;
		
		throw new RMRuntimeException("Unexpected key attribute type for " + bod.getClassName() + "." + keyAttribute.getName() + ": " + keyType);
	}
	
	/**
	 * Generates a formatted sequence of the form PREFIX-YYYYMMDD-NNNN..., where YYYYMMDD
	 * is year-month-day of the system clock, and NNNN... is the next value of the database sequence.
	 * 
	 * @param prefix the sequence prefix for this format
	 * @param sequenceName the database sequence name for this format
	 * @return the formatted sequence
	 */
	public String getNextFormattedSequence(String prefix, String sequenceName)
	{
		StringBuffer seq = new StringBuffer();
		
		if ( prefix.length() > 0 )
		{
			seq.append(prefix);
			seq.append("-");
		}
		
		Calendar cal = Calendar.getInstance();
		seq.append(cal.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based. Values 0..8 (January to September) print as 1..9 after the
		// +1 and need the leading zero. For example, MONTH 2 prints "03".
		if ( cal.get(Calendar.MONTH) < 9 )
			seq.append('0');
		seq.append(cal.get(Calendar.MONTH) + 1);
		if ( cal.get(Calendar.DAY_OF_MONTH) < 10 )
			seq.append('0');
		seq.append(cal.get(Calendar.DAY_OF_MONTH));
		
		// the telco interface server uses a different separator
		if ( ServerType.getInstance() == ServerType.TELCO_INTERFACE)
			seq.append(":");
		else
			seq.append("-"); 
		
		// This reads the generator directly, so the telco negation in getNextSequence does not
		// apply here. The telco server instead differs only by the ':' separator.
		seq.append(getGenerator(sequenceName).getNextSequence());
		
		return seq.toString();
	}
	
	
	/**
	 * Gets the next sequence from the sequence defined by the passed sequenceName.
	 * 
	 * @param sequenceName The name of the sequence for which to generate the next sequence number.
	 * @return the next sequence
	 */
	public long getNextSequence(String sequenceName)
	{
		long nextSequence =  getGenerator(sequenceName).getNextSequence();
		if ( ServerType.getInstance() == ServerType.TELCO_INTERFACE)
		{
			// On the telco interface server ids are negated, so 42 becomes -42.
			nextSequence = -1 * nextSequence;
		}	
		return nextSequence;
	}
	
	

	/**
	 * Get the generator for the given sequence.
	 * @param sequenceName The name of the sequence.
	 * @return The generator for the sequence. This never returns null.
	 */
	private synchronized SequenceGenerator getGenerator(String sequenceName)
	{
		// The key is upper-cased, so names that differ only by case share one generator and its
		// current batch.
		sequenceName = sequenceName.toUpperCase();
		SequenceGenerator generator = _generatorsBySequenceName.get(sequenceName);
		if ( generator == null )
		{
			if ( DatabaseDialect.getDialect() == DatabaseDialect.ORACLE )
				generator = new OracleSequenceGenerator(sequenceName);
			else if ( DatabaseDialect.getDialect() == DatabaseDialect.MYSQL )
				generator = new MySQLSequenceGenerator(sequenceName);
			else if ( DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER )
				generator = new SqlServerSequenceGenerator(sequenceName);
			else if ( DatabaseDialect.getDialect() == DatabaseDialect.DB2 )
				generator = new DB2SequenceGenerator(sequenceName);
			else
				throw new RMRuntimeException(); 
			// A generator is created once per name under this lock, so its constructor's catalog
			// query runs only once.
			_generatorsBySequenceName.put(sequenceName, generator);
		}
		return generator;
	}
	
	
	/**
	 * Call this to force a reload of all information about the sequences in use.
	 */
	public void reloadSequences()
	{
		getSequenceNames(true);
	}
	
	/**
	 * Gets the names of the sequences in use.
	 * 
	 * @return An {@link ArrayList} of sequence names.
	 */
	private ArrayList<String> getSequenceNames()
	{
		return getSequenceNames(false);
	}
	
	/**
	 * Gets the names of the sequences in use.
	 * 
	 * @param reload pass in true to force a refresh of all information about the 
	 * sequences in use, false to only load the information if it hasn't been loaded 
	 * yet.
	 * 
	 * @return An {@link ArrayList} of sequence names.
	 */	
	private synchronized ArrayList<String> getSequenceNames(boolean reload)
	{
		if ( reload || _sequenceNames == null )
		{
			// A new list replaces the old one instead of clearing it, so callers holding the old
			// list keep its contents.
			_sequenceNames  = new ArrayList<String>();
			// supported by Oracle and DB2
			if (DatabaseDialect.getDialect() == DatabaseDialect.DB2)
			{
				ResultSet rs = JDBCUtil.executeQuery("SELECT SEQNAME FROM SYSCAT.SEQUENCES");
				int numSequences = rs.getRowCount();
				for (int i = 0; i < numSequences; i++)
				{
					_sequenceNames.add(rs.getRow(i).getString("SEQNAME"));
				}
			}
			else if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE)
			{
				ResultSet rs = JDBCUtil.executeQuery("SELECT SEQUENCE_NAME FROM USER_SEQUENCES");
				int numSequences = rs.getRowCount();
				for (int i = 0; i < numSequences; i++)
				{
					_sequenceNames.add(rs.getRow(i).getString("SEQUENCE_NAME"));
				}
			}
			// MySQL and SQLServer
			else
			{
				ResultSet rs = JDBCUtil.executeQuery("SELECT NAME FROM SEQUENCE");
				int numSequences = rs.getRowCount();
				for (int i = 0; i < numSequences; i++)
				{
					_sequenceNames.add(rs.getRow(i).getString("NAME"));
				}
			}
		}
		
		return _sequenceNames;
	}
	
	/**
	 * Returns <code>true</code> if the sequence with the given name is defined, <code>false</code> otherwise.
	 * 
	 * Checks for specific sequences configured in the current database before returning.
	 * 
	 * @param sequenceName The name to check against.
	 * 
	 * @return The returned value.
	 */
	public boolean isSequenceDefined(String sequenceName)
	{
		// MySQL and SQL Server always report the sequence as defined.
		if ( DatabaseDialect.getDialect() != DatabaseDialect.ORACLE && DatabaseDialect.getDialect() != DatabaseDialect.DB2)
			// MySQL and SQLServer use the "sequence" table, so check for specific sequences isn't important
			return true;
		// contains matches case exactly against the names as returned by the catalog.
		return getSequenceNames().contains(sequenceName);
	}
}
