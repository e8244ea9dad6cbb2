package com.jalvolio.ui.table;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.batch.generic.DefaultDownloadBatchProcessor;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.AdvancedDownloadTableAction;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.expression.ExpressionDialog;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableHeaderCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TaskQueueHandle;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.table.TableColumn;

/**
 * A paged table of business objects: a title with the named views, an action bar, the rows and a
 * paging bar. A view shows the rows of its query within the row-level security, filtered by the
 * quick search of the column headers, sorted by the last clicked column. Plain rows (TableRow) may
 * be set directly instead.
 */
public class BaseTable extends Column
{
	/** the rows a page shows, chosen by each user */
	public static final DefaultPageSizePreference PREFERENCE_DEFAULT_PAGE_SIZE = new DefaultPageSizePreference();

	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final List<Attribute> _attributes = new ArrayList<Attribute>();
	private final Map<Attribute, TableColumn> _columns = new HashMap<Attribute, TableColumn>();
	private final Set<Attribute> _actionable = new HashSet<Attribute>();
	private final Map<Attribute, TableHeaderCell> _headerCells = new HashMap<Attribute, TableHeaderCell>();
	private final List<ObjectQuery<? extends Persistent>> _queries = new ArrayList<ObjectQuery<? extends Persistent>>();
	private final List<BaseTableListener> _listeners = new ArrayList<BaseTableListener>();
	private final Set<Object> _selection = new LinkedHashSet<Object>();
	private final List<TableRow> _rows = new ArrayList<TableRow>();
	private final Set<TableRow> _modified = new HashSet<TableRow>();
	private Component _selectAllHeaderCell;
	private ObjectQuery<? extends Persistent> _rowLevelSecurity;
	private ObjectQuery<? extends Persistent> _view;
	/** the view of the templates saved by Copy..., when the definition allows them */
	private ObjectQuery<? extends Persistent> _templates;
	private List<OrderBy> _orderBy;
	private Expression _search;
	private boolean _allVisible = true;
	private int _pageSize;
	private int _page;
	private int _totalRowCount;
	private List<? extends Persistent> _objects;
	private boolean _multiSelect = true;
	private boolean _selectable = true;
	private boolean _rowSelectionColumnVisible = true;
	private boolean _searchable = true;
	private boolean _quickSearchVisible = true;
	/** the table option: download of its rows */
	private AdvancedDownloadTableAction _downloadAction;
	private boolean _sortable = true;
	private boolean _queriesVisible = true;
	private boolean _structureChanged = true;
	private RowDisplayMode _rowDisplayMode = RowDisplayMode.SHOW_ALL;
	private TableMode _mode = TableMode.STANDALONE;
	private DefaultTableCellProvider _cellProvider;
	private InsertAction _insertAction;
	private DeleteAction _deleteAction;
	private InternalTable _internalTable;
	private final Row _titleBar = new Row();
	private final BaseLabel _title = new BaseLabel(null);
	private final SelectField _views = new SelectField();
	private final Hyperlink _advancedSearch = new Hyperlink(new Message("Advanced Search..."));
	private final Row _actionBar = new Row();
	private final Row _pagingBar = new Row();
	private final Label _pageLabel = new Label();

	/**
	 * A table of the objects of the definition, with Insert, Delete and Refresh actions.
	 */
	public BaseTable(BusinessObjectDefinition<? extends Persistent> bod)
	{
		_bod = bod;
		_cellProvider = new DefaultTableCellProvider(this);
		setCellSpacing(new Extent(4));
		_title.setFont(BaseFont.LABEL_BIGGER);
		_titleBar.setCellSpacing(new Extent(10));
		_titleBar.add(_title);
		_views.addActionListener(new Listener(0));
		_views.setVisible(false);
		_titleBar.add(_views);
		_advancedSearch.addActionListener(new Listener(5));
		_advancedSearch.setVisible(bod != null);
		_titleBar.add(_advancedSearch);
		_actionBar.setCellSpacing(new Extent(5));
		_pagingBar.setCellSpacing(new Extent(8));
		_pagingBar.add(createPageLink(Message.FIRST, 1));
		_pagingBar.add(createPageLink(Message.PREVIOUS, 2));
		_pagingBar.add(_pageLabel);
		_pagingBar.add(createPageLink(Message.NEXT, 3));
		_pagingBar.add(createPageLink(Message.LAST, 4));
		add(_titleBar);
		add(_actionBar);
		add(_pagingBar);
		if (bod != null)
		{
			_pageSize = PREFERENCE_DEFAULT_PAGE_SIZE.getInt();
			_insertAction = new InsertAction(bod);
			_deleteAction = new DeleteAction(bod);
			addDataAction(_insertAction);
			addDataAction(_deleteAction);
			addDataAction(new RefreshAction());
			_downloadAction = new AdvancedDownloadTableAction(this);
			addDataAction(_downloadAction);
			for (DataAction action : DataAction.createGrantedActions(bod, true))
				addDataAction(action);
		}
		else
		{
			_titleBar.setVisible(false);
			_pagingBar.setVisible(false);
		}
		updateChrome();
	}

	/**
	 * A table of plain rows, set with setRows and addRow.
	 */
	public BaseTable()
	{
		this(null);
	}

	private Hyperlink createPageLink(Message text, int id)
	{
		Hyperlink link = new Hyperlink(text);
		link.addActionListener(new Listener(id));
		return link;
	}

