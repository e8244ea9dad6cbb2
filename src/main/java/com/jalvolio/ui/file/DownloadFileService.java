/*
 * Serves the files of DownloadFileCommand in two requests. render stores the command in a
 * per-session map under a random UUID and redirects the browser to this service's URI with that
 * id. service then takes the command out of the map and streams its bytes as an attachment. The
 * static block registers the single instance with the render servlet when the class loads, so the
 * generated URIs can be answered.
 */
package com.jalvolio.ui.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo2.app.Command;
import nextapp.echo2.webcontainer.CommandSynchronizePeer;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;
import nextapp.echo2.webcontainer.syncpeer.BrowserCommandPeer;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;

/**
 * Renders a DownloadFileCommand: the file is kept in the session under a random id and the
 * browser is sent to this service, which answers with the bytes as an attachment (the page stays).
 * Bound to the command in META-INF/nextapp/echo2/SynchronizePeerBindings.properties.
 */
public class DownloadFileService implements Service, CommandSynchronizePeer
{
	private static final String DOWNLOADS = DownloadFileService.class.getName();
	private static final Service s_service = new DownloadFileService();

	static
	{
		WebRenderServlet.getServiceRegistry().add(s_service);
	}

	@Override
	public void render(RenderContext rc, Command command)
	{
		String id = UUID.randomUUID().toString();
		getDownloads(rc.getConnection().getRequest().getSession()).put(id, (DownloadFileCommand)command);
		String uri = rc.getConnection().getUserInstance().getServiceUri(s_service, new String[] { "id" }, new String[] { id });
		new BrowserCommandPeer().render(rc, new BrowserRedirectCommand(uri));
	}

	@Override
	public String getId()
	{
		return "Jalvolio.Download";
	}

	@Override
	public int getVersion()
	{
		return DO_NOT_CACHE;
	}

	/**
	 * Sends the file of the id once, with its type, length when known and name (RFC 6266).
	 */
	@Override
	public void service(Connection conn) throws IOException
	{
		HttpSession session = conn.getRequest().getSession(false);
		// remove rather than get makes each id good for one request only. A repeated id, a missing
		// parameter or a request without a session gets 404. getSession(false) keeps such a
		// request from creating a session.
		DownloadFileCommand download = session == null ? null : getDownloads(session).remove(String.valueOf(conn.getRequest().getParameter("id")));
		HttpServletResponse response = conn.getResponse();
		if (download == null)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String name = download.getFileName();
		response.setContentType(download.getContentType());
		// The plain filename turns every character outside printable ASCII, every quote and every
		// backslash into "_", so "Résumé.pdf" becomes "R_sum_.pdf". filename* carries the full
		// name percent-encoded as UTF-8, with URLEncoder's "+" for a space changed to "%20".
		response.setHeader("Content-Disposition", "attachment; filename=\"" + name.replaceAll("[^\\x20-\\x7e]|\"|\\\\", "_")
				+ "\"; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
		// A size of 0 means unknown, so in that case no Content-Length is sent.
		if (download.getSize() > 0)
			response.setContentLength((int)download.getSize());
		try (InputStream in = download.getInputStream())
		{
			in.transferTo(response.getOutputStream());
		}
	}

	/**
	 * Synchronized so that two requests of one session cannot each create a map, with one
	 * overwriting the other and losing its entries.
	 */
	@SuppressWarnings("unchecked")
	private static synchronized Map<String, DownloadFileCommand> getDownloads(HttpSession session)
	{
		Map<String, DownloadFileCommand> downloads = (Map<String, DownloadFileCommand>)session.getAttribute(DOWNLOADS);
		if (downloads == null)
		{
			downloads = new ConcurrentHashMap<String, DownloadFileCommand>();
			session.setAttribute(DOWNLOADS, downloads);
		}
		return downloads;
	}
}
