/*
 * Tracks the HTTP sessions of this node and keeps their USER_SESSION rows and on-disk copies in
 * step with them. start runs at the top of each request. For an existing session it only waits for
 * any pending serialization. For a new session it adds a token, a registry entry and an 'Active'
 * row; when failover with a shared home is on, it also takes over the container instances saved
 * under the ID in the request's cookie, then broadcasts that old ID for removal. end hands the
 * session to the serializer after the request, and remove marks the row inactive and deletes the
 * saved files.
 */
package com.jalvolio.ui.servlet;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Node;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import nextapp.echo2.webcontainer.ContainerInstance;

/**
 * Only the eager s_instance is ever built. Its registry is shared by all request threads, so the
 * map is synchronized and loops over it copy its keys or values first.
 */
public class SessionManager {

	/**
	 * s_log
	 */
	private static final Logger s_log = Logger.getLogger(SessionManager.class.getName());

	/**
	 * s_instance
	 */  
	private static final SessionManager s_instance = new SessionManager();

	/**
	 * ECHO2_PREFIX
	 */
	private static final String ECHO2_PREFIX = "Echo2UserInstance:";

	/**
	 * _sessionsById
	 */
	private Map<String, HttpSession> _sessionsById = Collections.synchronizedMap(new HashMap<String, HttpSession>());

	/**
	 * _serializer
	 */
	private SessionSerializer _serializer = new SessionSerializer();

	/**
	 * SessionManager
	 */
	private SessionManager() {

		// The serializer starts once, during class initialization, because s_instance is created
		// by a static field initializer.
		_serializer.start();

	}

	/**
	 * getInstance
	 * 
	 * @return _instance
	 */
	public static SessionManager getInstance() {
		return s_instance;
	}

	/**
	 * addSession
	 * 
	 * @param session
	 */
	private void addSession(HttpSession session) {
		// The token is stored before the session is registered, so a later request on this session
		// can find it in start and wait on it.
		session.setAttribute("Jalvolio:SessionToken", new SessionToken());
		// Keyed by the container's session ID, the same value that remove and removeAll take;
		// putting an ID again replaces the entry.
		_sessionsById.put(session.getId(), session);
		// Each registered session gets a fresh row with CREATED_BY left NULL; update and
		// recordRestoredUser fill in the user later.
		createUserSession(session.getId());
	}

	/**
	 * start
	 * @param request 
	 */
	public void start(ServletRequest request) {
		// Non-HTTP requests carry no session, so nothing is tracked for them.
		if (!(request instanceof HttpServletRequest)) {
			return;
		}

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpSession session = httpRequest.getSession(false);
		if (session != null) {
			if (ApplicationProperties.SESSION_FAILOVER_ENABLED && ApplicationProperties.shouldUseSharedJalvolioHome()) {
				SessionToken token = (SessionToken) session.getAttribute("Jalvolio:SessionToken");
				if (token != null) {
					// Wait for any pending serialization of this session to finish
					// before continuing.
					token.waitForSerializationToFinish();
				}
			} 
			// An existing session was registered when it was created, so returning here skips the
			// cookie lookup and the whole creation path.
			return;
		}

		// Read before getSession(true) replaces it: a JSESSIONID cookie that this container no
		// longer matched to a session names the old session to restore and retire.
		String oldSessionId = getSessionId(httpRequest);

		// Start the session, creating it if necessary. 
		session = httpRequest.getSession(true);

		// Add the session, with a session token for coordinating parallel 
		// requests.
		addSession(session);

		// For session failover
		if (oldSessionId != null) {
			// Restoring needs both flags; without them the old session's state is dropped, but its
			// removal is still broadcast.
			if (ApplicationProperties.SESSION_FAILOVER_ENABLED && ApplicationProperties.shouldUseSharedJalvolioHome()) {
				restoreSession(session, oldSessionId);
				// Must follow restoreSession, because the user IDs come from the applications it
				// just placed into the session.
				recordRestoredUser(session);
			}

			// Tell the other nodes to remove the old session.
			EventType.REMOVE_SESSION.broadcast(oldSessionId);
		}
	}