	public BusinessObjectDefinition getBusinessObjectDefinition()
	{
		return _bod;
	}

	public Message getBusinessObjectPlural()
	{
		return _bod == null ? null : _bod.getPlural();
	}

	/**
	 * @return the most rows the table may download: -1 none, 0 no limit
	 */
	public int getDownloadLimit()
	{
		return _bod == null ? 0 : _bod.getDownloadLimit();
	}

	/**
	 * @return the download of the table's columns through the processor
	 */
	public BatchUploadDefinition createDefaultBatchUploadDefinition(DefaultDownloadBatchProcessor processor)
	{
		return BatchUploadDefinition.createDefault(_bod, getAttributes(), processor);
	}

	/**
	 * @return the name of a downloaded file, before its extension: the title shown
	 */
	public String getBaseDownloadFilename()
	{
		String title = _title.getText();
		return title == null || title.isEmpty() ? Message.DOWNLOAD.getTranslatedText() : title;
	}

	// ----- columns

	public void addColumn(Attribute attribute)
	{
		addColumn(attribute, attribute.getColumnLabel());
	}

	/**
	 * Adds a column whose cells open the row's form when clicked, if actionable.
	 */
	public void addColumn(Attribute attribute, boolean actionable)
	{
		addColumn(attribute);
		if (actionable)
			_actionable.add(attribute);
	}

	public void addColumn(Attribute attribute, Message label)
	{
		TableColumn column = new TableColumn(_attributes.size());
		column.setHeaderValue(label);
		_attributes.add(attribute);
		_columns.put(attribute, column);
		_structureChanged = true;
	}

	/**
	 * Adds a column of plain rows that no metadata declares, under a CustomAttribute of the name.
	 *
	 * @param type the class of the values
	 */
	public void addColumn(String name, Message label, Class type, BaseAlignment alignment, boolean actionable)
	{
		CustomAttribute attribute = new CustomAttribute(_bod, name);
		attribute.setPreferredAlignment(alignment);
		if (SimpleType.getInstance(type.getName()) != null)
			attribute.setType(SimpleType.getInstance(type.getName()));
		addColumn(attribute, label);
		if (actionable)
			_actionable.add(attribute);
	}

	/**
	 * @return the column of the attribute; its header value is the header text
	 */
	public TableColumn getColumn(Attribute attribute)
	{
		return _columns.get(attribute);
	}

	public Attribute getAttribute(int col)
	{
		return _attributes.get(col);
	}

	public int getColumnIndex(Attribute attribute)
	{
		return _attributes.indexOf(attribute);
	}

	public int getColumnCount()
	{
		return _attributes.size();
	}

	/**
	 * @return the attributes of the columns, in order (a copy)
	 */
	public List<Attribute> getAttributes()
	{
		return new ArrayList<Attribute>(_attributes);
	}

	public String getColumnLabel(Attribute attribute)
	{
		return String.valueOf(getColumn(attribute).getHeaderValue());
	}

	/**
	 * @return true when a click on the attribute's cells opens the row: the columns so marked, or
	 * 		the first column when none is
	 */
	public boolean isActionable(Attribute attribute)
	{
		if (_mode != TableMode.STANDALONE || _bod == null)
			return false;
		return _actionable.isEmpty() ? getColumnIndex(attribute) == 0 : _actionable.contains(attribute);
	}

	/**
	 * @return numbers to the right, yes/no centred, the rest to the left
	 */
	public BaseAlignment getAlignment(Attribute attribute)
	{
		if (attribute instanceof CustomAttribute && ((CustomAttribute) attribute).getPreferredAlignment() != null)
			return ((CustomAttribute) attribute).getPreferredAlignment();
		if (attribute.isNumeric() || attribute.isCurrency())
			return BaseAlignment.EAST;
		if (attribute.getType() != null && attribute.getType().getJavaClass() == Boolean.class)
			return BaseAlignment.CENTERED;
		return BaseAlignment.WEST;
	}

	public boolean isSearchable(Attribute attribute)
	{
		return _searchable && attribute.isSearchable();
	}

	/**
	 * @return the quick search control of the column, made from its attribute
	 */
	public FormControl createSearchControl(Attribute attribute)
	{
		return attribute.createDefaultControl();
	}

	// ----- rows

	/**
	 * @return the rows of the current page
	 */
	public int getRowCount()
	{
		return _rows.size();
	}

	/**
	 * @return the rows of every page
	 */
	public int getTotalRowCount()
	{
		return Math.max(_totalRowCount, _rows.size());
	}

	public TableRow getRow(int row)
	{
		return _rows.get(row);
	}

	/**
	 * Shows these rows instead of those of a query.
	 */
	public void setRows(List<TableRow> rows)
	{
		_rows.clear();
		_rows.addAll(rows);
		_totalRowCount = rows.size();
		renumberRows();
		rowsChanged();
	}

	public void addRow(TableRow row)
	{
		addRow(row, _rows.size());
	}

	public void addRow(TableRow row, int index)
	{
		_rows.add(index, row);
		_totalRowCount++;
		renumberRows();
		rowsChanged();
	}

	public void removeRow(int row)
	{
		_selection.remove(getRowKey(_rows.remove(row)));
		_totalRowCount--;
		renumberRows();
		rowsChanged();
	}

	/**
	 * Marks the row as changed since it was shown.
	 */
	public void setModified(int row)
	{
		_modified.add(getRow(row));
	}

	public boolean isModified(int row)
	{
		return _modified.contains(getRow(row));
	}

