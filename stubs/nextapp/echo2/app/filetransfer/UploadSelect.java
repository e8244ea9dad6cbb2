/*
 * Stands in for nextapp.echo2.app.filetransfer.UploadSelect of the Echo2 File Transfer library,
 * which no registry serves; written from its callers (DefaultFileControl, FileUploadDialog). Its
 * browser side is UploadSelectPeer, bound in META-INF/nextapp/echo2/SynchronizePeerBindings.properties.
 */
package nextapp.echo2.app.filetransfer;

import java.io.InputStream;
import java.util.TooManyListenersException;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 * A file chooser: a file the user picks is sent to the server and handed to the one listener.
 */
public class UploadSelect extends Component
{
	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_WIDTH = "width";
	public static final String PROPERTY_HEIGHT = "height";
	public static final String PROPERTY_SEND_BUTTON_DISPLAYED = "sendButtonDisplayed";

	private UploadListener _listener;

	public Extent getWidth()
	{
		return (Extent) getProperty(PROPERTY_WIDTH);
	}

	public void setWidth(Extent width)
	{
		setProperty(PROPERTY_WIDTH, width);
	}

	public Extent getHeight()
	{
		return (Extent) getProperty(PROPERTY_HEIGHT);
	}

	public void setHeight(Extent height)
	{
		setProperty(PROPERTY_HEIGHT, height);
	}

	/**
	 * @return true when a Send button sends the chosen file; false sends it as soon as it is chosen
	 */
	public boolean isSendButtonDisplayed()
	{
		return !Boolean.FALSE.equals(getProperty(PROPERTY_SEND_BUTTON_DISPLAYED));
	}

	public void setSendButtonDisplayed(boolean displayed)
	{
		setProperty(PROPERTY_SEND_BUTTON_DISPLAYED, Boolean.valueOf(displayed));
	}

	/**
	 * @throws TooManyListenersException when a listener is already set
	 */
	public void addUploadListener(UploadListener listener) throws TooManyListenersException
	{
		if (_listener != null)
			throw new TooManyListenersException();
		_listener = listener;
	}

	/**
	 * Hands a file that arrived to the listener: an empty one as invalid.
	 */
	public void fileUpload(InputStream in, long size, String fileName)
	{
		if (_listener == null)
			return;
		UploadEvent event = new UploadEvent(this, in, fileName);
		if (size == 0)
			_listener.invalidFileUpload(event);
		else
			_listener.fileUpload(event);
	}
}
