package com.jalvolio.ui.form;

import com.jalvolio.bpm.WorkflowTrigger;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.CloneAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.DownloadFormToPDFAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.FormActions;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;

/**
 * A form over one business object: control groups bound to its attributes (paths too) on a
 * general tab with the action bar, related tabs and a change history tab. setObject shows an
 * object (VIEW mode when saved, EDIT when new); saving validates the controls, copies their
 * values to the object, validates it, commits it and records the changes.
 */
public class BaseForm extends Column
{
	/** what follows saving a new object */
	public enum PostInsertAction
	{
		CLOSE, VIEW, PROMPT
	}

	/** what follows saving a changed object */
	public enum PostUpdateAction
	{
		VIEW, CLOSE
	}

	/** what follows cancelling the edit of a saved object */
	public enum PostCancelUpdateAction
	{
		VIEW, CLOSE
	}

	private static final Message CREATE_ANOTHER = new Message("Create another {0}?");

	protected Persistent _object;
	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final List<ControlGroup> _groups = new ArrayList<ControlGroup>();
	private final Map<Attribute, FormControl> _controlsByAttribute = new LinkedHashMap<Attribute, FormControl>();
	private final Map<Attribute, Object> _valuesShown = new HashMap<Attribute, Object>();
	private final FormActions _formActions = new FormActions();
	private final List<FormTab> _tabs = new ArrayList<FormTab>();
	private final Row _tabBar = new Row();
	private final Component _groupContainer;
	private final TrackingTab _trackingTab;
	private FormTab _selectedTab;
	private ControlGroup _currentGroup;
	private FormMode _mode = FormMode.VIEW;
	private Message _title;
	private Message _businessObjectName;
	private int _preferredWidth = 700;
	private int _preferredHeight = 450;
	private boolean _prefersMaximized;
	private boolean _dependent;
	private PostInsertAction _postInsertAction = PostInsertAction.CLOSE;
	private PostUpdateAction _postUpdateAction = PostUpdateAction.VIEW;
	private PostCancelUpdateAction _postCancelUpdateAction = PostCancelUpdateAction.VIEW;

	public BaseForm()
	{
		this(null);
	}

	public BaseForm(BusinessObjectDefinition<? extends Persistent> bod)
	{
		this(bod, true);
	}

	/**
	 * @param tabbed false puts the groups straight into the form, under the action bar
	 */
	protected BaseForm(BusinessObjectDefinition<? extends Persistent> bod, boolean tabbed)
	{
		_bod = bod;
		setCellSpacing(new Extent(5));
		if (bod != null)
		{
			addDataAction(new EditAction());
			addDataAction(new SaveAction());
			_formActions.addAction(new CancelAction(this));
			addDataAction(new DeleteAction());
			if (bod.isCloneable() && Application.getInstance() != null)
				addDataAction(new CloneAction(bod));
			for (DataAction action : DataAction.createGrantedActions(bod, false))
				addDataAction(action);
			_formActions.addAction(new DownloadFormToPDFAction(this));
			RefreshAction refresh = new RefreshAction();
			refresh.setForm(this);
			_formActions.add(new ActionIcon(refresh));
		}
		if (tabbed)
		{
			_tabBar.setCellSpacing(new Extent(2));
			add(_tabBar);
			GeneralTab general = new GeneralTab(this, bod, _formActions);
			_tabs.add(general);
			_groupContainer = general;
			if (bod != null)
				addTab(_tabs.size(), new AttachmentTab());
			_trackingTab = bod == null ? null : createTrackingTab();
			if (_trackingTab != null)
			{
				_trackingTab.setVisible(false);
				addTab(_tabs.size(), _trackingTab);
			}
			selectTab(general);
		}
		else
		{
			add(_formActions);
			_groupContainer = this;
			_trackingTab = null;
		}
	}

	// ------------------------------------------------------------------ layout

	public ControlGroup addGroup(Message title)
	{
		return addGroup(title, 2);
	}

	/**
	 * Adds a titled, collapsable group of the number of columns; later controls go in it.
	 */
	public ControlGroup addGroup(Message title, int columns)
	{
		return addGroup(new CollapsableControlGroup(this, title, columns));
	}

	public ControlGroup addGroup(ControlGroup group)
	{
		_groups.add(group);
		_groupContainer.add(group);
		_currentGroup = group;
		group.setMode(_mode);
		return group;
	}

