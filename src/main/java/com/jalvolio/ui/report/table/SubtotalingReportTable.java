package com.jalvolio.ui.report.table;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.report.cache.ReportCacheManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.DefaultComparator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A table of the results of a tabular report, within the user's row-level security unless the
 * report bypasses it. Subclasses add the columns and make the rows; results of reports with
 * caching enabled are stored and shown again from the cache.
 */
public abstract class SubtotalingReportTable extends BaseTable implements ReportView
{
	/** the filter of the results, the row-level security included */
	protected Expression _where;
	/** true when the rows come from the cache */
	protected boolean _cached;
	/** when the cached rows were stored */
	protected Date _cachedDate;

	private final TabularReportDefinition _report;
	private final int _topResults;
	private final Set<Attribute> _actionable = new HashSet<Attribute>();

	/**
	 * @param topResults the most rows the query returns; -1 for all
	 * @param ignoreCacheSettings true to run the report even when its results are cached
	 * @param subtotals true for subtotal rows, which no report of this kind offers yet
	 */
	protected SubtotalingReportTable(TabularReportDefinition report, Expression where, int topResults, Size size,
		boolean ignoreCacheSettings, boolean subtotals) throws ReportException
	{
		if ( subtotals )
			throw new IllegalArgumentException("Subtotal rows are not supported");
		_report = report;
		_topResults = topResults;
		if ( topResults > 0 )
			setPageSize(topResults);
		Expression rls = report.isBypassRowLevelSecurity() ? null : report.getFrom().getRowLevelSecurity().getWhere();
		_where = where == null ? rls : rls == null ? where : rls.and(where);
		addColumns(report, where, topResults, size, ignoreCacheSettings);
		List<? extends TableRow> rows;
		if ( _cached )
			rows = getRowsFromCache(where);
		else
		{
			rows = createRows(report, _where);
			if ( report.isCachingEnabled() && !ignoreCacheSettings )
				ReportCacheManager.getInstance().putCache(report, _where, serialize());
		}
		setRows(new ArrayList<TableRow>(rows));
	}

	protected abstract void addColumns(TabularReportDefinition report, Expression where, int topResults, Size size,
		boolean ignoreCacheSettings) throws ReportException;

	protected abstract List<ObjectTableRow> createRows(TabularReportDefinition report, Expression where) throws ReportException;

	protected abstract List<? extends TableRow> getRowsFromCache(Expression where);

	public TabularReportDefinition getReport()
	{
		return _report;
	}

	/**
	 * @return true when the results are cached
	 */
	public boolean isCached()
	{
		return _cached;
	}

	public Date getCachedDate()
	{
		return _cachedDate;
	}

	/**
	 * @return how the report shows the column
	 */
	protected QueryColumn getColumnConfig(Attribute attribute)
	{
		return _report.getColumnConfig(attribute);
	}

	/**
	 * @return true when the query returns only the top results
	 */
	protected boolean shouldPageQuery()
	{
		return _topResults > 0;
	}

	/**
	 * @return the text of an empty value of the attribute (null for any)
	 */
	protected Message getNullText(Attribute attribute)
	{
		return Message.NONE;
	}

	@Override
	public void addColumn(Attribute attribute, boolean actionable)
	{
		super.addColumn(attribute, actionable);
		if ( actionable )
			_actionable.add(attribute);
	}

	/**
	 * @return true for the columns added as actionable and those that show business objects
	 */
	@Override
	public boolean isActionable(Attribute attribute)
	{
		return getMode() == TableMode.STANDALONE
			&& (_actionable.contains(attribute) || attribute.getType() instanceof BusinessObjectDefinition);
	}

	/**
	 * Sorts the rows shown by the values of the columns.
	 */
	@Override
	public void sort(List<OrderBy> orderBy)
	{
		super.sort(orderBy);
		List<TableRow> rows = new ArrayList<TableRow>();
		for ( int i = 0; i < getRowCount(); i++ )
			rows.add(getRow(i));
		DefaultComparator comparator = new DefaultComparator();
		rows.sort((a, b) ->
		{
			for ( OrderBy o : orderBy )
			{
				int col = getColumnIndex(o.getAttribute());
				int c = comparator.compare(a.getValue(col), b.getValue(col));
				if ( c != 0 )
					return o.getDirection() == SortDirection.DESCENDING ? -c : c;
			}
			return 0;
		});
		setRows(rows);
	}

	/**
	 * Opens the form of a business object the clicked cell shows.
	 *
	 * @return null
	 */
	@Override
	public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException
	{
		Object value = getObject(row).getValue(attribute);
		if ( value instanceof Persistent )
			Application.getInstance().drillTo((Persistent)value);
		return null;
	}
}
