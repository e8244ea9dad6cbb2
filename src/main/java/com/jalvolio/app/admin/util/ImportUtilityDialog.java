package com.jalvolio.app.admin.util;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.xml.XMLDocument;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ListBox;

/**
 * Lists the exported XML files in a directory; OK imports the chosen one into a group through an
 * XMLDeserializer and tells how many components it imported.
 */
public class ImportUtilityDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;

	private final File _directory;
	private final Group _group;
	private final ListBox _files;

	public ImportUtilityDialog(String rootDirectory, Group group)
	{
		super(new Message("Import into {0}").args(group.getName()), 500, 350, true, Buttons.OK_CANCEL);
		_directory = new File(rootDirectory);
		_group = group;
		String[] names = _directory.list((dir, name) -> name.endsWith(".xml"));
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		_files = new ListBox(names);
		Column column = new Column();
		column.add(new Label(_directory.getPath()));
		column.add(_files);
		setContent(column);
	}

	public ListBox getFileList()
	{
		return _files;
	}

	/**
	 * Imports the chosen file; an error is shown and the dialog stays open.
	 */
	@Override
	public void doOK()
	{
		if ( _files.getSelectedValue() == null )
			return;
		try
		{
			int count = ComponentFactory.getInstance().createXMLDeserializer(_group.getAdfGroup()).deserialize(XMLDocument.parse(new FileInputStream(new File(_directory, _files.getSelectedValue().toString()))));
			super.doOK();
			new MessageDialog(new Message("Import"), MessageAdministration.N_OBJECT_IMPORTED.args(count, new Message("component(s)")), Buttons.OK).setVisible(true);
		}
		catch (Exception e)
		{
			new ErrorDialog(e).setVisible(true);
		}
	}
}
