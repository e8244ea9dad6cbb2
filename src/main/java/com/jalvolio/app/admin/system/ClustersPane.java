/*
 * Administration pane that shows this node's settings and every cluster with its nodes.
 * ClustersPane holds a single ClustersForm, and its refresh rebuilds that form from fresh queries;
 * the form, saving and closing a node dialog all trigger it. Each cluster group has an editable
 * file repository home, plus select controls for running a system job and broadcasting an event,
 * and those controls stay in edit mode whatever mode the form is in. Saving writes the homes,
 * resets logging when this cluster's home changed, broadcasts a configuration change and rebuilds
 * the pane. NodeIcon draws one node's icon, status tooltip and a link that opens the node in a
 * modal dialog.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.job.system.BusinessProcessEngineSystemJob;
import com.jalvolio.job.system.MailSystemJob;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.Node;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

class ClustersPane extends Column {
	
	
	ClustersPane() {
		// The form is built at once, so the pane is never shown empty.
		refresh();
	}
	
	
	private void refresh() {
		// Removing the old form first means unsaved edits are discarded and all cluster and node
		// data are read again.
		removeAll();
		add(new ClustersForm(this));
	}
	
	
	private static final class ClustersForm extends PlainForm {
		
		/**
		 * The placeholder {0} is filled with the cluster name.
		 */
		private static final Message NO_NODE_IN_CLUSTER = new Message("The cluster {0} has no node to run the job.");
		private ClustersPane _pane;
		/**
		 * saveChanges reads each control back through this map to find the home entered for its
		 * cluster.
		 */
		private Map<Cluster,FormControl> _rmsHomeControlsByCluster = new HashMap<Cluster,FormControl>();
		/** The system job and event controls of every cluster, kept in edit mode. */
		private List<SelectControl> _jobAndEventControls = new ArrayList<SelectControl>();
		
		private ClustersForm(ClustersPane pane) {
			super(Cluster.DEFINITION);
			_pane = pane;
			
			// Only the refresh, edit and save actions stay visible
			for (Component c : getDataActions()) {
				if (c instanceof ActionIcon) {
					if (!(((ActionIcon)c).getAction() instanceof RefreshAction)) {
						c.setVisible(false);
					}
				} else if (c instanceof ActionButton) {
					if ((!(((ActionButton)c).getAction() instanceof EditAction)) && (!(((ActionButton)c).getAction() instanceof SaveAction))) {
						c.setVisible(false);
					}
				} else {
					c.setVisible(false);
				}
			}
			
			// Added after the hiding loop, so this Create button stays visible.
			BaseButton create = new BaseButton(Message.CREATE.append("..."));
			create.setToolTipText(Message.CREATE_A_NEW_OBJECTS.args(Cluster.DEFINITION.getName()).getTranslatedText());
			create.setIconName("new");
			create.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doCreate();
				}
			});
			addDataAction(create);
			
			addClusterInfo();
			
			Cluster thisCluster = null;
			// Every cluster gets its own group; the one whose id matches this node's cluster
			// becomes the form object.
			for (Cluster cluster : Cluster.select().execute()) {
				addCluster(cluster);
				
				if (ObjectUtil.equals(cluster.getId(), Cluster.getInstance().getId())) {
					thisCluster = cluster;
				}
			}
			
			// If no listed cluster matches this node's cluster, the form object is left unset.
			if (thisCluster != null) {
				setObject(thisCluster);
			}
		}
		
		
		/**
		 * A refresh rebuilds the whole pane rather than reloading a single object.
		 */
		@Override
		public void doRefresh() {
			_pane.refresh();
		}
		
		
		/**
		 * Asks for a name; cancelling, or entering a name that is blank after trimming (e.g. three
		 * spaces), creates nothing.
		 */
		private void doCreate() {
			PromptDialog prompt = new PromptDialog(Message.CREATE_A_NEW_OBJECTS.args(Cluster.DEFINITION.getName()), ControlType.TEXT_FIELD, Cluster.NAME.getFormLabel(), Buttons.OK_CANCEL);
			prompt.addListener(new DialogListener() {
				@Override
				public void dialogClosed(BaseDialog d) {
					if (!d.isCanceled()) {
						String clusterName = ((PromptDialog)d).getEnteredText();
						if (clusterName.trim().length() > 0) {
							// The untrimmed text is passed on, so surrounding spaces become part
							// of the name.
							createCluster(clusterName);
						}
					}
				}
			});
			prompt.setVisible(true);
		}
		
		
		private void createCluster(String name) {
			// An exact-name match aborts with an error dialog before anything is created.
			if (!Cluster.select().where(Cluster.NAME.isEqualTo(name)).execute().isEmpty()) {
				new MessageDialog(Message.ERROR, MessageAdministration.A_CLUSTER_WITH_THAT_NAME_ALREADY_EXISTS, Buttons.OK).setVisible(true);
				return;
			}
			
			Cluster cluster = Cluster.DEFINITION.newInstance();
			cluster.setName(name);
			try {
				cluster.commit();
				doRefresh();
			} catch (PersistenceException e) {
				new ErrorDialog(e).setVisible(true);
			}
		}
		
		
		/**
		 * Fills a read-only group describing this node, its cluster and its file repository home.
		 */
		private void addClusterInfo() {
			addGroup(MessageAdministration.THIS_NODE.args(Node.getInstance().getName()), 1);
			addInfo(MessageAdministration.MULTI_CUSTOMER_FEATURES_ENABLED, ApplicationProperties.MULTI_CUSTOMER_ENABLED);
			addInfo(MessageAdministration.LOG_FILE, Logger.getLogServiceProvider().getLogFilePath());
			addInfo(Message.INTERNAL_ACCESS_URL, Node.getInstance().getUrl());
			addInfo(Message.EXTERNAL_ACCESS_URL, Node.getInstance().getExternalAccessUrl());
			addInfo(MessageAdministration.CLUSTER, Cluster.getInstance().getName());
			addInfo(MessageAdministration.FILE_REPOSITORY_HOME, Cluster.getInstance().getRmsHome());
			// True only when a home is set and that path exists on this node's file system.
			boolean rmsHomeExists = Cluster.getInstance().getRmsHome() != null && (new File(Cluster.getInstance().getRmsHome())).exists();
			boolean shouldUseSharedJalvolioHome = ApplicationProperties.shouldUseSharedJalvolioHome();
			addInfo(MessageAdministration.FILE_REPOSITORY_HOME_EXISTS_ON_THIS_NODE, rmsHomeExists);
			// Shared use reports Yes; otherwise it says whether sharing could be enabled, which
			// depends on whether the home exists here, and if it cannot, the home path is shown in
			// the message.
			if (shouldUseSharedJalvolioHome) {
				addInfo(MessageAdministration.SHARED_FILE_REPOSITORY_HOME, true);
			} else {
				if (rmsHomeExists) {
					addInfo(MessageAdministration.SHARED_FILE_REPOSITORY_HOME, MessageAdministration.NO_BUT_CAN_BE_ENABLED);
				} else {
					addInfo(MessageAdministration.SHARED_FILE_REPOSITORY_HOME, MessageAdministration.NO_CANNOT_BE_ENABLED.args(Cluster.getInstance().getRmsHome()));
				}
			}
		}
		
		
		private void addInfo(Message label, Object value) {
			// Boolean values become Yes or No messages; any other value, including null, is shown
			// as given in a read-only text field.
			if ((value != null) && (value instanceof Boolean)) {
				if (((Boolean)value).booleanValue()) {
					value = Message.YES_BIG_Y;
				} else {
					value = Message.NO_BIG_N;
				}
			}
			TextFieldControl ctrl = new TextFieldControl(label, false);
			ctrl.setValue(value);
			ctrl.setEditable(false);
			addControl(ctrl);
		}
		
		
		/**
		 * Adds one cluster group holding the home control, a system job select with an Execute
		 * button, an event select with a Broadcast button, and a grid of node icons.
		 */
		private void addCluster(final Cluster cluster) {
			addGroup(new Message(cluster.getName()), 1);;
			
			FormControl rmsHome = Cluster.RMS_HOME.createDefaultControl();
			rmsHome.setValue(cluster.getRmsHome());
			// Registered so saveChanges can find which home belongs to which cluster.
			_rmsHomeControlsByCluster.put(cluster, rmsHome);
			addControl(rmsHome);
			
			final SelectControl systemJobs = new SelectControl(MessageAdministration.EXECUTE_SYSTEM_JOB, false);
			// With no null option, only the two listed system jobs can be picked.
			systemJobs.setDisplayNullOption(false);
			systemJobs.addOption(BusinessProcessEngineSystemJob.PROTOTYPE, BusinessProcessEngineSystemJob.PROTOTYPE.getName());
			systemJobs.addOption(MailSystemJob.PROTOTYPE, MailSystemJob.PROTOTYPE.getName());
			BaseButton b = new BaseButton(Message.EXECUTE);
			b.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doExecuteSystemJob(cluster, (SystemJob)systemJobs.getValue());
				}
			});
			systemJobs.setTrailer(b);
			addControl(systemJobs);
			// Edit mode is set after the control is added; the setMode override keeps it there
			// when the form changes mode.
			systemJobs.setMode(FormMode.EDIT);
			
			final SelectControl events = new SelectControl(MessageAdministration.BROADCAST_EVENT, false);
			events.setDisplayNullOption(false);
			for (EventType eventType : EventType.getEventTypes()) {
				events.addOption(eventType, eventType.getDisplayName());
			}
			b = new BaseButton(MessageAdministration.BROADCAST);
			b.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doBroadcastEvent((EventType)events.getValue());
				}
			});
			events.setTrailer(b);
			addControl(events);
			events.setMode(FormMode.EDIT);
			// Tracked so setMode can put both selects back into edit mode.
			_jobAndEventControls.add(systemJobs);
			_jobAndEventControls.add(events);
			
			// Only nodes whose cluster id equals this cluster's id are shown.
			List<Node> nodes = Node.select().where(Node.cluster().id().isEqualTo(cluster.getId())).execute();
			
			// Server nodes first, job servers after them
			BaseGrid grid = new BaseGrid(2);
			// This pass adds only integrated, telco and app servers; the two-column grid fills
			// left to right, so e.g. three servers and one job server take cells 1 to 3 and then
			// cell 4.
			for (Node node : nodes) {
				switch (node.getServerType()) {
					case INTEGRATED_SERVER:
					case TELCO_INTERFACE:
					case APP_SERVER:
						NodeIcon icon = new NodeIcon(_pane, node);
						GridLayoutData gld = new GridLayoutData();
						gld.setInsets(new Insets(10, 10, 10, 0));
						icon.setLayoutData(gld);
						grid.add(icon);
						break;
				}
			}
			// The second pass adds only job servers, which, unlike server icons, are also centered
			// in their cells.
			for (Node node : nodes) {
				switch (node.getServerType()) {
					case JOB_SERVER:
						NodeIcon icon = new NodeIcon(_pane, node);
						GridLayoutData gld = new GridLayoutData();
						gld.setInsets(new Insets(10, 10, 10, 0));
						gld.setAlignment(BaseAlignment.CENTERED);
						icon.setLayoutData(gld);
						grid.add(icon);
						break;
				}
			}
			addControl(grid);
		}
		
		
		/**
		 * Without a data control the event is broadcast at once and confirmed; with one, the
		 * control is shown in a prompt and its value is broadcast only when OK is pressed.
		 */
		private void doBroadcastEvent(final EventType eventType) {
			final FormControl eventDataCtrl = eventType.createEventDataControl();
			if (eventDataCtrl == null) {
				eventType.broadcast();
				new MessageDialog(MessageAdministration.BROADCAST_EVENT, Message.DONE, Buttons.OK).setVisible(true);
			} else {
				eventDataCtrl.setMode(FormMode.EDIT);
				Message label = eventDataCtrl.getLabel();
				if (eventDataCtrl.getHelpText() != null) {
					// A label Id with help text number becomes Id (number).
					label = label.append(" (").append(eventDataCtrl.getHelpText()).append(")");
				}
				
				PromptDialog prompt = new PromptDialog(MessageAdministration.BROADCAST_EVENT, eventDataCtrl, label, Buttons.OK_CANCEL);
				prompt.addListener(new DialogListener() {
					@Override
					public void dialogClosed(BaseDialog d) {
						if (!d.isCanceled()) {
							// The entered value is broadcast as its string form.
							eventType.broadcast(eventDataCtrl.getValue().toString());
							new MessageDialog(MessageAdministration.BROADCAST_EVENT, Message.DONE, Buttons.OK).setVisible(true);
						}
					}
				});
				prompt.setVisible(true);
			}
		}
		
		
		/**
		 * Schedules one run of the job in the cluster: this node's cluster runs it at once; another
		 * cluster gets a due one-time job from one of its nodes, which its scheduler runs.
		 */
		private void doExecuteSystemJob(Cluster cluster, SystemJob job) {
			if (ObjectUtil.equals(cluster.getId(), Cluster.getInstance().getId())) {
				job.scheduleOneTimeExecution();
			} else {
				// Another cluster needs at least one node; otherwise an error is shown and nothing
				// is scheduled.
				List<Integer> nodeIds = cluster.getNodeIds();
				if (nodeIds.isEmpty()) {
					new MessageDialog(Message.ERROR, NO_NODE_IN_CLUSTER.args(cluster.getName()), Buttons.OK).setVisible(true);
					return;
				}
				try {
					// The job record is one-time, marked as a system job, due now, and carries the
					// current user and application account, with the cluster's first node id as
					// originating node.
					Job run = Job.DEFINITION.newInstance();
					run.setClassName(job.getClass().getName());
					run.setDescription(job.getDescription().getUnTranslatedText());
					run.setValue(Job.ORIGINATING_NODE, nodeIds.get(0), false);
					run.setValue(Job.REPEATING, Boolean.FALSE, false);
					run.setValue(Job.SYSTEM_JOB, Boolean.TRUE, false);
					run.setUsername(PersistenceService.getInstance().getUser().getUsername());
					run.setApplicationAccount(PersistenceService.getInstance().getApplicationAccount());
					run.setNextExecution(new Date());
					run.setScheduled();
					run.commit();
				} catch (PersistenceException e) {
					new ErrorDialog(e).setVisible(true);
					// Returning here means the confirmation is not shown after a failed commit.
					return;
				}
			}
			// Reached after either branch succeeds.
			new MessageDialog(MessageAdministration.EXECUTE_SYSTEM_JOB, MessageAdministration.SYSTEM_JOB_SCHEDULED, Buttons.OK).setVisible(true);
		}
		
		
		@Override
		public void saveChanges() throws ValidationException, PersistenceException, RMException {
			PersistenceService ps = PersistenceService.getInstance();
			boolean changedThisCluster = false;
			String thisClusterRmsHome = null;
			// A cluster whose control holds null keeps its current home; every other cluster gets
			// the entered value and is queued for saving.
			for (Cluster cluster : _rmsHomeControlsByCluster.keySet()) {
				String rmsHome = (String)_rmsHomeControlsByCluster.get(cluster).getValue();
				if (rmsHome != null) {
					cluster.setRmsHome(rmsHome);
					ps.saveOrUpdate(cluster);
					if (ObjectUtil.equals(cluster.getId(), Cluster.getInstance().getId())) {
						changedThisCluster = true;
						thisClusterRmsHome = rmsHome;
					}
				}
			}
			// All clusters are written in a single commit; if it throws, the exception propagates
			// and none of the following steps run.
			ps.commit();
			
			// Only after the commit is this cluster's in-memory instance given the new home and
			// the logger reset.
			if (changedThisCluster) {
				Cluster.getInstance().setRmsHome(thisClusterRmsHome);
				Logger.reset();
			}
			// The configuration-change event is broadcast even when no home changed, then the pane
			// is rebuilt and a confirmation shown.
			EventType.CLUSTER_CONFIGURATION_CHANGED.broadcast();
			doRefresh();
			new MessageDialog(MessageAdministration.CHANGES_SAVED, MessageAdministration.CHANGES_SAVED, Buttons.OK).setVisible(true);
		}
		
		
		@Override
		public void setMode(FormMode mode) {
			// After the base class switches mode, the job and event selects are put back into edit
			// mode so they work in view mode too.
			super.setMode(mode);
			for (SelectControl control : _jobAndEventControls) {
				control.setMode(FormMode.EDIT);
			}
		}
		
		
	}
	
	
	/**
	 * Shows one node as a 48-pixel icon and a link, with the icon image, tooltip and text chosen
	 * by server type and status.
	 */
	private static final class NodeIcon extends Column {
		
		private ClustersPane _pane;
		private Node _node;
		
		private NodeIcon(ClustersPane pane, Node node) {
			_pane = pane;
			_node = node;
			
			String iconName = null;
			boolean active = node.isActive();
			boolean enabled = node.isEnabled();
			// The node running this code is compared by its integer id value.
			if (node.getId().intValue() == Node.getInstance().getId().intValue()) {
				switch (node.getServerType()) {
					case INTEGRATED_SERVER:
						iconName = "this-int-server";
						break;
					case TELCO_INTERFACE:
					case APP_SERVER:
						iconName = "this-app-server";
						break;
				}
				// This node is always shown as running, whatever its stored active flag.
				active = true;
			} else {
				switch (node.getServerType()) {
					case INTEGRATED_SERVER:
						// The disabled variant is used only for a node that is active and
						// disabled; an inactive node keeps the plain name, and its image is taken
						// from the disabled icon folder below.
						if ((!enabled) && active) {
							iconName = "int-server-disabled";
						} else {
							iconName = "int-server";
						}
						break;
					case TELCO_INTERFACE:
					case APP_SERVER:
						if ((!enabled) && active) {
							iconName = "app-server-disabled";
						} else {
							iconName = "app-server";
						}
						break;
					case JOB_SERVER:
						if ((!enabled) && active) {
							iconName = "job-server-disabled";
						} else {
							iconName = "job-server";
						}
						break;
					// Any server type not listed throws a runtime exception.
					default:
						throw new RMRuntimeException();
				}
			}
			Icon icon = null;
			// Active nodes use the normal icon folder and get a tooltip that depends on enabled;
			// inactive nodes use the disabled folder.
			if (active) {
				icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON48, iconName), 48, 48);
				if (enabled) {
					icon.setToolTipText("This node is running.");
				} else {
					icon.setToolTipText("This node is running but has been disabled by the system administrator.");
				}
			} else {
				icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON48_DISABLED, iconName), 48, 48);
				icon.setToolTipText("This node does not appear to be running.");
			}
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.CENTERED);
			icon.setLayoutData(cld);
			add(icon);
			
			StringBuffer text = new StringBuffer();
			text.append(node.getName());
			text.append(" (");
			// The text reads like node1 (3 sessions, 2 jobs running) for an integrated server; app
			// and telco servers show only sessions, and job servers show only running jobs.
			switch (node.getServerType()) {
				case INTEGRATED_SERVER:
					text.append(node.getActiveUserSessionsCount());
					text.append(" ");
					text.append(MessageAdministration.SESSIONS.getTranslatedText());
					text.append(", ");
					text.append(node.getRunningJobCount());
					text.append(" ");
					text.append(MessageAdministration.JOBS_RUNNING.getTranslatedText());
					break;
				case TELCO_INTERFACE:
				case APP_SERVER:
					text.append(node.getActiveUserSessionsCount());
					text.append(" ");
					text.append(MessageAdministration.SESSIONS.getTranslatedText());
					break;
				case JOB_SERVER:
					text.append(node.getRunningJobCount());
					text.append(" ");
					text.append(MessageAdministration.JOBS_RUNNING.getTranslatedText());
					break;
				default:
					throw new RMRuntimeException();
			}
			text.append(")");
			Hyperlink l = new Hyperlink(new Message(text.toString()));
			l.setLineWrap(true);
			l.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The node's form opens as a modal, non-minimizable dialog; closing it
						// rebuilds the pane so that changes to the node appear.
						FormDialog dialog = Application.getInstance().drillTo(NodeIcon.this._node);
						dialog.setMinimizable(false);
						dialog.setModal(true);
						dialog.addListener(new DialogListener() {
							@Override
							public void dialogClosed(BaseDialog d) {
								NodeIcon.this._pane.refresh();
							}
						});
					} catch (NoSuchObjectException ex) {
						// If the node no longer exists, an error dialog is shown instead.
						new ErrorDialog(ex).setVisible(true);
					}
				}
			});
			cld = new ColumnLayoutData();
			cld.setAlignment(BaseAlignment.CENTERED);
			l.setLayoutData(cld);
			add(l);
		}
		
	}
	
	
}
