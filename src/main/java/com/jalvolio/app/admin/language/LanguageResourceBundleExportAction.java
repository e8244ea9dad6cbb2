/*
 * Builds a downloadable text file of message keys and values for one language and hands it to the
 * browser. The language comes from the open form, or else from the first row of the first
 * non-empty selection interval in the table. resetState always enables the action on a form, but
 * on a table only when exactly one row is selected. The export merges the message literals, looks
 * up each value's translation for the language's locale, and writes the translated keys first and
 * the untranslated keys after them, each group sorted by key. Subclasses can rewrite every value
 * through transformValue.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.app.admin.group.ExportAction;
import com.jalvolio.file.text.TextWorkbook;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.ResourceBundleUtil;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

public class LanguageResourceBundleExportAction extends ExportAction {
	
	
	/**
	 * Delegates with allowed set to true.
	 */
	public LanguageResourceBundleExportAction() {
		this(true);
	}
	
	
	public LanguageResourceBundleExportAction(boolean allowed) {
		super(Language.DEFINITION);
		// When allowed is false, setAllowed is not called and the superclass keeps its own allowed
		// state.
		if (allowed) setAllowed();
	}
	
	
	/**
	 * With neither a form nor a table the state is left unchanged; with a table, selecting two
	 * rows disables the action and selecting one enables it.
	 */
	@Override
	public void resetState() {
		BaseForm form = getForm();
		BaseTable table = getTable();
		if (form != null) {
			setEnabled(true);
		} else if (table != null) {
			if (!isVisible()) setVisible(true);
			setEnabled(table.getSelectionCount() == 1);
		}
	}
	
	
	@Override
	public void actionPerformed(final ActionEvent event) {
		BaseTable table = getTable();
		BaseForm form = getForm();
		if (form != null) {
			doLanguageResourceBundleExport((Language)form.getObject());
		} else if (table != null) {
			// Export only the first row of the first non-empty selection interval
			for (TableRowInterval tableRowInterval : table.getSelectionIntervals()) {
				// An interval whose first row is past its last row is skipped as empty; the return
				// stops the loop, so a multi-row selection still yields one file.
				if (tableRowInterval.getFirstRow() <= tableRowInterval.getLastRow()) {
					doLanguageResourceBundleExport((Language)table.getObject(tableRowInterval.getFirstRow()));
					return;
				}
			}
		}
	}
	
	
	/**
	 * Hook applied to each value after escaping and just before it is joined to its key; the
	 * default returns the value unchanged.
	 */
	protected String transformValue(String value) {
		return value;
	}
	
	
	private void doLanguageResourceBundleExport(Language language) {
		TextWorkbook workbook = new TextWorkbook("UTF-8");
		// One single-element array is reused for every row, and index 0 is overwritten before each
		// addRow.
		String[] columns = new String[1];
		
		Map<String,String> valuesByKey = ResourceBundleUtil.getMessageLiteralValuePairFromMessageClass();
		// putAll lets a non-message-class entry replace a message-class entry that has the same
		// key.
		valuesByKey.putAll(ResourceBundleUtil.getMessageLiteralValuePairFromNonMessageClass());
		
		TextManager textManager = TextManager.getInstance(language.getLocale(), Application.getInstance().getApplicationAccount());
		// Maps an original value to its translation for this locale; a null lookup marks the key
		// as untranslated.
		Map<String,String> translationsByValue = textManager.getAllOriginalValuesFromResourceBundle();
		
		List<String> translated = new ArrayList<String>();
		List<String> untranslated = new ArrayList<String>();
		for (String key : valuesByKey.keySet()) {
			String value = valuesByKey.get(key);
			if (translationsByValue.get(value) != null) {
				translated.add(key);
			} else {
				untranslated.add(key);
			}
		}
		
		Collections.sort(translated);
		for (String key : translated) {
			String value = valuesByKey.get(key);
			value = translationsByValue.get(value);
			// Escaping keeps each entry on one key=value line, e.g. a value of a=b followed by a
			// newline and c is written as a\=b\nc.
			value = StringUtil.replace(value, "\n", "\\n");
			value = StringUtil.replace(value, "=", "\\=");
			value = StringUtil.replace(value, "\r", "\\r");
			value = transformValue(value);
			columns[0] = key + "=" + value;
			workbook.addRow(0, columns, null);
		}
		
		// Untranslated keys keep their original value and come after all the translated ones.
		Collections.sort(untranslated);
		for (String key : untranslated) {
			String value = valuesByKey.get(key);
			value = StringUtil.replace(value, "\n", "\\n");
			value = StringUtil.replace(value, "=", "\\=");
			value = StringUtil.replace(value, "\r", "\\r");
			value = transformValue(value);
			columns[0] = key + "=" + value;
			workbook.addRow(0, columns, null);
		}
		
		StringBuffer fileName = new StringBuffer();
		fileName.append("ResourceBundle_");
		if (Application.getInstance().getApplicationAccount() != null) {
		}
		// The name takes the locale's language code, e.g. ResourceBundle_fr.txt for a French
		// locale.
		fileName.append(language.getLocale().getLanguage());
		fileName.append(".txt");
		
		byte[] content = workbook.getContent();
		// The size passed to the download command is the byte length of the encoded content.
		int fileSize = content.length;
		ByteArrayInputStream in = new ByteArrayInputStream(content);
		Application.getInstance().enqueueCommand(new DownloadFileCommand(in, "text/plain", fileName.toString(), fileSize));
	}
	
	
}
