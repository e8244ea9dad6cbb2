package com.jalvolio.ui.app;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.servlet.SessionManager;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.webcontainer.ContainerContext;

/**
 * One user's application in one browser window. Its window shows the sign-in first, then the
 * modules that the user's roles grant. Everything it holds is serializable, so that a session can
 * be written to the shared home and taken over by another node.
 */
public class Application extends ApplicationInstance {

	private static final long serialVersionUID = 1L;

	/**
	 * NAME: the name of this application in ADF_APPLICATION
	 */
	public static final String NAME = "Jalvolio";

	/**
	 * SYSTEM_ADMINISTRATOR_ROLE, ADMINISTRATOR_ROLE: the refs of the administrator roles
	 */
	private static final String SYSTEM_ADMINISTRATOR_ROLE = "System Administrator";
	private static final String ADMINISTRATOR_ROLE = "Administrator";

	/**
	 * s_administration: the Administration module, shared by every session
	 */
	private static final AdministrationModule s_administration = new AdministrationModule();

	private static final Logger s_log = Logger.getLogger(Application.class.getName());

	private static final Message SESSION_ENDED = new Message("Your session has ended.");

	static {
		PersistenceService.setApplicationInstanceSupplier(() -> {
			Application app = getInstance();
			return app == null ? null : app._persistenceService;
		});
	}

	/**
	 * _persistenceService: the unit of work of this application
	 */
	private final PersistenceService _persistenceService = new PersistenceService();

	private ApplicationUser _user;
	private ApplicationAccount _account;
	private ApplicationSecurityManager _securityManager;
	private List<Module> _modules = new ArrayList<Module>();
	private boolean _disposed;
	private boolean _ignoreDispose;

	/**
	 * getInstance
	 *
	 * @return the application of the current request, or null outside one
	 */
	public static Application getInstance() {
		ApplicationInstance app = ApplicationInstance.getActive();
		return app instanceof Application ? (Application) app : null;
	}

	/**
	 * init: a window that shows the sign-in
	 */
	@Override
	public Window init() {
		Window window = new Window();
		window.setTitle(NAME);
		SignInPane signIn = new SignInPane();
		window.setContent(signIn);
		setFocusedComponent(signIn.getUsernameField());
		return window;
	}

	/**
	 * signIn: checks the user name and password against the stored user. A wrong password adds
	 * one to the user's failed attempts; a sign-in sets his last access date and clears them. On
	 * success the session gets a new id, its USER_SESSION row records the user, and the window
	 * shows the modules that the user's roles grant; an expired password must first be changed
	 * in a dialog over the sign-in.
	 *
	 * @param username
	 * @param password
	 * @return false, leaving the window as it is, when there is no active user of that name and
	 *         password
	 */
	public boolean signIn(String username, String password) {
		if (StringUtil.isEmptyString(username) || password == null) {
			return false;
		}
		ApplicationUser user = ApplicationUser.findByUsername(username.trim(), false, true);
		if (user == null) {
			return false;
		}
		if (!SecurityPolicyHelper.hashPassword(user.getUsername(), password).equals(user.getPassword())) {
			Integer failed = user.getLoginFailedAttemptsCount();
			user.setLoginFailedAttemptsCount(Integer.valueOf(failed == null ? 1 : failed.intValue() + 1));
			commitSignIn(user);
			return false;
		}
		if (ApplicationUser.SUSPENDED.equals(user.getUserStatus())) {
			return false;
		}
		user.setLastAccessDate(new Date());
		user.setLoginFailedAttemptsCount(Integer.valueOf(0));
		commitSignIn(user);
		_user = user;
		List<ApplicationUserAccount> links = ApplicationUserAccount.select()
				.where(ApplicationUserAccount.USER.isEqualTo(user)).orderBy(ApplicationUserAccount.ID).execute();
		_account = links.isEmpty() ? null : links.get(0).getAccount();
		_persistenceService.setUser(_user);
		_persistenceService.setApplicationAccount(_account);
		_securityManager = new ApplicationSecurityManager(user);

		RequestContext rc = RequestContext.getInstance();
		if (rc != null && rc.getRequest() != null) {
			SessionManager.getInstance().startNewSession(rc.getRequest(), rc.getServletName());
			SessionManager.getInstance().update(rc.getRequest(), user.getId());
		}

		_modules = new ArrayList<Module>();
		if (isAdministrator()) {
			_modules.add(s_administration);
		}
		for (Module module : _securityManager.getProfile().getModules()) {
			if (_modules.stream().noneMatch(m -> m.getClass() == module.getClass())) {
				_modules.add(module);
			}
		}
		if (user.getExpirationDate() != null && !user.getExpirationDate().after(new Date())) {
			new ChangePasswordDialog(user, Message.CHANGE_PASSWORD, true).setVisible(true);
		} else {
			showMainWindow();
		}
		return true;
	}

