/*
 * Each query is built by one SQLBuilder on its root definition: condition() dispatches an
 * expression to a plain comparison, a column read through joins, or a nested sub-builder for a
 * collection. column() and join() record each LEFT JOIN once per path, so from() must be called
 * after every column and condition has been built, or joins will be missing. A sub-builder shares
 * its parent's parameter list and alias counter, so aliases stay unique across the whole statement
 * and bound values collect in one list. limit() then wraps finished SQL for the database in use.
 */
package com.jalvolio.or;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.RuntimeAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.PersistentProxy;
import com.jalvolio.or.expression.RuntimeParameter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns attributes and expressions on one definition into SQL. Each step of a path through a
 * reference becomes a LEFT JOIN; a step through a collection becomes an EXISTS (ANY), NOT EXISTS
 * (ALL, NONE) or a sub-select (SUM, COUNT). Values become parameters, or literals for getSQL.
 */
class SQLBuilder
{
	/**
	 * Comparison operators that map straight to one SQL sign; NOT_GREATER_THAN and NOT_LESS_THAN
	 * reuse "<=" and ">=". Operators absent here fall through to the other branches of compare.
	 */
	private static final Map<Operator, String> s_comparisons = new HashMap<Operator, String>();
	/**
	 * Each SUM operator maps to the plain comparison applied to the summed sub-select.
	 */
	private static final Map<Operator, Operator> s_sumOperators = new HashMap<Operator, Operator>();
	static
	{
		s_comparisons.put(Operator.EQUAL_TO, "=");
		s_comparisons.put(Operator.NOT_EQUAL_TO, "<>");
		s_comparisons.put(Operator.GREATER_THAN, ">");
		s_comparisons.put(Operator.GREATER_THAN_OR_EQUAL_TO, ">=");
		s_comparisons.put(Operator.LESS_THAN, "<");
		s_comparisons.put(Operator.LESS_THAN_OR_EQUAL_TO, "<=");
		s_comparisons.put(Operator.NOT_GREATER_THAN, "<=");
		s_comparisons.put(Operator.NOT_LESS_THAN, ">=");
		s_sumOperators.put(Operator.SUM_EQUAL_TO, Operator.EQUAL_TO);
		s_sumOperators.put(Operator.SUM_GREATER_THAN, Operator.GREATER_THAN);
		s_sumOperators.put(Operator.SUM_GREATER_THAN_OR_EQUAL_TO, Operator.GREATER_THAN_OR_EQUAL_TO);
		s_sumOperators.put(Operator.SUM_LESS_THAN, Operator.LESS_THAN);
		s_sumOperators.put(Operator.SUM_LESS_THAN_OR_EQUAL_TO, Operator.LESS_THAN_OR_EQUAL_TO);
	}

	private final BusinessObjectDefinition _root;
	private final String _alias;
	private final boolean _literal;
	/**
	 * Values are appended in the order bind is called; sub-builders append to this same list.
	 */
	private final List<Object> _parameters;
	/**
	 * A one-element array so that sub-builders advance the same count: the root gets t0, its first
	 * join t1, a later sub-select t2, and so on.
	 */
	private final int[] _aliasCounter;
	/**
	 * Keyed by the reference names of a path, each followed by a dot, such as "customer.address.",
	 * so a second attribute through the same references reuses the join.
	 */
	private final Map<String, String> _joinAliases = new LinkedHashMap<String, String>();
	private final StringBuilder _joins = new StringBuilder();

	/**
	 * @param literal true to write values into the SQL instead of parameters
	 */
	SQLBuilder(BusinessObjectDefinition root, boolean literal)
	{
		this(root, literal, new ArrayList<Object>(), new int[1]);
	}

	private SQLBuilder(BusinessObjectDefinition root, boolean literal, List<Object> parameters, int[] aliasCounter)
	{
		_root = root;
		_literal = literal;
		_parameters = parameters;
		_aliasCounter = aliasCounter;
		// Takes the current count as the alias and then advances it.
		_alias = "t" + _aliasCounter[0]++;
	}

