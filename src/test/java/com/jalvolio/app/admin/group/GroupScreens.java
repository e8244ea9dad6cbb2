package com.jalvolio.app.admin.group;

import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.JDBCUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Command;
import nextapp.echo2.app.TextField;

/**
 * The Groups screen of a signed-in administrator, driven as a user would.
 */
class GroupScreens
{
	/**
	 * Creates the group with the Insert action of the Groups screen, and opens its form.
	 */
	static GroupForm createAndOpen(AdminSession session, String name)
	{
		GroupTable table = (GroupTable)session.open("Groups");
		AdminSession.click(table, InsertAction.class);
		CreateNewGroupForm create = (CreateNewGroupForm)session.top(FormDialog.class).getContent();
		((TextField)create.getNameControl().getControl()).setText(name);
		AdminSession.click(create, SaveAction.class);
		Group group = GroupManager.getInstance().getGroup(name);
		assertNotNull(group);
		for (int i = 0; i < table.getRowCount(); i++)
		{
			if (table.getObject(i) == group)
				table.openRow(i, Group.NAME);
		}
		return (GroupForm)session.top(FormDialog.class).getContent();
	}

	/**
	 * Selects the node of the configuration tree found by the texts, one per level.
	 *
	 * @return the form the node opens
	 */
	static ConfigurableForm select(GroupForm form, String... path)
	{
		AdminSession.click(form, "Configuration");
		BaseTree tree = Components.find(form, BaseTree.class).get(0);
		AbstractTreeNode node = tree.getRoot();
		for (String text : path)
		{
			AbstractTreeNode parent = node;
			for (AbstractTreeNode child : parent.getChildren())
				node = child.getText().getUnTranslatedText().equals(text) ? child : node;
			if (node == parent)
				throw new AssertionError("no node " + text);
		}
		tree.setSelectedNode(node);
		return Components.find(form, ConfigurableForm.class).get(0);
	}

	/**
	 * @return the name and text of the last file sent to the browser
	 */
	static String[] download() throws Exception
	{
		DownloadFileCommand download = null;
		for (Command c : ApplicationInstance.getActive().getUpdateManager().getServerUpdateManager().getCommands())
			download = c instanceof DownloadFileCommand ? (DownloadFileCommand)c : download;
		try (InputStream in = download.getInputStream())
		{
			return new String[] { download.getFileName(), new String(in.readAllBytes(), StandardCharsets.UTF_8) };
		}
	}

	/**
	 * Drops the group, its members and its configuration.
	 */
	static void delete(String name)
	{
		JDBCUtil.executeUpdate("DELETE FROM APPLICATION_USER_GROUP WHERE GROUP_REF = ?", name);
		JDBCUtil.executeUpdate("DELETE FROM ADF_CONFIGURED_PROPERTY WHERE GROUP_ID IN (SELECT GROUP_ID FROM ADF_GROUP WHERE REF = ?)", name);
		JDBCUtil.executeUpdate("DELETE FROM ADF_GROUP WHERE REF = ?", name);
		GroupManager.getInstance().removeGroup(name, false);
	}
}