	/**
	 * commitSignIn: stores what a sign-in attempt records on the user (last access date, failed
	 * attempts); a failure to store it does not stop the sign-in
	 */
	private void commitSignIn(ApplicationUser user) {
		try {
			user.commit();
		} catch (PersistenceException e) {
			_persistenceService.close(true);
			s_log.error(e);
		}
	}

	/**
	 * changePassword: stores the new password of the dialog's user (no longer expired), commits
	 * and closes the dialog; a sign-in held up by an expired password then goes on
	 */
	public void changePassword(ChangePasswordDialog dialog) throws PersistenceException {
		ApplicationUser user = dialog.getUser();
		user.setPassword(SecurityPolicyHelper.hashPassword(user.getUsername(), dialog.getNewPassword()));
		user.setExpirationDate(null);
		user.commit();
		dialog.close();
		if (dialog.isPasswordExpired()) {
			showMainWindow();
		}
	}

	private void showMainWindow() {
		getDefaultWindow().setContent(ComponentFactory.getInstance().createApplicationContentPane(_modules));
	}

	/**
	 * getModules
	 *
	 * @return the modules granted to the signed-in user
	 */
	public List<Module> getModules() {
		return Collections.unmodifiableList(_modules);
	}

	public ContainerContext getContext() {
		return (ContainerContext) getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
	}

	/**
	 * getCodes
	 *
	 * @return the codes the session was started with: the values of the "code" parameters of the
	 *         first request, each a comma-separated list
	 */
	public Collection<String> getCodes() {
		List<String> codes = new ArrayList<String>();
		ContainerContext context = getContext();
		if (context != null) {
			Object values = ((Map<?, ?>) context.getInitialRequestParameterMap()).get("code");
			if (values instanceof String[]) {
				for (String value : (String[]) values) {
					codes.addAll(StringUtil.toList(value, ","));
				}
			}
		}
		return codes;
	}

	/**
	 * isAdministrator
	 *
	 * @return whether the signed-in user holds an administrator role
	 */
	public boolean isAdministrator() {
		return _securityManager != null && _securityManager.hasRole(ADMINISTRATOR_ROLE) || isSystemAdministrator();
	}

	/**
	 * isSystemAdministrator
	 *
	 * @return whether the signed-in user holds the System Administrator role
	 */
	public boolean isSystemAdministrator() {
		return _securityManager != null && _securityManager.hasRole(SYSTEM_ADMINISTRATOR_ROLE);
	}

	/**
	 * getSecurityManager
	 *
	 * @return the security of the signed-in user, or null before the sign-in
	 */
	public ApplicationSecurityManager getSecurityManager() {
		return _securityManager;
	}

	public PersistenceService getPersistenceService() {
		return _persistenceService;
	}

	/**
	 * getApplicationUser
	 *
	 * @return the signed-in user, or null
	 */
	public ApplicationUser getApplicationUser() {
		return _user;
	}

