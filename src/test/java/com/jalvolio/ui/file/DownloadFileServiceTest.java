/*
 * Drives a download end to end without a servlet container. render writes a server message whose
 * first message-part carries a URI with the service id and a download id. service is then called
 * on a connection whose request returns that id as its parameter. Requests and responses are JDK
 * dynamic proxies: the response proxy records setter calls into _sent and streams body bytes into
 * _body, so the asserts read headers and content from these fields. A second service call with the
 * same id checks that the bytes are served only once.
 */
package com.jalvolio.ui.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.ui.servlet.FakeHttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.ServerMessage;
import nextapp.echo2.webrender.UserInstance;
import nextapp.echo2.webrender.WebRenderServlet;

import org.junit.Test;

/**
 * A rendered download sends the browser to the service, which answers once with the bytes as an
 * attachment.
 */
public class DownloadFileServiceTest
{
	/**
	 * Every connection built by connect hands out this one session, so the render call and the
	 * later service calls see the same session contents.
	 */
	private final HttpSession _session = FakeHttp.session("s");
	/**
	 * The key is the method name, with ":" and the first argument added when there are two or more
	 * arguments, and the value is the last argument. So setHeader("Content-Disposition", v) is
	 * stored as "setHeader:Content-Disposition" and setContentLength(3) as "setContentLength" with
	 * value 3.
	 */
	private final Map<String, Object> _sent = new HashMap<String, Object>();
	private final ByteArrayOutputStream _body = new ByteArrayOutputStream();

	/**
	 * The id is returned by getParameter whatever parameter name is asked for. The render
	 * connection passes null because it reads no id.
	 */
	private Connection connect(String id) throws Exception
	{
		// The request proxy answers only getSession, getParameter and getRequestURI, and returns
		// null for every other method.
		HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getSession") ? _session : m.getName().equals("getParameter") ? id
						: m.getName().equals("getRequestURI") ? "/jalvolio/app" : null);
		HttpServletResponse response = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
				(p, m, a) -> {
					if (m.getName().equals("getOutputStream"))
						return new ServletOutputStream() { public void write(int b) { _body.write(b); } };
					// Calls without arguments are not recorded, so getters on the response leave
					// _sent untouched.
					if (a != null && a.length > 0)
						_sent.put(m.getName() + (a.length > 1 ? ":" + a[0] : ""), a[a.length - 1]);
					return null;
				});
		// getDeclaredConstructor together with setAccessible lets the test build a Connection
		// directly from its two proxies.
		Constructor<Connection> c = Connection.class.getDeclaredConstructor(WebRenderServlet.class, HttpServletRequest.class, HttpServletResponse.class);
		c.setAccessible(true);
		return c.newInstance(new WebRenderServlet() { public String getServletName() { return "app"; } }, request, response);
	}

	@Test
	public void theFileIsSentOnceAsAnAttachment() throws Exception
	{
		Connection render = connect(null);
		new UserInstance(render) { };
		ServerMessage message = new ServerMessage();
		new DownloadFileService().render((RenderContext)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { RenderContext.class },
				(p, m, a) -> m.getName().equals("getConnection") ? render : message),
				new DownloadFileCommand(new ByteArrayInputStream("a,b".getBytes()), "text/csv", "Zürich \"1\".csv", 3));
		// Reads the uri attribute of the first child element of the first message-part in the
		// rendered document.
		String uri = message.getDocument().getElementsByTagName("message-part").item(0).getFirstChild().getAttributes().getNamedItem("uri").getNodeValue();
		assertTrue(uri, uri.contains("serviceId=Jalvolio.Download&id="));

		// The search for "id=" starts at the first '&', and adding 3 skips past "id=", so
		// "...serviceId=Jalvolio.Download&id=7" yields "7".
		new DownloadFileService().service(connect(uri.substring(uri.indexOf("id=", uri.indexOf("&")) + 3)));
		assertEquals("text/csv", _sent.get("setContentType"));
		// In the plain filename the ü and both quotes become '_'. The filename* form carries the
		// name percent-encoded as UTF-8: ü as %C3%BC, a space as %20 and a quote as %22.
		assertEquals("attachment; filename=\"Z_rich _1_.csv\"; filename*=UTF-8''Z%C3%BCrich%20%221%22.csv", _sent.get("setHeader:Content-Disposition"));
		assertEquals(3, _sent.get("setContentLength"));
		assertEquals("a,b", new String(_body.toByteArray(), StandardCharsets.UTF_8));

		// The same id asked for a second time gets 404, so a download can be fetched only once.
		new DownloadFileService().service(connect(uri.substring(uri.indexOf("id=", uri.indexOf("&")) + 3)));
		assertEquals(HttpServletResponse.SC_NOT_FOUND, _sent.get("sendError"));
	}
}
