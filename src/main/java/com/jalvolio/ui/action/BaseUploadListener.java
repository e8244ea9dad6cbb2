package com.jalvolio.ui.action;

import nextapp.echo2.app.filetransfer.UploadListener;

/**
 * The listener of file uploads the program's upload controls take.
 */
public interface BaseUploadListener extends UploadListener
{
}