	/**
	 * @return the collapsable group with the title, or null
	 */
	public ControlGroup getGroup(Message title)
	{
		for (ControlGroup group : _groups)
		{
			if (group instanceof CollapsableControlGroup && ObjectUtil.equals(((CollapsableControlGroup)group).getTitle(), title))
				return group;
		}
		return null;
	}

	/**
	 * Adds the attribute's default control, bound to it, to the current group.
	 */
	public FormControl addControl(Attribute attribute)
	{
		return addControl(attribute, attribute.getDefaultControlType());
	}

	public FormControl addControl(Attribute attribute, ControlType type)
	{
		FormControl control = FormControl.create(attribute, type);
		if (control instanceof SelectControl && attribute.isNotNullColumn())
			((SelectControl) control).setDisplayNullOption(false);
		return addControl(attribute, control);
	}

	public FormControl addControl(Attribute attribute, FormControl control)
	{
		bindControl(attribute, control);
		addControl(control);
		return control;
	}

	/**
	 * Adds a component to the current group (a first group is made when there is none).
	 */
	public void addControl(Component component)
	{
		if (_currentGroup == null)
			addGroup(Message.GENERAL_INFO);
		_currentGroup.addControl(component);
		if (component instanceof FormControl)
			((FormControl)component).setMode(_mode);
	}

	/**
	 * Makes the control show and edit the attribute of the form's object.
	 */
	public void bindControl(Attribute attribute, FormControl control)
	{
		control.setAttribute(attribute);
		_controlsByAttribute.put(attribute, control);
	}

	/**
	 * @return the control bound to the attribute, or null
	 */
	public FormControl getControl(Attribute attribute)
	{
		return _controlsByAttribute.get(attribute);
	}

	public void startNewRow()
	{
		if (_currentGroup != null)
			_currentGroup.startNewRow();
	}

	// ------------------------------------------------------------------ tabs

	public void addRelatedTab(FormTab tab)
	{
		addTab(_trackingTab == null ? _tabs.size() : _tabs.size() - 1, tab);
	}

	private void addTab(int index, FormTab tab)
	{
		tab.setForm(this);
		_tabs.add(index, tab);
		updateTabs();
	}

	/**
	 * @return the first tab of the class, or null
	 */
	public <T extends FormTab> T getRelatedTab(Class<T> tabClass)
	{
		for (FormTab tab : _tabs)
		{
			if (tabClass.isInstance(tab))
				return tabClass.cast(tab);
		}
		return null;
	}

	/**
	 * Shows the tab's content in place of the selected tab's.
	 */
	public void selectTab(FormTab tab)
	{
		if (_selectedTab != null)
			remove(_selectedTab);
		_selectedTab = tab;
		add(tab);
		updateTabs();
	}

	/**
	 * Rebuilds the tab bar from the visible tabs; it shows only when there are two or more.
	 */
	void updateTabs()
	{
		if (_selectedTab == null)
			return;
		if (!_selectedTab.isVisible())
		{
			selectTab(_tabs.get(0));
			return;
		}
		_tabBar.removeAll();
		for (final FormTab tab : _tabs)
		{
			if (!tab.isVisible())
				continue;
			Button button = new Button(tab.getLabel() == null ? "" : tab.getLabel().getTranslatedText());
			button.setEnabled(tab != _selectedTab);
			button.addActionListener(e -> selectTab(tab));
			_tabBar.add(button);
		}
		_tabBar.setVisible(_tabBar.getComponentCount() > 1);
	}

	/**
	 * @return the change history tab; override to show another
	 */
	protected TrackingTab createTrackingTab()
	{
		return new TrackingTab();
	}

	/**
	 * @return the folder of the object's attachments, relative to the Jalvolio home
	 */
	public String getAttachmentsDirectory(Persistent object)
	{
		return "attachments/" + object.getDefinition().getSimpleName() + "/" + object.getIdentifier();
	}

	// ------------------------------------------------------------------ headings

	/**
	 * @return the title set, else the business object's name
	 */
	public Message getTitle()
	{
		if (_title != null)
			return _title;
		if (_businessObjectName != null)
			return _businessObjectName;
		return _bod == null ? null : _bod.getName();
	}

	public void setTitle(Message title)
	{
		_title = title;
	}

