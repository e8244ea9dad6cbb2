package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups, or the roles, an administrator may see (GroupManager.getAllowedGroups). Insert
 * creates one with a CreateNewGroupForm; a click opens its GroupForm.
 */
public class GroupTable extends BaseTable
{
	private final Group.GroupType _type;

	public GroupTable(Group.GroupType type)
	{
		super(Group.DEFINITION);
		_type = type;
		setTitle(new Message(type == Group.GroupType.ROLE ? "Roles" : "Groups"));
		addColumn(Group.NAME);
		addColumn(Group.REF);
		setSearchable(false);
		setSortable(false);
		removeAllDataActions();
		addDataAction(new InsertAction(Group.DEFINITION));
		addDataAction(ComponentFactory.getInstance().createExportAction());
		addDataAction(new RefreshAction());
	}

	public Group.GroupType getType()
	{
		return _type;
	}

	/**
	 * Shows the allowed groups or roles, as GroupManager holds them now.
	 */
	@Override
	public void refresh()
	{
		List<TableRow> rows = new ArrayList<TableRow>();
		for ( Group group : GroupManager.getInstance().getAllowedGroups(_type) )
			rows.add(createRow(group));
		setRows(rows);
	}

	@Override
	public void executeDefaultQuery()
	{
		refresh();
	}

	/**
	 * Opens a CreateNewGroupForm; the table shows the new group once the form closes.
	 */
	@Override
	public BaseForm doInsert()
	{
		CreateNewGroupForm form = ComponentFactory.getInstance().createNewGroupForm(_type);
		FormDialog dialog = new FormDialog(form, Buttons.NONE, true);
		dialog.addListener(d -> refresh());
		dialog.setVisible(true);
		return form;
	}

	@Override
	public BaseForm createForm(Persistent object)
	{
		GroupForm form = ComponentFactory.getInstance().createGroupForm(_type);
		form.setObject(object);
		return form;
	}
}
