package com.jalvolio.ui.servlet;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.webcontainer.WebContainerServlet;

/**
 * The Echo2 servlet of the application. It starts the system once, and runs each request inside
 * its request context and the session manager; each session gets the configured timeout.
 */
public class ApplicationServlet extends WebContainerServlet {

	/**
	 * s_servletNames: the names of the servlets that have been initialised
	 */
	private static final Set<String> s_servletNames = new LinkedHashSet<String>();

	/**
	 * getServletNames
	 *
	 * @return the names of every initialised application servlet
	 */
	public static Collection<String> getServletNames() {
		synchronized (s_servletNames) {
			return new ArrayList<String>(s_servletNames);
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		synchronized (s_servletNames) {
			s_servletNames.add(getServletName());
		}
		SystemInitializer.initialize();
	}

	@Override
	public ApplicationInstance newApplicationInstance() {
		return new Application();
	}

	/**
	 * getSessionTimeout
	 *
	 * @return the seconds of inactivity after which a session ends (LOTS.client.MAX_INACTIVE_INTERVAL;
	 *         its default when the setting is not a positive number)
	 */
	static int getSessionTimeout() {
		int seconds;
		try {
			seconds = ((Number) PropertyDefinition.MAX_INACTIVE_INTERVAL.getValue()).intValue();
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		return seconds > 0 ? seconds : PropertyDefinition.MAX_INACTIVE_INTERVAL.getDefaultInt();
	}

	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		RequestContext.createInstance(getServletContext(), getServletName(), request);
		try {
			SessionManager.getInstance().start(request);
			super.process(request, response);
			RequestContext.getInstance().setTimeout(getSessionTimeout());
		} finally {
			try {
				SessionManager.getInstance().end(request);
			} finally {
				RequestContext.clearInstance();
			}
		}
	}
}
