/*
 * Creates SM_PARENT and SM_CHILD, linked by a foreign key and with a two-column index, plus a
 * table of the same name with other indexes in database SM_OTHER. It then reads them back through
 * SchemaManager. The checks cover case-insensitive names, column listing, foreign key targets,
 * index columns in order, and index lookups that ignore the other database. The finally block
 * drops the tables and the extra database whether or not the checks pass.
 */
package com.jalvolio.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SchemaManagerTest
{
	@Test
	public void reportsTablesColumnsKeysAndIndexes()
	{
		com.jalvolio.util.JDBCUtil.executeUpdate("CREATE TABLE IF NOT EXISTS SM_PARENT (SM_PARENT_ID BIGINT PRIMARY KEY)");
		com.jalvolio.util.JDBCUtil.executeUpdate("CREATE TABLE IF NOT EXISTS SM_CHILD (SM_CHILD_ID BIGINT PRIMARY KEY, "
				+ "PARENT_ID BIGINT, NAME VARCHAR(20), CONSTRAINT FK_SM_CHILD FOREIGN KEY (PARENT_ID) REFERENCES SM_PARENT (SM_PARENT_ID))");
		com.jalvolio.util.JDBCUtil.executeUpdate("CREATE INDEX IX_SM_CHILD_NAME ON SM_CHILD (NAME, PARENT_ID)");
		// A table of the same name in another database of the server, with its own indexes
		com.jalvolio.util.JDBCUtil.executeUpdate("CREATE DATABASE IF NOT EXISTS SM_OTHER");
		com.jalvolio.util.JDBCUtil.executeUpdate("CREATE TABLE IF NOT EXISTS SM_OTHER.SM_CHILD (NOTE VARCHAR(5), INDEX IX_SM_CHILD_NAME (NOTE), INDEX IX_SM_OTHER (NOTE))");
		try
		{
			SchemaManager schema = SchemaManager.getInstance();
			// reset comes after the tables are created and before any reads.
			schema.reset();
			// A lower-case name resolves to the table's stored upper-case name.
			assertEquals("SM_CHILD", schema.getTableName("sm_child"));
			assertTrue(schema.doesTableExist("Logger"));
			assertFalse(schema.doesTableExist("NO_SUCH_TABLE"));
			boolean found = false;
			ResultSet columns = schema.getColumns(true);
			// The loop scans every column row. Once a row matches SM_CHILD.NAME, |= keeps found
			// true.
			for (int i = 0; i < columns.getRowCount(); i++)
				found |= "SM_CHILD".equals(columns.getRow(i).getString("TABLE_NAME"))
						&& "NAME".equals(columns.getRow(i).getString("COLUMN_NAME"));
			assertTrue(found);
			// The map goes from a column of SM_CHILD to the table its foreign key refers to.
			assertEquals("SM_PARENT", schema.getReferencedTableNamesByColumnName("SM_CHILD", true).get("PARENT_ID"));
			// The index's columns are listed in index order, NAME before PARENT_ID.
			assertEquals(Arrays.asList("NAME", "PARENT_ID"), schema.getIndexes("sm_child", true).get("IX_SM_CHILD_NAME"));
			assertTrue(schema.indexExists("ix_sm_child_name"));
			// IX_SM_OTHER exists only in SM_OTHER, so it is not found.
			assertFalse(schema.indexExists("ix_sm_other"));
		}
		finally
		{
			// The child table is dropped first because its foreign key references SM_PARENT.
			com.jalvolio.util.JDBCUtil.executeUpdate("DROP TABLE SM_CHILD");
			com.jalvolio.util.JDBCUtil.executeUpdate("DROP TABLE SM_PARENT");
			com.jalvolio.util.JDBCUtil.executeUpdate("DROP DATABASE SM_OTHER");
		}
	}
}
