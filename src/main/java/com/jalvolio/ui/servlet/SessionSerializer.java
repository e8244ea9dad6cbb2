package com.jalvolio.ui.servlet;

import com.jalvolio.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.http.HttpSession;

import nextapp.echo2.webcontainer.ContainerInstance;

/**
 * A daemon thread that writes the Echo2 container instances of queued sessions to
 * sessions/&lt;servlet name&gt;/&lt;session id&gt; under the Jalvolio home, so that another
 * node can take the session over.
 */
public class SessionSerializer extends Thread {

	private static final Logger s_log = Logger.getLogger(SessionSerializer.class.getName());

	/**
	 * ECHO2_PREFIX: the start of the session keys of container instances
	 */
	private static final String ECHO2_PREFIX = "Echo2UserInstance:";

	/**
	 * _queue: the sessions to write, each with its token
	 */
	private final BlockingQueue<Object[]> _queue = new LinkedBlockingQueue<Object[]>();

	public SessionSerializer() {
		super("SessionSerializer");
		setDaemon(true);
	}

	/**
	 * serialize: queues the session for writing; the next request of the session waits until it
	 * is written
	 *
	 * @param session
	 */
	public void serialize(HttpSession session) {
		SessionToken token = (SessionToken) session.getAttribute("Jalvolio:SessionToken");
		if (token != null) {
			token.serializationStarted();
		}
		_queue.add(new Object[] { session, token });
	}

	@Override
	public void run() {
		while (true) {
			Object[] entry;
			try {
				entry = _queue.take();
			} catch (InterruptedException e) {
				return;
			}
			HttpSession session = (HttpSession) entry[0];
			SessionToken token = (SessionToken) entry[1];
			try {
				write(session);
			} catch (Throwable t) {
				s_log.error("Could not serialize a session", t);
			} finally {
				if (token != null) {
					token.serializationFinished();
				}
			}
		}
	}

	/**
	 * write: writes each container instance of the session to a temporary file, then moves it
	 * into place
	 */
	private void write(HttpSession session) throws IOException {
		String sessionId = session.getId();
		for (Map.Entry<String, ContainerInstance> entry : SessionManager.getContainerInstances(session).entrySet()) {
			File dir = new File(SessionManager.getSessionsDir(), entry.getKey().substring(ECHO2_PREFIX.length()));
			dir.mkdirs();
			File tmp = new File(dir, sessionId + ".tmp");
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
				out.writeObject(entry.getValue());
			}
			Files.move(tmp.toPath(), new File(dir, sessionId).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