	List<Object> getParameters()
	{
		return _parameters;
	}

	/**
	 * @return the table and the joins made so far; call it after the other parts are built
	 */
	String from()
	{
		// Includes only the joins that column or condition have added so far.
		return _root.getTableName() + " " + _alias + _joins;
	}

	static List<Attribute> steps(Attribute attribute)
	{
		return attribute instanceof AttributePath ? ((AttributePath)attribute).getSteps() : Collections.singletonList(attribute);
	}

	private static AttributeDefinition mapped(Attribute attribute)
	{
		// Fails for any attribute without a column, so only column-backed definitions reach the
		// SQL.
		if ( !(attribute instanceof AttributeDefinition) || ((AttributeDefinition)attribute).getColumn() == null )
			throw new RMRuntimeException("Attribute " + attribute + " is not stored in a column!");
		return (AttributeDefinition)attribute;
	}

	static String keyColumn(BusinessObjectDefinition bod)
	{
		// A null key attribute means a composite key, which a single-column ON clause cannot
		// express.
		if ( bod.getKeyAttribute() == null )
			throw new RMRuntimeException("Cannot join " + bod + " by a composite key!");
		return mapped(bod.getKeyAttribute()).getColumn();
	}

	/**
	 * @return the qualified column of the attribute, joining the references on its path
	 */
	String column(Attribute attribute)
	{
		List<Attribute> steps = steps(attribute);
		// Only the first step is checked; later steps are resolved through join.
		if ( steps.get(0).getDefinition() != _root )
			throw new RMRuntimeException("Attribute " + attribute + " is not one of " + _root + "!");
		// For a path customer.name the reference step is joined (say as t1) and the result is t1
		// followed by the name attribute's column.
		return join(steps.subList(0, steps.size() - 1)) + "." + mapped(steps.get(steps.size() - 1)).getColumn();
	}

	private String join(List<Attribute> references)
	{
		String alias = _alias;
		String path = "";
		// Walks the references in order, each join hanging off the alias returned for the previous
		// step.
		for ( Attribute step : references )
		{
			AttributeDefinition reference = mapped(step);
			if ( !reference.isReference() )
				throw new RMRuntimeException("Attribute " + step + " is not a reference!");
			path += reference.getName() + ".";
			String next = _joinAliases.get(path);
			if ( next == null )
			{
				BusinessObjectDefinition target = (BusinessObjectDefinition)reference.getType();
				next = "t" + _aliasCounter[0]++;
				_joinAliases.put(path, next);
				// LEFT JOIN keeps rows whose reference is null; the target's key column is matched
				// to the owner's foreign key column.
				_joins.append(" LEFT JOIN ").append(target.getTableName()).append(' ').append(next).append(" ON ")
						.append(next).append('.').append(keyColumn(target)).append(" = ").append(alias).append('.').append(reference.getColumn());
			}
			alias = next;
		}
		return alias;
	}

	/**
	 * @return the SQL condition of the expression
	 */
	String condition(Expression expression)
	{
		Operator op = expression.getOperator();
		// The parentheses keep an OR nested inside an AND from changing precedence.
		if ( op == Operator.AND || op == Operator.OR )
			return "(" + condition((Expression)expression.getLeft()) + " " + op + " " + condition((Expression)expression.getRight()) + ")";
		if ( op == Operator.NOT )
			return "NOT (" + condition((Expression)expression.getLeft()) + ")";
		Object left = expression.getLeft();
		// A runtime attribute is replaced by its parameter, which is bound as a value; compare
		// then gets no attribute, so the right side is not converted to a type.
		if ( left instanceof RuntimeAttribute )
			left = ((RuntimeAttribute)left).getRuntimeParameter();
		if ( left instanceof RuntimeParameter )
			return compare(bind(convert(null, left)), null, plain(op), expression.getRight());
		if ( !(left instanceof Attribute) )
			throw new RMRuntimeException("Cannot query by " + left);
		List<Attribute> steps = steps((Attribute)left);
		// The first collection step on the path decides; the steps after it are handled inside the
		// sub-select.
		for ( int i = 0; i < steps.size(); i++ )
			if ( steps.get(i).isCollection() )
				return collection(steps, i, op, expression.getRight());
		return compare(column((Attribute)left), (Attribute)left, plain(op), expression.getRight());
	}

