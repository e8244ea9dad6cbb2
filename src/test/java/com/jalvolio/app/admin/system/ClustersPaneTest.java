/*
 * Exercises the Clusters and System Events screens through an admin session on the real database.
 * Tests take the screen's BaseForm, find controls by type and label with control(), click actions,
 * and check rows written to JOB, CLUSTR and CLUSTER_EVENT. The highest event id is read when the
 * test instance is built, so newEvent() sees only events raised afterwards by this node. Teardown
 * closes the session and deletes the test cluster, its node, that node's jobs and any pending
 * one-off mail jobs.
 */
package com.jalvolio.app.admin.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.system.BusinessProcessEngineSystemJob;
import com.jalvolio.job.system.MailSystemJob;
import com.jalvolio.or.AddedRows;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.system.Node;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The clusters screen and the system events, signed in as the administrator.
 */
public class ClustersPaneTest
{
	@Rule
	public final AddedRows _addedRows = new AddedRows("CLUSTER_EVENT");

	/**
	 * One name serves both the test cluster and its node, so deleteRows finds both by it.
	 */
	private final String _cluster = "T" + System.nanoTime();
	private final AdminSession _session = new AdminSession();
	/**
	 * Field initializers run before any test method, so this snapshot precedes every event the
	 * test raises.
	 */
	private final long _lastEvent = maxEventId();

	@After
	public void close()
	{
		_session.close();
		deleteRows();
	}

	private void deleteRows()
	{
		// Jobs go first because their subquery finds the node by name, which would match nothing
		// once the node row is deleted.
		JDBCUtil.executeUpdate("DELETE FROM JOB WHERE ORIGINATING_NODE_ID IN (SELECT NODE_ID FROM NODE WHERE NAME = ?)", _cluster);
		JDBCUtil.executeUpdate("DELETE FROM NODE WHERE NAME = ?", _cluster);
		JDBCUtil.executeUpdate("DELETE FROM CLUSTR WHERE NAME = ?", _cluster);
		// Removes pending non-repeating mail jobs from any node, so the counts of exactly one are
		// not thrown off by earlier runs.
		JDBCUtil.executeUpdate("DELETE FROM JOB WHERE CLASS_NAME = ? AND REPEATING = 0 AND STATUS = 0", MailSystemJob.class.getName());
	}

	private static long maxEventId()
	{
		Object max = JDBCUtil.executeQuery("SELECT MAX(CLUSTER_EVENT_ID) FROM CLUSTER_EVENT").getRow(0).getObject(0);
		// MAX over an empty table gives NULL, taken as 0.
		return max == null ? 0 : ((Number)max).longValue();
	}

	private String newEvent(String type)
	{
		// Reads the data of the first event of the given type that is newer than the snapshot and
		// came from this node.
		return JDBCUtil.executeQuery("SELECT EVENT_DATA FROM CLUSTER_EVENT WHERE CLUSTER_EVENT_ID > ? AND EVENT_TYPE = ? AND ORIGINATING_NODE_ID = ?",
			_lastEvent, type, Node.getInstance().getId()).getRow(0).getString(0);
	}

	/**
	 * Returns the last control of the type whose label equals the message, or null when none
	 * matches.
	 */
	private static <T extends FormControl> T control(BaseForm form, Class<T> type, Message label)
	{
		T found = null;
		for (T c : Components.find(form, type))
		{
			if (label.equals(c.getLabel()))
				found = c;
		}
		return found;
	}

	private static void type(FormControl control, String text)
	{
		((TextField)control.getControl()).setText(text);
	}

	@Test
	public void showsThisNodeAndDrillsToANode()
	{
		BaseForm form = (BaseForm)_session.open("Clusters").getComponent(0);
		assertEquals(Cluster.getInstance().getName(), control(form, FormControl.class, MessageAdministration.CLUSTER).getValue());
		Hyperlink node = null;
		for (Hyperlink link : Components.find(form, Hyperlink.class))
		{
			if (link.getText().startsWith(Node.getInstance().getName() + " ("))
				node = link;
		}
		// The node link reads like "<node name> (3 Sessions)" or, with jobs running, "<node name>
		// (3 Sessions, 2 Jobs Running)".
		assertTrue(node.getText(), node.getText().matches(".* \\(\\d+ Sessions(, \\d+ Jobs Running)?\\)"));
		node.doAction();
		assertEquals(Node.getInstance(), _session.top(FormDialog.class).getContent().getObject());
	}

	@Test
	public void executesSystemJobAndBroadcastsEvents()
	{
		// Clears leftover pending mail jobs first, so the count below is exactly one.
		deleteRows();
		BaseForm form = (BaseForm)_session.open("Clusters").getComponent(0);
		control(form, SelectControl.class, MessageAdministration.EXECUTE_SYSTEM_JOB).setValue(MailSystemJob.PROTOTYPE);
		AdminSession.click(form, "Execute");
		assertEquals(1, JDBCUtil.executeQuery("SELECT JOB_ID FROM JOB WHERE CLASS_NAME = ? AND REPEATING = 0 AND STATUS = 0 AND ORIGINATING_NODE_ID = ?",
			MailSystemJob.class.getName(), Node.getInstance().getId()).getRowCount());
		// Used for its lookup: an EXECUTE_JOBS event from this node must have been raised by
		// Execute.
		newEvent(EventType.EXECUTE_JOBS.name());

		control(form, SelectControl.class, MessageAdministration.BROADCAST_EVENT).setValue(EventType.REMOVE_SESSION);
		AdminSession.click(form, "Broadcast");
		PromptDialog prompt = _session.top(PromptDialog.class);
		// the event data is required: OK without it says so and keeps the prompt
		prompt.doOK();
		assertEquals(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(MessageAdministration.EVENT_DATA).getTranslatedText(),
			_session.top(ErrorDialog.class).getMessage().getTranslatedText());
		// The failed OK left the same prompt on top and still attached, so typing the data and
		// pressing OK again works on it.
		assertSame(prompt, _session.top(PromptDialog.class));
		assertNotNull(prompt.getParent());
		type(Components.find(prompt, FormControl.class).get(0), "no-such-session");
		prompt.doOK();
		assertEquals("no-such-session", newEvent(EventType.REMOVE_SESSION.name()));
	}

