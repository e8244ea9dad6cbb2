package com.jalvolio.or;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.PersistentProxy;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * The unit of work of one Application or one background thread. It loads business objects by
 * key or query and keeps each loaded object once (by definition and key), inserts with the key
 * from SequenceManager, updates and deletes. Writes run at once in a transaction on a connection
 * it holds until commit or close; reads without pending writes borrow a pool connection.
 */
public class PersistenceService implements Serializable
{
	private static final ThreadLocal<PersistenceService> s_threadInstance = new ThreadLocal<PersistenceService>();

	/** gives the unit of work of the active Application; null or a null result: one per thread */
	private static Supplier<PersistenceService> s_applicationInstance;

	private transient Connection _connection;
	private final HashMap<String, HashMap<Serializable, Persistent>> _cache = new HashMap<String, HashMap<Serializable, Persistent>>();
	/** the column values of each loaded or saved object as last read or written, to tell unsaved changes */
	private final IdentityHashMap<Persistent, Object[]> _stored = new IdentityHashMap<Persistent, Object[]>();
	/** objects read, or due to be read, by the query being executed and the reads it leads to */
	private IdentityHashMap<Persistent, Boolean> _read;
	private ApplicationUser _user;
	private ApplicationAccount _account;
	private boolean _batchMode;

	/**
	 * @return the unit of work of the active Application, else the one of this thread
	 */
	public static PersistenceService getInstance()
	{
		Supplier<PersistenceService> supplier = s_applicationInstance;
		PersistenceService ps = supplier == null ? null : supplier.get();
		if ( ps != null )
			return ps;
		ps = s_threadInstance.get();
		if ( ps == null )
		{
			ps = new PersistenceService();
			s_threadInstance.set(ps);
		}
		return ps;
	}

	/**
	 * The hook for ui.app.Application: it supplies the unit of work of the active application.
	 */
	public static void setApplicationInstanceSupplier(Supplier<PersistenceService> supplier)
	{
		s_applicationInstance = supplier;
	}

	/**
	 * Drops the current unit of work: uncommitted work is rolled back and loaded objects are
	 * forgotten, so the next reads see the rows as they are now.
	 */
	public static void closeInstance()
	{
		getInstance().close(true);
		s_threadInstance.remove();
	}

	/**
	 * @return true when the current unit of work stores many objects in one run (batch upload)
	 */
	public static boolean isBatchMode()
	{
		return getInstance()._batchMode;
	}

	public void setBatchMode(boolean batchMode)
	{
		_batchMode = batchMode;
	}

	/**
	 * @return the signed-in user, who becomes createdBy and modifiedBy; may be null
	 */
	public ApplicationUser getUser()
	{
		return _user;
	}

	public void setUser(ApplicationUser user)
	{
		_user = user;
	}

	/**
	 * @return the account whose dataset queries are restricted to; may be null
	 */
	public ApplicationAccount getApplicationAccount()
	{
		return _account;
	}

	public void setApplicationAccount(ApplicationAccount account)
	{
		_account = account;
	}

