/*
 * Checks that column definitions can be edited inside the definition form. A City definition with
 * two saved columns is opened, and a third row is inserted and filled in. Its attribute is picked
 * from the City attribute tree, and the row is moved to the top with the reorder dialog. After
 * Save, the stored rows are read back ordered by COLUMN_ORDER, which shows that the new row's
 * position was kept.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.currency.AdminSession;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.City;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.PopupCollectionDialog;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.table.Components;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ListBox;

import org.junit.After;
import org.junit.Test;

/**
 * The column definitions of a batch-upload definition, edited in its form.
 */
public class BatchUploadColumnDefinitionTableTest
{
	private AdminSession _session;
	/**
	 * Identifier of the definition; cleanup deletes its column rows and then the definition
	 * itself.
	 */
	private Object _id;

	@After
	public void close()
	{
		if (_session != null)
			_session.close();
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD_COLUMN_DEFINITION WHERE BATCH_UPLOAD_DEFINITION_ID = ?", _id);
		JDBCUtil.executeUpdate("DELETE FROM BATCH_UPLOAD_DEFINITION WHERE BATCH_UPLOAD_DEFINITION_ID = ?", _id);
	}

	/**
	 * Sets no usage or default, which is why the two seeded rows read back with nulls in those
	 * fields.
	 */
	private static void column(BatchUploadDefinition definition, int order, String label, String attribute) throws Exception
	{
		BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
		column.setValue(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION, definition);
		column.setValue(BatchUploadColumnDefinition.COLUMN_ORDER, order);
		column.setValue(BatchUploadColumnDefinition.COLUMN_LABEL, label);
		column.setValue(BatchUploadColumnDefinition.ATTRIBUTE_NAME, attribute);
		PersistenceService.getInstance().saveOrUpdate(column);
	}

	/**
	 * Finds a direct child by its translated text, and fails with that text if no child has it.
	 */
	private static AbstractTreeNode child(AbstractTreeNode node, String text)
	{
		for (AbstractTreeNode child : node.getChildren())
		{
			if (child.getText().getTranslatedText().equals(text))
				return child;
		}
		throw new AssertionError(text);
	}

	/**
	 * A row inserted in the edited form takes a label, usage, an attribute picked in the City
	 * attribute tree and a default; moved to the top, it is saved first.
	 */
	@Test
	public void newColumnIsEditedReorderedAndSaved() throws Exception
	{
		BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
		definition.setValue(BatchUploadDefinition.OBJECT_CLASS_NAME, City.class.getName());
		PersistenceService.getInstance().saveOrUpdate(definition);
		_id = definition.getIdentifier();
		column(definition, 0, "Town", "name");
		column(definition, 1, "Land", "country");
		PersistenceService.getInstance().commit();
		PersistenceService.closeInstance();

		_session = new AdminSession();
		BaseForm form = _session._app.drillTo(BatchUploadDefinition.DEFINITION, (java.io.Serializable)_id).getContent();
		BatchUploadColumnDefinitionTable table = Components.find(form, BatchUploadColumnDefinitionTable.class).get(0);
		AdminSession.click(form, EditAction.class);
		// The inserted row follows the two seeded rows, so it has row index 2.
		AdminSession.click(table, InsertAction.class);
		Components.find(table, Component.class);
		// The row's controls are keyed by the model attribute each one edits.
		Map<?, Component> controls = ((ObjectTableRow<?>)table.getRow(2)).getControlsByAttribute();
		((FormControl)controls.get(BatchUploadColumnDefinition.COLUMN_LABEL)).setValue("Province");
		((FormControl)controls.get(BatchUploadColumnDefinition.COLUMN_USAGE)).setValue("Key");
		((FormControl)controls.get(BatchUploadColumnDefinition.DEFAULT_VALUE)).setValue("Ontario");
		((AttributeControl)controls.get(BatchUploadColumnDefinition.ATTRIBUTE_NAME)).doPopup();
		BaseDialog picker = _session.top(BaseDialog.class);
		AttributeTree tree = Components.find(picker, AttributeTree.class).get(0);
		// State must be expanded before its Name child is selected; the picked path is stored as
		// state.name.
		AbstractTreeNode state = child(tree.getRoot(), "State");
		state.setExpanded(true);
		tree.setSelectedNode(child(state, "Name"));
		AdminSession.click(picker, "OK");

		AdminSession.click(table, "Reorder Columns...");
		PopupCollectionDialog reorder = _session.top(PopupCollectionDialog.class);
		// Index 2 is the new row; two presses of Up move it to index 0, ahead of Town and Land.
		Components.find(reorder, ListBox.class).get(0).setSelectedIndex(2);
		AdminSession.click(reorder, "Up");
		AdminSession.click(reorder, "Up");
		AdminSession.click(reorder, "OK");
		AdminSession.click(form, SaveAction.class);

		ResultSet rs = JDBCUtil.executeQuery("SELECT COLUMN_LABEL, COLUMN_USAGE, ATTRIBUTE_NAME, DEFAULT_VALUE FROM BATCH_UPLOAD_COLUMN_DEFINITION"
			+ " WHERE BATCH_UPLOAD_DEFINITION_ID = ? ORDER BY COLUMN_ORDER", _id);
		List<Object> stored = new ArrayList<Object>();
		for (int i = 0; i < rs.getRowCount(); i++)
			stored.addAll(Arrays.asList(rs.getRow(i).getString("COLUMN_LABEL"), rs.getRow(i).getString("COLUMN_USAGE"),
				rs.getRow(i).getString("ATTRIBUTE_NAME"), rs.getRow(i).getString("DEFAULT_VALUE")));
		// Four values per row in COLUMN_ORDER: the new Province row first, then Town and Land with
		// nulls for the usage and default they never got.
		assertEquals(Arrays.asList("Province", "Key", "state.name", "Ontario", "Town", null, "name", null, "Land", null, "country", null), stored);
	}
}