	private void renumberRows()
	{
		for (int i = 0; i < _rows.size(); i++)
		{
			if (_rows.get(i) instanceof EditableTableRow)
				((EditableTableRow) _rows.get(i)).setRow(i);
		}
	}

	public Object getValueAt(int row, Attribute attribute)
	{
		return getRow(row).getValue(getColumnIndex(attribute));
	}

	public void setValueAt(int row, Attribute attribute, Object value)
	{
		getRow(row).setValue(getColumnIndex(attribute), value);
	}

	public Object getFormattedValueAt(int row, Attribute attribute)
	{
		return getRow(row).getFormattedValue(getColumnIndex(attribute));
	}

	/**
	 * @return the object of a row of the current page
	 */
	public Persistent getObject(int row)
	{
		return ((ObjectTableRow<?>) getRow(row)).getObject();
	}

	/**
	 * Shows these objects, a page at a time, instead of those of a query.
	 */
	public void setObjects(List<? extends Persistent> objects)
	{
		_objects = objects;
		_page = 0;
		refresh();
	}

	/**
	 * @return the object of the row as stored now, to be changed and saved
	 */
	public Persistent getObjectForEditing(int row) throws PersistenceException
	{
		Persistent object = getObject(row);
		object.refresh();
		return object;
	}

	/**
	 * Shows the row again from the values of its object.
	 */
	public void refreshRow(int row)
	{
		_rows.set(row, createRow(getObject(row)));
		renumberRows();
		rowsChanged();
	}

	/**
	 * Adds the object as a row at the end of the page and tells the listeners.
	 */
	public void addObject(Persistent object)
	{
		addRow(createRow(object));
		for (BaseTableListener listener : new ArrayList<BaseTableListener>(_listeners))
			listener.newObjectCreated(object);
	}

	protected ObjectTableRow<Persistent> createRow(Persistent object)
	{
		return new ObjectTableRow<Persistent>(this, getAttributes(), object);
	}

	/**
	 * Copies the values of the rows' edit controls into the rows (and their objects).
	 */
	public void applyChanges()
	{
		for (TableRow row : _rows)
		{
			if (row instanceof EditableTableRow)
				((EditableTableRow) row).applyControls();
			else if (row instanceof ObjectTableRow)
			{
				for (Map.Entry<Attribute, Component> entry : ((ObjectTableRow<?>) row).getControlsByAttribute().entrySet())
				{
					if (entry.getValue() instanceof FormControl)
						((ObjectTableRow<?>) row).getObject().setValue(entry.getKey(), ((FormControl) entry.getValue()).getValue());
				}
			}
		}
	}

	/**
	 * Checks the values of every edit control of the rows.
	 *
	 * @throws ValidationException with the reasons of every control in error
	 */
	public void validateControls() throws ValidationException
	{
		List<Message> reasons = new ArrayList<Message>();
		for (TableRow row : _rows)
		{
			Collection<Component> controls = row instanceof EditableTableRow ? ((EditableTableRow) row).getControls()
				: row instanceof ObjectTableRow ? ((ObjectTableRow<?>) row).getControlsByAttribute().values() : Collections.<Component> emptyList();
			for (Component control : controls)
			{
				try
				{
					if (control instanceof FormControl)
						((FormControl) control).validateValue();
				}
				catch (ValidationException e)
				{
					reasons.addAll(e.getReasons());
				}
			}
		}
		if (!reasons.isEmpty())
			throw new ValidationException(reasons);
	}

	/**
	 * @return the values a new object of the current view starts with (the attribute = value
	 * 		terms of its condition), or null when there are none
	 */
	public Map<Attribute, Object> getDefaults()
	{
		Map<Attribute, Object> defaults = new LinkedHashMap<Attribute, Object>();
		if (_bod != null)
			collectDefaults(getDefaultQuery().getWhere(), defaults);
		return defaults.isEmpty() ? null : defaults;
	}

	private static void collectDefaults(Expression where, Map<Attribute, Object> defaults)
	{
		if (where == null)
			return;
		if (where.getOperator() == Operator.AND)
		{
			collectDefaults((Expression) where.getLeft(), defaults);
			collectDefaults((Expression) where.getRight(), defaults);
		}
		else if (where.getOperator() == Operator.EQUAL_TO && where.getLeft() instanceof AttributeDefinition)
		{
			defaults.put((Attribute) where.getLeft(), where.getRight());
		}
	}

	// ----- views and queries

	/**
	 * Limits the table to the objects of the query, which is also the "All" view; null goes back
	 * to the user's row-level security.
	 */
	public void setRowLevelSecurity(ObjectQuery<? extends Persistent> query)
	{
		_rowLevelSecurity = query;
		_view = null;
		updateViews();
	}

	private ObjectQuery<? extends Persistent> getRowLevelSecurity()
	{
		if (_rowLevelSecurity == null)
			_rowLevelSecurity = _bod.getRowLevelSecurity();
		return _rowLevelSecurity;
	}

	/**
	 * Adds a named view; its rows are also limited by the row-level security.
	 */
	public void addQuery(ObjectQuery<? extends Persistent> query)
	{
		_queries.add(query);
		updateViews();
	}

	public void removeAllQueries()
	{
		_queries.clear();
		_view = null;
		updateViews();
	}

	/**
	 * Sets whether the "All" view (the row-level security) is offered with the named views.
	 */
	public void setAllVisible(boolean allVisible)
	{
		_allVisible = allVisible;
		_view = null;
		updateViews();
	}