	/**
	 * With a second cluster listed after this node's, the controls of each cluster work and act on
	 * that cluster: a job picked there runs from a node of that cluster; with nothing picked the
	 * first job is chosen.
	 */
	@Test
	public void eachClusterHasItsOwnJobControl()
	{
		deleteRows();
		// Ids are taken as MAX + 1 of each table; the node is a JOB_SERVER placed in the new
		// cluster.
		JDBCUtil.executeUpdate("INSERT INTO CLUSTR (CLUSTR_ID, NAME) SELECT MAX(CLUSTR_ID) + 1, ? FROM CLUSTR", _cluster);
		JDBCUtil.executeUpdate("INSERT INTO NODE (NODE_ID, CLUSTR_ID, NAME, SERVER_TYPE) SELECT MAX(NODE_ID) + 1, (SELECT CLUSTR_ID FROM CLUSTR WHERE NAME = ?), ?, 'JOB_SERVER' FROM NODE",
			_cluster, _cluster);
		Object otherNode = JDBCUtil.executeQuery("SELECT NODE_ID FROM NODE WHERE NAME = ?", _cluster).getRow(0).getObject(0);
		BaseForm form = (BaseForm)_session.open("Clusters").getComponent(0);
		for (String cluster : new String[] { Cluster.getInstance().getName(), _cluster })
		{
			// The second control of each cluster's group is its job selector, which starts on the
			// business process engine job.
			SelectControl jobs = (SelectControl)new ArrayList<FormControl>(form.getGroup(new Message(cluster)).getControls()).get(1);
			assertSame(BusinessProcessEngineSystemJob.PROTOTYPE, jobs.getValue());
			jobs.setValue(MailSystemJob.PROTOTYPE);
			AdminSession.click(jobs, "Execute");
		}
		// Each Execute created one pending mail job on a node of its own cluster: this node for
		// this cluster, the inserted node for the other.
		assertEquals(1, JDBCUtil.executeQuery("SELECT JOB_ID FROM JOB WHERE CLASS_NAME = ? AND REPEATING = 0 AND STATUS = 0 AND ORIGINATING_NODE_ID = ?",
			MailSystemJob.class.getName(), Node.getInstance().getId()).getRowCount());
		assertEquals(1, JDBCUtil.executeQuery("SELECT JOB_ID FROM JOB WHERE CLASS_NAME = ? AND REPEATING = 0 AND STATUS = 0 AND ORIGINATING_NODE_ID = ?",
			MailSystemJob.class.getName(), otherNode).getRowCount());
	}

	@Test
	public void createsClusterOnceAndSavesItsFileRepositoryHome()
	{
		// The same name is submitted twice; the second time shows the already-exists message and
		// CLUSTR keeps one row.
		for (int i = 0; i < 2; i++)
		{
			AdminSession.click(_session.open("Clusters"), "Create...");
			PromptDialog prompt = _session.top(PromptDialog.class);
			type(Components.find(prompt, FormControl.class).get(0), _cluster);
			prompt.doOK();
		}
		assertSame(MessageAdministration.A_CLUSTER_WITH_THAT_NAME_ALREADY_EXISTS, _session.top(MessageDialog.class).getMessage());
		assertEquals(1, JDBCUtil.executeQuery("SELECT CLUSTR_ID FROM CLUSTR WHERE NAME = ?", _cluster).getRowCount());

		BaseForm form = (BaseForm)_session.open("Clusters").getComponent(0);
		AdminSession.click(form, EditAction.class);
		// The first control in the new cluster's group is its file repository home, stored in
		// RMS_HOME.
		FormControl home = form.getGroup(new Message(_cluster)).getControls().iterator().next();
		type(home, "/tmp/" + _cluster);
		AdminSession.click(form, SaveAction.class);
		assertEquals("/tmp/" + _cluster, JDBCUtil.executeQuery("SELECT RMS_HOME FROM CLUSTR WHERE NAME = ?", _cluster).getRow(0).getString(0));
		// Saving the cluster must also have raised a CLUSTER_CONFIGURATION_CHANGED event.
		newEvent(EventType.CLUSTER_CONFIGURATION_CHANGED.name());
	}

	@Test
	public void listsSystemEventsNewestFirst()
	{
		EventType.REMOVE_GROUP.broadcast("no-such-group");
		BaseTable table = (BaseTable)_session.open("System Events");
		// Row 0 holds the newest event, the one just broadcast.
		assertEquals(EventType.REMOVE_GROUP.name(), table.getValueAt(0, ClusterEvent.EVENT_TYPE));
		assertEquals("no-such-group", table.getValueAt(0, ClusterEvent.EVENT_DATA));
		assertEquals(Node.getInstance().getId(), table.getValueAt(0, ClusterEvent.ORIGINATING_NODE));
		// users see the event's display name and the node's name
		assertEquals(MessageAdministration.REMOVE_GROUP.getTranslatedText(), table.getFormattedValueAt(0, ClusterEvent.EVENT_TYPE));
		assertEquals(Node.getInstance().getName(), table.getFormattedValueAt(0, ClusterEvent.ORIGINATING_NODE));
	}
}
