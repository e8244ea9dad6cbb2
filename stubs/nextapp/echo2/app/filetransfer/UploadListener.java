/*
 * Stands in for nextapp.echo2.app.filetransfer.UploadListener of the Echo2 File Transfer library,
 * which no registry serves; written from its callers (DefaultFileControl through BaseUploadListener).
 */
package nextapp.echo2.app.filetransfer;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Told of each file sent through an UploadSelect.
 */
public interface UploadListener extends EventListener, Serializable
{
	/**
	 * A file arrived; its content is read from the event's stream during the call.
	 */
	void fileUpload(UploadEvent event);

	/**
	 * An empty file, or none, arrived.
	 */
	void invalidFileUpload(UploadEvent event);
}