	private List<ObjectQuery<? extends Persistent>> getViews()
	{
		List<ObjectQuery<? extends Persistent>> views = new ArrayList<ObjectQuery<? extends Persistent>>();
		if (_allVisible || _queries.isEmpty())
			views.add(getRowLevelSecurity());
		views.addAll(_queries);
		if (_templates == null && _bod.canBeSavedAsTemplate() && _bod.isAttributeDefined(Persistent.RECORD_STATE))
		{
			_templates = new ObjectQuery(_bod).where(_bod.getAttribute(Persistent.RECORD_STATE).isEqualTo(Double.valueOf(Persistent.RECORD_STATE_TEMPLATE)));
			_templates.setName(new Message("{0} Templates").args(_bod.getName()));
			_templates.setShowLogicalDeletes(true);
		}
		if (_templates != null)
			views.add(_templates);
		return views;
	}

	private void updateViews()
	{
		if (_bod == null)
			return;
		List<ObjectQuery<? extends Persistent>> views = getViews();
		DefaultListModel model = new DefaultListModel();
		for (ObjectQuery<? extends Persistent> view : views)
			model.add(view.getName() == null ? _bod.getPlural() : view.getName());
		_views.setModel(model);
		_views.setSelectedIndex(_view == null ? 0 : Math.max(0, views.indexOf(_view)));
		_views.setVisible(_queriesVisible && views.size() > 1);
	}

	/**
	 * @return the query of the current view, within the row-level security
	 */
	public ObjectQuery<? extends Persistent> getDefaultQuery()
	{
		ObjectQuery<? extends Persistent> rls = getRowLevelSecurity();
		if (_view == null)
			_view = getViews().get(0);
		if (_view == rls || rls.getWhere() == null)
			return _view;
		return _view.and(rls.getWhere());
	}

	/**
	 * @return the query of the current view narrowed by the search of the header fields or of
	 * 		Advanced Search: the rows the table lists, across its pages
	 */
	public ObjectQuery<? extends Persistent> getSearchQuery()
	{
		ObjectQuery<? extends Persistent> query = getDefaultQuery();
		return _search == null ? query : query.and(_search);
	}

	/**
	 * Shows the first page of the current view, in its own order.
	 */
	public void executeDefaultQuery()
	{
		_page = 0;
		_orderBy = null;
		Message name = getDefaultQuery().getName();
		setTitle(name == null ? _bod.getPlural() : name);
		refresh();
	}

	private void selectView(int index)
	{
		_view = getViews().get(index);
		if (!_selection.isEmpty() && !shouldPreserveSelectionsAcrossPages())
			_selection.clear();
		executeDefaultQuery();
	}

	/**
	 * Runs the query again and shows the current page.
	 */
	public void refresh()
	{
		if (_bod == null)
		{
			rowsChanged();
			return;
		}
		ObjectQuery<? extends Persistent> query = getDefaultQuery();
		if (_search != null)
			query = query.and(_search);
		if (_orderBy != null)
			query = reorder(query, _orderBy);
		Attribute key = _bod.getKeyAttribute();
		boolean filterByKey = _rowDisplayMode != RowDisplayMode.SHOW_ALL && key != null;
		List<? extends Persistent> objects;
		if (_objects != null)
		{
			objects = _objects;
			_totalRowCount = objects.size();
			_page = _pageSize > 0 ? Math.max(0, Math.min(_page, (_totalRowCount - 1) / _pageSize)) : 0;
		}
		else if (filterByKey && _selection.isEmpty() && _rowDisplayMode == RowDisplayMode.SHOW_SELECTED)
		{
			objects = Collections.<Persistent> emptyList();
			_totalRowCount = 0;
		}
		else
		{
			if (filterByKey && !_selection.isEmpty())
				query = query.and(_rowDisplayMode == RowDisplayMode.SHOW_SELECTED ? key.isContainedIn(_selection) : key.isNotContainedIn(_selection));
			_totalRowCount = ((Number) query.createCountQuery().execute().get(0)).intValue();
			if (_pageSize > 0)
			{
				_page = Math.max(0, Math.min(_page, (_totalRowCount - 1) / _pageSize));
				query = query.copy();
				query.setPageSize((_page + 1) * _pageSize);
			}
			objects = query.execute();
		}
		if (_pageSize > 0)
			objects = objects.subList(Math.min(objects.size(), _page * _pageSize), Math.min(objects.size(), (_page + 1) * _pageSize));
		_rows.clear();
		if (!shouldPreserveSelectionsAcrossPages())
			_selection.clear();
		for (Persistent object : objects)
		{
			ObjectTableRow<Persistent> row = createRow(object);
			if (_rowDisplayMode == RowDisplayMode.SHOW_ALL || key != null || isSelected(row) == (_rowDisplayMode == RowDisplayMode.SHOW_SELECTED))
				_rows.add(row);
		}
		rowsChanged();
	}

	private static ObjectQuery<? extends Persistent> reorder(ObjectQuery<? extends Persistent> query, List<OrderBy> orderBy)
	{
		ObjectQuery<? extends Persistent> ordered = new ObjectQuery(query.getFrom());
		ordered.setWhere(query.getWhere());
		ordered.setName(query.getName());
		ordered.setDistinct(query.isDistinct());
		ordered.setShowLogicalDeletes(query.getShowLogicalDeletes());
		ordered.setApplyDatasetExpression(query.isApplyDatasetExpression());
		return ordered.orderBy(orderBy);
	}

