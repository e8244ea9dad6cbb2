package com.jalvolio.ui.servlet;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;

import java.io.File;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.image.StreamImageService;

public class RequestContext {

	/**
	 * USER_AGENT_CHROME
	 */
	private static final String USER_AGENT_CHROME = "chrome";

	/**
	 * USER_AGENT_FIREFOX
	 */	
	private static final String USER_AGENT_FIREFOX = "firefox";

	/**
	 * USER_AGENT_SAFARI
	 */	
	private static final String USER_AGENT_SAFARI = "safari";

	/**
	 * USER_AGENT_MSIE6
	 */
	private static final String USER_AGENT_MSIE6 = "msie 6";
	
	/**
	 * PARAM_SERVICE_ID
	 */
	private static final String PARAM_SERVICE_ID = "serviceId";

	/**
	 *  s_instances
	 */
	private static ThreadLocal s_instances = new ThreadLocal();

	/**
	 * _servletName
	 */
	private String _servletName;

	/**
	 * _context
	 */
	private ServletContext _context;
	
	/**
	 * _request
	 */
	private HttpServletRequest _request;
	
	/**
	 * _webappRoot
	 */
	private File _webappRoot;
	
	/**
	 * _protocol
	 */	
	private String _protocol;
	
	/**
	 * _server
	 */	
	private String _server;

	/**
	 * _port
	 */
	private int _port = -1;

	/**
	 * _webappName
	 */
	private String _webappName;
	
	/**
	 * _servletMapping
	 */
	private String _servletMapping;

	/**
	 * _userAgent
	 */	
	private String _userAgent;

	/**
	 * _imageRequest
	 */
	private boolean _imageRequest = false;

	/**
	 * _synchronizeRequest
	 */
	private boolean _synchronizeRequest = false;

	/**
	 * _serviceId
	 */
	private String _serviceId;

	/**
	 * _internetExplorer6
	 */
	private boolean _internetExplorer6 = false;

	/**
	 * _firefox
	 */
	private boolean _firefox = false;

	/**
	 * _internetExplorer
	 */
	private boolean _internetExplorer = false;

	/**
	 * _chrome
	 */
	private boolean _chrome = false;
	
	/**
	 * _url
	 */
	private String _url;
	
	/**
	 * _baseUrl
	 */
	private String _baseUrl;
	
	/**
	 * JALVOLIO_SERVLET_CONTEXT
	 */
	public static final String JALVOLIO_SERVLET_CONTEXT = "jalvolio";
	
	/**
	 * EMPTORIS_SERVLET_CONTEXT
	 */
	public static final String EMPTORIS_SERVLET_CONTEXT = "emptoris";

	/**
	 *  APP_SERVLET_MAPPING
	 */
	public static final String APP_SERVLET_MAPPING = "app";

	/**
	 * STORE_SERVLET_MAPPING
	 */
	public static final String STORE_SERVLET_MAPPING = "store";

	/**
	 * GATEWAY_SERVLET_MAPPING
	 */
	public static final String GATEWAY_SERVLET_MAPPING = "gateway";	

	/**
	 * RequestContext
	 * 
	 * @param context
	 * @param servletName
	 * @param request
	 */
	private RequestContext(ServletContext context, String servletName, HttpServletRequest request) {
		_context = context;
		_servletName = servletName;
		_request = request;
		_serviceId = _request.getParameter(PARAM_SERVICE_ID);
		if (_serviceId != null) {
			if (_serviceId.equalsIgnoreCase(StreamImageService.INSTANCE.getId()) || _serviceId.equalsIgnoreCase("Echo.TriCellTable.TransparentImage")) {
				_imageRequest = true;
			} 
			if (_serviceId.equalsIgnoreCase("Echo.Synchronize")) {
				_synchronizeRequest = true;
			}
		}

		String userAgent = getUserAgent();

		if ( (userAgent !=null) && (userAgent.toLowerCase().indexOf(USER_AGENT_CHROME) != -1)) {
			_chrome = true;
			_firefox = false;
			_internetExplorer6 = false;
			_internetExplorer = false;
		} else if ( (userAgent !=null) && (userAgent.toLowerCase().indexOf(USER_AGENT_SAFARI) != -1)) {
			_chrome = false;
			_firefox = true;
			_internetExplorer6 = false;
			_internetExplorer = false;
		} else if ( (userAgent !=null) && (userAgent.toLowerCase().indexOf(USER_AGENT_FIREFOX) == -1) ) {
			_firefox = false;
			_chrome = false;
			_internetExplorer = true;
			if ( (userAgent !=null) && (userAgent.toLowerCase().indexOf(USER_AGENT_MSIE6) != -1)) {
				_internetExplorer6 = true;
			}
		} else {
			_firefox = true;
			_internetExplorer6 = false;
			_internetExplorer = false;
			_chrome = false;
		}


	}
	