	/**
	 * @return the operator for one value: ANY_EQUAL_TO gives EQUAL_TO, SUM_LESS_THAN gives LESS_THAN
	 */
	static Operator plain(Operator op)
	{
		// A SUM operator has no equivalent non-collection operator, so it is looked up in
		// s_sumOperators instead.
		if ( op.isSum() )
			return s_sumOperators.get(op);
		return op.isAll() || op.isAny() || op.isNone() ? op.getEquivalentNonCollectionOperator() : op;
	}

	private String collection(List<Attribute> steps, int index, Operator op, Object right)
	{
		// The references before the collection step are joined in this builder; their last alias
		// owns the collection.
		String ownerAlias = join(steps.subList(0, index));
		AttributeDefinition collection = (AttributeDefinition)steps.get(index);
		SQLBuilder sub = new SQLBuilder((BusinessObjectDefinition)collection.getType(), _literal, _parameters, _aliasCounter);
		// Links each element row, through its mapped-by column, to the owner's key column.
		String link = sub._alias + "." + collection.getMappedBy().getColumn() + " = " + ownerAlias + "." + keyColumn(collection.getDefinition());
		List<Attribute> rest = new ArrayList<Attribute>(steps.subList(index + 1, steps.size()));
		Operator base = plain(op);
		// With nothing after the collection, IS_NULL means the collection is empty and IS_NOT_NULL
		// means it has elements.
		if ( rest.isEmpty() && (base == Operator.IS_NULL || base == Operator.IS_NOT_NULL) )
			return (base == Operator.IS_NULL ? "NOT " : "") + "EXISTS (SELECT 1 FROM " + sub.from() + " WHERE " + link + ")";
		if ( rest.isEmpty() )
			rest.add(sub._root.getKeyAttribute());
		// COUNT compares the number of element rows, which is 0 for an empty collection.
		if ( rest.size() == 1 && rest.get(0) == AttributeOperator.COUNT )
			return compare("(SELECT COUNT(*) FROM " + sub.from() + " WHERE " + link + ")", AttributeOperator.COUNT, base, right);
		AttributePath path = null;
		for ( Attribute step : rest )
			path = new AttributePath(path, step);
		Attribute restAttribute = rest.size() == 1 ? rest.get(0) : path;
		if ( op.isSum() )
		{
			String column = sub.column(restAttribute);
			// COALESCE makes the sum of an empty collection 0 instead of NULL.
			return compare("(SELECT COALESCE(SUM(" + column + "), 0) FROM " + sub.from() + " WHERE " + link + ")", restAttribute, base, right);
		}
		String condition = sub.condition(new Expression(restAttribute, op, right));
		// Finds elements whose condition is not true; COALESCE turns a NULL result into 0, so an
		// element with an unknown value counts as not matching, and an empty collection gives
		// true.
		if ( op.isAll() || op.isNone() )
			return "NOT EXISTS (SELECT 1 FROM " + sub.from() + " WHERE " + link + " AND NOT COALESCE((" + condition + "), 0))";
		return "EXISTS (SELECT 1 FROM " + sub.from() + " WHERE " + link + " AND " + condition + ")";
	}

