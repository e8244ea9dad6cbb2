/*
 * Renders the current state of one form as a PDF and hands the bytes to the application as a file
 * download. actionPerformed binds an iText Document to an in-memory buffer and calls
 * populateDocument. That method writes a centred title, an "as of" timestamp and a spacer. Then,
 * for each visible control group, it writes a label/value grid followed by the business-object
 * tables found under that group. Every piece of text goes through a FontSelector that pairs a
 * Helvetica font with its fallback. printTable changes the table's page while it queries and puts
 * it back afterwards.
 */
package com.jalvolio.ui.action;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;
import com.jalvolio.file.pdf.PdfFont;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * An action bound to one form. Each run builds a new Document and buffer, so nothing but the form
 * reference carries over between runs.
 */
public class DownloadFormToPDFAction extends AbstractAction {

    // Each Helvetica font has a CJK counterpart that FontSelector falls back to for characters Helvetica lacks.
    protected static PdfFont s_font8 = new PdfFont(FontFactory.HELVETICA, 8, Font.BOLD, Color.BLACK);
    protected static PdfFont s_font8_UniCNS = new PdfFont("STSong-Light", 8, Font.BOLD, Color.BLACK, "UniGB-UCS2-H", true);
    protected static PdfFont s_font10 = new PdfFont(FontFactory.HELVETICA, 10, Font.BOLD, Color.BLACK);
    protected static PdfFont s_font10_UniCNS = new PdfFont("STSong-Light", 10, Font.BOLD, Color.BLACK, "UniGB-UCS2-H", true);
    
    protected static PdfFont s_groupTitleFont = new PdfFont(FontFactory.HELVETICA, 10, Font.BOLD, new Color(0x0675d9));
    protected static PdfFont s_groupTitleFont_UniCNS = new PdfFont("STSong-Light", 10, Font.BOLD, new Color(0x0675d9), "UniGB-UCS2-H", true);
    protected static PdfFont s_darkGrayfont = new PdfFont(FontFactory.HELVETICA, 8, Font.NORMAL, Color.DARK_GRAY);
    protected static PdfFont s_darkGrayfont_UniCNS = new PdfFont("STSong-Light", 8, Font.NORMAL, Color.DARK_GRAY, "UniGB-UCS2-H", true);
    protected static PdfFont s_darkGray7font = new PdfFont(FontFactory.HELVETICA, 7, Font.NORMAL, Color.DARK_GRAY);
    protected static PdfFont s_darkGray7font_UniCNS = new PdfFont("STSong-Light", 7, Font.NORMAL, Color.DARK_GRAY, "UniGB-UCS2-H", true);
    protected static PdfFont s_font8Italic = new PdfFont(FontFactory.HELVETICA, 8, Font.ITALIC, Color.BLACK);
    protected static PdfFont s_font8Italic_UniCNS = new PdfFont("STSong-Light", 8, Font.ITALIC, Color.BLACK, "UniGB-UCS2-H", true);

    protected static PdfFont s_darkGrayBoldfont = new PdfFont(FontFactory.HELVETICA, 8, Font.BOLD, Color.DARK_GRAY);
    protected static PdfFont s_darkGrayBoldfont_UniCNS = new PdfFont("STSong-Light", 8, Font.BOLD, Color.DARK_GRAY, "UniGB-UCS2-H", true);
    protected static PdfFont s_darkGrayItalicfont = new PdfFont(FontFactory.HELVETICA, 8, Font.ITALIC, Color.DARK_GRAY);
    protected static PdfFont s_darkGrayItalicfont_UniCNS = new PdfFont("STSong-Light", 8, Font.ITALIC, Color.DARK_GRAY, "UniGB-UCS2-H", true);
    
    /**
     * The form rendered on every run. It is set once in the constructor and read through getForm.
     */
    private BaseForm _baseForm;