	private RequestContext() {
		/* used when creating a headless instance */
	}

	/**
	 * createInstance
	 * 
	 * @param context
	 * @param servletName
	 * @param request
	 */
	public static RequestContext createInstance(ServletContext context, String servletName, HttpServletRequest request) {
		RequestContext appCtx = new RequestContext(context, servletName, request);
		s_instances.set(appCtx);
		return appCtx;
	}

	public static void createHeadlessInstance() {
		s_instances.set(new RequestContext());
	}

	/**
	 * getInstance
	 * 
	 * @return the single, thread-local instance of this class for this request
	 */
	public static RequestContext getInstance() {
		return (RequestContext) s_instances.get();
	}

	/**
	 * clearInstance
	 */
	public static void clearInstance() {
		s_instances.remove();
	}

	/**
	 * getWebappName
	 * 
	 * @return the webapp name
	 */
	public String getWebappName() {
		if (_webappName == null && _request != null) {
			_webappName = _request.getContextPath();
			if (_webappName.startsWith("/")) {
				_webappName = _webappName.substring(1);
			}
		}
		return _webappName;
	}
	
	/**
	 * getUrl
	 * 
	 * @return the request URL
	 */
	public String getUrl() {
		if (_url == null && _request != null) {
			_url = _request.getRequestURL().toString();
		}
		return _url;
	}
	
	/**
	 * getBaseUrl
	 * 
	 * @return the context up to the application
	 */
	public String getBaseUrl() {
		if (_baseUrl != null) {
			return _baseUrl;
		}
		String url = Node.getInstance().getExternalAccessUrl();
		if (url != null) {
			if (url.endsWith("/")) {
				url = url.substring(0, url.length()-1);
			}
			// A headless instance has no request, so its webapp name is derived as deriveUrl does.
			if (url.endsWith(getWebappName() != null ? getWebappName() : deriveServletContext())) {
				url = url.substring(0, url.lastIndexOf("/"));
			}
			_baseUrl = url;
		} else {
			if (getUrl() != null) {
				String uri = Application.getInstance().getContext().getServletUri();

				_baseUrl = _url.substring(0, _url.indexOf(uri));
			}
		}
		return _baseUrl;
	}
	
	/**
	 * getServletMapping
	 * 
	 * @return the servlet mapping
	 */
	public String getServletMapping() {
		if (_servletMapping == null && _request != null) {
			_servletMapping = _request.getRequestURI();
			int index = _servletMapping.indexOf("/", 1);
			if (index != -1) {
				_servletMapping = _servletMapping.substring(index + 1);
			}
		}
		return _servletMapping;
	}

	/**
	 * isInternetExplorer
	 * 
	 * @return whether this is Internet Explorer
	 */
	public boolean isInternetExplorer() {
		return _internetExplorer;
	}

	/**
	 * isInternetExplorer6
	 * 
	 * @return whether this is Internet Explorer version 6
	 */
	public boolean isInternetExplorer6() {
		return _internetExplorer6;
	}

	/**
	 * isFirefox
	 * 
	 * @return whether this is Firefox or not
	 */
	public boolean isFirefox() {
		return _firefox;
	}

	/**
	 * isChrome
	 * 
	 * @return whether this is Chrome or not
	 */
	public boolean isChrome() {
		return _chrome;
	}

	/**
	 * getPort
	 * 
	 * @return the port
	 */
	public int getPort() {
		if (_port == -1) {
			_port = _request.getServerPort();
		}
		return _port;
	}

	/**
	 * getServer
	 * 
	 * @return the server
	 */
	public String getServer() {
		if (_server == null && _request != null) {
			_server = _request.getServerName();
		}
		return _server;
	}

	/**
	 * getProtocol
	 * 
	 * @return the protocol
	 */
	public String getProtocol() {
		if (_protocol == null && _request != null) {
			// Use the protocol of the configured application URL if there is one,
			// otherwise the scheme of the request
			String externalAccessURL =  Node.getInstance().getApplicationUrl();
			if (externalAccessURL == null) {
				_protocol = _request.getScheme();
			} else {
				_protocol = externalAccessURL.substring(0, externalAccessURL.indexOf(":"));
			}
		}
		return _protocol;
	}

	/**
	 * getWebappRoot
	 * 
	 * @return the webapp root
	 */
	public File getWebappRoot() {
		if (_webappRoot == null) {
			_webappRoot = new File(_context.getRealPath("/"));
		}
		return _webappRoot;
	}

	/**
	 * getUserAgent
	 * 
	 * @return the user agent
	 */
	private String getUserAgent() {
		if (_userAgent == null) {
			_userAgent = _request.getHeader("user-agent");
		}
		return _userAgent;
	}