	private String compare(String column, Attribute attribute, Operator op, Object right)
	{
		// A null value compared for equality becomes IS NULL, since "= NULL" never matches.
		if ( op == Operator.IS_NULL || (right == null && (op == Operator.EQUAL_TO || op == Operator.EQUAL_TO_IGNORE_CASE)) )
			return column + " IS NULL";
		if ( op == Operator.IS_NOT_NULL || (right == null && (op == Operator.NOT_EQUAL_TO || op == Operator.NOT_EQUAL_TO_IGNORE_CASE)) )
			return column + " IS NOT NULL";
		if ( op == Operator.IN || op == Operator.NOT_IN )
		{
			// A single value for IN is treated as a list of one.
			Collection values = right instanceof Collection ? (Collection)right : Collections.singletonList(right);
			// An empty list gives a condition that is always false for IN and always true for NOT
			// IN.
			if ( values.isEmpty() )
				return op == Operator.IN ? "1 = 0" : "1 = 1";
			StringBuilder sb = new StringBuilder(column).append(op == Operator.IN ? " IN (" : " NOT IN (");
			for ( Object value : values )
				sb.append(sb.charAt(sb.length() - 1) == '(' ? "" : ", ").append(bind(convert(attribute, value)));
			return sb.append(")").toString();
		}
		if ( op == Operator.BETWEEN )
		{
			// The first two values of the collection are the lower and upper bounds.
			List bounds = new ArrayList((Collection)right);
			return column + " BETWEEN " + bind(convert(attribute, bounds.get(0))) + " AND " + bind(convert(attribute, bounds.get(1)));
		}
		if ( s_comparisons.containsKey(op) )
			return column + " " + s_comparisons.get(op) + " " + bind(convert(attribute, right));
		if ( op == Operator.EQUAL_TO_IGNORE_CASE || op == Operator.NOT_EQUAL_TO_IGNORE_CASE )
			return "UPPER(" + column + ") " + (op == Operator.EQUAL_TO_IGNORE_CASE ? "=" : "<>") + " UPPER(" + bind(convert(attribute, right)) + ")";
		// Backslash, percent and underscore are prefixed with a backslash so they match
		// themselves: CONTAINS "50%" becomes the pattern %50\%%.
		String text = String.valueOf(right).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
		String pattern;
		if ( op == Operator.CONTAINS || op == Operator.CONTAINS_IGNORE_CASE || op == Operator.NOT_CONTAINS || op == Operator.NOT_CONTAINS_IGNORE_CASE )
			pattern = "%" + text + "%";
		else if ( op == Operator.STARTS_WITH || op == Operator.NOT_STARTS_WITH )
			pattern = text + "%";
		else if ( op == Operator.ENDS_WITH || op == Operator.NOT_ENDS_WITH )
			pattern = "%" + text;
		else
			throw new RMRuntimeException("The operator '" + op + "' cannot be used in a query!");
		String like = op == Operator.NOT_CONTAINS || op == Operator.NOT_CONTAINS_IGNORE_CASE || op == Operator.NOT_STARTS_WITH
				|| op == Operator.NOT_ENDS_WITH ? " NOT LIKE " : " LIKE ";
		// Only the CONTAINS operators have ignore-case variants among the LIKE tests.
		if ( op == Operator.CONTAINS_IGNORE_CASE || op == Operator.NOT_CONTAINS_IGNORE_CASE )
			return "UPPER(" + column + ")" + like + "UPPER(" + bind(pattern) + ")";
		return column + like + bind(pattern);
	}

