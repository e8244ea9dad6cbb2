/*
 * Runs SessionManager against the database and a sessions folder using FakeHttp requests.
 * startServlet enables session failover and the shared-home setting through system properties,
 * reloads properties and initialises an ApplicationServlet named "app" once for the class;
 * resetSettings undoes this. The AddedRows rule is given USER_SESSION and CLUSTER_EVENT, the
 * tables these tests write to. The tests follow a session's USER_SESSION row through start, update
 * and remove, and restore a serialized signed-in application from the session cookie on failover.
 * They also check the configured timeout on each request and the ending of sessions a node left
 * active.
 */
package com.jalvolio.ui.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.jdbc.Row;
import com.jalvolio.or.AddedRows;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Date;

import javax.servlet.ServletOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.webcontainer.ContainerInstance;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

public class SessionManagerTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("USER_SESSION", "CLUSTER_EVENT");

	private static final String URL = "http://localhost:8080/jalvolio/app";

	@BeforeClass
	public static void startServlet() throws Exception
	{
		System.setProperty("LOTS.client.SESSION_FAILOVER_ENABLED", "true");
		System.setProperty("LOTS.file.SHARED_HOME", "true");
		ApplicationProperties.reload();
		new ApplicationServlet().init(FakeHttp.config("app"));
		assertTrue(ApplicationServlet.getServletNames().contains("app"));
	}

	@AfterClass
	public static void resetSettings()
	{
		System.clearProperty("LOTS.client.SESSION_FAILOVER_ENABLED");
		System.clearProperty("LOTS.file.SHARED_HOME");
		ApplicationProperties.reload();
		ApplicationInstance.setActive(null);
	}

	private static Row userSession(String sessionId)
	{
		// Reads the session's row again on every call, so each assertion sees the state after the
		// step before it.
		return JDBCUtil.executeQuery("SELECT STATUS, CREATED_BY, DEACTIVATION_DATE FROM USER_SESSION WHERE SESSION_ID = ?", sessionId).getRow(0);
	}

	@Test
	public void userSessionRowFollowsTheSession()
	{
		HttpServletRequest request = FakeHttp.request(URL, null, null, null);
		// The fake request has no session, so start makes one on demand; its row is expected to be
		// Active.
		SessionManager.getInstance().start(request);
		String id = request.getSession(false).getId();
		assertEquals("Active", userSession(id).getString("STATUS"));

		// update stores the given user id as the row's CREATED_BY.
		SessionManager.getInstance().update(request, "AU-20000101-1");
		assertEquals("AU-20000101-1", userSession(id).getString("CREATED_BY"));

		// remove keeps the row, marking it Inactive with a deactivation date.
		SessionManager.getInstance().remove(id);
		assertEquals("Inactive", userSession(id).getString("STATUS"));
		assertTrue(userSession(id).getObject("DEACTIVATION_DATE") != null);
	}

	@Test
	public void failoverRestoresTheSessionOfTheCookie() throws Exception
	{
		HttpSession old = sessionWithSignedInApplication();
		// With failover on, ending the session writes it to a file named by the session id in the
		// servlet's folder. Writing can finish later, so the test waits before checking the file.
		SessionManager.getInstance().end(FakeHttp.request(URL, old, null, null));
		((SessionToken) old.getAttribute("Jalvolio:SessionToken")).waitForSerializationToFinish();
		File file = new File(new File(SessionManager.getSessionsDir(), "app"), old.getId());
		assertTrue(file.exists());

		// A cookie that climbs out of the servlet's folder is ignored
		HttpServletRequest sneaky = FakeHttp.request(URL, null, "../app/" + old.getId(), null);
		// A cookie holding a relative path must not be followed: nothing is restored and the file
		// stays.
		SessionManager.getInstance().start(sneaky);
		assertNull(SessionManager.getContainerInstance(sneaky.getSession(false), "app"));
		assertTrue(file.exists());

		// Jetty's cookie carries the worker name after the id
		HttpServletRequest request = FakeHttp.request(URL, null, old.getId() + ".node0", null);
		// The fake request makes a new session, yet the application comes back signed in as admin.
		// The new session's row keeps the creator and the file is removed once used.
		SessionManager.getInstance().start(request);
		ContainerInstance restored = SessionManager.getContainerInstance(request.getSession(false), "app");
		assertEquals("admin", ((Application) restored.getApplicationInstance()).getUsername());
		assertEquals("AU-20000101-1", userSession(request.getSession(false).getId()).getString("CREATED_BY"));
		assertFalse(file.exists());
	}

	/**
	 * A session holding the container instance of an application signed in as admin. The
	 * container instance is made as deserialization makes it, without an Echo2 connection.
	 */
	private static HttpSession sessionWithSignedInApplication() throws Exception
	{
		Application app = new Application();
		ApplicationInstance.setActive(app);
		app.doInit();
		assertTrue(app.signIn("admin", "admin123!"));
		ApplicationInstance.setActive(null);

		// newConstructorForSerialization creates the ContainerInstance without running its
		// constructor, and the application is then set into its private field by reflection.
		ContainerInstance ci = (ContainerInstance) sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(ContainerInstance.class, Object.class.getDeclaredConstructor()).newInstance();
		Field field = ContainerInstance.class.getDeclaredField("applicationInstance");
		field.setAccessible(true);
		field.set(ci, app);

		HttpServletRequest request = FakeHttp.request(URL, null, null, null);
		SessionManager.getInstance().start(request);
		HttpSession session = request.getSession(false);
		// Stored under the key that getContainerInstance reads for the servlet "app".
		session.setAttribute("Echo2UserInstance:app", ci);
		return session;
	}

	@Test
	public void eachRequestGivesTheSessionTheConfiguredTimeout() throws Exception
	{
		System.setProperty("LOTS.client.MAX_INACTIVE_INTERVAL", "5");
		try
		{
			HttpServletRequest request = FakeHttp.request(URL, null, null, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The response answers only getOutputStream and getWriter, both writing into a buffer;
			// every other method returns null.
			HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
					(p, m, a) -> m.getName().equals("getOutputStream") ? new ServletOutputStream()
					{
						@Override
						public void write(int b)
						{
							out.write(b);
						}
					} : m.getName().equals("getWriter") ? new PrintWriter(out) : null);
			ApplicationServlet servlet = new ApplicationServlet();
			servlet.init(FakeHttp.config("app"));
			// One processed request is expected to give the session the configured interval of 5,
			// which the fake session records.
			servlet.process(request, response);
			assertEquals(5, request.getSession(false).getMaxInactiveInterval());
		}
		finally
		{
			System.clearProperty("LOTS.client.MAX_INACTIVE_INTERVAL");
		}
	}

	@Test
	public void aStartingNodeEndsTheSessionsItLeftActive()
	{
		String id = "left-" + System.nanoTime();
		// An Active row marked with this node's id, as a session left over by an earlier run of
		// the node.
		JDBCUtil.executeUpdate("INSERT INTO USER_SESSION (USER_SESSION_ID, CREATION_DATE, NODE_ID, STATUS, SESSION_ID) VALUES (?, ?, ?, 'Active', ?)",
				-System.nanoTime(), new Date(), Node.getInstance().getId(), id);
		try
		{
			// endSessions is expected to mark that row Inactive.
			Node.getInstance().endSessions();
			assertEquals("Inactive", userSession(id).getString("STATUS"));
		}
		finally
		{
			JDBCUtil.executeUpdate("DELETE FROM USER_SESSION WHERE SESSION_ID = ?", id);
		}
	}
}