    public DownloadFormToPDFAction(BaseForm baseForm) {
        super(Message.DOWNLOAD_TO_PDF, Message.DOWNLOAD_TO_PDF, BaseImage.getImage(ResourcePath.IMAGE_ICON, "pdf"));
        _baseForm = baseForm;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Document doc = new Document();
            // The writer must be attached before open, or nothing is written into baos.
            PdfWriter.getInstance(doc, baos);
            doc.open();
            String fileName = populateDocument(doc);
            // close writes the end of the PDF, so toByteArray is only a complete file after this
            // call.
            doc.close();
            byte[] bytes = baos.toByteArray();
            int size = bytes.length;
            ByteArrayInputStream is = new ByteArrayInputStream(bytes);
            Application.getInstance().enqueueCommand(new DownloadFileCommand(is, "application/pdf", fileName, size));
        } catch (DocumentException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }

    protected String populateDocument(Document doc) throws DocumentException {
        BaseForm form = getForm();

        String title = null;
        
        // getFileName makes the same object-or-ref choice, so the title and the file name start
        // with the same text.
        if (form.getObject() != null) {
            title = form.getObject().toString();
        } else {
            title = form.getRef();
        }

        FontSelector font10Selector = new FontSelector();
        font10Selector.addFont(s_font10.getFont());
        font10Selector.addFont(s_font10_UniCNS.getFont());
        
        // The title is wrapped in a Message and translated before the font selection splits it
        // into chunks.
        PdfPCell titleCell = new PdfPCell(font10Selector.process(new Message(title).getTranslatedText()));
        titleCell.setBorder(Table.NO_BORDER);
        titleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        // A one-column table at full width lets the centred cell centre across the whole page.
        PdfPTable titleTable = new PdfPTable(1);
        titleTable.setWidthPercentage(100.0F);
        titleTable.addCell(titleCell);

        doc.add(titleTable);

        // The current time is formatted with DATE_WITH_TIME and put into the AS_OF_0_ message.
        String subtitle = MessageCommon.AS_OF_0_.args(Format.DATE_WITH_TIME.getFormattedValue(new Date())).getTranslatedText();
        FontSelector font8Selector = new FontSelector();
        font8Selector.addFont(s_font8.getFont());
        font8Selector.addFont(s_font8_UniCNS.getFont());
        
        PdfPCell subtitleCell = new PdfPCell(font8Selector.process(subtitle));
        subtitleCell.setBorder(Table.NO_BORDER);
        subtitleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        PdfPTable subtitleTable = new PdfPTable(1);
        subtitleTable.setWidthPercentage(100.0F);
        subtitleTable.addCell(subtitleCell);

        doc.add(subtitleTable);

        // An empty borderless cell with a minimum height of 30 points leaves vertical space before
        // the first group.
        PdfPTable blankTable = new PdfPTable(1);
        PdfPCell p = new PdfPCell(new Phrase(""));
        p.setMinimumHeight(30F);
        p.setBorder(0);
        blankTable.addCell(p);
        doc.add(blankTable);

        // Counts only printed groups, so the first printed group never gets a separator. For
        // groups A (hidden), B and C, B gets no rule and C does.
        int groupNumber = 0;
        for (ControlGroup controlGroup : getControlGroups(form)) {
            if (!controlGroup.isVisible()) {
                continue;
            }

            boolean showSeparator = groupNumber != 0;

            printControlGroupValues(doc, controlGroup, showSeparator);
            // Tables come after the group's grid, in the depth-first order that getTables returns.
            for (BaseTable table : getTables(controlGroup)) {
                printTable(doc, table);
            }

            groupNumber++;
        }

        return getFileName();
    }
    
    /**
     * A depth-first walk that stops at each ControlGroup, so groups nested inside a group are not
     * listed on their own. Invisible subtrees are skipped whole, and an empty list is returned
     * when no group is found.
     */
    protected List<ControlGroup> getControlGroups(Component parent) {
        List<ControlGroup> controlGroups = new ArrayList<ControlGroup>();
        for (Component child : parent.getComponents()) {
            if (child.isVisible()) {
                if (child instanceof ControlGroup) {
                    controlGroups.add((ControlGroup) child);
                } else {
                    controlGroups.addAll(getControlGroups(child));
                }
            }
        }
        return controlGroups;
    }
    
