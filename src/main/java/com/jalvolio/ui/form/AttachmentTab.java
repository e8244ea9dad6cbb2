package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;

/**
 * The tab of the files attached to the form's object, kept in the form's attachments directory.
 * Files may be added and removed while the form is edited. It shows once the object is saved.
 */
public class AttachmentTab extends FormTab
{
	private FileControl _files;

	public AttachmentTab()
	{
		super(Message.ATTACHMENTS);
		setVisible(false);
	}

	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		String directory = getForm().getAttachmentsDirectory(object);
		removeAll();
		_files = FileControlFactory.getInstance().createFileControl(Message.ATTACHMENTS, false, directory, directory, getForm().getMode());
		add(_files);
	}

	void setMode(FormMode mode)
	{
		if (_files != null)
			_files.setMode(mode);
	}
}
