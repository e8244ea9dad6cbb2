package com.jalvolio.ui;

import com.jalvolio.app.admin.batchupload.action.ImportBatchUploadDefinitionForm;
import com.jalvolio.app.admin.group.AddUsersToGroupAction;
import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.app.admin.group.CreateNewGroupForm;
import com.jalvolio.app.admin.group.ExportAction;
import com.jalvolio.app.admin.group.GroupForm;
import com.jalvolio.app.admin.group.GroupTable;
import com.jalvolio.app.admin.group.RemoveUsersFromGroupAction;
import com.jalvolio.app.admin.group.RowLevelSecurityForm;
import com.jalvolio.app.admin.group.SecurityForm;
import com.jalvolio.app.admin.service.ServiceDefinition;
import com.jalvolio.app.admin.util.ImportUtilityDialog;
import com.jalvolio.app.admin.util.XMLDeserializer;
import com.jalvolio.app.user.AssociatedGroupsTab;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.ResourceBundleUtil;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributeManager;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.CloneAction;
import com.jalvolio.ui.action.EditAllRecordsForm;
import com.jalvolio.ui.action.FormActions;
import com.jalvolio.ui.app.ApplicationContentPane;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.app.TableManager;
import com.jalvolio.ui.dialog.SystemErrorDialog;
import com.jalvolio.ui.dialog.preferences.PreferenceCategoryForm;
import com.jalvolio.ui.file.FileSubModuleTreeNode;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.GeneralTab;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.window.BaseWindow;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.Mode;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Overridable factory for UI components and admin objects. A subclass installed through
 * setInstance can change what gets built, and can fill the empty hook methods (augmentWindowMenu,
 * augmentOptionsMenu, adjustWindow, addDrillToActions).
 */
public class ComponentFactory {

	/**
	 * Static fields initialize in textual order, so this instance is built while s_drillToActions
	 * is still null. That only works because the base addDrillToActions registers nothing.
	 */
	private static ComponentFactory s_instance = new ComponentFactory();

	/**
	 * Shared by every instance, because it is static. It maps an action's simple class name to its
	 * package name. Registering a second class with the same simple name replaces the first entry.
	 */
	private static HashMap<String, String> s_drillToActions = new HashMap<String,String>();

	/**
	 * The overridable addDrillToActions runs here, before any subclass field initializers. An
	 * override must not depend on subclass instance fields.
	 */
	protected ComponentFactory() {
		addDrillToActions();
	}

	/**
	 *
	 * Get the singleton instance of the ComponentFactory instance.
	 *
	 * @return
	 *
	 */
	public static ComponentFactory getInstance() {
		return s_instance;
	}

	/**
	 *
	 * Set the singleton instance of the ComponentFactory instance.
	 *
	 * @param instance
	 *
	 */
	public static void setInstance(ComponentFactory instance) {
		// Later getInstance callers receive the replacement. Drill-to registrations made by
		// earlier instances stay in the static map.
		s_instance = instance;
	}

    /**
     *
     * Create a general tab.
     *
     * @param form
     * @param bod
     * @return
     *
     */
    public GeneralTab createGeneralTab(BaseForm form, BusinessObjectDefinition<? extends Persistent> bod, FormActions formActions) {
        return new GeneralTab(form, bod, formActions);
    }

    /**
     *
     * Create a tracking tab.
     *
     * @return
     *
     */
    public TrackingTab createTrackingTab() {
    	return new TrackingTab();
    }

    /**
     *
     * Create an attachment tab.
     *
     * @return
     *
     */
    public AttachmentTab createAttachmentTab() {
    	return new AttachmentTab();
    }

    /**
     *
     * Augment the window menu as needed.
     *
     * @param window
     *
     */
    public void augmentWindowMenu(BaseMenu window) {
    }

    /**
     *
     * Augment the options menu as needed.
     *
     * @param table
     * @param optionsMenu
     *
     */
    public void augmentOptionsMenu(BaseTable table, BaseMenu optionsMenu) {
    }

	/**
	 *
	 * Create an attribute tree node child factory.
	 *
	 * @param mode
	 * @return
	 *
	 */
	public AttributeTreeNodeChildFactory createAttributeTreeNodeChildFactory(AttributeSelectionMode mode) {
		return new DefaultAttributeTreeNodeChildFactory(mode);
	}

	/**
	 *
	 * Create an edit all records form.
	 *
	 * @param table
	 * @return
	 *
	 */
	public BaseForm createEditAllRecordsForm(BaseTable table) {
		return new EditAllRecordsForm(table);
	}

