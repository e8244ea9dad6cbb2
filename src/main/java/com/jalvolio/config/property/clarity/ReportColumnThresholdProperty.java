/*
 * Defines the reporting setting for the number of columns above which a report will not execute,
 * with a default of 25. It adds a check that a proposed value is a non-negative integer.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

public class ReportColumnThresholdProperty extends PropertyDefinition {

    /**
     * Constructor.
     */
    public ReportColumnThresholdProperty() {
        super("LOTS.enterprise.REPORT_COLUMN_THRESHOLD", Integer.valueOf(25));
        setCategory(Message.REPORTING);
        setGroup(Message.GENERAL);
        setLabel(MessageReport.REPORT_COLUMN_THRESHOLD);
        setDescription(MessageReport.THE_NUMBER_OF_COLUMNS_ON_REPORT_ABOVE_WHICH_THE_REPORT_WILL_NOT_EXECUTE);
    }

    @Override
    public synchronized void validate(Object proposedValue) throws ValidationException {
        // The inherited checks run first, and the integer check runs only if they pass.
        super.validate(proposedValue);
        try {
            // The value's string form is parsed, so "25" and Integer 25 both pass and "-1" is
            // rejected as negative. A null value skips this check.
            if (proposedValue != null && Integer.parseInt(proposedValue.toString()) < 0) {
                throw new ValidationException(Message.IS_NOT_A_VALID.args(proposedValue.toString(),
                                                                          MessageReport.REPORT_COLUMN_THRESHOLD));
            }
        } catch (NumberFormatException numberFormatException) {
            // Non-numeric text such as "abc" ends up here and is reported as not a valid integer,
            // not as a bad threshold.
            throw new ValidationException(Message.IS_NOT_A_VALID.args(proposedValue.toString(), Message.INTEGER));
        }
    }
}
