package com.jalvolio.ui.servlet;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * In-memory servlet objects for tests: a session with attributes, a request that holds at most
 * one session, and a servlet configuration.
 */
public class FakeHttp
{
	/**
	 * @return a new session of that id
	 */
	public static HttpSession session(String id)
	{
		Map<String, Object> attributes = new HashMap<String, Object>();
		int[] timeout = { 0 };
		return (HttpSession) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { HttpSession.class }, (p, m, a) -> {
			switch (m.getName())
			{
				case "getId": return id;
				case "setMaxInactiveInterval": timeout[0] = (Integer) a[0]; return null;
				case "getMaxInactiveInterval": return timeout[0];
				case "getAttribute": return attributes.get(a[0]);
				case "setAttribute": attributes.put((String) a[0], a[1]); return null;
				case "removeAttribute": attributes.remove(a[0]); return null;
				case "getAttributeNames": return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
				case "hashCode": return System.identityHashCode(p);
				case "equals": return p == a[0];
				default: return null;
			}
		});
	}

	/**
	 * @param url the request URL, e.g. http://localhost:8080/jalvolio/app
	 * @param session the session the request belongs to, or null for one made on demand
	 * @param sessionCookie the JSESSIONID cookie, or null
	 * @param userAgent the user-agent header, or null
	 */
	public static HttpServletRequest request(String url, HttpSession session, String sessionCookie, String userAgent)
	{
		HttpSession[] current = { session };
		URI uri = URI.create(url);
		return (HttpServletRequest) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName())
			{
				case "getSession":
					if ( current[0] == null && (a == null || (Boolean) a[0]) )
						current[0] = session("new-" + System.nanoTime());
					return current[0];
				case "getCookies": return sessionCookie == null ? null : new Cookie[] { new Cookie("JSESSIONID", sessionCookie) };
				case "getHeader": return "user-agent".equalsIgnoreCase((String) a[0]) ? userAgent : null;
				case "getRequestURI": return uri.getPath();
				case "getRequestURL": return new StringBuffer(url);
				case "getContextPath": return uri.getPath().substring(0, uri.getPath().indexOf('/', 1));
				case "getServerName": return uri.getHost();
				case "getServerPort": return uri.getPort();
				case "getScheme": return uri.getScheme();
				case "getParameterMap": return new HashMap<String, String[]>();
				default: return null;
			}
		});
	}

	/**
	 * @return the configuration of a servlet of that name
	 */
	public static ServletConfig config(String servletName)
	{
		ServletContext context = (ServletContext) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { ServletContext.class },
				(p, m, a) -> m.getName().equals("getInitParameterNames") ? Collections.emptyEnumeration() : null);
		return (ServletConfig) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { ServletConfig.class }, (p, m, a) -> {
			switch (m.getName())
			{
				case "getServletName": return servletName;
				case "getServletContext": return context;
				case "getInitParameterNames": return Collections.emptyEnumeration();
				default: return null;
			}
		});
	}
}
