package com.jalvolio.batch.generic;

import com.jalvolio.config.property.batchupload.ShowBatchTrackingProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the rows of a file into the business object of a batch-upload definition. The first line
 * holds the column labels (comma or tab separated, quoted as a download writes them); each further
 * line finds its object by the Key columns and, as the columns' usages allow, inserts a new one or
 * updates the one found, taking a column's default where its cell is empty. A line that fails is
 * counted as an insert or update error and rolled back; the others go on. One BatchUpload records
 * the file, who, when and the four counts.
 */
public class DefaultUploadBatchProcessor implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger s_logger = Logger.getLogger(DefaultUploadBatchProcessor.class.getName());

	private static final String KEY = "Key";

	private final List<String> _errors = new ArrayList<String>();

	/**
	 * @return the reasons of the lines that failed in the last upload, each after its line number
	 */
	public List<String> getErrors()
	{
		return _errors;
	}

	/**
	 * @return the stored BatchUpload with its counts
	 * @throws RMException when the heading holds no column of the definition, or lacks a Key column
	 */
	public BatchUpload upload(BatchUploadDefinition definition, String fileName, InputStream in) throws RMException, IOException
	{
		_errors.clear();
		BusinessObjectDefinition<? extends Persistent> bod = BusinessObjectDefinition.getInstance((String)definition.getValue(BatchUploadDefinition.OBJECT_CLASS_NAME));
		List<BatchUploadColumnDefinition> columns = definition.getColumnDefinitions();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String heading = reader.readLine();
		if (heading != null && heading.startsWith("\uFEFF"))
			heading = heading.substring(1);
		char delimiter = heading != null && heading.indexOf('\t') >= 0 ? '\t' : ',';
		List<String> labels = heading == null ? new ArrayList<String>() : readLine(heading, reader, delimiter);
		int[] cellOf = new int[columns.size()];
		boolean any = false;
		for (int j = 0; j < columns.size(); j++)
		{
			cellOf[j] = indexOf(labels, columns.get(j).getColumnLabel());
			any |= cellOf[j] >= 0;
			if (cellOf[j] < 0 && KEY.equals(usage(columns.get(j))))
				throw new RMException(Message.PLEASE_PROVIDE_OBJECT.args(columns.get(j).getColumnLabel()));
		}
		if (!any)
			throw new RMException(Message.PLEASE_PROVIDE_OBJECT.args(MessageAdministration.COLUMN_DEFINITION));

		PersistenceService ps = PersistenceService.getInstance();
		BatchUpload upload = BatchUpload.DEFINITION.newInstance();
		upload.setValue(BatchUpload.BATCH_UPLOAD_DEFINITION, definition);
		upload.setValue(BatchUpload.FILE_NAME, fileName);
		ps.saveOrUpdate(upload);
		ps.commit();
		boolean tracking = Boolean.TRUE.equals(new ShowBatchTrackingProperty().getValue());
		int[] counts = new int[4];
		int lineNumber = 1;
		String line;
		while ((line = reader.readLine()) != null)
		{
			lineNumber++;
			if (line.trim().isEmpty())
				continue;
			List<String> cells = readLine(line, reader, delimiter);
			boolean insert = true;
			try
			{
				List<? extends Persistent> found = find(bod, columns, cellOf, cells);
				insert = found.isEmpty();
				if (found.size() > 1)
					throw new RMException(new Message("More than one {0} has these key values.").args(bod.getName()));
				if (!allows(columns, insert ? "Insert" : "Update"))
					throw new RMException(insert ? MessageAdministration.OBJECT_DOES_NOT_EXIST.args(bod.getName())
							: new Message("No column of this definition updates a {0}.").args(bod.getName()));
				Persistent object = insert ? bod.newInstance() : found.get(0);
				for (int j = 0; j < columns.size(); j++)
				{
					String usage = usage(columns.get(j));
					if (insert ? usage.equals(KEY) || usage.contains("Insert") : usage.contains("Update"))
						setValue(object, columns.get(j), cell(columns.get(j), cells, cellOf[j]));
				}
				ps.saveOrUpdate(object);
				if (tracking)
				{
					Message text = (insert ? MessageAdministration.OBJECT_IS_CREATED_BY_THIS_BATCH_UPLOAD : MessageAdministration.OBJECT_IS_UPDATED_BY_THIS_BATCH_UPLOAD)
							.args(bod.getName(), upload.getIdentifier());
					ps.saveOrUpdate(FieldTracking.createTrackingForBatchUpload(object, insert, text));
				}
				ps.commit();
				counts[insert ? 0 : 1]++;
			}
			catch (Exception e)
			{
				ps.close(true);
				counts[insert ? 2 : 3]++;
				String reason = e instanceof RMException ? ((RMException)e).getReason().getTranslatedText() : e.getMessage();
				_errors.add(lineNumber + ": " + reason);
				s_logger.warn("Batch upload " + upload.getIdentifier() + ", line " + lineNumber + ": " + reason);
			}
		}
		upload.setValue(BatchUpload.INSERTS_COUNT, counts[0]);
		upload.setValue(BatchUpload.UPDATES_COUNT, counts[1]);
		upload.setValue(BatchUpload.INSERT_ERRORS_COUNT, counts[2]);
		upload.setValue(BatchUpload.UPDATE_ERRORS_COUNT, counts[3]);
		ps.saveOrUpdate(upload);
		ps.commit();
		return upload;
	}

	/**
	 * @return the objects whose Key columns hold the line's values; none when the definition has
	 * 		no Key column or a key cell is empty
	 */
	private static List<? extends Persistent> find(BusinessObjectDefinition<? extends Persistent> bod, List<BatchUploadColumnDefinition> columns, int[] cellOf,
			List<String> cells) throws RMException
	{
		Expression where = null;
		for (int j = 0; j < columns.size(); j++)
		{
			if (!KEY.equals(usage(columns.get(j))))
				continue;
			String text = cell(columns.get(j), cells, cellOf[j]);
			if (text == null)
				return new ArrayList<Persistent>();
			Attribute attribute = topAttribute(bod, columns.get(j));
			Expression term = attribute.isEqualTo(toValue(bod, attributeName(columns.get(j)), text));
			where = where == null ? term : where.and(term);
		}
		return where == null ? new ArrayList<Persistent>() : new ObjectQuery(bod).where(where).execute();
	}

	/**
	 * Sets the attribute of the column from the text; an empty text leaves it as it is.
	 */
	private static void setValue(Persistent object, BatchUploadColumnDefinition column, String text) throws RMException
	{
		if (text == null)
			return;
		BusinessObjectDefinition<? extends Persistent> bod = object.getDefinition();
		object.setValue(topAttribute(bod, column), toValue(bod, attributeName(column), text));
	}

	/**
	 * @param name an attribute, or a path such as "state.name" that finds the referenced object
	 * 		by the value of its attribute
	 * @return the value of the first attribute of the name: the text converted to its type, or the
	 * 		object referred to (by its name where it has one, else by its key)
	 */
	private static Object toValue(BusinessObjectDefinition<? extends Persistent> bod, String name, String text) throws RMException
	{
		int dot = name.indexOf('.');
		Attribute attribute = bod.getAttribute(dot < 0 ? name : name.substring(0, dot));
		if (!(attribute.getType() instanceof BusinessObjectDefinition))
		{
			try
			{
				return attribute.getType().toValue(text);
			}
			catch (IllegalArgumentException e)
			{
				throw new RMException(Message.IS_NOT_A_VALID_VALUE.args(text, attribute.getColumnLabel()));
			}
		}
		BusinessObjectDefinition<? extends Persistent> related = (BusinessObjectDefinition<? extends Persistent>)attribute.getType();
		String rest = dot >= 0 ? name.substring(dot + 1) : related.isAttributeDefined("name") ? "name" : related.getKeyAttribute().getName();
		int restDot = rest.indexOf('.');
		Attribute by = related.getAttribute(restDot < 0 ? rest : rest.substring(0, restDot));
		List<? extends Persistent> found = new ObjectQuery(related).where(by.isEqualTo(toValue(related, rest, text))).execute();
		if (found.size() != 1)
			throw new RMException(MessageAdministration.OBJECT_NOT_FOUND.args(related.getName().append(" " + text)));
		return found.get(0);
	}

	private static Attribute topAttribute(BusinessObjectDefinition<? extends Persistent> bod, BatchUploadColumnDefinition column)
	{
		String name = attributeName(column);
		return bod.getAttribute(name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.')));
	}

	private static String attributeName(BatchUploadColumnDefinition column)
	{
		return (String)column.getValue(BatchUploadColumnDefinition.ATTRIBUTE_NAME);
	}

	/**
	 * @return whether a column's usage holds the word: Insert or Update
	 */
	private static boolean allows(List<BatchUploadColumnDefinition> columns, String word)
	{
		for (BatchUploadColumnDefinition column : columns)
		{
			if (usage(column).contains(word))
				return true;
		}
		return false;
	}

	/**
	 * @return the usage of the column: Key, Insert and Update, Insert Only or Update Only (also
	 * 		when not given); empty for a column that fills no attribute, which is left out
	 */
	private static String usage(BatchUploadColumnDefinition column)
	{
		if (attributeName(column) == null)
			return "";
		String usage = (String)column.getValue(BatchUploadColumnDefinition.COLUMN_USAGE);
		return usage == null ? "Insert and Update" : usage;
	}

	/**
	 * @return the text of the column's cell, else its default; null when both are empty
	 */
	private static String cell(BatchUploadColumnDefinition column, List<String> cells, int index)
	{
		String text = index >= 0 && index < cells.size() ? cells.get(index).trim() : "";
		if (text.isEmpty())
			text = (String)column.getValue(BatchUploadColumnDefinition.DEFAULT_VALUE);
		return text == null || text.trim().isEmpty() ? null : text.trim();
	}

	private static int indexOf(List<String> labels, String label)
	{
		for (int i = 0; label != null && i < labels.size(); i++)
		{
			if (labels.get(i).trim().equalsIgnoreCase(label.trim()))
				return i;
		}
		return -1;
	}

	/**
	 * @return the cells of the line; a quoted cell may hold the delimiter, doubled quotes and line
	 * 		breaks (then the next lines are read too)
	 */
	static List<String> readLine(String line, BufferedReader reader, char delimiter) throws IOException
	{
		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; ; i++)
		{
			if (i == line.length())
			{
				String next = quoted ? reader.readLine() : null;
				if (next == null)
					break;
				cell.append('\n');
				line = next;
				i = -1;
				continue;
			}
			char c = line.charAt(i);
			if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"')
			{
				cell.append('"');
				i++;
			}
			else if (c == '"' && (quoted || cell.length() == 0))
				quoted = !quoted;
			else if (c == delimiter && !quoted)
			{
				cells.add(cell.toString());
				cell.setLength(0);
			}
			else
				cell.append(c);
		}
		cells.add(cell.toString());
		return cells;
	}
}
