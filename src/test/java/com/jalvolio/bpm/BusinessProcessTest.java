/*
 * Defines a workflow over Country whose steps are scripts, starts an instance, runs the engine
 * job, and reloads the instance to check its status, current step, variables and trackings. define
 * stores the definition, an Integer variable "count" starting at 1, and one step per script.
 * startAndRunEngine commits the start, runs the job once, closes the persistence instance and
 * reads the process back by key. Each test uses its own nanoTime definition name. Cleanup closes
 * the persistence instance and marks any still-active process of that name as failed.
 */
package com.jalvolio.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.job.system.BusinessProcessEngineSystemJob;
import com.jalvolio.model.Country;
import com.jalvolio.or.AddedRows;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The business process engine advances process instances through the steps of their definition.
 */
public class BusinessProcessTest {
	@Rule
	public final AddedRows _addedRows = new AddedRows("BUSINESS_PROCESS_TRACKING", "BUSINESS_PROCESS_VARIABLE", "BUSINESS_PROCESS_STEP", "BUSINESS_PROCESS_OBJECT", "BUSINESS_PROCESS", "COUNTRY");

	private final String _name = "Test process " + System.nanoTime();

	@After
	public void clean() {
		PersistenceService.closeInstance();
		// Marks every process of this name that is still active as failed, so none stays active
		// after the test.
		JDBCUtil.executeUpdate("UPDATE BUSINESS_PROCESS SET STATUS = 'failed' WHERE NAME = ? AND STATUS = 'active'", _name);
	}

	private BusinessProcess define(String... scripts) throws Exception {
		BusinessProcess definition = BusinessProcess.DEFINITION.newInstance();
		definition.setValue(BusinessProcess.NAME, _name);
		definition.setValue(BusinessProcess.TYPE, BusinessProcess.TYPE_WORKFLOW_DEFINITION);
		definition.setValue(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME, Country.class.getName());
		definition.setValue(BusinessProcess.STATUS, BusinessProcess.STATUS_ACTIVE);
		definition.setValue(BusinessProcess.VERSION, 1);
		PersistenceService.getInstance().saveOrUpdate(definition);
		// "count" belongs to the definition and starts at 1. The step scripts read and write it by
		// name.
		Variable count = Variable.create(definition, "count");
		count.setType(Integer.class.getName());
		count.set(1);
		PersistenceService.getInstance().saveOrUpdate(count);
		for (int i = 0; i < scripts.length; i++) {
			// Script index 0 becomes "step 1", index 1 becomes "step 2", and so on.
			definition.addStep("step " + (i + 1), scripts[i]);
		}
		// One commit stores the definition, its variable and all its steps together.
		PersistenceService.getInstance().commit();
		return definition;
	}

	private BusinessProcess startAndRunEngine(BusinessProcess definition, Country source) throws Exception {
		BusinessProcess instance = definition.start(source);
		// The start is committed before the engine job runs.
		PersistenceService.getInstance().commit();
		new BusinessProcessEngineSystemJob().execute(null);
		// The reload below runs on a fresh persistence instance rather than the one used to start
		// the process.
		PersistenceService.closeInstance();
		return BusinessProcess.findByKey(instance.getId());
	}

	@Test
	public void runsStepsUntilOneWaitsThenCompletes() throws Exception {
		Country country = Country.DEFINITION.newInstance();
		country.setName("Utopia");
		country.commit();
		// Trace: step 1 raises count from 1 to 2 and renames the country. Step 2 tests count > 2,
		// which is false at 2, so the instance stops there. Step 3 would set count to 10.
		BusinessProcess definition = define("count = count + 1; source.setName(\"Erewhon\"); source.commit();", "count > 2", "count = 10;");

		BusinessProcess instance = startAndRunEngine(definition, country);
		assertEquals(BusinessProcess.STATUS_ACTIVE, instance.getStatus());
		// The value 1 stands for the second script, the waiting condition.
		assertEquals(1, instance.getValue(BusinessProcess.CURRENT_STEP));
		assertEquals("Erewhon", ((Country)instance.getSource()).getName());
		// The "source" label is the untranslated text "Country".
		assertEquals(new com.jalvolio.i18n.Message("Country").getUnTranslatedText(), instance.getLabel("source").getUnTranslatedText());

		// The waiting step passes once the variable is large enough; the last step then runs.
		for (Variable variable : instance.getVariables()) {
			if (variable.getName().equals("count")) {
				// With count at 3, the condition "count > 2" holds on the next engine run.
				variable.set(3);
				variable.commit();
			}
		}
		// The second run passes the wait, step 3 sets count to 10, and the instance completes.
		new BusinessProcessEngineSystemJob().execute(null);
		PersistenceService.closeInstance();
		instance = BusinessProcess.findByKey(instance.getId());
		assertEquals(BusinessProcess.STATUS_COMPLETED, instance.getStatus());
		for (Variable variable : instance.getVariables()) {
			if (variable.getName().equals("count")) {
				assertEquals(10, variable.get());
			}
		}
		assertTrue(instance.getTrackings().size() >= 4);
	}

	@Test
	public void aFailingStepFailsTheInstanceAndLogsTheError() throws Exception {
		// Step 1 sets count to 5 and step 2 throws.
		BusinessProcess definition = define("count = 5;", "throw new IllegalStateException(\"no approver\");");

		// This process runs with a null source.
		BusinessProcess instance = startAndRunEngine(definition, null);
		assertEquals(BusinessProcess.STATUS_FAILED, instance.getStatus());
		List<BusinessProcessTracking> trackings = instance.getTrackings();
		BusinessProcessTracking error = null;
		// The loop keeps the last error-level tracking it meets.
		for (BusinessProcessTracking tracking : trackings) {
			if (tracking.getLevel() == BusinessProcessTracking.LEVEL_ERROR) {
				error = tracking;
			}
		}
		// The step number here is 2 for the second script, unlike the CURRENT_STEP value checked
		// in the first test.
		assertEquals(2, error.getStepNum());
		assertTrue(error.getMessage().contains("no approver"));
		assertTrue(error.getStackTrace().contains("IllegalStateException"));
		// The first step was committed before the second failed.
		for (Variable variable : instance.getVariables()) {
			if (variable.getName().equals("count")) {
				assertEquals(5, variable.get());
			}
		}
	}
}
