package com.jalvolio.job.system;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.log.Logger;
import com.jalvolio.or.ObjectQuery;

import java.util.Arrays;

/**
 * The system job that advances every active process and workflow instance through the steps of
 * its definition. A failure of one instance is logged and the others go on.
 */
public class BusinessProcessEngineSystemJob extends SystemJob {
	private static final Logger s_log = Logger.getLogger(BusinessProcessEngineSystemJob.class.getName());

	/** the instance registered and offered on the clusters screen */
	public static final BusinessProcessEngineSystemJob PROTOTYPE = new BusinessProcessEngineSystemJob();

	public BusinessProcessEngineSystemJob() {
		super(MessageAdministration.BUSINESS_PROCESS_ENGINE_SYSTEM_JOB);
	}

	public void execute(Job job) throws Exception {
		ObjectQuery<BusinessProcess> query = BusinessProcess.select().where(
				BusinessProcess.TYPE.isContainedIn(Arrays.asList(BusinessProcess.TYPE_PROCESS, BusinessProcess.TYPE_WORKFLOW))
				.and(BusinessProcess.STATUS.isEqualTo(BusinessProcess.STATUS_ACTIVE)));
		query.setApplyDatasetExpression(false);
		for (BusinessProcess process : query.execute()) {
			try {
				process.advance();
			} catch (Exception e) {
				s_log.error("Cannot advance business process " + process.getId(), e);
			}
		}
	}
}
