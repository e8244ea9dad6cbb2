/*
 * Builds one column header cell for a table attribute: a label button that sorts by that
 * attribute, ascending and descending indicators, and, while the table shows search fields, a
 * search control above them. update recomputes the search control's visibility and which indicator
 * shows from the table's current ordering, so the table must call it after sorting or toggling
 * search. createSearchControl picks either a disabled text field or the table's own control for
 * the attribute, adjusted per control type and browser. Pressing Enter or acting in the search
 * control runs the table's quick search.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.TableLayoutData;
import nextapp.echo2.app.text.TextComponent;

public class TableHeaderCell extends Column {

	private Button _labelButton;
	private Message _label;
	private BaseTable _table;
	private Attribute _attribute;
	/**
	 * Created on the first update that finds search fields showing, added at index 0, and
	 * afterwards only shown or hidden.
	 */
	private FormControl _searchControl;
	private AscendingIndicator _ascendingIndicator;
	private DescendingIndicator _descendingIndicator;

	/**
	 * value must not be null, since its toString becomes the label text; the alignment the table
	 * gives the attribute is used for both the button and its row.
	 */
	public TableHeaderCell(BaseTable table, Attribute attribute, Object value) {
		_table = table;
		_attribute = attribute;
		_label = new Message(value.toString());
		setStyleName("default");
		BaseAlignment alignment = table.getAlignment(attribute);

		_labelButton = new MyButton(_label);
		_labelButton.setAlignment(alignment);
		_labelButton.setFont(BaseFont.TABLE_HEADER);
		_labelButton.setForeground(BaseColor.DEFAULT_TEXT);
		_labelButton.setLineWrap(true);

		// A click only forwards the attribute to the table's sort; the indicators change on the
		// next update.
		_labelButton.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doColumnClick();
			}
		});

		TableHeaderCellRow row = new TableHeaderCellRow(alignment);
		RowLayoutData rld = new RowLayoutData();
		rld.setAlignment(alignment);
		rld.setInsets(new Insets(5, 3, 5, 0));
		_labelButton.setLayoutData(rld);
		row.setAlignment(alignment);
		row.add(_labelButton);
		// Both indicators start hidden; the update call at the end of the constructor decides
		// which one, if any, shows.
		_ascendingIndicator = new AscendingIndicator();
		_ascendingIndicator.setVisible(false);
		row.add(_ascendingIndicator);
		_descendingIndicator = new DescendingIndicator();
		_descendingIndicator.setVisible(false);
		row.add(_descendingIndicator);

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

		update();
	}

	private void doColumnClick() {
		_table.sort(_attribute);
	}

	public Attribute getAttribute() {
		return _attribute;
	}

	public FormControl getSearchControl() {
		return _searchControl;
	}

	public void update() {
		if (_table.isSearchFieldsShowing()) {
			if (_searchControl == null) {
				_searchControl = createSearchControl();
				_searchControl.addActionListener(new BaseActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						doSearch();
					}
				});
				add(_searchControl, 0);
			} else {
				_searchControl.setVisible(true);
			}
		} else if (_searchControl != null) {
			_searchControl.setVisible(false);
		}

		// Only the first OrderBy entry for this attribute counts; any direction other than
		// ASCENDING shows the descending indicator, and a null list or no match hides both.
		boolean ascendingVisible = false;
		boolean descendingVisible = false;
		List<OrderBy> orderByList = _table.getCurrentOrderBy();
		if (orderByList != null) {
			for (OrderBy orderBy : orderByList) {
				if (orderBy.getAttribute().equals(_attribute)) {
					if (orderBy.getDirection() == SortDirection.ASCENDING) {
						ascendingVisible = true;
					} else {
						descendingVisible = true;
					}
					break;
				}
			}
		}
		_ascendingIndicator.setVisible(ascendingVisible);
		_descendingIndicator.setVisible(descendingVisible);
	}

	/**
	 * Answers false only for an attribute whose type is a BusinessObjectDefinition with an empty
	 * table registry; every other type counts as registered.
	 */
	private boolean isTableRegistered() {
		if (_attribute.getType() instanceof BusinessObjectDefinition) {
			BusinessObjectDefinition bod = (BusinessObjectDefinition) _attribute.getType();
			if (bod.getTableRegistry().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private FormControl createSearchControl() {
		FormControl ctrl = null;
		boolean searchable = _table.isSearchable(_attribute);
		ColumnLayoutData cld = new ColumnLayoutData();
		boolean disabled = false;
		// An unsearchable attribute, or a popup list whose type has no registered table, gets a
		// disabled text field labelled with the column label, which keeps the header layout even.
		if (!searchable || (_attribute.getDefaultControlType() == ControlType.POPUP_LIST && !isTableRegistered())) {
			ctrl = new TextFieldControl(_attribute.getColumnLabel(), false);
			ctrl.setMode(FormMode.EDIT);
			TextField tf = (TextField) ctrl.getControl();
			tf.setEnabled(false);
			disabled = true;
		} else {
			ctrl = _table.createSearchControl(_attribute);
			// Controls are fitted to the short header row: text areas become single-line fields,
			// currency drops its button and shows blank for null, dates drop the time part, and
			// selects show the all-in-parentheses text for null at height 20.
			if (ctrl instanceof TextAreaControl) {
				ctrl = ((TextAreaControl) ctrl).createTextFieldControl();
			} else if (ctrl instanceof CurrencyControl) {
				CurrencyControl cc = (CurrencyControl) ctrl;
				cc.setCurrencyButtonVisible(false);
				cc.setNullText(Message.BLANK);
			} else if (ctrl instanceof DateControl) {
				DateControl dc = (DateControl) ctrl;
				dc.setTimeVisible(false);
			} else if (ctrl instanceof SelectControl) {
				((SelectControl) ctrl).setNullText(Message.ALL_IN_PARENTHESES);
				((SelectControl) ctrl).setHeight(new Extent(20));
			}
			ctrl.setEditable(true);
			ctrl.setMode(FormMode.EDIT);
			ctrl.setRequired(false);
			// Cleared value and optional input, so an empty search control means no filter for
			// this column.
			ctrl.setValue(null);
		}
		// Under Internet Explorer, text fields and selects drop their fixed width and each control
		// type gets its own insets; a select uses larger insets when isInternetExplorer6() is
		// true.
		RequestContext appContext = RequestContext.getInstance();
		if (appContext != null && appContext.isInternetExplorer()) {
			if (ctrl instanceof TextFieldControl) {
				TextComponent tc = ((TextFieldControl) ctrl).getTextComponent();
				tc.setWidth(null);
				cld.setInsets(new Insets(0, 0, 0, 1));
			} else if (ctrl instanceof SelectControl) {
				ctrl.setWidth(null);

				if (appContext.isInternetExplorer6()) {
					cld.setInsets(new Insets(0, 2, 0, 3));
				} else {
					cld.setInsets(new Insets(0, 1, 0, 2));
				}
			} else if (ctrl instanceof DateControl) {
				cld.setInsets(new Insets(0, 0, 0, 0));
			} else if (ctrl instanceof CheckBoxControl) {
				cld.setInsets(new Insets(0, 3, 0, 3));
			}
		}
		// This runs after the browser block and replaces its insets; for example, a disabled field
		// on Internet Explorer first gets (0,0,0,1) as a TextFieldControl and ends with (0,1,0,2).
		if (disabled) {
			if (appContext != null && appContext.isInternetExplorer()) {
				cld.setInsets(new Insets(0, 1, 0, 2));
			} else {
				cld.setInsets(new Insets(0, 1, 0, 1));
			}
		}
		ctrl.setLayoutData(cld);
		return ctrl;
	}

	private void doSearch() {
		_table.doQuickSearch();
	}

	/**
	 * Returns the translated label, so the cell shows up by its column name wherever it is turned
	 * into a string.
	 */
	@Override
	public String toString() {
		return _label.getTranslatedText();
	}

	/**
	 * A label button that logs each click to the activity log with the button's text.
	 */
	private static final class MyButton extends LocaleButton {

		private MyButton(Message label) {
			super(label);
		}

		@Override
		protected void logActivity() {
			ActivityLogger.log("Column clicked: " + getText());
		}
	}
}
