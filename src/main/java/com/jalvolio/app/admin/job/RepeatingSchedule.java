package com.jalvolio.app.admin.job;

import com.jalvolio.job.RepeatingJobSchedule;

/**
 * The schedule of a repeating job as the job screens and SystemJob build it: months, days of month,
 * days of week, hours and minutes, each a list; the rules are those of RepeatingJobSchedule.
 */
public class RepeatingSchedule extends RepeatingJobSchedule {
}
