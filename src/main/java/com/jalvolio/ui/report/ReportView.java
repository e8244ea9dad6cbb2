package com.jalvolio.ui.report;

import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.misc.Size;

import java.io.InputStream;
import java.io.Serializable;

/**
 * The shown results of a report.
 */
public interface ReportView
{
	/**
	 * @return the view to show in the style and size: this one, or a new one
	 */
	ReportView refresh(ReportStyle style, Size size);

	/**
	 * @return what the view needs to show its results again without running the report
	 */
	Serializable getInternals();

	/**
	 * @return the internals written out, as the report cache stores them
	 */
	InputStream serialize();
}
