/*
 * Builds the header cell for a table's selection column: a control that selects or clears rows,
 * with an optional column label beneath it, styled like the other header cells. When the table
 * keeps selections across pages, the control is a RowSelector menu with page-wide and all-page
 * actions plus row display modes; otherwise it is a checkbox that selects or clears the current
 * rows. Both kinds route their events to this cell's actionPerformed, which calls into the
 * BaseTable. The table's owner calls update to resync visibility, checkbox state, the checked
 * display mode and a blank search placeholder.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.menu.BaseMenuItem;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.RowDisplayMode;
import com.jalvolio.util.ResourcePath;

import echopointng.MenuItem;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.TableLayoutData;

public class SelectAllHeaderCell extends Column implements BaseActionListener {

	private BaseTable _table;
	/**
	 * Holds either a BaseCheckBox or a RowSelector and is replaced later by actionPerformed and
	 * RowSelector.newInstance, so every use checks its type with instanceof at call time.
	 */
	private Component _rowSelector;
	/**
	 * Created lazily by update the first time search fields show, then only toggled visible; null
	 * until then.
	 */
	private Column _searchPlaceholder;
	/**
	 * When true, the selector stays visible even if the table is not in multi-select mode; both
	 * the constructor and update check it.
	 */
	private boolean _forceDisplayOfRowSelector = false;

	protected SelectAllHeaderCell(BaseTable table) {
		this(table, null);
	}

	protected SelectAllHeaderCell(BaseTable table, Message columnLabel) {
		this(table, columnLabel, false);
	}

	protected SelectAllHeaderCell(BaseTable table, Message columnLabel, boolean forceDisplayOfRowSelector) {
		_table = table;
		_forceDisplayOfRowSelector = forceDisplayOfRowSelector;
		setStyleName("default");
		// The menu is used only when selections survive paging, because its all-page items would
		// mean nothing otherwise; the checkbox listens through this cell directly.
		if (table.shouldPreserveSelectionsAcrossPages()) {
			_rowSelector = new RowSelector(this);
		} else {
			_rowSelector = new BaseCheckBox();
			((BaseCheckBox) _rowSelector).setHeight(new Extent(36));
			((BaseCheckBox) _rowSelector).addActionListener(this);
		}
		// The initial visibility decided here is decided again by the update call at the end of
		// the constructor.
		if (!forceDisplayOfRowSelector && !table.isMultiSelectMode()) {
			_rowSelector.setVisible(false);
		}
		SelectAllHeaderCellRow row = new SelectAllHeaderCellRow();
		RowLayoutData rld = new RowLayoutData();

		// A checkbox is left-aligned with a small inset to sit beside the label; the menu icon is
		// centered with no inset.
		if (_rowSelector instanceof BaseCheckBox) {
			row.setAlignment(BaseAlignment.WEST);
			rld.setInsets(new Insets(2, 3, 0, 0));
			rld.setAlignment(BaseAlignment.WEST);
		} else {
			rld.setInsets(new Insets(0, 0, 0, 0));
			rld.setAlignment(BaseAlignment.CENTERED);
		}
		_rowSelector.setLayoutData(rld);
		row.add(_rowSelector);

		// Without a label the row holds only the selector.
		if (columnLabel != null) {
			BaseLabel l = new BaseLabel(columnLabel);
			l.setFont(BaseFont.TABLE_HEADER);
			l.setHeight(new Extent(36));
			l.setLineWrap(false);
			rld = new RowLayoutData();
			rld.setInsets(new Insets(5, 3, 0, 0));
			rld.setAlignment(BaseAlignment.WEST);
			l.setLayoutData(rld);
			row.add(l);
		}
		// Height 36 and the columnHeader background match the row that TableHeaderCell builds, so
		// this cell lines up with the other headers.
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.CENTERED);
		cld.setHeight(new Extent(36));
		cld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.STYLE_IBM_TABLE,
			"columnHeader")));
		row.setLayoutData(cld);
		add(row);
		TableLayoutData tld = new TableLayoutData();
		tld.setInsets(new Insets(1, 0, 0, 0));
		tld.setBackgroundImage(BackgroundImage.createVerticalBackgroundImage(BaseImage.getImage(ResourcePath.STYLE_IBM_TABLE,
			"columnSeparator")));
		setLayoutData(tld);
		// Runs last so the table's current mode, selection and search-field state are applied to
		// the finished components.
		update();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (_rowSelector instanceof BaseCheckBox) {
			BaseCheckBox cbx = (BaseCheckBox) _rowSelector;
			if (cbx.isSelected()) {
				// With zero rows there is nothing to select, so the box stays checked; with rows,
				// for example 5, it asks for interval 0..4 and unchecks itself if
				// setSelectionInterval returns false.
				if (_table.getRowCount() > 0 && !_table.setSelectionInterval(0, _table.getRowCount() - 1)) {
					cbx.setSelected(false);
				}
			} else {
				// If the table refuses to clear, the box is checked again so it keeps matching the
				// selection.
				if (!_table.clearSelection()) {
					cbx.setSelected(true);
				}
			}
		} else {
			// The source must be a BaseMenuItem here; messages are compared with ==, so only the
			// same constant instances used to build the menu will match, and an unmatched message
			// changes nothing before the rebuild.
			BaseMenuItem mi = (BaseMenuItem) e.getSource();
			Message msg = mi.getMessage();
			if (msg == MessageCommon.SELECT_ALL_ROWS_ON_THIS_PAGE) {
				_table.selectAllRows(false);
			} else if (msg == MessageCommon.SELECT_ALL_ROWS_ON_ALL_PAGES) {
				_table.selectAllRows(true);
			} else if (msg == MessageCommon.CLEAR_SELECTIONS_ON_THIS_PAGE) {
				_table.clearSelection(false);
			} else if (msg == MessageCommon.CLEAR_SELECTIONS_ON_ALL_PAGES) {
				_table.clearSelection(true);
			} else if (msg == RowDisplayMode.SHOW_ALL.getDisplay()) {
				_table.setRowDisplayMode(RowDisplayMode.SHOW_ALL);
			} else if (msg == RowDisplayMode.SHOW_SELECTED.getDisplay()) {
				_table.setRowDisplayMode(RowDisplayMode.SHOW_SELECTED);
			} else if (msg == RowDisplayMode.SHOW_UNSELECTED.getDisplay()) {
				_table.setRowDisplayMode(RowDisplayMode.SHOW_UNSELECTED);
			}

			// A fresh RowSelector is built in the same parent so its constructor shows the check
			// icon for the display mode just set; its layout data sets only alignment.
			Component parent = _rowSelector.getParent();
			parent.remove(_rowSelector);
			_rowSelector = new RowSelector(this);
			RowLayoutData rld = new RowLayoutData();
			rld.setAlignment(BaseAlignment.CENTERED);
			_rowSelector.setLayoutData(rld);
			parent.add(_rowSelector);
		}
	}

	/**
	 * Only the checkbox form has a checked state, so this does nothing for the menu form.
	 */
	public void uncheckHeaderCheckBox() {
		if (_rowSelector instanceof BaseCheckBox) {
			((BaseCheckBox) _rowSelector).setSelected(false);
		}
	}

	/**
	 * Must be called after the table's mode, selection or search-field state changes, since none
	 * of these are observed automatically.
	 */
	public void update() {
		if (_forceDisplayOfRowSelector || _table.isMultiSelectMode()) {
			_rowSelector.setVisible(true);
			if (_rowSelector instanceof BaseCheckBox) {
				// It only unchecks, when no selection intervals remain; it never checks the box,
				// which is left to actionPerformed.
				if (_table.getSelectionIntervals().size() == 0) {
					((BaseCheckBox) _rowSelector).setSelected(false);
				}
			} else {
				((RowSelector) _rowSelector).setSelectedItem(_table.getRowDisplayMode());
			}
		} else {
			_rowSelector.setVisible(false);
		}
		if (_table.isSearchFieldsShowing()) {
			if (_searchPlaceholder == null) {
				_searchPlaceholder = new Column();
				ColumnLayoutData cld = new ColumnLayoutData();
				// The height is 22, or 22 + 3 = 25 when the request comes from Internet Explorer;
				// with no RequestContext it stays 22.
				int height = 22;
				if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()) {
					height += 3;
				}
				cld.setHeight(new Extent(height));
				_searchPlaceholder.setLayoutData(cld);
				// Inserted at index 0, above the header row, which is the slot where
				// TableHeaderCell puts its search control, so the rows stay aligned.
				add(_searchPlaceholder, 0);
			} else {
				_searchPlaceholder.setVisible(true);
			}
		} else if (_searchPlaceholder != null) {
			_searchPlaceholder.setVisible(false);
		}
	}

	protected BaseTable getTable() {
		return _table;
	}

	/**
	 * For the checkbox the event is ignored and the box's current checked state answers; for the
	 * menu, only the two select-all messages count.
	 */
	protected boolean isSelectAllEvent(ActionEvent e) {
		if (_rowSelector instanceof BaseCheckBox) {
			return ((BaseCheckBox) _rowSelector).isSelected();
		}
		BaseMenuItem mi = (BaseMenuItem) e.getSource();
		Message msg = mi.getMessage();
		return msg == MessageCommon.SELECT_ALL_ROWS_ON_THIS_PAGE || msg == MessageCommon.SELECT_ALL_ROWS_ON_ALL_PAGES;
	}

	/**
	 * A menu bar whose single root menu carries a task icon and an empty title; every item reports
	 * to the owning cell.
	 */
	private static final class RowSelector extends BaseMenuBar {
		private SelectAllHeaderCell _cell;
		private MenuItem _showAll;
		private MenuItem _showSelected;
		private MenuItem _showUnselected;

		private RowSelector(SelectAllHeaderCell cell) {
			super(false);
			_cell = cell;
			setBorder(new Border(0, Color.BLACK, 0));
			setHeight(new Extent(30));
			BaseMenu root = new BaseMenu(new Message(""), false, true);
			root.setHeight(new Extent(30));
			root.setKeepAlive(false);
			root.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "task"));
			add(root);
			addMenuItem(root, MessageCommon.SELECT_ALL_ROWS_ON_THIS_PAGE, cell, "blank");
			// The all-pages items are added only when the table keeps selections across pages.
			if (_cell._table.shouldPreserveSelectionsAcrossPages()) {
				addMenuItem(root, MessageCommon.SELECT_ALL_ROWS_ON_ALL_PAGES, cell, "blank");
			}
			addMenuItem(root, MessageCommon.CLEAR_SELECTIONS_ON_THIS_PAGE, cell, "blank");
			if (_cell._table.shouldPreserveSelectionsAcrossPages()) {
				addMenuItem(root, MessageCommon.CLEAR_SELECTIONS_ON_ALL_PAGES, cell, "blank");
			}
			root.addSeparator();
			// The display-mode items get no icon here; setSelectedItem assigns their icons.
			_showAll = addMenuItem(root, RowDisplayMode.SHOW_ALL.getDisplay(), cell, null);
			_showSelected = addMenuItem(root, RowDisplayMode.SHOW_SELECTED.getDisplay(), cell, null);
			_showUnselected = addMenuItem(root, RowDisplayMode.SHOW_UNSELECTED.getDisplay(), cell, null);
			setSelectedItem(_cell._table.getRowDisplayMode());
		}

		/**
		 * A null iconName leaves the item without an icon; otherwise a 16x16 image from the icon
		 * path is set.
		 */
		private MenuItem addMenuItem(BaseMenu root, Message text, BaseActionListener listener, String iconName) {
			MenuItem mi = root.addMenuItem(text, listener);
			if (iconName != null) {
				mi.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath(iconName), null, new Extent(16), new Extent(16)));
			}
			return mi;
		}

		/**
		 * The current mode gets the check icon and the other two get a 16x16 blank, so their
		 * labels stay in line; a mode that is none of the three cases leaves the icons unchanged.
		 */
		private void setSelectedItem(RowDisplayMode rowDisplayMode) {
			switch (rowDisplayMode) {
				case SHOW_ALL:
					_showAll.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("check")));
					_showSelected.setIcon(BaseImage
						.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
					_showUnselected.setIcon(BaseImage
						.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
					break;
				case SHOW_SELECTED:
					_showAll.setIcon(BaseImage
						.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
					_showSelected.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("check")));
					_showUnselected.setIcon(BaseImage
						.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
					break;
				case SHOW_UNSELECTED:
					_showAll.setIcon(BaseImage
						.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
					_showSelected.setIcon(BaseImage
						.getImage(ResourcePath.IMAGE_ICON.createPath("blank"), null, new Extent(16), new Extent(16)));
					_showUnselected.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("check")));
					break;
			}
		}

		/**
		 * Points the cell's _rowSelector at the new copy, so later update and actionPerformed
		 * calls act on the instance actually in use.
		 */
		@Override
		public BaseMenuBar newInstance() {
			RowSelector rowSelector = new RowSelector(_cell);
			_cell._rowSelector = rowSelector;
			return rowSelector;
		}
	}
}
