package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;

/**
 * The tab of the files attached to the form's object, kept in the form's attachments directory.
 */
public class AttachmentTab extends FormTab
{
	public AttachmentTab()
	{
		super(Message.ATTACHMENTS);
	}
}