    /**
     * The visible tables of business objects under the component, depth-first; a table inside a
     * control is printed as that control's value instead.
     */
    protected List<BaseTable> getTables(Component parent) {
        List<BaseTable> tables = new ArrayList<BaseTable>();
        for (Component child : parent.getComponents()) {
            // A visible BaseTable without a business object definition is not listed, but the else
            // branch still searches its children.
            if (child instanceof BaseTable && child.isVisible() && ((BaseTable) child).getBusinessObjectDefinition() != null) {
                tables.add((BaseTable) child);
            } else if (child.isVisible() && !(child instanceof FormControl)) {
                tables.addAll(getTables(child));
            }
        }
        return tables;
    }

    /**
     * Writes one right-aligned line holding the account's company name, in the size-10 pair of
     * fonts.
     */
    protected static void printHeaders(Document doc)
            throws DocumentException {
    	
    	FontSelector selector = new FontSelector();
    	
    	selector.addFont(s_font10.getFont());
    	selector.addFont(s_font10_UniCNS.getFont());
    	
        PdfPCell customerNameCell = new PdfPCell(selector.process(getCustomerName()));
        customerNameCell.setBorder(PdfPCell.NO_BORDER);
        customerNameCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        PdfPTable customerNameTable = new PdfPTable(1);
        customerNameTable.setWidthPercentage(100.0F);
        customerNameTable.addCell(customerNameCell);

        doc.add(customerNameTable);
    }

    /**
     * Falls back to "All" when the application has no account.
     */
    protected static String getCustomerName() {
        ApplicationAccount appAcct = Application.getInstance().getApplicationAccount();
        
        if (appAcct != null) {
            return appAcct.getCompanyName();
        }
        
        return "All";
    }

    /**
     * Looks up a group by title. When it is missing, throws a DocumentException whose translated
     * text names the title and the form ref.
     */
    protected ControlGroup getControlGroup(Message title) throws DocumentException {
        ControlGroup group = getForm().getGroup(title);
        
        if (group == null) {
            throw new DocumentException(Message.CONTROL_GROUP_0_IS_NOT_FOUND_ON_THE_FORM_1.args(title, getForm().getRef()).getTranslatedText());
        }

        return group;
    }

