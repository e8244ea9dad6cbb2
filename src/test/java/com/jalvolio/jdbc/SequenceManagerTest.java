/*
 * Tests the sequence manager against the SEQUENCE table. Plain ids come out one at a time, while
 * the stored NEXT_VALUE moves ahead by whole increments. Assigned ids for a definition carry a
 * prefix and today's date, unless the object already has an id. The TEST_SEQ row is deleted both
 * before the batch test and after each test, so a leftover row never changes the starting value.
 */
package com.jalvolio.jdbc;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.City;
import com.jalvolio.util.JDBCUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

public class SequenceManagerTest
{
	@After
	public void dropTestSequence()
	{
		JDBCUtil.executeUpdate("DELETE FROM SEQUENCE WHERE NAME = 'TEST_SEQ'");
	}

	@Test
	public void handsOutIncreasingIdsInBatchesFromTheSequenceTable()
	{
		JDBCUtil.executeUpdate("DELETE FROM SEQUENCE WHERE NAME = 'TEST_SEQ'");
		// NEXT_VALUE starts at 40 with an increment of 3. Fetching 40 through 46 takes the batches
		// 40-42, 43-45 and 46-48, so the row ends at 49. The name is asked for in lower case, so
		// the lookup must still find the upper-case row.
		JDBCUtil.executeUpdate("INSERT INTO SEQUENCE (NAME, NEXT_VALUE, INCREMENT_BY) VALUES ('TEST_SEQ', 40, 3)");
		SequenceManager manager = new SequenceManager();
		for (long expected = 40; expected < 47; expected++)
			assertEquals(expected, manager.getNextSequence("test_seq"));
		// three batches of three were taken
		assertEquals(49, JDBCUtil.executeQuery("SELECT NEXT_VALUE FROM SEQUENCE WHERE NAME = 'TEST_SEQ'").getRow(0).getLong(0));
	}

	@Test
	public void assignedSequenceHasPrefixAndDateAndKeepsAnIdThatIsSet()
	{
		SequenceManager manager = SequenceManager.getInstance();
		ApplicationUser user = ApplicationUser.DEFINITION.newInstance();
		String id = (String)manager.generateAssignedSequence(ApplicationUser.DEFINITION, user);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The id is passed as the assertion message, so a failure shows what was generated.
		assertTrue(id, id.matches("AU-" + today + "-\\d+"));

		// Once the id is set, generateAssignedSequence must hand it back unchanged instead of
		// making a new one.
		user.setValue(ApplicationUser.ID, "AU-KEPT");
		assertEquals("AU-KEPT", manager.generateAssignedSequence(ApplicationUser.DEFINITION, user));
	}

	@Test(expected = RMRuntimeException.class)
	public void unknownDefinitionIsRefused()
	{
		// The test expects RMRuntimeException for City.DEFINITION, even though the object passed
		// is null.
		SequenceManager.getInstance().generateAssignedSequence(City.DEFINITION, null);
	}
}