	/**
	 * @return the connection of the transaction, held until commit or close
	 */
	public Connection getConnection()
	{
		if ( _connection == null )
		{
			Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
			try
			{
				con.setAutoCommit(false);
			}
			catch (SQLException e)
			{
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, false);
				throw new RMRuntimeException(e);
			}
			_connection = con;
		}
		return _connection;
	}

	/**
	 * Commits the writes so far and gives the connection back.
	 */
	public void commit() throws PersistenceException
	{
		try
		{
			if ( _connection != null )
				_connection.commit();
		}
		catch (SQLException e)
		{
			throw new PersistenceException(e);
		}
		release();
	}

	/**
	 * Ends the unit of work: commits or rolls back, gives the connection back and forgets the
	 * loaded objects.
	 *
	 * @param rollback true to roll back uncommitted writes, false to commit them
	 */
	public void close(boolean rollback)
	{
		try
		{
			if ( _connection != null && rollback )
				_connection.rollback();
			else if ( _connection != null )
				_connection.commit();
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(e);
		}
		finally
		{
			release();
			_cache.clear();
			_stored.clear();
		}
	}

	private void release()
	{
		Connection con = _connection;
		_connection = null;
		if ( con == null )
			return;
		boolean valid = true;
		try
		{
			con.setAutoCommit(true);
		}
		catch (SQLException e)
		{
			valid = false;
		}
		ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, valid);
	}

	private interface RowReader
	{
		void read(ResultSet rs) throws SQLException;
	}

	/**
	 * Runs a query on the held connection, or on a borrowed one.
	 */
	private void query(String sql, List<Object> parameters, RowReader reader) throws SQLException
	{
		ConnectionPool pool = _connection == null ? ConnectionPoolFactory.getInstance().getConnectionPool() : null;
		Connection con = pool == null ? _connection : pool.getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for ( int i = 0; i < parameters.size(); i++ )
				ps.setObject(i + 1, parameters.get(i));
			try (ResultSet rs = ps.executeQuery())
			{
				while ( rs.next() )
					reader.read(rs);
			}
		}
		finally
		{
			if ( pool != null )
				pool.returnConnection(con, true);
		}
	}

	private int update(String sql, List<Object> parameters) throws SQLException
	{
		try (PreparedStatement ps = getConnection().prepareStatement(sql))
		{
			for ( int i = 0; i < parameters.size(); i++ )
				ps.setObject(i + 1, SQLBuilder.toJDBC(parameters.get(i)));
			return ps.executeUpdate();
		}
	}

	private static List<AttributeDefinition> columns(BusinessObjectDefinition bod)
	{
		List<AttributeDefinition> columns = new ArrayList<AttributeDefinition>();
		for ( Object attribute : bod.getAttributes() )
			if ( ((AttributeDefinition)attribute).getMappingType() == MappingType.COLUMN )
				columns.add((AttributeDefinition)attribute);
		return columns;
	}

	/**
	 * @return SELECT columns FROM ... WHERE (condition, active rows, dataset) ORDER BY ...
	 */
	private String select(BaseQuery query, SQLBuilder builder, String columns)
	{
		return select(query, builder, columns, null);
	}

	private String select(BaseQuery query, SQLBuilder builder, String columns, String groupBy)
	{
		BusinessObjectDefinition bod = query.getFrom();
		List<String> conditions = new ArrayList<String>();
		if ( query.getWhere() != null )
			conditions.add(builder.condition(query.getWhere()));
		if ( !query.getShowLogicalDeletes() && bod.isAttributeDefined(Persistent.RECORD_STATE) )
			conditions.add(builder.column(bod.getAttribute(Persistent.RECORD_STATE)) + " = 0");
		Attribute account = bod.getAccountAttribute();
		if ( query.isApplyDatasetExpression() && account != null && _account != null )
		{
			String column = builder.column(account);
			conditions.add("(" + column + " = " + builder.bind(_account.getId()) + " OR " + column + " IS NULL)");
		}
		List<String> orders = new ArrayList<String>();
		for ( OrderBy orderBy : query.getOrderBy() )
			orders.add(builder.column(orderBy.getAttribute()) + (orderBy.getDirection() == SortDirection.DESCENDING ? " DESC" : ""));
		String sql = "SELECT " + (query.isDistinct() ? "DISTINCT " : "") + columns + " FROM " + builder.from()
				+ (conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions))
				+ (groupBy == null ? "" : " GROUP BY " + groupBy)
				+ (orders.isEmpty() ? "" : " ORDER BY " + String.join(", ", orders));
		return SQLBuilder.limit(sql, query.getPageSize());
	}

	/**
	 * @return the objects the query selects; objects already loaded are given with the values read
	 * 		now, except those with unsaved changes, which are given as they are unless the query is
	 * 		not cacheable
	 */
	@SuppressWarnings("unchecked")
	public <T extends Persistent> ObjectList<T> execute(ObjectQuery<T> query)
	{
		BusinessObjectDefinition bod = query.getFrom();
		SQLBuilder builder = new SQLBuilder(bod, false);
		List<AttributeDefinition> columns = columns(bod);
		List<String> names = new ArrayList<String>();
		for ( AttributeDefinition column : columns )
			names.add(builder.column(column));
		String sql = select(query, builder, String.join(", ", names));
		DefaultObjectList<T> list = new DefaultObjectList<T>();
		HashMap<BusinessObjectDefinition, List<Serializable>> referenced = new HashMap<BusinessObjectDefinition, List<Serializable>>();
		boolean outer = _read == null;
		if ( outer )
			_read = new IdentityHashMap<Persistent, Boolean>();
		try
		{
			query(sql, builder.getParameters(), rs -> list.add((T)load(bod, columns, rs, query.isNotCacheable(), referenced)));
			// objects in memory that the rows refer to are read again, so they show their stored values too
			for ( BusinessObjectDefinition target : referenced.keySet() )
			{
				ObjectQuery<Persistent> targets = new ObjectQuery<Persistent>(target);
				targets.setShowLogicalDeletes(true);
				targets.setApplyDatasetExpression(false);
				execute(targets.where(target.getKeyAttribute().isContainedIn(referenced.get(target))));
			}
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(sql, e);
		}
		finally
		{
			if ( outer )
				_read = null;
		}
		return list;
	}

	private Persistent load(BusinessObjectDefinition bod, List<AttributeDefinition> columns, ResultSet rs, boolean reread,
			HashMap<BusinessObjectDefinition, List<Serializable>> referenced) throws SQLException
	{
		Object[] values = new Object[columns.size()];
		CompositeKey compositeKey = new CompositeKey();
		Serializable key = null;
		for ( int i = 0; i < values.length; i++ )
		{
			AttributeDefinition attribute = columns.get(i);
			Object value = rs.getObject(i + 1);
			if ( value != null && attribute.isReference() )
			{
				BusinessObjectDefinition target = (BusinessObjectDefinition)attribute.getType();
				Serializable targetKey = (Serializable)target.getKeyAttribute().getType().toValue(value);
				Persistent cached = cached(target, targetKey);
				value = cached != null ? cached : new PersistentProxy(target, targetKey);
				if ( cached != null && _read.put(cached, Boolean.TRUE) == null )
					referenced.computeIfAbsent(target, k -> new ArrayList<Serializable>()).add(targetKey);
			}
			else
				value = attribute.getType().toValue(value);
			values[i] = value;
			if ( attribute.isPartOfKey() )
			{
				key = (Serializable)SQLBuilder.convert(null, value);
				compositeKey.addValue(key);
			}
		}
		if ( bod.getKeyAttribute() == null )
			key = compositeKey;
		Persistent object = cached(bod, key);
		if ( object != null && !reread && isChanged(object, columns) )
			return object;
		if ( object == null )
			object = bod.newInstance();
		for ( int i = 0; i < values.length; i++ )
			object.setStoredValue(columns.get(i), values[i]);
		object.setSaved(true);
		cache(bod, key, object);
		_stored.put(object, values);
		_read.put(object, Boolean.TRUE);
		return object;
	}

	/**
	 * @return true when a column value of the object differs from the one last read or written
	 */
	private boolean isChanged(Persistent object, List<AttributeDefinition> columns)
	{
		Object[] stored = _stored.get(object);
		if ( stored == null )
			return true;
		try
		{
			for ( int i = 0; i < stored.length; i++ )
			{
				AttributeDefinition attribute = columns.get(i);
				if ( !Objects.equals(comparable(attribute, stored[i]), comparable(attribute, object.getStoredValue(attribute))) )
					return true;
			}
		}
		catch (RuntimeException e)
		{
			// a value that is not of the attribute's type was set, and not saved
			return true;
		}
		return false;
	}

	/**
	 * @return the value as the attribute's type holds it, a reference as its key
	 */
	private static Object comparable(AttributeDefinition attribute, Object value)
	{
		if ( value == null || attribute.isReference() )
			return SQLBuilder.convert(null, value);
		return attribute.getType().toValue(value);
	}

	private Persistent cached(BusinessObjectDefinition bod, Serializable key)
	{
		HashMap<Serializable, Persistent> objects = _cache.get(bod.getClassName());
		return objects == null ? null : objects.get(key);
	}

	private void cache(BusinessObjectDefinition bod, Serializable key, Persistent object)
	{
		HashMap<Serializable, Persistent> objects = _cache.computeIfAbsent(bod.getClassName(), k -> new HashMap<Serializable, Persistent>());
		if ( object == null )
			objects.remove(key);
		else
			objects.put(key, object);
	}

	/**
	 * @return the values the query selects (objects for a reference), or its single aggregate
	 */
	public AttributeList execute(AttributeQuery query)
	{
		SQLBuilder builder = new SQLBuilder(query.getFrom(), false);
		String sql = select(query, builder);
		Attribute attribute = query.getOperator() != null ? query.getOperator() : query.getAttribute();
		DefaultAttributeList list = new DefaultAttributeList();
		try
		{
			query(sql, builder.getParameters(), rs -> list.add(rs.getObject(1)));
			for ( int i = 0; i < list.size(); i++ )
				list.set(i, attribute.getType().toValue(list.get(i)));
		}
		catch (SQLException e)
		{
			throw new RMRuntimeException(sql, e);
		}
		return list;
	}

	private String select(AttributeQuery query, SQLBuilder builder)
	{
		String column = query.getAttribute() == null ? "*" : builder.column(query.getAttribute());
		return select(query, builder, query.getOperator() == null ? column : query.getOperator().getSQLFunction() + "(" + column + ")");
	}

	/**
	 * @return the groups of the query, each with its row count and aggregates
	 * @throws PersistenceThresholdException when there are more groups than the query's threshold
	 */
	public GroupByList execute(GroupByQuery query) throws PersistenceException
	{
		SQLBuilder builder = new SQLBuilder(query.getFrom(), false);
		List<Attribute> groupByAttributes = query.getGroupBy();
		Attribute currency = query.getConversionCurrencyAttribute();
		if ( currency != null && !groupByAttributes.contains(currency) )
			groupByAttributes.add(currency);
		List<String> groupBy = new ArrayList<String>();
		for ( Attribute attribute : groupByAttributes )
			groupBy.add(builder.column(attribute));
		List<String> columns = new ArrayList<String>(groupBy);
		columns.add("COUNT(*)");
		for ( GroupByAggregate aggregate : query.getAggregates() )
			columns.add(aggregate.getOperator().getSQLFunction() + "(" + builder.column(aggregate.getAttribute()) + ")");
		String sql = select(query, builder, String.join(", ", columns), groupBy.isEmpty() ? null : String.join(", ", groupBy));
		List<Object[]> rows = new ArrayList<Object[]>();
		try
		{
			if ( query.getThreshold() > 0 )
			{
				int[] count = new int[1];
				query("SELECT COUNT(*) FROM (" + sql + ") g", builder.getParameters(), rs -> count[0] = rs.getInt(1));
				if ( count[0] > query.getThreshold() )
					throw new PersistenceThresholdException(query.getThreshold(), count[0]);
			}
			query(sql, builder.getParameters(), rs ->
			{
				Object[] row = new Object[columns.size()];
				for ( int i = 0; i < row.length; i++ )
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			});
		}
		catch (SQLException e)
		{
			throw new PersistenceException(e);
		}
		GroupByList list = new GroupByList();
		for ( Object[] row : rows )
		{
			HashMap<String, Object> values = new HashMap<String, Object>();
			int i = 0;
			for ( Attribute attribute : groupByAttributes )
			{
				Object value = row[i++];
				if ( value != null && attribute.getType() instanceof BusinessObjectDefinition )
					value = findByKey((BusinessObjectDefinition)attribute.getType(), (Serializable)value);
				values.put(attribute.getFullName(), attribute.getType().toValue(value));
			}
			int count = ((Number)row[i++]).intValue();
			for ( GroupByAggregate aggregate : query.getAggregates() )
			{
				Number value = (Number)row[i++];
				values.put(aggregate.getAttribute().getFullName(), value == null ? null : value.doubleValue());
			}
			list.add(new GroupByResult(query.getFrom(), values, count));
		}
		return currency == null ? list : query.convertCurrencies(list, currency);
	}

	/**
	 * @return the SQL of the query with its values written in (no parameters)
	 */
	public String getSQL(AttributeQuery query)
	{
		return select(query, new SQLBuilder(query.getFrom(), true));
	}

	/**
	 * @return the elements of the collection of the owner
	 */
	ObjectList<Persistent> selectCollection(Persistent owner, AttributeDefinition collection)
	{
		BusinessObjectDefinition<Persistent> element = (BusinessObjectDefinition<Persistent>)collection.getType();
		return execute(element.select().where(collection.getMappedBy().isEqualTo(owner)));
	}

	private static Expression keyExpression(BusinessObjectDefinition bod, Serializable key)
	{
		List<Attribute> keys = bod.getKeyAttributes();
		if ( keys.size() == 1 )
			return keys.get(0).isEqualTo(key);
		Expression expression = null;
		List<Object> values = ((CompositeKey)key).getValues();
		for ( int i = 0; i < keys.size(); i++ )
			expression = keys.get(i).isEqualTo(values.get(i)).and(expression);
		return expression;
	}

	/**
	 * @return the object with the key, also when it is logically deleted
	 */
	public Persistent findByKey(BusinessObjectDefinition bod, Serializable key) throws NoSuchObjectException
	{
		if ( bod.getKeyAttribute() != null && bod.getKeyAttribute().getType() instanceof SimpleType )
			key = (Serializable)bod.getKeyAttribute().getType().toValue(key);
		Persistent object = cached(bod, key);
		if ( object != null )
			return object;
		ObjectQuery<Persistent> query = new ObjectQuery<Persistent>(bod);
		query.setShowLogicalDeletes(true);
		query.setApplyDatasetExpression(false);
		List<Persistent> objects = execute(query.where(keyExpression(bod, key)));
		if ( objects.isEmpty() )
			throw new NoSuchObjectException(bod, key);
		return objects.get(0);
	}

	/**
	 * Inserts an unsaved object (with a new key unless it has one) or updates a saved one. Unsaved
	 * objects it refers to are inserted first. Sets creationDate, createdBy, modificationDate,
	 * modifiedBy and recordState where the definition has them.
	 */
	public void saveOrUpdate(Persistent object) throws PersistenceException
	{
		BusinessObjectDefinition bod = object.getDefinition();
		List<AttributeDefinition> columns = columns(bod);
		try
		{
			for ( AttributeDefinition attribute : columns )
			{
				Object value = object.getStoredValue(attribute);
				if ( attribute.isReference() && value instanceof Persistent && !((Persistent)value).isSaved() )
					saveOrUpdate((Persistent)value);
			}
			Date now = new Date();
			setAudit(object, "modificationDate", now, true);
			setAudit(object, "modifiedBy", _user, true);
			List<Object> values = new ArrayList<Object>();
			if ( !object.isSaved() )
			{
				setAudit(object, "creationDate", now, false);
				setAudit(object, "createdBy", _user, false);
				setAudit(object, Persistent.RECORD_STATE, Persistent.RECORD_STATE_ACTIVE, false);
				if ( object.getIdentifier() == null )
					assignKey(bod, object);
				List<String> names = new ArrayList<String>();
				for ( AttributeDefinition attribute : columns )
				{
					names.add(attribute.getColumn());
					values.add(object.getStoredValue(attribute));
				}
				update("INSERT INTO " + bod.getTableName() + " (" + String.join(", ", names) + ") VALUES ("
						+ "?, ".repeat(names.size() - 1) + "?)", values);
				object.setSaved(true);
				cache(bod, object.getIdentifier(), object);
				remember(object, columns);
			}
			else
			{
				List<String> sets = new ArrayList<String>();
				for ( AttributeDefinition attribute : columns )
				{
					if ( !attribute.isPartOfKey() )
					{
						sets.add(attribute.getColumn() + " = ?");
						values.add(object.getStoredValue(attribute));
					}
				}
				// an object with only key columns has nothing to update
				if ( !sets.isEmpty() && update("UPDATE " + bod.getTableName() + " SET " + String.join(", ", sets) + whereKey(object, values), values) == 0 )
					throw new NoSuchObjectException(bod, object.getIdentifier());
				remember(object, columns);
			}
		}
		catch (SQLException e)
		{
			throw new PersistenceException(e);
		}
	}

	private void remember(Persistent object, List<AttributeDefinition> columns)
	{
		Object[] values = new Object[columns.size()];
		for ( int i = 0; i < values.length; i++ )
			values[i] = object.getStoredValue(columns.get(i));
		_stored.put(object, values);
	}

	private static void setAudit(Persistent object, String name, Object value, boolean overwrite)
	{
		BusinessObjectDefinition bod = object.getDefinition();
		if ( value == null || !bod.isAttributeDefined(name) )
			return;
		Attribute attribute = bod.getAttribute(name);
		if ( overwrite || object.getStoredValue(attribute) == null )
			object.setStoredValue(attribute, attribute.getType().toValue(value));
	}

	private static void assignKey(BusinessObjectDefinition bod, Persistent object) throws PersistenceException
	{
		Serializable key;
		if ( BusinessObjectDefinition.GENERATOR_ASSIGNED.equals(bod.getSequenceGeneratorType()) )
			key = SequenceManager.getInstance().generateAssignedSequence(bod, object);
		else if ( BusinessObjectDefinition.GENERATOR_SEQUENCE.equals(bod.getSequenceGeneratorType()) && bod.getKeyAttribute() != null )
			key = SequenceManager.getInstance().generateSequence(bod);
		else
			throw new PersistenceException(new Message("The key of this {0} is missing.").args(bod.getName()));
		object.setStoredValue(bod.getKeyAttribute(), key);
	}

	/**
	 * @return " WHERE k1 = ? AND ...", adding the key values to the parameters
	 */
	private static String whereKey(Persistent object, List<Object> values)
	{
		List<String> conditions = new ArrayList<String>();
		List<Attribute> keys = object.getDefinition().getKeyAttributes();
		for ( Attribute key : keys )
		{
			conditions.add(((AttributeDefinition)key).getColumn() + " = ?");
			values.add(object.getStoredValue(key));
		}
		return " WHERE " + String.join(" AND ", conditions);
	}

	/**
	 * Deletes a saved object in this unit of work.
	 *
	 * @param physical true to remove the row; false marks it inactive (record state 1) when the
	 * 		definition has a record state, and removes it otherwise
	 */
	public void delete(Persistent object, boolean physical) throws PersistenceException
	{
		if ( !object.isSaved() )
			return;
		BusinessObjectDefinition bod = object.getDefinition();
		if ( !physical && bod.isAttributeDefined(Persistent.RECORD_STATE) )
		{
			Attribute recordState = bod.getAttribute(Persistent.RECORD_STATE);
			object.setValue(recordState, Persistent.RECORD_STATE_INACTIVE);
			saveOrUpdate(object);
			return;
		}
		List<Object> values = new ArrayList<Object>();
		try
		{
			update("DELETE FROM " + bod.getTableName() + whereKey(object, values), values);
		}
		catch (SQLException e)
		{
			throw new PersistenceException(e);
		}
		cache(bod, object.getIdentifier(), null);
		_stored.remove(object);
		object.setSaved(false);
	}

	/**
	 * Reads the stored values of a saved object again.
	 */
	public void refresh(Persistent object) throws PersistenceException
	{
		if ( !object.isSaved() )
			return;
		BusinessObjectDefinition bod = object.getDefinition();
		ObjectQuery<Persistent> query = new ObjectQuery<Persistent>(bod).where(keyExpression(bod, object.getIdentifier()));
		query.setShowLogicalDeletes(true);
		query.setApplyDatasetExpression(false);
		query.setNotCacheable();
		cache(bod, object.getIdentifier(), object);
		if ( execute(query).isEmpty() )
			throw new NoSuchObjectException(bod, object.getIdentifier());
	}

	private static class DefaultAttributeList extends ArrayList<Object> implements AttributeList<Object>
	{
	}
}
