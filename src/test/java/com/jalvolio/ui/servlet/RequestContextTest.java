/*
 * Builds RequestContext instances from FakeHttp requests. It checks browser detection from the
 * user-agent header, and the servlet mapping, webapp name and base URL read from the request and
 * the active application's container context. It also checks the base URL of a headless instance,
 * taken from the node's external access URL. clear drops the current context and the active
 * application after each test.
 */
package com.jalvolio.ui.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;

import java.lang.reflect.Proxy;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.webcontainer.ContainerContext;

import org.junit.After;
import org.junit.Test;

public class RequestContextTest
{
	private static final String URL = "http://localhost:8080/jalvolio/app";

	@After
	public void clear()
	{
		RequestContext.clearInstance();
		ApplicationInstance.setActive(null);
	}

	private static RequestContext create(String userAgent)
	{
		// A request without a session or cookie, for the servlet named "app", with only the user
		// agent varying.
		return RequestContext.createInstance(null, "app", FakeHttp.request(URL, null, null, userAgent));
	}

	@Test
	public void detectsTheBrowser()
	{
		// Each user-agent string is checked against all three browser flags; the last one must set
		// both the general flag and the version-6 flag.
		RequestContext chrome = create("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36");
		assertTrue(chrome.isChrome());
		assertFalse(chrome.isFirefox() || chrome.isInternetExplorer());

		RequestContext firefox = create("Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0");
		assertTrue(firefox.isFirefox());
		assertFalse(firefox.isChrome() || firefox.isInternetExplorer());

		RequestContext ie6 = create("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
		assertTrue(ie6.isInternetExplorer() && ie6.isInternetExplorer6());
		assertFalse(ie6.isFirefox() || ie6.isChrome());
	}

	@Test
	public void readsServletMappingAndBaseUrl()
	{
		Application app = new Application();
		// The stubbed container context answers only getServletUri; the test expects the webapp
		// name from its first segment and a base URL of scheme, host and port only.
		app.setContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ContainerContext.class }, (p, m, a) -> m.getName().equals("getServletUri") ? "/jalvolio/app" : null));
		ApplicationInstance.setActive(app);

		RequestContext rc = create(null);
		assertEquals(rc, RequestContext.getInstance());
		assertEquals("app", rc.getServletMapping());
		assertEquals("jalvolio", rc.getWebappName());
		assertEquals("http://localhost:8080", rc.getBaseUrl());
	}

	@Test
	public void aHeadlessBaseUrlCutsTheWebappFromTheExternalUrl()
	{
		RequestContext.createHeadlessInstance();
		// The base URL keeps scheme and host and drops the webapp segment and trailing slash.
		Node.getInstance().setValue(Node.EXTERNAL_ACCESS_URL, "https://example.com/jalvolio/");
		try
		{
			assertEquals("https://example.com", RequestContext.getInstance().getBaseUrl());
		}
		finally
		{
			// Cleared in finally so later tests see no external URL.
			Node.getInstance().setValue(Node.EXTERNAL_ACCESS_URL, null);
		}
	}
}