	/**
	 * @return the value as the attribute's column holds it: parameters resolved, objects as keys,
	 * 		text converted to the attribute's type
	 */
	static Object convert(Attribute attribute, Object value)
	{
		// A runtime parameter is resolved to its current value first, and that value goes on
		// through the checks below.
		if ( value instanceof RuntimeParameter )
		{
			try
			{
				value = ((RuntimeParameter)value).getValue();
			}
			catch (RMException e)
			{
				throw new RMRuntimeException(e);
			}
		}
		if ( value instanceof PersistentProxy )
			return ((PersistentProxy)value).getKey();
		if ( value instanceof Persistent )
			return ((Persistent)value).getIdentifier();
		if ( attribute != null && value instanceof String )
		{
			Type type = attribute.getType();
			// For a reference attribute, text is converted to the type of the target's key.
			if ( type instanceof BusinessObjectDefinition )
				type = ((BusinessObjectDefinition)type).getKeyAttribute().getType();
			// Text for a number or date column, for example, becomes that type's value; STRING,
			// LIST and OBJECT keep the text.
			if ( type instanceof SimpleType && type != SimpleType.STRING && type != SimpleType.LIST && type != SimpleType.OBJECT )
				return type.toValue(value);
		}
		return value;
	}

	/**
	 * @return "?" with the value added to the parameters, or the literal
	 */
	String bind(Object value)
	{
		// Converting first means a literal and a parameter see the same value.
		value = toJDBC(value);
		if ( !_literal )
		{
			_parameters.add(value);
			return "?";
		}
		if ( value == null )
			return "NULL";
		if ( value instanceof Number )
			return value.toString();
		if ( value instanceof java.util.Date )
		{
			// Dates are written with the pattern of SimpleType.DATE_PATTERN.
			String text = new SimpleDateFormat(SimpleType.DATE_PATTERN).format((java.util.Date)value);
			if ( DatabaseDialect.getDialect() == DatabaseDialect.ORACLE )
				return "TO_DATE('" + text + "', 'YYYY-MM-DD HH24:MI:SS')";
			return "'" + text + "'";
		}
		// Single quotes are doubled as SQL string literals require.
		String text = value.toString().replace("'", "''");
		if ( DatabaseDialect.getDialect() == DatabaseDialect.MYSQL )
			text = text.replace("\\", "\\\\");
		return "'" + text + "'";
	}

	/**
	 * @return the value as JDBC takes it: booleans as 1/0, dates as timestamps, objects as keys,
	 * 		other numbers (such as currency amounts) as doubles
	 */
	static Object toJDBC(Object value)
	{
		if ( value instanceof Persistent || value instanceof PersistentProxy )
			value = convert(null, value);
		if ( value instanceof Boolean )
			return ((Boolean)value) ? 1 : 0;
		// Dates become Timestamps so the time of day is kept; java.sql dates and timestamps are
		// left as they are.
		if ( value instanceof java.util.Date && !(value instanceof Timestamp) && !(value instanceof java.sql.Date) )
			return new Timestamp(((java.util.Date)value).getTime());
		// Number types other than those listed, such as currency amounts, are sent as doubles.
		if ( value instanceof Number && !(value instanceof Integer || value instanceof Long || value instanceof Double
				|| value instanceof BigDecimal || value instanceof BigInteger || value instanceof Short || value instanceof Float) )
			return ((Number)value).doubleValue();
		return value;
	}

	/**
	 * @return the SQL limited to the first rows, in the way of the database in use
	 */
	static String limit(String sql, int rows)
	{
		// A row count of zero or less means no limit.
		if ( rows <= 0 )
			return sql;
		switch ( DatabaseDialect.getDialect() )
		{
			case ORACLE:
				// ROWNUM is applied outside a sub-select so that it limits the rows the inner
				// query returns.
				return "SELECT * FROM (" + sql + ") WHERE ROWNUM <= " + rows;
			case SQLSERVER:
				// TOP goes after "SELECT " (7 characters) or after "SELECT DISTINCT " (16
				// characters).
				int at = sql.startsWith("SELECT DISTINCT ") ? 16 : 7;
				return sql.substring(0, at) + "TOP " + rows + " " + sql.substring(at);
			case DB2:
				return sql + " FETCH FIRST " + rows + " ROWS ONLY";
			default:
				return sql + " LIMIT " + rows;
		}
	}
}
