/*
 * Tests the Jobs screen's Move action. A node is inserted in the current cluster, along with two
 * jobs on the current node, one with status 0 and one with status 2. The test checks that the list
 * shows status and node by name, then selects both rows and picks the new node in the prompt. Only
 * the status 0 job is moved, getting the new node as originating node and losing its node. The
 * @After method closes the session and deletes both jobs and the node.
 */
package com.jalvolio.app.admin.job.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.app.security.SecurityRegistry;
import com.jalvolio.job.Job;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.Node;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.Components;
import com.jalvolio.util.JDBCUtil;

import org.junit.After;
import org.junit.Test;

/**
 * The jobs screen: the states and nodes of jobs by their names, and moving jobs to another node.
 */
public class MoveJobActionTest
{
	/**
	 * A negative clock-based id used for the node and for job _node. The other job is _node - 1.
	 */
	private final int _node = -(int)(System.nanoTime() % 1000000000);
	private AdminSession _session;

	@After
	public void close()
	{
		_session.close();
		JDBCUtil.executeUpdate("DELETE FROM JOB WHERE JOB_ID IN (?, ?)", _node, _node - 1);
		JDBCUtil.executeUpdate("DELETE FROM NODE WHERE NODE_ID = ?", _node);
	}

	@Test
	public void movesTheSelectedJobsThatAreNotRunning()
	{
		int here = Node.getInstance().getId();
		JDBCUtil.executeUpdate("INSERT INTO NODE (NODE_ID, CLUSTR_ID, NAME, SERVER_TYPE) VALUES (?, ?, ?, 'JOB_SERVER')", _node, Cluster.getInstance().getId(), "node" + _node);
		String sql = "INSERT INTO JOB (JOB_ID, CLASS_NAME, DESCRIPTION, ORIGINATING_NODE_ID, NODE_ID, STATUS) VALUES (?, 'test.Job', 'Move test', ?, ?, ?)";
		// Job _node - 1 has status 0 and is shown as Scheduled. Job _node has status 2 and is
		// shown as Running, following the mapping asserted below.
		JDBCUtil.executeUpdate(sql, _node - 1, here, here, 0);
		JDBCUtil.executeUpdate(sql, _node, here, here, 2);
		SecurityRegistry.registerGroupsAndRoles();
		_session = new AdminSession();
		BaseTable table = (BaseTable)_session.open("Jobs");
		// The rows read here, 0 and 1, are taken to be the two jobs inserted above.
		assertEquals("Move test", table.getValueAt(1, Job.DESCRIPTION));
		// the states show by their names
		assertEquals(table.getValueAt(0, Job.STATUS).equals(0) ? "Scheduled Running" : "Running Scheduled",
			table.getFormattedValueAt(0, Job.STATUS) + " " + table.getFormattedValueAt(1, Job.STATUS));
		// and the nodes by their names
		assertEquals(Node.getInstance().getName() + " " + Node.getInstance().getName(),
			table.getFormattedValueAt(0, Job.ORIGINATING_NODE) + " " + table.getFormattedValueAt(0, Job.NODE));
		table.setSelectionInterval(0, 1);
		AdminSession.click(table, MoveJobAction.class);
		PromptDialog prompt = _session.top(PromptDialog.class);
		FormControl nodes = Components.find(prompt, FormControl.class).get(0);
		// The prompt's first control takes the id of the node the jobs move to.
		nodes.setValue(_node);
		prompt.doOK();
		// The scheduled job now originates on the new node and has no node set.
		assertEquals(_node, JDBCUtil.executeQuery("SELECT ORIGINATING_NODE_ID FROM JOB WHERE JOB_ID = ?", _node - 1).getRow(0).getInt(0));
		assertNull(JDBCUtil.executeQuery("SELECT NODE_ID FROM JOB WHERE JOB_ID = ?", _node - 1).getRow(0).getObject(0));
		// The running job stays on the current node.
		assertEquals(here, JDBCUtil.executeQuery("SELECT ORIGINATING_NODE_ID FROM JOB WHERE JOB_ID = ?", _node).getRow(0).getInt(0));
	}
}