	/**
	 * @param name the name used for the object in place of the definition's
	 */
	public void setBusinessObjectName(Message name)
	{
		_businessObjectName = name;
	}

	public int getPreferredWidth()
	{
		return _preferredWidth;
	}

	public void setPreferredWidth(int width)
	{
		_preferredWidth = width;
	}

	public int getPreferredHeight()
	{
		return _preferredHeight;
	}

	public void setPreferredHeight(int height)
	{
		_preferredHeight = height;
	}

	public boolean prefersMaximized()
	{
		return _prefersMaximized;
	}

	public void setPrefersMaximized(boolean maximized)
	{
		_prefersMaximized = maximized;
	}

	/**
	 * @return the reference of the form in the configuration: its class name
	 */
	public String getRef()
	{
		return getClass().getName();
	}

	// ------------------------------------------------------------------ object and mode

	/**
	 * Shows the object: the bound controls take its values (a new object's empty values leave
	 * the controls' defaults), the other tabs show it when it is saved, and the form goes to
	 * VIEW mode for a saved object or EDIT for a new one.
	 */
	public void setObject(Persistent object)
	{
		_object = object;
		_valuesShown.clear();
		for (Map.Entry<Attribute, FormControl> entry : _controlsByAttribute.entrySet())
		{
			Object value = object.getValue(entry.getKey());
			_valuesShown.put(entry.getKey(), value);
			if (value != null || object.isSaved())
				entry.getValue().setValue(value);
		}
		for (ControlGroup group : _groups)
			group.setObject(object);
		for (FormTab tab : _tabs.subList(Math.min(1, _tabs.size()), _tabs.size()))
		{
			if (object.isSaved())
				tab.setObject(object);
			tab.setVisible(object.isSaved());
		}
		setMode(object.isSaved() ? FormMode.VIEW : FormMode.EDIT);
	}

	public Persistent getObject()
	{
		return _object;
	}