	/**
	 * Restores the serialized state of the old session into the new session.
	 */
	private static void restoreSession(HttpSession session, String oldSessionId) {

		// The session ID comes from a cookie; only accept a plain file name
		if (oldSessionId.isEmpty() || oldSessionId.equals(".") || oldSessionId.equals("..")
				|| oldSessionId.indexOf('/') != -1 || oldSessionId.indexOf('\\') != -1) {
			return;
		}

		// Restore if it exists
		File sessionsDir = getSessionsDir();
		// Files are laid out as sessions/<servletName>/<sessionId>, and each one found becomes the
		// session attribute for that servlet.
		for (String servletName : ApplicationServlet.getServletNames()) {
			File servletDir = new File(sessionsDir, servletName);
			File f = new File(servletDir, oldSessionId);
			if (f.exists()) {
				try (FileInputStream fis = new FileInputStream(f);
						BufferedInputStream bis = new BufferedInputStream(fis);
						ObjectInputStream ois = new ObjectInputStream(bis)) {
					// The explicit closes release the file before the delete below, and the
					// resource block closing the streams again does nothing more.
					Object ci = ois.readObject();
					ois.close();
					bis.close();
					fis.close();

					// Make sure it's deleted.
					f.delete();
					// For servlet name "app" the attribute is "Echo2UserInstance:app", the key
					// that getContainerInstance reads.
					session.setAttribute(ECHO2_PREFIX + servletName, ci);
				}
				catch (InvalidClassException e) {
					// Any failure to read, a class mismatch included, deletes the file so the same
					// copy is not tried again; the session then goes on without that servlet's
					// state.
					s_log.error("" + e);
					FileUtil.delete(f);
				}
				catch (Throwable t) {
					s_log.error(t);
					FileUtil.delete(f);
				}
			} 
		}
	}

	/**
	 * Names the user of a restored session in its USER_SESSION row, as the sign-in does.
	 */
	private void recordRestoredUser(HttpSession session) {
		// A restored session holding two applications, one of them signed in, gets one update;
		// applications with no user leave CREATED_BY NULL.
		for (Application app : getApplicationInstances(session)) {
			if (app.getUserId() != null) {
				JDBCUtil.executeUpdate("UPDATE USER_SESSION SET CREATED_BY = ?, MODIFICATION_DATE = ? WHERE SESSION_ID = ?",
						app.getUserId(), new Date(), session.getId());
			}
		}
	}

	/**
	 * restoreSession, remove and the session files all resolve paths under this folder, one
	 * subfolder per servlet name.
	 */
	static File getSessionsDir() {
		File dir = FileManager.getDefaultJalvolioHome();
		return new File(dir, "sessions");
	}