	/**
	 * Empties the table and forgets the search, order, selection and chosen view.
	 */
	public void reset()
	{
		_rows.clear();
		_selection.clear();
		_totalRowCount = 0;
		_page = 0;
		_search = null;
		_orderBy = null;
		_view = null;
		_rowDisplayMode = RowDisplayMode.SHOW_ALL;
		for (TableHeaderCell cell : _headerCells.values())
		{
			if (cell.getSearchControl() != null)
				cell.getSearchControl().setValue(null);
		}
		updateViews();
		rowsChanged();
	}

	/**
	 * Sorts by the attribute: ascending, or descending when it is already sorted ascending.
	 */
	public void sort(Attribute attribute)
	{
		List<OrderBy> current = getCurrentOrderBy();
		boolean ascending = current.isEmpty() || !current.get(0).getAttribute().equals(attribute)
			|| current.get(0).getDirection() != SortDirection.ASCENDING;
		sort(Collections.singletonList(new OrderBy(attribute, ascending ? SortDirection.ASCENDING : SortDirection.DESCENDING)));
	}

	public void sort(List<OrderBy> orderBy)
	{
		if (!_sortable)
			return;
		_orderBy = new ArrayList<OrderBy>(orderBy);
		_page = 0;
		refresh();
	}

	/**
	 * @return the order of the rows: the last sort, else that of the view's query
	 */
	public List<OrderBy> getCurrentOrderBy()
	{
		if (_orderBy != null)
			return _orderBy;
		return _bod == null ? new ArrayList<OrderBy>() : getDefaultQuery().getOrderBy();
	}

	/**
	 * Filters the rows by the values entered in the column headers: text is searched for
	 * anywhere in the value, ignoring case; a date finds the values of its day; other values must
	 * be equal.
	 */
	public void doQuickSearch()
	{
		Expression search = null;
		for (Attribute attribute : _attributes)
		{
			TableHeaderCell cell = _headerCells.get(attribute);
			Object value = cell == null || cell.getSearchControl() == null ? null : cell.getSearchControl().getValue();
			Expression term = null;
			if (value instanceof String && ((String) value).trim().length() > 0)
				term = attribute.getSearchByAttribute().containsIgnoreCase(((String) value).trim());
			else if (value instanceof Date)
				term = isOnDay(attribute.getSearchByAttribute(), (Date) value);
			else if (value != null && !(value instanceof String) && !Boolean.FALSE.equals(value))
				term = attribute.getSearchByAttribute().isEqualTo(value);
			search = search == null ? term : search.and(term);
		}
		_search = search;
		_page = 0;
		refresh();
	}

	/**
	 * @return the condition that the attribute's value falls on the day of the date
	 */
	private static Expression isOnDay(Attribute attribute, Date date)
	{
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Date start = day.getTime();
		day.add(Calendar.DAY_OF_MONTH, 1);
		return new Expression(attribute, Operator.GREATER_THAN_OR_EQUAL_TO, start).and(new Expression(attribute, Operator.LESS_THAN, day.getTime()));
	}

	public boolean isSearchFieldsShowing()
	{
		return _searchable && _quickSearchVisible && _bod != null && (_mode == TableMode.STANDALONE || _mode == TableMode.POPUP_LIST);
	}

	// ----- paging

	/**
	 * @param pageSize the rows of a page; 0 shows every row
	 */
	public void setPageSize(int pageSize)
	{
		_pageSize = pageSize;
		_selectAllHeaderCell = null;
		_structureChanged = true;
	}

	public int getPageSize()
	{
		return _pageSize;
	}

	/**
	 * @return the current page, from 0
	 */
	public int getPage()
	{
		return _page;
	}

	public void setPage(int page)
	{
		_page = page;
		refresh();
	}

	private int getLastPage()
	{
		return _pageSize <= 0 ? 0 : Math.max(0, (getTotalRowCount() - 1) / _pageSize);
	}

	// ----- selection

	public void setMultiSelectMode(boolean multiSelect)
	{
		_multiSelect = multiSelect;
		_selectAllHeaderCell = null;
		_structureChanged = true;
	}

	public boolean isMultiSelectMode()
	{
		return _multiSelect;
	}

	public void setSelectable(boolean selectable)
	{
		_selectable = selectable;
		_structureChanged = true;
	}

	public void setRowSelectionColumnVisible(boolean visible)
	{
		_rowSelectionColumnVisible = visible;
		_structureChanged = true;
	}

	boolean isSelectable()
	{
		return _selectable;
	}

	boolean isRowSelectionColumnShowing()
	{
		return _selectable && _multiSelect && _rowSelectionColumnVisible;
	}

	/**
	 * @return true for a paged multi-select table of objects with a single key: its selection
	 * 		holds the keys of rows of every page
	 */
	public boolean shouldPreserveSelectionsAcrossPages()
	{
		return _multiSelect && _pageSize > 0 && _bod != null && _bod.getKeyAttribute() != null;
	}

	private Object getRowKey(TableRow row)
	{
		if (row instanceof ObjectTableRow)
		{
			Persistent object = ((ObjectTableRow<?>) row).getObject();
			return object.getIdentifier() == null ? object : object.getIdentifier();
		}
		return row;
	}

	private boolean isSelected(TableRow row)
	{
		return _selection.contains(getRowKey(row));
	}

	public boolean isSelected(int row)
	{
		return isSelected(getRow(row));
	}

