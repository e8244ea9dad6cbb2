package com.jalvolio.ui.servlet;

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
 * its request context and the session manager.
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

	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		RequestContext.createInstance(getServletContext(), getServletName(), request);
		try {
			SessionManager.getInstance().start(request);
			super.process(request, response);
		} finally {
			try {
				SessionManager.getInstance().end(request);
			} finally {
				RequestContext.clearInstance();
			}
		}
	}
}