	/**
	 *
	 * Create a service definition.
	 *
	 *
	 * @param bod
	 * @param entry
	 * @param version
	 * @return
	 *
	 */
	public ServiceDefinition createServiceDefinition(BusinessObjectDefinition<? extends Persistent> bod, FormRegistryEntry entry, String version) {
		return new ServiceDefinition(bod, entry, version);
	}


	/**
	 *
	 * Create a service definition.
	 *
	 *
	 * @param bod
	 * @param form
	 * @param version
	 * @return
	 *
	 */
	public ServiceDefinition createServiceDefinition(BusinessObjectDefinition<? extends Persistent> bod, BaseForm form, String version) {
		return new ServiceDefinition(bod, form, version);
	}

	/**
	 *
	 * Create a clone action.
	 *
	 * @param bod
	 * @return
	 *
	 */
	public CloneAction createCloneAction(BusinessObjectDefinition<? extends Persistent> bod) {
		return new CloneAction(bod);
	}

	/**
	 *
	 * Create a row level security form.
	 *
	 * @param root
	 * @param group
	 * @param bod
	 * @return
	 *
	 */
	public RowLevelSecurityForm createRowLevelSecurityForm(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod) {
		return new RowLevelSecurityForm(root, group, bod);
	}

    /**
    *
    * Create a security form.
    *
    * @param root
    * @param group
    * @param bod
    * @return
    *
    */
   public RowLevelSecurityForm createSecurityForm(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod) {
       // SecurityForm is returned through its RowLevelSecurityForm supertype, so callers only see
       // that type.
       return new SecurityForm(root, group, bod);
   }

	/**
	 *
	 * Create an XML deserializer
	 *
	 * @param groupToImportUnder
	 * @return
	 *
	 */
	public XMLDeserializer createXMLDeserializer(AdfGroup groupToImportUnder) {
		return new XMLDeserializer(groupToImportUnder);
	}

	/**
	 *
	 * Create an export action
	 *
	 * @param group
	 * @return
	 *
	 */
	public ExportAction createExportAction(Group group) {
		return new ExportAction(group);
	}

	/**
	 *
	 * Create an export action
	 *
	 * @return
	 *
	 */
	public ExportAction createExportAction() {
		return new ExportAction();
	}

	/**
	 *
	 * Create an import utility dialog
	 *
	 * @param rootDirectory
	 * @param group
	 * @return
	 *
	 */
	public ImportUtilityDialog createImportUtilityDialog(String rootDirectory, Group group) {
		return new ImportUtilityDialog(rootDirectory, group);
	}

	/**
	 *
	 * Create a table manager.
	 *
	 * @return
	 *
	 */
	public TableManager createTableManager(BusinessObjectDefinition<? extends Persistent> bod) {
		return new TableManager(bod);
	}

	/**
	 *
	 * Create a form manager.
	 *
	 * @return
	 *
	 */
	public FormManager createFormManager(BusinessObjectDefinition<? extends Persistent> bod) {
		return new FormManager(bod);
	}

