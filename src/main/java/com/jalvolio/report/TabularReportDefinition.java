package com.jalvolio.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.report.table.CrosstabReportTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A report of rows of one definition: its columns and, for a crosstab, the category whose values
 * become columns with the amount and/or count of each.
 */
public class TabularReportDefinition extends ReportDefinition
{
	private static final long serialVersionUID = 1L;

	private final BusinessObjectDefinition<? extends Persistent> _from;
	private final List<QueryColumn> _columns = new ArrayList<QueryColumn>();
	private Attribute _crosstabCategory;
	private Attribute _crosstabAmount;
	private AttributeOperator _crosstabOperator = AttributeOperator.SUM;
	private boolean _crosstabCount;
	private Currency _forceCurrencyConversionTo;
	private int _threshold;
	private boolean _bypassRowLevelSecurity;
	private int _resultCount = -1;

	public TabularReportDefinition(String ref, Message name, BusinessObjectDefinition<? extends Persistent> from)
	{
		super(ref, name);
		_from = from;
	}

	public BusinessObjectDefinition<? extends Persistent> getFrom()
	{
		return _from;
	}

	/**
	 * Adds a visible column with the attribute's own label.
	 */
	public TabularReportDefinition addColumn(Attribute attribute)
	{
		return addColumn(attribute, null, true);
	}

	/**
	 * @param label the header; null for the attribute's column label
	 * @param visible false for a column that only groups the rows
	 */
	public TabularReportDefinition addColumn(Attribute attribute, Message label, boolean visible)
	{
		_columns.add(new QueryColumn(attribute, label, visible));
		return this;
	}

	public List<Attribute> getColumns()
	{
		List<Attribute> columns = new ArrayList<Attribute>();
		for ( QueryColumn column : _columns )
			columns.add(column.getAttribute());
		return columns;
	}

	/**
	 * @return how the column shows: as added, else visible with its own label
	 */
	public QueryColumn getColumnConfig(Attribute attribute)
	{
		for ( QueryColumn column : _columns )
			if ( column.getAttribute().equals(attribute) )
				return column;
		return new QueryColumn(attribute, null, true);
	}

	/**
	 * Makes the report a crosstab: the columns added so far key the rows, and each value of the
	 * category becomes a column.
	 *
	 * @param amount the attribute aggregated per category value, or null for counts only
	 * @param operator how the amounts of a cell combine
	 * @param count true to show the number of records per category value
	 */
	public TabularReportDefinition setCrosstab(Attribute category, Attribute amount, AttributeOperator operator, boolean count)
	{
		if ( !getColumns().contains(category) )
			addColumn(category);
		_crosstabCategory = category;
		_crosstabAmount = amount;
		_crosstabOperator = operator;
		_crosstabCount = count;
		return this;
	}

	public Attribute getCrosstabCategory()
	{
		return _crosstabCategory;
	}

	public Attribute getCrosstabAmount()
	{
		return _crosstabAmount;
	}

	public AttributeOperator getCrosstabOperator()
	{
		return _crosstabOperator;
	}

	public boolean getCrosstabCount()
	{
		return _crosstabCount;
	}

	/**
	 * @return the currency all amounts are converted to, or null to convert only mixed currencies
	 * 		to the base currency
	 */
	public Currency getForceCurrencyConversionTo()
	{
		return _forceCurrencyConversionTo;
	}

	public void setForceCurrencyConversionTo(Currency currency)
	{
		_forceCurrencyConversionTo = currency;
	}

	/**
	 * @return the most result rows the report may have; 0 for no limit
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
	 * @return true when every user sees all records, whatever his row-level security
	 */
	public boolean isBypassRowLevelSecurity()
	{
		return _bypassRowLevelSecurity;
	}

	public void setBypassRowLevelSecurity(boolean bypass)
	{
		_bypassRowLevelSecurity = bypass;
	}

	/**
	 * Notes the size of the latest results.
	 */
	public void updateResultMetadata(GroupByList list)
	{
		_resultCount = list.size();
	}

	/**
	 * @return the number of groups of the latest results; -1 before the first run
	 */
	public int getResultCount()
	{
		return _resultCount;
	}

	/**
	 * @return a crosstab table of the results
	 * @throws ReportException when the report is no crosstab, or its results cannot be shown
	 */
	@Override
	public ReportView createView(Expression where, Size size) throws ReportException
	{
		if ( _crosstabCategory == null )
			throw new ReportException(new Message("The report {0} has no crosstab category.").args(getName()));
		return new CrosstabReportTable(this, where, size, false);
	}
}