    /**
     * Lays out an optional 20-point gap and horizontal rule, a title paragraph, and a four-column
     * grid. Each printed control normally gives a label cell and a value cell, so two controls
     * fill one row.
     */
    protected void printControlGroupValues(Document doc, ControlGroup controlGroup, boolean showSeparator) throws DocumentException {
        if (showSeparator) {
            PdfPTable blankTable = new PdfPTable(1);
            PdfPCell p = new PdfPCell(new Phrase(""));
            p.setMinimumHeight(20F);
            p.setBorder(0);
            blankTable.addCell(p);

            doc.add(blankTable);

            doc.add(new LineSeparator());
        }

        // Only collapsable groups have a title; other groups get an empty title paragraph.
        String title = "";

        if (controlGroup instanceof CollapsableControlGroup) {
            title = ((CollapsableControlGroup) controlGroup).getTitle().getTranslatedText();
        }
        
        FontSelector groupTitleSelector = new FontSelector();
        groupTitleSelector.addFont(s_groupTitleFont.getFont());
        groupTitleSelector.addFont(s_groupTitleFont_UniCNS.getFont());
        
        doc.add(new Paragraph(groupTitleSelector.process(title)));

        Collection<FormControl> controls = controlGroup.getControls();
        // These are relative widths with a sum of 1.3. The columns take about 19%, 19%, 27% and
        // 35% of the page width.
        float widthGeneral[] = {0.25F, 0.25F, 0.35F, 0.45F};
        PdfPTable detailsTable = new PdfPTable(widthGeneral);
        detailsTable.setWidthPercentage(100.0F);
        
        // Filtering first makes size count only printed controls, which the odd-count colspan rule
        // below depends on.
        Collection<FormControl> validControls = new ArrayList<FormControl>();
        
        for (FormControl fc : controls) {
        	if (fc.isAllowed() && fc.isVisible()) {
        		validControls.add(fc);
        	}
        }
        
        Iterator<FormControl> it = validControls.iterator();
        
        int size = validControls.size();
        
        FontSelector font8Selector = new FontSelector();
        font8Selector.addFont(s_font8.getFont());
        font8Selector.addFont(s_font8_UniCNS.getFont());
        
        FontSelector darkGrayFontSelector = new FontSelector();
        darkGrayFontSelector.addFont(s_darkGrayfont.getFont());
        darkGrayFontSelector.addFont(s_darkGrayfont_UniCNS.getFont());
        
        while (it.hasNext()) {
        	FormControl fc = it.next();
            String label = "";
            
            if (fc.getLabel() != null) {
            	label = fc.getLabel().getTranslatedText();
            }
            
        	PdfPCell cell = new PdfPCell(font8Selector.process(label));
            
            // A control with an empty label adds no label cell, so its value moves left into the
            // next free column of the flowing grid.
            if (label != null && label.length() > 0) {
            	cell.setBorder(0);
            	detailsTable.addCell(cell);
            }
            
            Object value = fc.getValue();

            // A null value, or one whose text is empty after trimming, prints Message.NONE. Values
            // are masked when the label contains PASSWORD in any case: each character becomes "*",
            // so "abc" prints as "***".
            if (value != null && !value.toString().trim().equals("")) {
                if (value instanceof Date) {
                    // Dates use the DATE format instead of DATE_WITH_TIME.
                    cell = new PdfPCell(darkGrayFontSelector.process(Format.DATE.getFormattedValue(value)));
                } else if (value instanceof List) {
                	// Each list element gets its own cell and is printed with its plain toString,
                	// without translation.
                	List valuesList = (List) value;
                	int n = 0;
                	
                	for (Object aValue : valuesList) {
                        cell = new PdfPCell(darkGrayFontSelector.process(aValue.toString()));
                        cell.setBorder(0);
                    	// The last list element spans 3 columns only when this is the last printed
                    	// control and the count of printed controls is odd. addCell copies the cell,
                    	// so the span is set before it.
                    	if (++n == valuesList.size() && !it.hasNext() && ((size % 2) != 0)) {
                        	cell.setColspan(3);
                    	}
                        detailsTable.addCell(cell);
                	}
                	
                    // This empty cell is then added by the shared step below, so a list of k
                    // elements takes k + 1 value cells.
                    cell = new PdfPCell(new Phrase(""));
                } else if (label.length() > 0 && label.toUpperCase().contains("PASSWORD")) {
                    // Mask password values
                    cell = new PdfPCell(darkGrayFontSelector.process(value.toString().replaceAll(".", "*")));
                } else {
                    // Other values are wrapped in a Message and translated, like the title.
                    cell = new PdfPCell(darkGrayFontSelector.process(new Message(value.toString()).getTranslatedText()));
                }
            } else {
                cell = new PdfPCell(darkGrayFontSelector.process(Message.NONE.getTranslatedText()));
            }

            if (cell != null) {
                cell.setBorder(Table.NO_BORDER);
                detailsTable.addCell(cell);

                // After the last control, completeRow pads the open row with copies of the default
                // cell. Their border is cleared first so the padding stays invisible. iText does
                // not draw an incomplete last row, so without this step 3 labelled controls (6
                // cells) would lose the second row's two cells.
                if (!it.hasNext()) {
                	PdfPCell defCell = detailsTable.getDefaultCell();
                    defCell.setBorder(Table.NO_BORDER);
                	detailsTable.completeRow();
                }
            }
        }

        doc.add(detailsTable);
    }
    
