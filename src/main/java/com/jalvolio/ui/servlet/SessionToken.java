package com.jalvolio.ui.servlet;

import java.io.Serializable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Kept in each HTTP session: lets a request wait until the serialization of the session that the
 * previous request queued is written, and ends the session's USER_SESSION row when the session
 * ends.
 */
public class SessionToken implements Serializable, HttpSessionBindingListener {

	private static final long serialVersionUID = 1L;

	/**
	 * _pending: serializations queued and not yet written
	 */
	private transient int _pending;

	/**
	 * serializationStarted: a serialization of the session is queued
	 */
	synchronized void serializationStarted() {
		_pending++;
	}

	/**
	 * serializationFinished: a queued serialization is written (or failed)
	 */
	synchronized void serializationFinished() {
		_pending--;
		notifyAll();
	}

	/**
	 * waitForSerializationToFinish: blocks until no serialization of the session is pending
	 */
	public synchronized void waitForSerializationToFinish() {
		while (_pending > 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public void valueBound(HttpSessionBindingEvent event) {
	}

	/**
	 * valueUnbound: the session has ended (or dropped its token), so its user session ends too
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		SessionManager.getInstance().remove(event.getSession().getId());
	}
}