	/**
	 * setTimeout
	 * 
	 * @param s
	 *            seconds
	 */
	public void setTimeout(int s) {
		if (_request != null) {
			HttpSession session = _request.getSession(false);
			if (session != null) {
				session.setMaxInactiveInterval(s);
			}
		}
	}

	public boolean isImageRequest() {
		return _imageRequest;
	}

	public boolean isSynchronizeRequest() {
		return _synchronizeRequest;
	}

	Application getApplicationFromSession() {
		ContainerInstance ci = getContainerInstance();
		if (ci != null) {
			return (Application) ci.getApplicationInstance();
		}
		return null;
	}

	public ContainerInstance getContainerInstance() {
		return getContainerInstance(_servletName);
	}

	public ContainerInstance getContainerInstance(String servletName) {
		if (_request == null) {
			return null;
		} else {
			HttpSession session = _request.getSession(false);
			if (session != null) {
				return SessionManager.getContainerInstance(session, servletName);
			} else {
				return null;
			}
		}
	}

	public boolean isFullRefresh() {
		return _serviceId == null;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(_request.getRequestURI());

		sb.append("{");
		Enumeration en = _request.getParameterNames();
		int numParameters = 0;
		while (en.hasMoreElements()) {
			Object param = en.nextElement();
			Object value = _request.getParameter(param.toString());
			if (numParameters > 0) {
				sb.append(", ");
			}

			sb.append(param);
			sb.append("=");
			sb.append("" + value);

			numParameters++;
		}
		sb.append("}");

		return sb.toString();
	}

	/**
	 * deriveServletContext
	 * 
	 * @return the context in the URL according to the EMPTORIS_BRANDING property
	 */
	public static String deriveServletContext() {
		if(ApplicationProperties.EMPTORIS_BRANDING) {
			return EMPTORIS_SERVLET_CONTEXT;
		} else {
			return JALVOLIO_SERVLET_CONTEXT;
		}
	}
	
	
	public static String deriveServletMapping(String incomingUrl) {
		String servletMapping = APP_SERVLET_MAPPING;
		Application app = Application.getInstance();
		for (String code : app.getCodes() ) {
			if (code.equalsIgnoreCase("vsm") || code.equalsIgnoreCase("pgm") || 
					code.equalsIgnoreCase("drill")) {
				servletMapping = GATEWAY_SERVLET_MAPPING;
				break;
			}
		}
		if (incomingUrl.endsWith(APP_SERVLET_MAPPING) && !APP_SERVLET_MAPPING.equals(servletMapping)) {
			int index = incomingUrl.lastIndexOf(APP_SERVLET_MAPPING);
			incomingUrl = incomingUrl.substring(0, index) + servletMapping;
		}
		return incomingUrl;
	}

	/**
	 * deriveUrl
	 * 
	 * @param customer can be null
	 * @return the URL for the customer's domain name, or null if there is no customer or domain name
	 */
	public String deriveUrl(ApplicationAccount customer) {
		if (customer == null) {
			return null;
		}
		String domainName = customer.getDomainName();
		if (domainName == null) {
			return null;
		}
		String protocol = getProtocol();
		if (protocol == null) {
			protocol = "https";
		}
		String webAppName = getWebappName();
		if (webAppName == null) {
			webAppName = deriveServletContext();
		}
		String servletMapping = getServletMapping();
		if (servletMapping == null) {
			servletMapping = APP_SERVLET_MAPPING;
		}
		return protocol + "://" + domainName + "/" + webAppName + "/" + servletMapping;
	}

	/**
	 * getRequest
	 * 
	 * @return _request
	 */
	public HttpServletRequest getRequest() {
		return _request;
	}
	
	/**
	 * isCustomerSpecificURL
	 * 
	 * @return whether the server name is a customer-specific domain name
	 */
	public boolean isCustomerSpecificURL() {
		String server = getInstance().getServer();
		if (ApplicationAccount.getApplicationAccountId(server)!=null) {
			return true;
		}
		return false;
	}


	/**
	 * isAdministratorOrSystemAdministrator
	 * 
	 * @param request
	 * @return whether applicationUser within application within containerInstance within session of the request is an Administrator
	 */
	public static boolean isAdministratorOrSystemAdministrator(ServletRequest request) {
		if (request instanceof HttpServletRequest) {
			HttpSession session = ((HttpServletRequest) request).getSession(false);
			if (session != null) {
				Object value;
				Enumeration attributeNames = session.getAttributeNames();
				while (attributeNames.hasMoreElements()) {
					value = session.getAttribute(attributeNames.nextElement().toString());
					if (value!=null && value instanceof ContainerInstance) {
						Application app = (Application) ((ContainerInstance) value).getApplicationInstance();
						if ((app.isAdministrator() || app.isSystemAdministrator())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public ServletContext getContext() {
		return _context;
	}

	public String getServletName() {
		return _servletName;
	}
}