	/**
	 * @return the definition of the objects the form shows, or null
	 */
	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}

	public FormMode getMode()
	{
		return _mode;
	}

	public void setMode(FormMode mode)
	{
		_mode = mode;
		for (ControlGroup group : _groups)
			group.setMode(mode);
		AttachmentTab attachments = getRelatedTab(AttachmentTab.class);
		if (attachments != null)
			attachments.setMode(mode);
		resetActions();
	}

	/**
	 * Reloads the object from the database and shows it again.
	 */
	public void doRefresh()
	{
		if (_object == null || !_object.isSaved())
			return;
		try
		{
			_object.refresh();
			setObject(_object);
		}
		catch (PersistenceException e)
		{
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * @return true when the object is saved with another one, which commits
	 */
	public boolean isDependent()
	{
		return _dependent;
	}

	public void setDependent(boolean dependent)
	{
		_dependent = dependent;
	}

	/**
	 * @return true when the form runs for a service call, with no user interface
	 */
	public boolean isServiceRequest()
	{
		return ApplicationInstance.getActive() == null;
	}

	// ------------------------------------------------------------------ save

	/**
	 * Validates every group's controls and throws all their errors together, after the summary of
	 * validateMinimumRequiredFields when there is one.
	 */
	public void validateControls() throws ValidationException
	{
		Message summary = validateMinimumRequiredFields();
		List<Message> errors = new ArrayList<Message>();
		for (ControlGroup group : _groups)
		{
			if (!group.isVisible())
				continue;
			try
			{
				group.validateControls();
			}
			catch (ValidationException e)
			{
				errors.addAll(e.getReasons());
			}
		}
		if (!errors.isEmpty())
		{
			if (summary != null)
				errors.add(0, summary);
			throw new ValidationException(errors);
		}
	}

	/**
	 * Checks the values without which the object cannot be saved at all: by default every visible
	 * required control bound to an attribute.
	 *
	 * @return a summary put before the other errors of the controls, or null for none
	 * @throws ValidationException naming every missing value at once
	 */
	protected Message validateMinimumRequiredFields() throws ValidationException
	{
		StringBuilder missing = new StringBuilder();
		for (FormControl control : _controlsByAttribute.values())
		{
			if (control.isRequired() && control.isVisible() && control.isEditable() && control.getValue() == null)
				missing.append(missing.length() == 0 ? "" : ", ").append(control.getLabel().getTranslatedText());
		}
		if (missing.length() > 0)
			throw new ValidationException(Message.TO_SAVE_THIS_OBJECTS.args(getTitle(), missing.toString()));
		return null;
	}

	/**
	 * Checks the object after the control values were copied to it: every required value of an
	 * editable control must be there.
	 */
	protected void validateObject() throws ValidationException
	{
		for (FormControl control : _controlsByAttribute.values())
		{
			if (control.isRequired() && control.isVisible() && control.isEditable() && _object.getValue(control.getAttribute()) == null)
				throw new ValidationException(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(control.getLabel()));
		}
	}

	/**
	 * Copies the values of the controls to the object.
	 */
	public void applyChanges()
	{
		for (ControlGroup group : _groups)
			group.applyChanges(_object);
	}

	/**
	 * Validates, applies the changes, validates the object, commits it, records the changes
	 * in the change history and starts the insert or update workflows it meets.
	 */
	public void saveChanges() throws ValidationException, PersistenceException, RMException
	{
		validateControls();
		applyChanges();
		validateObject();
		boolean updating = _object.isSaved();
		WorkflowTrigger workflows = new WorkflowTrigger(_object, updating ? WorkflowTrigger.UPDATE : WorkflowTrigger.INSERT);
		commitChanges();
		if (updating)
			insertTrackingForUpdate();
		else
			insertTrackingForInsert();
		workflows.start(!isDependent());
		doPostSaveChanges(updating);
	}

	/**
	 * Saves the object (and what its groups save) and commits, unless the form is dependent.
	 */
	public void commitChanges() throws PersistenceException
	{
		PersistenceService ps = PersistenceService.getInstance();
		ps.saveOrUpdate(_object);
		for (ControlGroup group : _groups)
			group.saveOrUpdate(_object);
		if (!isDependent())
			ps.commit();
	}

	/**
	 * Runs after a save: shows the saved object again, then closes the form's dialog when the
	 * post insert (or update) action is CLOSE, or asks whether to create another object when it
	 * is PROMPT.
	 */
	protected void doPostSaveChanges(boolean updating) throws RMException
	{
		setObject(_object);
		if (!updating && _postInsertAction == PostInsertAction.PROMPT && getPostInsertPromptsSize() > 0)
		{
			MessageDialog prompt = new MessageDialog(getTitle(), CREATE_ANOTHER.args(_bod.getName()), Buttons.YES_NO);
			prompt.addListener(d -> {
				if (d.isCanceled())
					handlePostActionPromptCancelled();
				else
				{
					for (FormControl control : _controlsByAttribute.values())
						control.setValue(null);
					setObject(_bod.newInstance());
				}
			});
			prompt.setVisible(true);
			return;
		}
		boolean close = updating ? _postUpdateAction == PostUpdateAction.CLOSE : _postInsertAction == PostInsertAction.CLOSE;
		FormDialog dialog = getFormDialog();
		if (close && dialog != null)
			dialog.closeFormAfterSave(this);
	}

	/**
	 * @return how many questions PROMPT asks after a new object is saved: whether to create
	 * 		another, when the form has a definition to create it from
	 */
	public int getPostInsertPromptsSize()
	{
		return _bod == null ? 0 : 1;
	}

	/**
	 * Runs when the question after an insert is declined: the form's dialog closes.
	 */
	protected void handlePostActionPromptCancelled()
	{
		FormDialog dialog = getFormDialog();
		if (dialog != null)
			dialog.closeFormAfterSave(this);
	}

	/**
	 * Records the creation of the object.
	 */
	protected void insertTrackingForInsert() throws PersistenceException
	{
		PersistenceService ps = PersistenceService.getInstance();
		ps.saveOrUpdate(FieldTracking.createTrackingForInsert(_object));
		insertAdditionalTrackingForInsert();
		if (!isDependent())
			ps.commit();
	}

	/**
	 * Records the first value of each stored attribute shown on the form.
	 */
	protected void insertAdditionalTrackingForInsert() throws PersistenceException
	{
		for (Attribute attribute : _controlsByAttribute.keySet())
		{
			Object value = _object.getValue(attribute);
			if (isTracked(attribute) && value != null)
				PersistenceService.getInstance().saveOrUpdate(FieldTracking.createTrackingForUpdate(_object, attribute, null, value, null));
		}
	}

	/**
	 * Records each stored attribute whose value changed since the object was shown.
	 */
	private void insertTrackingForUpdate() throws PersistenceException
	{
		PersistenceService ps = PersistenceService.getInstance();
		boolean changed = false;
		for (Attribute attribute : _controlsByAttribute.keySet())
		{
			Object before = _valuesShown.get(attribute);
			Object after = _object.getValue(attribute);
			if (isTracked(attribute) && !ObjectUtil.equals(before, after))
			{
				ps.saveOrUpdate(FieldTracking.createTrackingForUpdate(_object, attribute, before, after, null));
				changed = true;
			}
		}
		if (changed && !isDependent())
			ps.commit();
	}

	private boolean isTracked(Attribute attribute)
	{
		return attribute instanceof AttributeDefinition && attribute.isMapped() && !attribute.isCollection()
				&& attribute.getDefinition() == _object.getDefinition();
	}

	/**
	 * Deletes the object, starting its delete workflows, and commits, unless the form is
	 * dependent.
	 */
	public void doDelete() throws ValidationException, PersistenceException
	{
		WorkflowTrigger.delete(_object);
		if (!isDependent())
			PersistenceService.getInstance().commit();
	}

	public void setPostInsertAction(PostInsertAction action)
	{
		_postInsertAction = action;
	}

	public void setPostUpdateAction(PostUpdateAction action)
	{
		_postUpdateAction = action;
	}

	public void setPostCancelUpdateAction(PostCancelUpdateAction action)
	{
		_postCancelUpdateAction = action;
	}

	/**
	 * Drops the changes (the Cancel action): a new object's dialog closes; a saved object is
	 * reloaded and shown, or its dialog closes.
	 */
	public void doCancel()
	{
		FormDialog dialog = getFormDialog();
		if (!_object.isSaved() || _postCancelUpdateAction == PostCancelUpdateAction.CLOSE)
		{
			if (dialog != null)
				dialog.doCancel();
			return;
		}
		doRefresh();
	}

	/**
	 * @return the dialog showing the form, or null
	 */
	protected FormDialog getFormDialog()
	{
		for (Component c = getParent(); c != null; c = c.getParent())
		{
			if (c instanceof FormDialog)
				return (FormDialog)c;
		}
		return null;
	}

	// ------------------------------------------------------------------ actions

	/**
	 * Adds the action to the action bar; it acts on the form's object.
	 */
	public void addDataAction(DataAction action)
	{
		action.setForm(this);
		_formActions.addAction(action);
	}

	/**
	 * Adds a button of one's own to the action bar.
	 */
	public void addDataAction(Component button)
	{
		_formActions.add(button);
	}

	/**
	 * @return the buttons and icons of the action bar
	 */
	public List<Component> getDataActions()
	{
		return Arrays.asList(_formActions.getComponents());
	}

	/**
	 * @return the first action of the class on the action bar, or null
	 */
	public DataAction getDataAction(Class<? extends DataAction> actionClass)
	{
		for (Action action : getActions())
		{
			if (actionClass.isInstance(action))
				return (DataAction)action;
		}
		return null;
	}

	public SaveAction getSaveAction()
	{
		return (SaveAction)getDataAction(SaveAction.class);
	}

	public DeleteAction getDeleteAction()
	{
		return (DeleteAction)getDataAction(DeleteAction.class);
	}

	private List<Action> getActions()
	{
		List<Action> actions = new ArrayList<Action>();
		for (Component c : _formActions.getComponents())
		{
			if (c instanceof ActionButton)
				actions.add(((ActionButton)c).getAction());
			else if (c instanceof ActionIcon)
				actions.add(((ActionIcon)c).getAction());
		}
		return actions;
	}

	/**
	 * Sets the actions' enabled state from the form's mode and object.
	 */
	private void resetActions()
	{
		for (Action action : getActions())
		{
			if (action instanceof AbstractAction)
				((AbstractAction)action).resetState();
		}
	}

	/**
	 * Drops the changes being edited; enabled while editing.
	 */
	private static final class CancelAction extends AbstractAction
	{
		private final BaseForm _form;

		private CancelAction(BaseForm form)
		{
			super(Message.CANCEL, Message.CANCEL, BaseImage.getImage(ResourcePath.IMAGE_ICON, "cancel"));
			_form = form;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			_form.doCancel();
		}

		@Override
		public void resetState()
		{
			setEnabled(_form.getMode() == FormMode.EDIT);
		}
	}
}