	/**
	 * @return the selected rows of the page, as runs of rows
	 */
	public List<TableRowInterval> getSelectionIntervals()
	{
		List<TableRowInterval> intervals = new ArrayList<TableRowInterval>();
		for (int i = 0; i < _rows.size(); i++)
		{
			if (isSelected(i))
			{
				int first = i;
				while (i + 1 < _rows.size() && isSelected(i + 1))
					i++;
				intervals.add(new TableRowInterval(first, i));
			}
		}
		return intervals;
	}

	/**
	 * @return the selected rows, of every page when selections last across pages
	 */
	public int getSelectionCount()
	{
		return _selection.size();
	}

	public int getMinSelectedIndex()
	{
		List<TableRowInterval> intervals = getSelectionIntervals();
		return intervals.isEmpty() ? -1 : intervals.get(0).getFirstRow();
	}

	public int getMaxSelectedIndex()
	{
		List<TableRowInterval> intervals = getSelectionIntervals();
		return intervals.isEmpty() ? -1 : intervals.get(intervals.size() - 1).getLastRow();
	}

	/**
	 * @return the object of the first selected row of the page, or null
	 */
	public Object getSelectedObject()
	{
		int row = getMinSelectedIndex();
		return row < 0 ? null : getObject(row);
	}

	/**
	 * @return the objects of the selected rows: those of the page, then, when selections last
	 * 		across pages, those selected on other pages
	 */
	public List<Persistent> getSelectedObjects()
	{
		List<Persistent> objects = new ArrayList<Persistent>();
		Set<Object> others = new LinkedHashSet<Object>(_selection);
		for (TableRow row : _rows)
		{
			if (row instanceof ObjectTableRow && others.remove(getRowKey(row)))
				objects.add(((ObjectTableRow<?>) row).getObject());
		}
		if (others.isEmpty() || !shouldPreserveSelectionsAcrossPages())
			return objects;
		if (_objects != null)
		{
			for (Persistent object : _objects)
			{
				if (others.contains(object.getIdentifier()))
					objects.add(object);
			}
		}
		else
			objects.addAll(_bod.select().where(_bod.getKeyAttribute().isContainedIn(others)).execute());
		return objects;
	}

	/**
	 * Selects the rows first to last of the page instead of those selected.
	 *
	 * @return false when the table does not allow it
	 */
	public boolean setSelectionInterval(int first, int last)
	{
		if (!_selectable || (!_multiSelect && first != last))
			return false;
		clearPageSelection();
		for (int i = first; i <= last; i++)
			_selection.add(getRowKey(getRow(i)));
		selectionChanged(true);
		return true;
	}

	/**
	 * Clears the selection of the page.
	 *
	 * @return true
	 */
	public boolean clearSelection()
	{
		clearSelection(false);
		return true;
	}

	public void clearSelection(boolean allPages)
	{
		if (allPages)
			_selection.clear();
		else
			clearPageSelection();
		selectionChanged(true);
	}

	private void clearPageSelection()
	{
		if (!_multiSelect)
			_selection.clear();
		for (TableRow row : _rows)
			_selection.remove(getRowKey(row));
	}

	/**
	 * Selects every row of the page, or of every page of the view.
	 */
	public void selectAllRows(boolean allPages)
	{
		if (!_selectable || !_multiSelect)
			return;
		if (allPages && shouldPreserveSelectionsAcrossPages())
		{
			ObjectQuery<? extends Persistent> query = getDefaultQuery();
			if (_search != null)
				query = query.and(_search);
			AttributeQuery keys = new AttributeQuery(_bod, _bod.getKeyAttribute());
			keys.setWhere(query.getWhere());
			keys.setShowLogicalDeletes(query.getShowLogicalDeletes());
			keys.setApplyDatasetExpression(query.isApplyDatasetExpression());
			_selection.addAll(keys.execute());
		}
		else
		{
			for (TableRow row : _rows)
				_selection.add(getRowKey(row));
		}
		selectionChanged(true);
	}

	/**
	 * Selects or clears one row, as its check box does.
	 */
	void setRowSelected(int row, boolean selected)
	{
		if (!_multiSelect && selected)
			_selection.clear();
		if (selected)
			_selection.add(getRowKey(getRow(row)));
		else
			_selection.remove(getRowKey(getRow(row)));
		selectionChanged(!_multiSelect);
	}

	/**
	 * @return true when a click on a row selects it: a selectable table without check boxes
	 */
	public boolean isRowSelectedByClick()
	{
		return _selectable && !isRowSelectionColumnShowing();
	}

	/**
	 * Selects the row after a click on one of its cells, as a click on the row does; a pick list
	 * then chooses it.
	 */
	public void clickRow(int row)
	{
		setRowSelected(row, true);
		if (_mode == TableMode.POPUP_LIST)
			fireActionPerformed();
	}

	/**
	 * Shows all rows, only the selected or only the unselected ones, from the first page.
	 */
	public void setRowDisplayMode(RowDisplayMode mode)
	{
		_rowDisplayMode = mode;
		_page = 0;
		refresh();
	}

	public RowDisplayMode getRowDisplayMode()
	{
		return _rowDisplayMode;
	}

	private void selectionChanged(boolean redraw)
	{
		if (redraw && _internalTable != null)
			_internalTable.update();
		updateHeaderCells();
		resetActions();
		for (BaseTableListener listener : new ArrayList<BaseTableListener>(_listeners))
			listener.selectionChanged(new BaseTableEvent(this));
	}