	/**
	 * getSessionId
	 * 
	 * @param request
	 * @return get the session ID from the request
	 */
	private static String getSessionId(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equalsIgnoreCase("JSESSIONID")) {
					// Jetty adds ".<worker>" to the cookie; HttpSession.getId() and the session files go without it
					String id = cookie.getValue();
					// A value "ABC123.node1" gives "ABC123"; a value with no dot is returned
					// whole. Only the first cookie named JSESSIONID, in any letter case, is used.
					return id.indexOf('.') == -1 ? id : id.substring(0, id.indexOf('.'));
				}
			}
		}
		// Null when there are no cookies or none is named JSESSIONID, which start treats as
		// nothing to restore.
		return null;
	}


	/**
	 * end
	 * @param request 
	 */
	public void end(ServletRequest request) {
		if (!(request instanceof HttpServletRequest)) {
			return;
		}

		// Gated by the same two flags that start checks before restoring.
		if (ApplicationProperties.SESSION_FAILOVER_ENABLED && ApplicationProperties.shouldUseSharedJalvolioHome()) {
			HttpServletRequest httpRequest = (HttpServletRequest) request;
			HttpSession session = httpRequest.getSession(false);
			if (session != null) {
				_serializer.serialize(session);
			}
		}
	}

	/**
	 * removeAll
	 * 
	 * @param except the ID of the session to keep
	 */
	public void removeAll(String except) {
		// The keys are copied so that remove can change the map during the loop; a null except
		// removes every session.
		List<String> sessionIds = new ArrayList<String>(_sessionsById.keySet());
		for (String sessionId: sessionIds) {
			if (!sessionId.equals(except)) {
				remove(sessionId);
			}
		}
	}

	/**
	 * remove
	 * 
	 * @param sessionId
	 */
	public void remove(String sessionId) {

		// Remove the session
		HttpSession session = _sessionsById.remove(sessionId);
		// Unknown or already removed IDs do nothing, so their row keeps its status.
		if (session != null) {
			try {
				// Set all applications except this one to be disposed
				Application thisApp = Application.getInstance();
				for (ContainerInstance ci : getContainerInstances(session).values()) {
					Application app = (Application) ci.getApplicationInstance();
					if (app != null && app != thisApp) {
						app.setDisposed(true);
					}
				}
			}
			catch (Throwable t) {
				s_log.error(t);
			}
			
			JDBCUtil.executeUpdate("UPDATE USER_SESSION SET STATUS = 'Inactive', DEACTIVATION_DATE = " + 
					DateUtil.getOracleToDate(new Date()) + " " + "WHERE SESSION_ID = '" + sessionId.replace("'", "''") + "'");

			// The files are deleted whenever the home is shared, even when failover is off.
			if (ApplicationProperties.shouldUseSharedJalvolioHome()) {
				// Delete the persisted session file, if it exists
				File sessionsDir = getSessionsDir();
				for (String servletName : ApplicationServlet.getServletNames()) {
					File servletDir = new File(sessionsDir, servletName);
					File f = new File(servletDir, sessionId);
					if (f.exists()) {
						FileUtil.delete(f);
					}
				}  
			}
		}
	}

	/**
	 * createUserSession
	 * 
	 * @param sessionId
	 */
	private static void createUserSession(String sessionId) {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO USER_SESSION (");
		sql.append("USER_SESSION_ID, ");
		sql.append("CREATED_BY, ");
		sql.append("CREATION_DATE, ");
		sql.append("DEACTIVATION_DATE, ");
		sql.append("NODE_ID, ");
		sql.append("STATUS, ");
		sql.append("SESSION_ID");
		sql.append(") VALUES (");
		// The sequence value becomes USER_SESSION_ID; any single quote in the session ID is
		// doubled inside its quoted literal.
		sql.append(SequenceManager.getInstance().getNextSequence("USER_SESSION_SEQ") + ", ");
		sql.append("NULL, ");
		sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
		sql.append("NULL, ");
		sql.append(Node.getInstance().getId() + ", ");
		sql.append("'Active', ");
		sql.append("'" + sessionId.replace("'", "''") + "')");
			
		JDBCUtil.executeInsert(sql.toString());
	}
	
	/**
	 * update
	 * 
	 * @param request
	 */
	public void update(HttpServletRequest request, String auId) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE USER_SESSION SET MODIFICATION_DATE = ");
		sql.append(DateUtil.getOracleToDate(new Date()));
		sql.append(", CREATED_BY = ");
		// A null auId writes NULL, which clears the user on the row.
		if (auId == null) {
			sql.append("NULL");
		} else {
			sql.append("'");
			sql.append(auId.replace("'", "''"));
			sql.append("'");
		}
		sql.append(" WHERE SESSION_ID = '");
		// The request must already have a session, since getSession(false) is dereferenced
		// directly.
		sql.append(request.getSession(false).getId().replace("'", "''"));
		sql.append("'");
			
		JDBCUtil.executeUpdate(sql.toString());
		
	}

	/**
	 * Finds the attribute bound to app, closes app's persistence service, rebinds a serialized
	 * deep copy of its container instance under the same name and returns the copy's application;
	 * with no session or no match, app is returned unchanged.
	 */
	public Application resetSessionForFullRefresh(HttpServletRequest request, Application app) {
		HttpSession session = request.getSession(false);
		if (session == null) {
			return app;
		}

		// Find the container instance associated with the application so we can refresh the server-side application.
		String attributeName = null;
		Object value = null;
		Enumeration attributeNames = session.getAttributeNames(); 
		ContainerInstance ci = null;
		while (attributeNames.hasMoreElements()) {
			String aName = (String) attributeNames.nextElement();
			value = session.getAttribute(aName);
			if (value instanceof ContainerInstance) {
				if ((((ContainerInstance) value).getApplicationInstance() == app)) {
					attributeName = aName;
					ci = (ContainerInstance) value;
					break;
				} 
			} 
		}
		if ((attributeName == null) || ci == null || ci.getApplicationInstance() == null) {
			s_log.error("Could not determine what attribute application is bound to!");
			return app;
		}
		
		PersistenceService ps = app.getPersistenceService();
		ps.close(true);
		// The copy replaces the old instance under the same attribute name, so later lookups for
		// this servlet get the copy.
		ci = (ContainerInstance) ObjectUtil.deepCloneUsingSerialization(ci);
		session.setAttribute(attributeName, ci);
		return (Application) ci.getApplicationInstance();

	}

	/**
	 * getApplicationInstances
	 * 
	 * @return the list of application instances for all sessions
	 */
	public List<Application> getApplicationInstances() {
		List<Application> applications = new ArrayList<Application>();
		// Values are copied so sessions added or removed meanwhile do not disturb the loop.
		for (HttpSession session : new ArrayList<HttpSession>(_sessionsById.values())) {
			applications.addAll(getApplicationInstances(session));
		}
		return applications;
	}

	/**
	 * getApplicationInstances
	 * 
	 * @param session
	 * @return the list of application instances for the session
	 */
	public List<Application> getApplicationInstances(HttpSession session) {
		List<Application> applications = new ArrayList<Application>();
		for (ContainerInstance ci : getContainerInstances(session).values()) {
			Application app = (Application) ci.getApplicationInstance();
			if (app != null) {
				applications.add(app);
			}
		}
		return applications;
	}

	/**
	 * startNewSession
	 * 
	 * @param request
	 */
	public void startNewSession(HttpServletRequest request, String servletName) {
		// The session must already hold a container instance for servletName, since ci is
		// dereferenced without a check.
		HttpSession session = request.getSession();
		ContainerInstance ci = (ContainerInstance) session.getAttribute(ECHO2_PREFIX + servletName);

		if (ci.getApplicationInstance() instanceof Application) {
			Application app = (Application) ci.getApplicationInstance();
			// Set for the duration of the swap and reset in finally, even when invalidation
			// throws.
			app.setIgnoreDispose(true);
			try {
				
				// Remove all container instances.
				for (String attributes : getContainerInstances(session).keySet()) {
					// Every container instance is taken off before invalidate; only the one for
					// servletName is carried to the new session, and the others are dropped.
					session.removeAttribute(attributes);
				}

				// Start a new session
				session.invalidate();

				HttpSession newSession = request.getSession();
				newSession.setAttribute(ECHO2_PREFIX + servletName, ci);
				
				// The new session gets its own token, registry entry and USER_SESSION row, as in
				// start.
				addSession(newSession);
				
			} finally {
				app.setIgnoreDispose(false);
			}
		}
	}


	/**
	 * getContainerInstances
	 * 
	 * @param session
	 * @return the container instances of the session, keyed by attribute name
	 */
	static Map<String, ContainerInstance> getContainerInstances(HttpSession session) {
		Map<String, ContainerInstance> containerInstances = new HashMap<String, ContainerInstance>();
		Enumeration attributeNames = session.getAttributeNames();
		while (attributeNames.hasMoreElements()) {
			String attributeName = (String) attributeNames.nextElement();
			// Only prefixed attributes are collected, and each is cast to a container instance.
			if (attributeName.startsWith(ECHO2_PREFIX)) {
				containerInstances.put(attributeName, (ContainerInstance) session.getAttribute(attributeName));
			}
		}
		return containerInstances;
	}

	public static ContainerInstance getContainerInstance(HttpSession session, String servletName) {
		// Returns null when nothing is stored for that servlet name.
		return (ContainerInstance) session.getAttribute(ECHO2_PREFIX + servletName);
	}

}
