package com.jalvolio.batch.generic;

import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.FileType;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Writes the rows of a table to a file that the browser downloads: every row of the table's view
 * and search (across its pages, in its order), or only the selected rows of the page shown.
 */
public class DefaultDownloadBatchProcessor implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final boolean _selectedRowsOnly;

	public DefaultDownloadBatchProcessor()
	{
		this(false);
	}

	public DefaultDownloadBatchProcessor(boolean selectedRowsOnly)
	{
		_selectedRowsOnly = selectedRowsOnly;
	}

	/**
	 * Writes a heading line of the column labels and a line per row of formatted values.
	 *
	 * @throws DownloadException when there are no columns, or the rows or the file cannot be made
	 */
	public void download(BatchUploadDefinition definition, BaseTable table, String title, FileType type) throws DownloadException
	{
		List<Attribute> columns = definition.getColumns();
		if (columns.isEmpty())
			throw new DownloadException(new Message("There are no columns to download."));
		byte[] bytes;
		try
		{
			List<String[]> lines = new ArrayList<String[]>();
			String[] cells = new String[columns.size()];
			for (int j = 0; j < cells.length; j++)
				cells[j] = table.getColumnIndex(columns.get(j)) < 0 ? columns.get(j).getColumnLabel().getTranslatedText()
						: new Message(table.getColumnLabel(columns.get(j))).getTranslatedText();
			lines.add(cells);
			boolean objects = table.getBusinessObjectDefinition() != null;
			for (TableRow row : getRows(table, columns))
			{
				cells = new String[columns.size()];
				for (int j = 0; j < cells.length; j++)
					cells[j] = Objects.toString(row.getFormattedValue(objects ? j : table.getColumnIndex(columns.get(j))), "");
				lines.add(cells);
			}
			bytes = type == FileType.PDF ? writePdf(title, lines) : writeText(lines, type == FileType.CSV ? ',' : '\t');
		}
		catch (Exception e)
		{
			throw new DownloadException(e);
		}
		Application.getInstance().enqueueCommand(new DownloadFileCommand(new ByteArrayInputStream(bytes),
				type.getContentType() + (type == FileType.PDF ? "" : "; charset=UTF-8"), title + "." + type.getExtension(), bytes.length));
	}

	private List<TableRow> getRows(BaseTable table, List<Attribute> columns)
	{
		List<TableRow> rows = new ArrayList<TableRow>();
		if (table.getBusinessObjectDefinition() != null && !_selectedRowsOnly)
		{
			ObjectQuery<? extends Persistent> query = table.getSearchQuery().orderBy(table.getCurrentOrderBy());
			query.setPageSize(0);
			for (Persistent object : query.execute())
				rows.add(new ObjectTableRow<Persistent>(table, columns, object));
			return rows;
		}
		for (int i = 0; i < table.getRowCount(); i++)
		{
			if (!_selectedRowsOnly || table.isSelected(i))
				rows.add(table.getBusinessObjectDefinition() == null ? table.getRow(i) : new ObjectTableRow<Persistent>(table, columns, table.getObject(i)));
		}
		return rows;
	}

	/**
	 * @return the lines as UTF-8 text, cells split by the delimiter: a comma separated cell holding
	 * 		a comma, quote or line break is quoted; in tab delimited text tabs and breaks become spaces
	 */
	private static byte[] writeText(List<String[]> lines, char delimiter)
	{
		StringBuilder text = new StringBuilder();
		for (String[] cells : lines)
		{
			for (int j = 0; j < cells.length; j++)
			{
				String cell = cells[j];
				if (delimiter == '\t')
					cell = cell.replaceAll("[\t\r\n]", " ");
				else if (cell.matches("(?s).*[,\"\r\n].*"))
					cell = '"' + cell.replace("\"", "\"\"") + '"';
				text.append(j == 0 ? "" : String.valueOf(delimiter)).append(cell);
			}
			text.append("\r\n");
		}
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * @return a landscape A4 PDF: the title, then a grid whose heading repeats on every page
	 */
	private static byte[] writePdf(String title, List<String[]> lines) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document(PageSize.A4.rotate());
		PdfWriter.getInstance(doc, out);
		doc.open();
		doc.add(new Paragraph(title, FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD)));
		PdfPTable grid = new PdfPTable(lines.get(0).length);
		grid.setWidthPercentage(100);
		grid.setHeaderRows(1);
		for (int i = 0; i < lines.size(); i++)
		{
			for (String cell : lines.get(i))
				grid.addCell(new Phrase(cell, FontFactory.getFont(FontFactory.HELVETICA, 8, i == 0 ? Font.BOLD : Font.NORMAL)));
		}
		doc.add(grid);
		doc.close();
		return out.toByteArray();
	}
}
