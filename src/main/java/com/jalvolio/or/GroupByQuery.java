package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.Currency;
import com.jalvolio.model.ExchangeRate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the rows of one definition by some attributes and gives the row count and aggregates
 * of each group. Currency aggregates can be converted to one currency through the exchange rates
 * of today.
 */
public class GroupByQuery extends BaseQuery
{
	private final ArrayList<Attribute> _groupBy;
	private final ArrayList<GroupByAggregate> _aggregates;
	private int _threshold;
	private boolean _convertToBaseCurrencyIfNecessary;
	private Currency _forceCurrencyConversionTo;

	public GroupByQuery(BusinessObjectDefinition from, List<Attribute> groupBy, List<GroupByAggregate> aggregates)
	{
		super(from);
		_groupBy = new ArrayList<Attribute>(groupBy);
		_aggregates = new ArrayList<GroupByAggregate>(aggregates);
		// an aggregate over no attribute (a report that only counts) adds nothing to the row count
		_aggregates.removeIf(aggregate -> aggregate.getAttribute() == null);
	}

	public List<Attribute> getGroupBy()
	{
		return new ArrayList<Attribute>(_groupBy);
	}

	public List<GroupByAggregate> getAggregates()
	{
		return new ArrayList<GroupByAggregate>(_aggregates);
	}

	/**
	 * @return the most groups allowed; 0 for no limit
	 */
	public int getThreshold()
	{
		return _threshold;
	}

	public void setThreshold(int threshold)
	{
		_threshold = threshold;
	}

	/**
	 * @param convert true to convert the currency aggregates to the base currency when the
	 * 		groups hold more than one currency
	 */
	public void setConvertToBaseCurrencyIfNecessary(boolean convert)
	{
		_convertToBaseCurrencyIfNecessary = convert;
	}

	/**
	 * @param currency the currency all currency aggregates are converted to; null for none
	 */
	public void setForceCurrencyConversionTo(Currency currency)
	{
		_forceCurrencyConversionTo = currency;
	}

	/**
	 * @return the currency attribute of the first currency aggregate when amounts are to be
	 * 		converted, else null
	 */
	Attribute getConversionCurrencyAttribute()
	{
		if ( _forceCurrencyConversionTo == null && !_convertToBaseCurrencyIfNecessary )
			return null;
		for ( GroupByAggregate aggregate : _aggregates )
			if ( aggregate.getAttribute().isCurrency() && aggregate.getAttribute().getCurrencyAttribute() != null )
				return aggregate.getAttribute().getCurrencyAttribute();
		return null;
	}

	/**
	 * Converts the currency aggregates of the groups (grouped by currency too) to the forced
	 * currency, or to the base currency when they hold more than one, then merges the groups
	 * that agree: counts and sums add, MIN and MAX keep the extreme, AVG weighs by count.
	 */
	GroupByList convertCurrencies(List<GroupByResult> groups, Attribute currencyAttribute) throws PersistenceCurrencyException
	{
		Set<Object> currencies = new HashSet<Object>();
		for ( GroupByResult group : groups )
			currencies.add(group.getValue(currencyAttribute));
		Currency target = _forceCurrencyConversionTo != null ? _forceCurrencyConversionTo : currencies.size() > 1 ? Currency.getInstance() : null;
		Map<Object, Double> rates = new HashMap<Object, Double>();
		LinkedHashMap<List<Object>, GroupByResult> merged = new LinkedHashMap<List<Object>, GroupByResult>();
		for ( GroupByResult group : groups )
		{
			Map<String, Object> values = group.getValues();
			if ( target != null )
			{
				Object currency = group.getValue(currencyAttribute);
				if ( !rates.containsKey(currency) )
					rates.put(currency, rate(currency instanceof String ? Currency.getInstance((String)currency) : (Currency)currency, target));
				for ( GroupByAggregate aggregate : _aggregates )
				{
					String name = aggregate.getAttribute().getFullName();
					if ( aggregate.getAttribute().isCurrency() && values.get(name) != null )
						values.put(name, (Double)values.get(name) * rates.get(currency));
				}
				values.put(currencyAttribute.getFullName(), currencyAttribute.getType() == SimpleType.STRING ? target.getCurrencyCode() : target);
			}
			List<Object> key = new ArrayList<Object>();
			for ( Attribute attribute : _groupBy )
				key.add(values.get(attribute.getFullName()));
			key.add(values.get(currencyAttribute.getFullName()));
			GroupByResult previous = merged.get(key);
			merged.put(key, previous == null ? new GroupByResult(getFrom(), values, group.getCount()) : merge(previous, values, group.getCount()));
		}
		GroupByList list = new GroupByList();
		list.addAll(merged.values());
		return list;
	}

	private GroupByResult merge(GroupByResult group, Map<String, Object> other, int otherCount)
	{
		Map<String, Object> values = group.getValues();
		for ( GroupByAggregate aggregate : _aggregates )
		{
			String name = aggregate.getAttribute().getFullName();
			Double a = (Double)values.get(name);
			Double b = (Double)other.get(name);
			AttributeOperator op = aggregate.getOperator();
			if ( a == null || b == null )
				values.put(name, a == null ? b : a);
			else if ( op == AttributeOperator.MIN || op == AttributeOperator.MAX )
				values.put(name, op == AttributeOperator.MIN ? Math.min(a, b) : Math.max(a, b));
			else if ( op == AttributeOperator.AVG )
				values.put(name, (a * group.getCount() + b * otherCount) / (group.getCount() + otherCount));
			else
				values.put(name, a + b);
		}
		return new GroupByResult(getFrom(), values, group.getCount() + otherCount);
	}

	/**
	 * @return the rate of today from one currency to another (1 for no currency)
	 */
	private static double rate(Currency from, Currency to) throws PersistenceCurrencyException
	{
		if ( from == null )
			return 1;
		ExchangeRate[] rates = ExchangeRate.getRates(from, to, new Date());
		double rate = rates[0].getCurrencyRate() * (rates.length == 2 ? rates[1].getCurrencyRate() : 1);
		if ( rate < 0 )
			throw new PersistenceCurrencyException(from.getCurrencyCode(), to.getCurrencyCode());
		return rate;
	}

	/**
	 * @return the groups, in the unit of work of the current thread
	 * @throws PersistenceThresholdException when there are more groups than the threshold
	 * @throws PersistenceCurrencyException when no exchange rate converts an amount
	 */
	public GroupByList executeMaybe() throws PersistenceException
	{
		return PersistenceService.getInstance().execute(this);
	}
}
