/*
 * Stands in for nextapp.echo2.app.filetransfer.UploadEvent of the Echo2 File Transfer library,
 * which no registry serves; written from its callers (DefaultFileControl, FileUploadDialog).
 */
package nextapp.echo2.app.filetransfer;

import java.io.InputStream;
import java.util.EventObject;

/**
 * A file sent through an UploadSelect: its content and the name the browser gave it.
 */
public class UploadEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final transient InputStream _in;
	private final String _fileName;

	public UploadEvent(UploadSelect source, InputStream in, String fileName)
	{
		super(source);
		_in = in;
		_fileName = fileName;
	}

	public InputStream getInputStream()
	{
		return _in;
	}

	/**
	 * @return the name from the browser, which may include the client's folders
	 */
	public String getFileName()
	{
		return _fileName;
	}
}