	public String getUserId() {
		return _user == null ? null : _user.getId();
	}

	public String getUsername() {
		return _user == null ? null : _user.getUsername();
	}

	/**
	 * getApplicationAccount
	 *
	 * @return the account the user works in (the first one linked to the user), or null
	 */
	public ApplicationAccount getApplicationAccount() {
		return _account;
	}

	public String getApplicationAccountId() {
		return _account == null ? null : _account.getId();
	}

	public String getApplicationAccountName() {
		return _account == null ? null : _account.getCompanyName();
	}

	/**
	 * drillTo: opens the form of the stored object of that key in a dialog
	 *
	 * @param bod
	 * @param key
	 * @return the dialog, already shown
	 * @throws NoSuchObjectException when no object has the key
	 */
	public FormDialog drillTo(BusinessObjectDefinition<? extends Persistent> bod, Serializable key) throws NoSuchObjectException {
		FormDialog dialog = new FormDialog(bod.createForm(bod.findByKey(key)), Buttons.NONE, true);
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * drillTo: opens the form of the object, as stored now, in a dialog
	 *
	 * @param object
	 * @return the dialog, already shown
	 * @throws NoSuchObjectException when the object is no longer stored
	 */
	public FormDialog drillTo(Persistent object) throws NoSuchObjectException {
		return drillTo(object.getDefinition(), object.getIdentifier());
	}

	/**
	 * isDrillable
	 *
	 * @param bod
	 * @return whether the signed-in user may open objects of the definition (a group or role grants
	 *         reading them)
	 */
	public boolean isDrillable(BusinessObjectDefinition<? extends Persistent> bod) {
		return bod != null && _securityManager != null && _securityManager.isAllowed(bod, Group.Permission.READ);
	}

	/**
	 * getTopLevelBusinessObjects
	 *
	 * @return the definitions whose objects the signed-in user may open, by name
	 */
	public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects() {
		List<BusinessObjectDefinition<? extends Persistent>> bods = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
		for (Type type : MetadataManager.getInstance().getTypes()) {
			if (type instanceof BusinessObjectDefinition && isDrillable((BusinessObjectDefinition<? extends Persistent>) type)) {
				bods.add((BusinessObjectDefinition<? extends Persistent>) type);
			}
		}
		bods.sort(Comparator.comparing(bod -> bod.getName().getTranslatedText()));
		return bods;
	}

	/**
	 * closeAllWindows: closes every window of the main window as its close box would, so that
	 * whoever listens to a window (a table refreshing after its form) hears of it; a window that
	 * stays open on its close box is taken off
	 */
	public void closeAllWindows() {
		ContentPane content = getDefaultWindow().getContent();
		for (Component c : content.getComponents()) {
			if (c instanceof WindowPane && c.getParent() == content) {
				((WindowPane) c).userClose();
				if (c.getParent() == content) {
					content.remove(c);
				}
			}
		}
	}

	/**
	 * setDisposed: marks an application whose session was removed; its next request shows that
	 * the session has ended
	 */
	public void setDisposed(boolean disposed) {
		_disposed = disposed;
	}

	public boolean isDisposed() {
		return _disposed;
	}

	@Override
	public void processQueuedTasks() {
		if (_disposed && _user != null) {
			_user = null;
			_securityManager = null;
			_modules = new ArrayList<Module>();
			ContentPane ended = new ContentPane();
			ended.add(new Label(SESSION_ENDED.getTranslatedText()));
			getDefaultWindow().setContent(ended);
		}
		super.processQueuedTasks();
	}

	/**
	 * setIgnoreDispose: while set, dispose() does nothing (the session id is being renewed)
	 */
	public void setIgnoreDispose(boolean ignoreDispose) {
		_ignoreDispose = ignoreDispose;
	}

	@Override
	public void dispose() {
		if (_ignoreDispose) {
			return;
		}
		super.dispose();
		_persistenceService.close(true);
	}
}
