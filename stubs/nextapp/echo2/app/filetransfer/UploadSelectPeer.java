/*
 * Stands in for the browser side of the Echo2 File Transfer library (its UploadSelect peer and
 * upload service), which no registry serves; written from the callers of UploadSelect. Bound to
 * UploadSelect in META-INF/nextapp/echo2/SynchronizePeerBindings.properties.
 */
package nextapp.echo2.app.filetransfer;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ComponentSynchronizePeer;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.DomUpdateSupport;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.propertyrender.ColorRender;
import nextapp.echo2.webcontainer.propertyrender.ExtentRender;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.ContentType;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;
import nextapp.echo2.webrender.servermessage.DomUpdate;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renders an UploadSelect as an iframe whose page, served by this class as a service, holds a
 * multipart form with a file input. The posted file is parsed with commons-fileupload and handed
 * to the UploadSelect under the session's lock; the answer page shows the form again and has the
 * client engine synchronize, so that what the upload changed shows.
 */
public class UploadSelectPeer implements ComponentSynchronizePeer, DomUpdateSupport, Service
{
	private static final UploadSelectPeer s_service = new UploadSelectPeer();

	static
	{
		WebRenderServlet.getServiceRegistry().add(s_service);
		// Echo2 refuses multipart requests unless a wrapper is set; the service parses them itself.
		WebRenderServlet.setMultipartRequestWrapper(request -> request);
	}

	public String getContainerId(Component child)
	{
		throw new UnsupportedOperationException("An UploadSelect has no children.");
	}

	public void renderAdd(RenderContext rc, ServerComponentUpdate update, String targetId, Component component)
	{
		Element add = DomUpdate.renderElementAdd(rc.getServerMessage());
		DocumentFragment fragment = rc.getServerMessage().getDocument().createDocumentFragment();
		renderHtml(rc, update, fragment, component);
		DomUpdate.renderElementAddContent(rc.getServerMessage(), add, targetId, fragment);
	}

	public void renderDispose(RenderContext rc, ServerComponentUpdate update, Component component)
	{
		// the iframe goes with its element; nothing is kept for it
	}

	public boolean renderUpdate(RenderContext rc, ServerComponentUpdate update, String targetId)
	{
		Component select = update.getParent();
		DomUpdate.renderElementRemove(rc.getServerMessage(), ContainerInstance.getElementId(select));
		renderAdd(rc, update, targetId, select);
		return false;
	}

	public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parent, Component component)
	{
		UploadSelect select = (UploadSelect) component;
		Element iframe = parent.getOwnerDocument().createElement("iframe");
		iframe.setAttribute("id", ContainerInstance.getElementId(select));
		iframe.setAttribute("src", formUri(rc.getContainerInstance(), select));
		iframe.setAttribute("frameborder", "0");
		iframe.setAttribute("scrolling", "no");
		iframe.setAttribute("style", "border:none;width:" + css(select.getWidth(), "300px") + ";height:" + css(select.getHeight(), "30px"));
		parent.appendChild(iframe);
	}

	public String getId()
	{
		return "FileTransfer.UploadSelect";
	}

	public int getVersion()
	{
		return DO_NOT_CACHE;
	}

	/**
	 * Answers the iframe: GET gives the form; POST takes the file, then gives the form again.
	 */
	public void service(Connection conn) throws IOException
	{
		ContainerInstance ci = (ContainerInstance) conn.getUserInstance();
		HttpServletRequest request = conn.getRequest();
		if (ci == null)
		{
			conn.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		synchronized (ci)
		{
			UploadSelect select = find(ci, request.getParameter("id"));
			if (select == null)
			{
				conn.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			boolean posted = ServletFileUpload.isMultipartContent(request);
			if (posted)
				receive(ci.getApplicationInstance(), select, request);
			StringBuilder html = new StringBuilder("<html><body style=\"margin:0;background-color:")
					.append(select.getBackground() == null ? "transparent" : ColorRender.renderCssAttributeValue(select.getBackground()))
					.append("\"><form method=\"post\" enctype=\"multipart/form-data\" action=\"")
					.append(formUri(ci, select).replace("&", "&amp;")).append("\"><input type=\"file\" name=\"file\"")
					.append(select.isSendButtonDisplayed() ? "/><input type=\"submit\" value=\"Send\"/>" : " onchange=\"this.form.submit()\"/>")
					.append("</form>");
			if (posted)
				html.append("<script>(function s(){if(!parent.EchoServerTransaction.connect())setTimeout(s,100);})();</script>");
			conn.setContentType(ContentType.TEXT_HTML);
			conn.getWriter().print(html.append("</body></html>"));
		}
	}

	private static void receive(ApplicationInstance app, UploadSelect select, HttpServletRequest request) throws IOException
	{
		ApplicationInstance active = ApplicationInstance.getActive();
		ApplicationInstance.setActive(app);
		try
		{
			for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request))
			{
				if (item.isFormField())
					continue;
				try (InputStream in = item.getInputStream())
				{
					select.fileUpload(in, item.getSize(), item.getName());
				}
				item.delete();
			}
		}
		catch (FileUploadException e)
		{
			throw new IOException(e);
		}
		finally
		{
			ApplicationInstance.setActive(active);
		}
	}

	/**
	 * @return the UploadSelect of the element id in the session, or null
	 */
	private static UploadSelect find(ContainerInstance ci, String id)
	{
		try
		{
			Component c = id == null ? null : ci.getComponentByElementId(id);
			return c instanceof UploadSelect ? (UploadSelect) c : null;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	private static String formUri(ContainerInstance ci, UploadSelect select)
	{
		return ci.getServiceUri(s_service, new String[] { "id" }, new String[] { ContainerInstance.getElementId(select) });
	}

	private static String css(Extent extent, String otherwise)
	{
		return extent == null ? otherwise : ExtentRender.renderCssAttributeValue(extent);
	}
}