	/**
	 *
	 * Create a file module tree node.
	 *
	 * @return
	 *
	 */
	public FileSubModuleTreeNode createFileSubModuleTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, File f, boolean showFilesInTree) {
		return new FileSubModuleTreeNode(tree, parent, subModule, f, showFilesInTree);
	}

	/**
	 *
	 * Create an application content pane.
	 *
	 * @param modules
	 * @return
	 *
	 */
	public ApplicationContentPane createApplicationContentPane(List<Module> modules) {
		return new ApplicationContentPane(modules);
	}

	/**
	 *
	 * Make any adjustments to the given window.
	 *
	 * @param baseWindow
	 *
	 */
	public void adjustWindow(BaseWindow baseWindow) {
	}

	/**
	 *
	 * Create a preference category form.
	 *
	 * @param module
	 * @param preferences
	 * @return
	 *
	 */
	public PreferenceCategoryForm createPreferenceCategoryForm(Module module, List<Preference> preferences) {
		return new PreferenceCategoryForm(module, preferences);
	}

	/**
	 *
	 * Create a new group form.
	 *
	 * @param type
	 * @return
	 *
	 */
	public CreateNewGroupForm createNewGroupForm(Group.GroupType type) {
		return new CreateNewGroupForm(type);
	}

	/**
	 *
	 * Create a group table.
	 *
	 * @param type
	 * @return
	 *
	 */
	public GroupTable createGroupTable(Group.GroupType type) {
		return new GroupTable(type);
	}

	/**
	 *
	 * Create a group form.
	 *
	 * @param type
	 * @return
	 *
	 */
	public GroupForm createGroupForm(Group.GroupType type) {
		return new GroupForm(type);
	}

	/**
	 *
	 * Create an associated groups control.
	 *
	 * @param type
	 * @param appUser
	 * @return
	 *
	 */
	public AssociatedGroupsTab.AssociatedGroupsControl createAssociatedGroupsControl(Group.GroupType type, ApplicationUser appUser) {
		return new AssociatedGroupsTab.AssociatedGroupsControl(type, appUser);
	}

	/**
	 *
	 * Create an attribute manager.
	 *
	 * @param attribute
	 * @return
	 *
	 */
	public AttributeManager createAttributeManager(AttributeDefinition attribute) {
		return new AttributeManager(attribute);
	}

	/**
	 *
	 * Create an import batch upload definitioun form.
	 *
	 * @return
	 *
	 */
	public ImportBatchUploadDefinitionForm createImportBatchUploadDefinitionForm() {
		return new ImportBatchUploadDefinitionForm();
	}

	/**
	 *
	 * Create a resource bundle utility.
	 *
	 * @return
	 *
	 */
	public ResourceBundleUtil createResourceBundleUtility() {
		return new ResourceBundleUtil();
	}

	/**
	 *
	 * Indicates whether the query tools are enabled by default.
	 *
	 * @return
	 *
	 */
	public boolean isQueryToolEnabled() {
		// Query tools are on only in dev mode. Subclasses may override this method.
		if (Mode.isDev()) {
			return true;
		}

		return false;
	}

	/**
	 *
	 * Create add users to group action.
	 *
	 * @return
	 *
	 */
	public AddUsersToGroupAction createAddUsersToGroupAction() {
		// The cast relies on createDataAction returning an instance of the class passed in.
		return (AddUsersToGroupAction) ApplicationUser.DEFINITION.createDataAction(AddUsersToGroupAction.class);
	}

	/**
	 *
	 * Create an remove users from group action.
	 *
	 * @return
	 *
	 */
	public RemoveUsersFromGroupAction createRemoveUsersFromGroupAction() {
		return (RemoveUsersFromGroupAction) ApplicationUser.DEFINITION.createDataAction(RemoveUsersFromGroupAction.class);
	}

	/**
	 *
	 * Get the label for the dataset combo box/label.
	 *
	 * @return
	 *
	 */
	public Message getDatasetLabel() {
		// Appends a colon to the dataset message, giving the label text followed by ":".
		return MessageCommon.CURRENTLY_SELECTED_DATASET.append(":");
	}

	/**
	 *
	 * Add all drill to actions here.
	 *
	 *
	 */
	public void addDrillToActions(){}

	/**
	 *
	 * Add a drill to action.
	 *
	 * @param actionClass
	 *
	 */
	protected synchronized static void addDrillToAction(Class<? extends AbstractAction> actionClass){
		// The class is split into simple name and package so getDrillToAction can rebuild the full
		// name. For example, com.example.FooAction is stored as "FooAction" -> "com.example".
		s_drillToActions.put(actionClass.getSimpleName(), actionClass.getPackage().getName());
	}

	/**
	 *
	 * Get an instance of a drill to action based on the class name of the drill to action.
	 *
	 * @param actionName
	 * @return
	 * @throws RMException
	 *
	 */
	public synchronized AbstractAction getDrillToAction(String actionName) throws RMException{
		// Only names registered through addDrillToAction resolve. Any other name, including null,
		// throws RMException.
		String packageName = s_drillToActions.get(actionName);
		if (packageName != null){
			// A new action instance is created on every call. The class is loaded by rebuilding
			// "package.SimpleName".
			Object obj = ClassUtil.newInstance(packageName + "." + actionName);
			// instanceof is also false for null, so a null result is rejected with the same error.
			if (! (obj instanceof AbstractAction)) {
				throw new RMException(new Message("Invalid action class name specified " + actionName));
			}

			return (AbstractAction) obj;
		} else {
			throw new RMException(new Message("Invalid action class name specified " + actionName));
		}
	}

	/**
	 *
	 * Returns true if allow group authorization to be turned on.
	 *
	 * @return
	 *
	 */
	public boolean allowGroupAuthorization(){
		// Group authorization is allowed by default. Subclasses may return false to turn it off.
		return true;
	}

	/**
	 *
	 * Get a system error dialog.
	 *
	 * @param t
	 * @return
	 *
	 */
	public SystemErrorDialog getSystemErrorDialog(Throwable t) {
		return new SystemErrorDialog(t);
	}

	/**
	 *
	 * Indicates whether members of the system admin group can grant
	 * the system admin role to someone else. By default this is turned off;
	 * however it can be overridden in ComponentFactory overrides.
	 *
	 *
	 */
	public boolean allowGrantSysAdminRoleToOtherSystemAdmins(){
		// Subclasses override this to return true when the grant should be allowed.
		return false;
	}

}