	// ----- chrome

	public void setTitle(Message title)
	{
		_title.setText(title);
	}

	public void setTitleVisible(boolean visible)
	{
		_title.setVisible(visible);
	}

	public void setQueriesVisible(boolean visible)
	{
		_queriesVisible = visible;
		updateViews();
	}

	public void setActionBarVisible(boolean visible)
	{
		_actionBar.setVisible(visible);
	}

	public void setPagingBarVisible(boolean visible)
	{
		_pagingBar.setVisible(visible);
	}

	/**
	 * Shows or hides the table's options: the download of its rows.
	 */
	public void setOptionsVisible(boolean visible)
	{
		if (_downloadAction != null)
			_downloadAction.setVisible(visible);
	}

	public void setQuickSearchVisible(boolean visible)
	{
		_quickSearchVisible = visible;
		updateHeaderCells();
	}

	public void setSearchable(boolean searchable)
	{
		_searchable = searchable;
		updateHeaderCells();
	}

	/**
	 * Shows or hides the link to the advanced search: a condition on any attribute, entered in an
	 * expression editor, that limits the rows in place of the quick search.
	 */
	public void setAdvanceSearchLinkVisible(boolean visible)
	{
		_advancedSearch.setVisible(visible && _bod != null);
	}

	private void doAdvancedSearch()
	{
		final ExpressionDialog dialog = new ExpressionDialog(new Message("Advanced Search"), _bod, _search);
		dialog.addListener(d -> {
			if (d.isCanceled())
				return;
			try
			{
				_search = dialog.getExpression();
			}
			catch (ValidationException e)
			{
				return;
			}
			_page = 0;
			refresh();
		});
		dialog.setVisible(true);
	}

	/**
	 * Shows or hides the search controls of the column headers.
	 */
	public void setSearchVisible(boolean visible)
	{
		setSearchable(visible);
	}

	public void setSortable(boolean sortable)
	{
		_sortable = sortable;
	}

	public void setMode(TableMode mode)
	{
		_mode = mode;
		if (mode == TableMode.POPUP_LIST)
		{
			_multiSelect = false;
			_actionBar.setVisible(false);
		}
		_selectAllHeaderCell = null;
		_structureChanged = true;
		resetActions();
	}

	public TableMode getMode()
	{
		return _mode;
	}

	public void setCellProvider(DefaultTableCellProvider provider)
	{
		_cellProvider = provider;
		_headerCells.clear();
		_selectAllHeaderCell = null;
		_structureChanged = true;
	}

	public DefaultTableCellProvider getCellProvider()
	{
		return _cellProvider;
	}

	/**
	 * @return the header cell of the column, made once by the cell provider
	 */
	Component getHeaderCell(Attribute attribute, Object value)
	{
		TableHeaderCell cell = _headerCells.get(attribute);
		if (cell == null || !cell.toString().equals(new Message(String.valueOf(value)).getTranslatedText()))
		{
			cell = _cellProvider.createHeaderCell(this, attribute, value);
			_headerCells.put(attribute, cell);
		}
		return cell;
	}

	/**
	 * @return the header of the row-selection column, made once by the cell provider
	 */
	Component getSelectAllHeaderCell()
	{
		if (_selectAllHeaderCell == null)
			_selectAllHeaderCell = _cellProvider.createSelectAllHeaderCell(this);
		return _selectAllHeaderCell;
	}

	private void updateHeaderCells()
	{
		for (TableHeaderCell cell : _headerCells.values())
			cell.update();
		if (_selectAllHeaderCell instanceof com.jalvolio.ui.table.cell.SelectAllHeaderCell)
			((com.jalvolio.ui.table.cell.SelectAllHeaderCell) _selectAllHeaderCell).update();
	}

	private void updateChrome()
	{
		int last = getLastPage();
		int first = _rows.isEmpty() ? 0 : _page * Math.max(_pageSize, 0) + 1;
		_pageLabel.setText(new Message("{0}-{1} of {2}").args(first, first == 0 ? 0 : first + _rows.size() - 1, getTotalRowCount()).getTranslatedText());
		_pagingBar.getComponent(0).setEnabled(_page > 0);
		_pagingBar.getComponent(1).setEnabled(_page > 0);
		_pagingBar.getComponent(3).setEnabled(_page < last);
		_pagingBar.getComponent(4).setEnabled(_page < last);
	}

	private void rowsChanged()
	{
		if (_structureChanged || _internalTable == null)
			rebuildInternalTable();
		else
			_internalTable.update();
		updateHeaderCells();
		updateChrome();
		resetActions();
		for (BaseTableListener listener : new ArrayList<BaseTableListener>(_listeners))
			listener.tableChanged(new BaseTableEvent(this));
	}

	/**
	 * Builds a new internal table for the current columns and rows, in place of the old one.
	 */
	protected InternalTable rebuildInternalTable()
	{
		int index = _internalTable == null ? indexOf(_pagingBar) : indexOf(_internalTable);
		if (_internalTable != null)
			remove(_internalTable);
		_internalTable = new InternalTable(this);
		add(_internalTable, index);
		_structureChanged = false;
		return _internalTable;
	}

	/**
	 * Runs the default query the first time the table is shown.
	 */
	@Override
	public void init()
	{
		super.init();
		if (_bod != null && _internalTable == null)
			executeDefaultQuery();
	}

	// ----- actions

	public void addListener(BaseTableListener listener)
	{
		_listeners.add(listener);
	}

