/*
 * Lets the user pick a persistent object from a table shown in a popup dialog. The table is either
 * passed in or built on first use by getTable from a business object definition. initTable puts
 * the table in popup-list mode, sets its page size, registers this control as the listener and
 * applies row-level security. doPopup opens a PopupListDialog. When the table fires
 * actionPerformed, getValueToSet maps the selected row to the object or to one of its attributes,
 * validateValue rejects null, and the dialog is then closed and notifyPopupClosed receives the
 * value. getDefault turns a key string into an object through the definition's findByKey.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.CompositeKey;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PopupListControl extends PopupControl implements BaseTableListener, MultipleOptionControl
{
	private BaseTable _popupTable;
	private BusinessObjectDefinition<? extends Persistent> _bod;
	private PopupListDialog _dialog;
	private Attribute _attributeToReturn;
	private ObjectQuery<? extends Persistent> _rowLevelSecurity;
	/**
	 * Handed to each new dialog in doPopup.
	 */
	private boolean _clearTable = true;
	/**
	 * Chooses between OK_CANCEL and OK_CANCEL_CLEAR at the next doPopup.
	 */
	private boolean _drawClearButton = true;
	/**
	 * Filled only by addOption.
	 */
	ArrayList<RuntimeParameter> _runtimeParameters = new ArrayList<RuntimeParameter>();

	// Use this constructor if you supply a BOD and you do not want to
	// initialize the table now; getTable() initializes it when it is needed
	public PopupListControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> bod)
	{
		this(label, required);
		_bod = bod;
	}
	
	// Use this constructor if you supply a table and you want to show the clear button or not
	public PopupListControl(Message label, boolean required, BaseTable table, boolean showClearButton)
	{
		this(label, required, table);
		_drawClearButton = showClearButton;
	}

	public PopupListControl(Message label, boolean required, BaseTable table)
	{
		this(label, required);
		// The definition comes from the table, so getDefault and the dialog title work without a
		// separate definition.
		_bod = table.getBusinessObjectDefinition();
		_popupTable = table;

		initTable(_popupTable);
	}

	protected PopupListControl(Message label, boolean required)
	{
		super(ControlType.POPUP_LIST, label, required);
	}

	public BaseTable getTable()
	{
		if (_popupTable == null)
		{
			// With neither a table nor a definition there is nothing to build from, so an
			// RMRuntimeException is thrown.
			if (_bod == null)
				throw new RMRuntimeException();
			_popupTable = _bod.createDefaultTable();
			initTable(_popupTable);
		}
		return _popupTable;
	}

	protected void initTable(BaseTable table)
	{
		table.setMode(TableMode.POPUP_LIST);
		table.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
		table.addListener(this);
		// Security set before the table exists is applied here; if an associated expression is
		// stored under ROW_LEVEL_SECURITY_QUERY, the two are combined with and.
		if (_rowLevelSecurity != null )
		{
			Expression assocSecurity = (Expression) getValue(FormControl.ROW_LEVEL_SECURITY_QUERY);
			if (assocSecurity != null) {
				table.setRowLevelSecurity(_rowLevelSecurity.and(assocSecurity));
			} else {
				table.setRowLevelSecurity(_rowLevelSecurity);
			}
		}
	}

	@Override
	public void doPopup()
	{
		// In configuration mode a message is shown and no dialog opens.
		if (getMode() == FormMode.CONFIGURATION)
		{
			new MessageDialog(Message.CONTROL_DISABLED, Message.POPUP_LISTS_ARE_DISABLED_IN_CONFIGURATION_MODE, Buttons.OK).setVisible(true);
			return;
		}
		Message title = null;
		// The title is the select message, a space, and then the label, or the definition name
		// when there is no label.
		if (getLabel() != null)
			title = Message.SELECT_WITHOUT_BRACKET.append(" ").append(getLabel());
		else
			title = Message.SELECT_WITHOUT_BRACKET.append(" ").append(getTable().getBusinessObjectDefinition().getName());
		Buttons buttons = Buttons.OK_CANCEL;
		if (_drawClearButton)
			buttons = Buttons.OK_CANCEL_CLEAR;
		// A new dialog is built on each popup and kept so actionPerformed can close it.
		_dialog = new PopupListDialog(title, buttons, getTable(), this);
		_dialog.setClearTable(_clearTable);
		_dialog.setVisible(true);

	}

	@Override
	public void actionPerformed(BaseTableEvent e)
	{
		// A failed validation shows the reason and returns, leaving the dialog open for another
		// choice.
		Object value = getValueToSet(getTable().getSelectedObject());
		try
		{
			validateValue(value);
		}
		catch(ValidationException e2)
		{
			new MessageDialog(Message.ERROR, e2.getReason(), Buttons.OK).setVisible(true);
			return;
		}
		if (_dialog != null)
		{
			_dialog.close();
			// Cleared after closing so a later event does not close the same dialog again.
			_dialog = null;
		}
		notifyPopupClosed(value);
	}

	@Override
	public void selectionChanged(BaseTableEvent e)
	{
		// do nothing, since we'll look at the selected item when the user hits ok
	}

	@Override
	public void tableChanged(BaseTableEvent e)
	{
		// nothing to do
	}

	@Override
	public void tableStyleChanged(BaseTableEvent e)
	{
		// nothing to do
	}

	@Override
	public void newObjectCreated(Persistent object)
	{
		// nothing to do
	}

	public void setAttributeToReturn(Attribute a)
	{
		_attributeToReturn = a;
	}

	/**
	 * With no attribute set, or no selection, the object passes through unchanged; a
	 * non-Persistent selection with an attribute set throws.
	 */
	Object getValueToSet(Object object)
	{
		// No selection gives null, which validateValue reports.
		if (_attributeToReturn != null && object != null)
		{
			if (!(object instanceof Persistent))
				throw new RMRuntimeException();
			else
				return ((Persistent)object).getValue(_attributeToReturn);
		}
		else
		{
			return object;
		}
	}

	public void setRowLevelSecurity(ObjectQuery<? extends Persistent> security)
	{
		_rowLevelSecurity = security;
		// If the table is not built yet, only the field is stored and initTable applies it later;
		// a null security query is passed to an existing table as is.
		Expression assocSecurity = (Expression) getValue(FormControl.ROW_LEVEL_SECURITY_QUERY);
		if (_popupTable != null)
		{
			if (_rowLevelSecurity != null && assocSecurity != null) {
				_popupTable.setRowLevelSecurity(_rowLevelSecurity.and(assocSecurity));
			} else {
				_popupTable.setRowLevelSecurity(_rowLevelSecurity);
			}
		}
	}
	
	protected void validateValue(Object value) throws ValidationException
	{
		// Only null is rejected here; subclasses may override this with further checks.
		if (value == null)
			throw new ValidationException(Message.NO_VALUE_TO_SELECT);
	}

	public ObjectQuery<? extends Persistent> getRowLevelSecurity()
	{
		return _rowLevelSecurity;
	}

	public void setClearTable(boolean clearTable)
	{
		_clearTable = clearTable;
	}
	
	@Override
	public void addOption(Object option) {
		if(option instanceof RuntimeParameter) {
			_runtimeParameters.add((RuntimeParameter) option);
		} else {
			// Any other option type is refused with an IllegalArgumentException.
			throw new IllegalArgumentException("This control only accepts additional options of type RuntimeParameter");
		}
	}
	
	@Override
	public Object getDefault(String value)	{
		if (_bod != null)	{
			Serializable key = null;
			List<Attribute> keyAttributes = _bod.getKeyAttributes();
			// For a composite key the text is split on ", " and each part is URL-decoded, e.g.
			// "A%2C1, 7" gives the parts "A,1" and "7"; a single key is used as is, without
			// decoding.
			if (keyAttributes.size() > 1) {
				// create composite key
				String[] splitValues = value.split(", ");
				CompositeKey compositeKey = new CompositeKey();
				for (String part : splitValues) {
					try {
						compositeKey.addValue(URLDecoder.decode(part, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						throw new RMRuntimeException(e);
					}
				}
				key = compositeKey;
			} else {
				key = value;
			}
			try {
				return _bod.findByKey(key);
			} catch (NoSuchObjectException e) {
				// A key with no matching object surfaces as an RMRuntimeException wrapping the
				// lookup failure.
				throw new RMRuntimeException(e);
			}
		} else {
			return super.getDefault(value);
		}
	}
	
	public void clearTable()	{
		// Both calls go through getTable, so they may build the table first.
		getTable().reset();
		getTable().removeAllQueries();
	}
	
	public void setShowClearButton(boolean value)	{
		// Takes effect at the next doPopup.
		_drawClearButton = value;
	}

}
