/*
 * Builds, for each session that opens the module, a split pane with the reports granted by the
 * user's profile on the left and, on the right, a header with the report title and one button per
 * report style, an info line and the shown view. Choosing a report runs it into a view and then
 * applies the current style to it. Choosing a style turns the held view into that style. The
 * chosen style is kept when another report is chosen, so a new report opens in the style last
 * picked.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.chart.BarChart;
import com.jalvolio.ui.chart.KeyValue;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.report.table.SubtotalingReportTable;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;

/**
 * The reporting module (Clarity): the reports the user's roles grant, each shown as a table or as
 * a bar chart of its row totals whose bars drill to the records behind them.
 */
public class ClarityModule extends Module
{
	private static final long serialVersionUID = 1L;

	public ClarityModule()
	{
		super(Message.REPORTING);
	}

	@Override
	public Component createContent()
	{
		return new ReportsPane();
	}

	/**
	 * The list of reports beside the report shown.
	 */
	static final class ReportsPane extends SplitPane
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Every view and chart is made at this one size, so switching styles keeps the same size.
		 */
		private static final Size SIZE = Size.MAXIMIZED;

		private final BaseLabel _title = new BaseLabel(null);
		private final BaseLabel _info = new BaseLabel(null);
		private final Column _content = new Column();
		/**
		 * Starts as the table style; show ends by calling setStyle with it, which is how it
		 * carries over to the next report.
		 */
		private ReportStyle _style = ReportStyle.TABLE;
		/**
		 * Null until a report is shown, or after its run fails; setStyle then leaves the content
		 * empty.
		 */
		private ReportView _view;

		private ReportsPane()
		{
			super(ORIENTATION_HORIZONTAL, new Extent(260));
			Column reports = new Column();
			reports.setInsets(new Insets(6));
			// The reports are read from the session's security profile once, when the pane is
			// built.
			for ( final ReportDefinition report : Application.getInstance().getSecurityManager().getProfile().getReports() )
			{
				Button button = new Button(report.getName().getTranslatedText());
				button.addActionListener(e -> show(report));
				reports.add(button);
			}
			add(reports);
			Column right = new Column();
			right.setInsets(new Insets(6));
			Row header = new Row();
			header.setCellSpacing(new Extent(10));
			header.add(_title);
			for ( final ReportStyle style : ReportStyle.values() )
			{
				Button button = new Button(style.getLabel().getTranslatedText());
				button.addActionListener(e -> setStyle(style));
				header.add(button);
			}
			right.add(header);
			right.add(_info);
			right.add(_content);
			add(right);
		}

		private void show(ReportDefinition report)
		{
			_title.setText(report.getName());
			try
			{
				// The view is cast to a table to fill the info line: the cache date when the
				// results are cached, else the count of groups.
				_view = report.createView(null, SIZE);
				SubtotalingReportTable table = (SubtotalingReportTable)_view;
				_info.setText(table.isCached() ? MessageReport.DATE_CACHED.append(": " + table.getCachedDate())
					: new Message("{0} groups").args(table.getReport().getResultCount()));
			}
			catch (ReportException e)
			{
				// The previous view is dropped, so setStyle shows only the reason of the failure.
				_view = null;
				_info.setText(e.getReason());
			}
			setStyle(_style);
		}

		private void setStyle(ReportStyle style)
		{
			_style = style;
			// The old content is removed before the null check, so a failed report leaves nothing
			// but its reason.
			_content.removeAll();
			if ( _view == null )
				return;
			// refresh may return a new view, and keeping it means the next style switch starts
			// from the latest view.
			_view = _view.refresh(style, SIZE);
			_content.add(style == ReportStyle.BAR_CHART ? createChart((SubtotalingReportTable)_view) : (Component)_view);
		}

		/**
		 * @return a bar per row of the table, labelled by its key columns, for its last (total)
		 * 		column; a click on a bar opens the records behind the row
		 */
		private static Component createChart(final SubtotalingReportTable table)
		{
			List<Attribute> attributes = table.getAttributes();
			// The last column gives each bar its value.
			final Attribute total = attributes.get(attributes.size() - 1);
			List<KeyValue> keyValues = new ArrayList<KeyValue>();
			Message categoryLabel = null;
			for ( int row = 0; row < table.getRowCount(); row++ )
			{
				Message key = null;
				for ( Attribute attribute : attributes )
				{
					// Key columns are those before the first CustomAttribute; for example, Region,
					// Product and a custom Total give a key such as "North, Widget" and the
					// category label "Region, Product", which is built from row 0 only.
					if ( attribute instanceof CustomAttribute )
						break;
					key = key == null ? new Message("" + table.getFormattedValueAt(row, attribute)) : key.append(", ").append("" + table.getFormattedValueAt(row, attribute));
					if ( row == 0 )
						categoryLabel = categoryLabel == null ? attribute.getColumnLabel() : categoryLabel.append(", ").append(attribute.getColumnLabel());
				}
				Number value = (Number)table.getValueAt(row, total);
				// A row with no key columns is labelled Total, a null value is plotted as 0, and
				// the row index is kept with the bar.
				keyValues.add(new KeyValue(key == null ? Message.TOTAL : key, null, value == null ? 0 : value, row));
			}
			if ( keyValues.isEmpty() )
				return new BaseLabel(Message.NONE);
			final BarChart chart = new BarChart(keyValues, SIZE, categoryLabel, total.getColumnLabel(),
				total.isCurrency() ? Format.CURRENCY : Format.NUMBER, Color.WHITE);
			chart.addActionListener(e ->
			{
				// Only a bar with a key opens records; that key is read as the row index and
				// opened in the total column.
				if ( chart.getLastKeyValueClicked().getKey() != null )
					table.openRow((Integer)chart.getLastKeyValueClicked().getKey(), total);
			});
			return chart;
		}
	}
}