    /**
     * Prints every row of the table's default query, not only the page shown on screen.
     */
    protected static void printTable(Document doc, BaseTable table) throws DocumentException {
        ObjectQuery<? extends Persistent> query = table.getDefaultQuery();

        int pageNumber = table.getPage();
        // The page on screen is saved and reset, and it is restored before both the empty-result
        // return and the final add.
        table.setPage(0);
        
        query.setPageSize(0);

        ObjectList list = query.execute();

        // An empty result prints nothing at all, not even the plural heading.
        if (list.size() == 0) {
            table.setPage(pageNumber);
            return;
        }

        FontSelector font10Selector = new FontSelector();
        font10Selector.addFont(s_font10.getFont());
        font10Selector.addFont(s_font10_UniCNS.getFont());
        
        Phrase boPhrase = font10Selector.process(table.getBusinessObjectPlural().toString());
        doc.add(new Paragraph(boPhrase));

        // A one-column table with one empty borderless cell serves as a spacer under the heading.
        PdfPTable titleTable = new PdfPTable(1);
        Phrase ph = new Phrase("");
        PdfPCell c = new PdfPCell(ph);
        c.setBorder(PdfPCell.NO_BORDER);
        titleTable.addCell(c);
        doc.add(titleTable);
        
        List<Attribute> atts = table.getAttributes();
        // One equal-width column per attribute, in the order getAttributes returns.
        PdfPTable pdfTable = new PdfPTable(atts.size());
        pdfTable.setWidthPercentage(100.0F);
        pdfTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        
        // Header labels use this single white bold Helvetica font on a black background, with no
        // fallback selector.
        Font f7bold = FontFactory.getFont(FontFactory.HELVETICA, 7.0F, Font.BOLD, Color.WHITE);
        
        for (int i = 0; i < atts.size(); i++) {
        	Phrase phrase = new Phrase(new Message(table.getColumnLabel(atts.get(i))).getTranslatedText(), f7bold);
            PdfPCell pCell = new PdfPCell(phrase);
            pCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            pCell.setBackgroundColor(Color.BLACK);
            pdfTable.addCell(pCell);
        }

        // The first row is marked as a header, so iText repeats it on each page the table spans.
        pdfTable.setHeaderRows(1);

        FontSelector darkGray7FontSelector = new FontSelector();
        darkGray7FontSelector.addFont(s_darkGray7font.getFont());
        darkGray7FontSelector.addFont(s_darkGray7font_UniCNS.getFont());
        
        // Cells are added row by row: list.size() times atts.size() cells, with a new
        // ObjectTableRow built for each cell.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < atts.size(); j++) {
                // Values come from list, which holds the rows of every page.
                Object object = new ObjectTableRow<Persistent>(table, atts, (Persistent) list.get(i)).getFormattedValue(j);

                	// A null or blank value prints Message.NONE, the same as on forms.
                	if (object == null || object.toString().trim().equals("")) {
                		PdfPCell p = new PdfPCell(darkGray7FontSelector.process(Message.NONE.getTranslatedText()));
                		pdfTable.addCell(p);
                	} else {
                		PdfPCell p = new PdfPCell(darkGray7FontSelector.process(new Message(object.toString()).getTranslatedText()));
                		pdfTable.addCell(p);
                	}
            }
        }
        
        // The page is restored before the table is written to the document.
        table.setPage(pageNumber);
        
        doc.add(pdfTable);
    }

    protected BaseForm getForm() {
        return _baseForm;
    }

    /**
     * Builds the name from the object text or ref, then "_as_of_", the current date from DateUtil
     * and ".pdf". For ref "Orders" it gives "Orders_as_of_" plus the date plus ".pdf". It runs
     * after the whole document is filled, so its time is read later than the subtitle's.
     */
    protected String getFileName() {
    	StringBuffer sb = new StringBuffer();
    	
    	if (getForm().getObject() != null) {
        	sb.append(getForm().getObject().toString());
    	} else {
    		sb.append(getForm().getRef());
    	}
    	
    	sb.append("_as_of_");
    	sb.append(DateUtil.formatDate(new Date(), true, false, false));
    	sb.append(".pdf");

    	return sb.toString();
    }
}