	/**
	 * Tells the listeners that a row was chosen (a pick list's OK, a click on a row).
	 */
	public void fireActionPerformed()
	{
		for (BaseTableListener listener : new ArrayList<BaseTableListener>(_listeners))
			listener.actionPerformed(new BaseTableEvent(this));
	}

	/**
	 * Adds an action to the action bar; a data action acts on the selected rows.
	 */
	public void addDataAction(AbstractAction action)
	{
		if (action instanceof DataAction)
			((DataAction) action).setTable(this);
		addDataAction(new ActionButton(action));
	}

	public void addDataAction(Component component)
	{
		_actionBar.add(component);
	}

	public void removeAllDataActions()
	{
		_actionBar.removeAll();
	}

	public InsertAction getInsertDataAction()
	{
		return _insertAction;
	}

	public DeleteAction getDeleteDataAction()
	{
		return _deleteAction;
	}

	private void resetActions()
	{
		for (Component component : _actionBar.getComponents())
		{
			if (component instanceof ActionButton && ((ActionButton) component).getAction() instanceof AbstractAction)
				((ActionButton) component).getAction().resetState();
		}
	}

	/**
	 * Opens the object of the row in a form, after a click in the attribute's column.
	 *
	 * @return the form shown
	 */
	public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException
	{
		BaseForm form = createForm(getObject(row));
		openForm(form);
		fireActionPerformed();
		return form;
	}

	/**
	 * Opens a form for a new object with the view's defaults; once saved it is added to the table.
	 * In a form being edited (FORM_EDIT) the object is added as a row to edit instead.
	 *
	 * @return the form shown, or null for a row
	 */
	public BaseForm doInsert()
	{
		Persistent object = _bod.newInstance();
		Map<Attribute, Object> defaults = getDefaults();
		if (defaults != null)
		{
			for (Map.Entry<Attribute, Object> entry : defaults.entrySet())
				object.setValue(entry.getKey(), entry.getValue());
		}
		if (_mode == TableMode.FORM_EDIT)
		{
			addRow(createRow(object));
			return null;
		}
		BaseForm form = createForm(object);
		form.setMode(FormMode.EDIT);
		openForm(form);
		return form;
	}

	private void openForm(BaseForm form)
	{
		FormDialog dialog = new FormDialog(form, Buttons.NONE, true);
		dialog.addListener(new FormClosed(form.getObject()));
		dialog.setVisible(true);
	}

	public BaseForm createForm(Persistent object)
	{
		return createDefaultForm(object);
	}

	protected BaseForm createDefaultForm(Persistent object)
	{
		return object.getDefinition().createForm(object);
	}

	/**
	 * Shows the rows again once the user's input of this request is processed (Echo2 runs the
	 * queued tasks right after it), so that what the action does after a form closed, such as
	 * storing copies, is listed too.
	 */
	private void refreshAfterInput()
	{
		final ApplicationInstance app = ApplicationInstance.getActive();
		if (app == null)
		{
			refresh();
			return;
		}
		final TaskQueueHandle queue = app.createTaskQueue();
		app.enqueueTask(queue, () -> {
			app.removeTaskQueue(queue);
			refresh();
			watchNewForms(app);
		});
	}

	/**
	 * Watches the forms of new objects of the table's kind that an action opened as the table's
	 * form closed (Copy... of one object), so that a saved one is listed when the view holds it
	 * (a copy saved as a template is listed under the templates, not among the objects).
	 */
	private void watchNewForms(ApplicationInstance app)
	{
		for (Component c : app.getDefaultWindow().getContent().getComponents())
		{
			final Persistent object = c instanceof FormDialog ? ((FormDialog)c).getContent().getObject() : null;
			if (object != null && !object.isSaved() && object.getDefinition() == _bod)
			{
				((FormDialog)c).addListener(d -> {
					if (object.isSaved())
						refreshAfterInput();
				});
			}
		}
	}

	/**
	 * Shows the rows again once a form opened from the table closes: a new object that was saved
	 * is added, any other change is read again after the user's input.
	 */
	private final class FormClosed implements DialogListener
	{
		private final Persistent _object;
		private final boolean _wasSaved;

		private FormClosed(Persistent object)
		{
			_object = object;
			_wasSaved = object != null && object.isSaved();
		}

		@Override
		public void dialogClosed(BaseDialog dialog)
		{
			if (_object != null && !_wasSaved && _object.isSaved() && _object.getDefinition() == _bod)
				addObject(_object);
			else if (_wasSaved)
				refreshAfterInput();
		}
	}

	/**
	 * The handlers of the view list, the paging links and the advanced search link.
	 */
	private final class Listener implements BaseActionListener
	{
		private final int _id;

		private Listener(int id)
		{
			_id = id;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			switch (_id)
			{
				case 0:
					selectView(_views.getSelectedIndex());
					break;
				case 1:
					setPage(0);
					break;
				case 2:
					setPage(_page - 1);
					break;
				case 3:
					setPage(_page + 1);
					break;
				case 5:
					doAdvancedSearch();
					break;
				default:
					setPage(getLastPage());
			}
		}
	}

	/**
	 * Opens a row after a click on one of its cells; errors are shown.
	 */
	public void openRow(int row, Attribute attribute)
	{
		try
		{
			doActionPerformed(row, attribute);
		}
		catch (RMException e)
		{
			new ErrorDialog(e).setVisible(true);
		}
	}
}
