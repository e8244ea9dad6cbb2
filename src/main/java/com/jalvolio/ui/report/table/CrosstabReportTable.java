/*
 * Builds a pivot (crosstab) report table in which the report columns that come before the crosstab
 * category become grouping columns, each distinct category value becomes an amount column, a count
 * column or both, and total columns close each row. addColumns sets up the grouping list and the
 * lookup maps in Internals, which it either reads from the report cache or builds from a
 * distinct-value query. createRows reads those fields, so it depends on addColumns having run
 * first. It runs one group-by query and merges its results into one object per grouping key, then
 * fills the row totals. Clicking a crosstab or total cell opens a dialog listing the distinct
 * source objects behind that cell.
 */
package com.jalvolio.ui.report.table;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.GroupByAggregate;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.GroupByQuery;
import com.jalvolio.or.GroupByResult;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceThresholdException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportCurrencyException;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.ReportThresholdException;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.report.cache.ReportCache;
import com.jalvolio.report.cache.ReportCacheManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableDialog;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.DefaultComparator;
import com.jalvolio.util.ObjectUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrosstabReportTable extends SubtotalingReportTable {
   private static final Logger s_log = Logger.getLogger(CrosstabReportTable.class.getName());
   
   /**
    * Attribute whose distinct values become columns; its position in the report's column list also
    * marks where the grouping columns end.
    */
   private Attribute _crosstabCategory;
   /**
    * Attribute aggregated into each amount cell; when the report defines none, no amount or
    * amount-total columns are built.
    */
   private Attribute _crosstabAmount;
   /**
    * Set only when the amount is a currency; its name is copied onto every amount and total column
    * and its value into each pivot object.
    */
   private Attribute _crosstabAmountCurrencyAttribute;
   
   /**
    * Lookup state shared by column setup, row building, drill-down and caching; taken from the
    * report cache when possible, otherwise built in addColumns.
    */
   private Internals _internals;
   /**
    * Report columns before the crosstab category, hidden ones included; they form the grouping key
    * in createRows and the drill-down filter in doActionPerformed.
    */
   private List<Attribute> _nonCrosstabColumns;
   private boolean _showCount;
   private boolean _showAmount;
   private boolean _amountIsCurrency;
   /**
    * Total columns are null when their kind is turned off, which createCrosstabObject checks
    * before seeding zeros.
    */
   private CustomAttribute _totalAmountAttribute;
   private CustomAttribute _totalCountAttribute;
   
   public CrosstabReportTable(
      TabularReportDefinition report,
      Expression where,
      Size size,
      boolean ignoreCacheSettings)  throws ReportException 
   {
      super(report, where, -1, size, ignoreCacheSettings, false);
   }
   
   public void sort(List<OrderBy> orderByValues) {
      super.sort(orderByValues);
   }

   /**
    * A click on a grouping column is handled by the superclass; any other column opens a dialog of
    * matching source objects, and null is returned in every case.
    */
   public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
      if (_nonCrosstabColumns.contains(attribute)) { 
         return super.doActionPerformed(row, attribute);
      }
      
      // Starts from the table's own filter and adds one test per grouping column, plus one for the
      // category unless a total column was clicked.
      Expression where = _where;
      Message name = getReport().getName();
      Message subName = null;
      
      // build where
      for (Attribute nonCrosstabAttribute : _nonCrosstabColumns) {
         // The row object is the pivot object built by createCrosstabObject, so it holds every
         // grouping value.
         AttributeListObject alr = (AttributeListObject)getObject(row);
         Object value = alr.getValue(nonCrosstabAttribute);
         Expression subExpr = null;         
         // Null grouping values get an is-null test instead of an equality test.
         if (value == null) {
            subExpr = nonCrosstabAttribute.isNull();
         }
         else {
            subExpr = nonCrosstabAttribute.isEqualTo(value);
         }
         if (where == null) {
            where = subExpr;
         }
         else {
            where = where.and(subExpr);
         }
         
         // Unformatted values are concatenated, so a null shows as "null"; currency attributes
         // wrap the raw value in CurrencyAmount, which assumes the stored value is a Double.
         String displayValue = "" + value;
         if (nonCrosstabAttribute.getFormat() != null) {
            if (nonCrosstabAttribute.isCurrency()) {
               displayValue = nonCrosstabAttribute.getFormat().getFormattedValue(
                  new CurrencyAmount((Double)value));
            }
            else {
               displayValue = nonCrosstabAttribute.getFormat().getFormattedValue(value);
            }
         } 
         
         // Display values are joined with commas, e.g. grouping values East and Retail give the
         // label "East, Retail".
         if (subName == null) {
            subName = new Message(displayValue);
         }
         else {
            subName = subName.append(", ").append(displayValue);
         }
      }
      
      
      Expression subExpr = null;
      // Null both for total columns, which are never put in this map, and for the column of a null
      // category value.
      Object crosstabValue = _internals._crosstabValuesByAttribute.get(attribute);
            
      // True for every category column, including the null-value column, and false only for the
      // two total columns, so a total drills down across all categories of the row.
      if ((crosstabValue != null) || 
          (attribute != _totalAmountAttribute && attribute != _totalCountAttribute)) {
         // A calculated category takes its filter from getCalculatedExpression with the value
         // instead of a direct comparison.
         if (_crosstabCategory.isCalculated()) {
            subExpr = _crosstabCategory.getCalculatedExpression(null, crosstabValue);
         }
         else if (crosstabValue == null ) {
            subExpr = _crosstabCategory.isNull();
         }
         else {
            subExpr = _crosstabCategory.isEqualTo(crosstabValue);
         }
         where = where == null ? subExpr : where.and(subExpr);
         
         String crosstabDisplayValue = "" + crosstabValue;
         // A null category shows as empty text in the dialog title, while its column header uses
         // getNullText.
         if (crosstabValue == null) {
            crosstabDisplayValue = ""; 
         }
         else if (_crosstabCategory.getFormat() != null) {
            crosstabDisplayValue = _crosstabCategory.getFormat().getFormattedValue(crosstabValue);
         }
         subName = subName == null ? new Message(crosstabDisplayValue) : subName.append(", ").append(crosstabDisplayValue);
      }
      // E.g. a report named Sales, row East and category Q1 gives the title "Sales (East, Q1)".
      name = name.append(" (").append(subName).append(")");
     
      // create query 
      ObjectQuery<? extends Persistent> query = null;
      // Without the bypass flag, the drill-down starts from the row-level-security query, so the
      // dialog keeps the same restrictions as the report.
      if (!getReport().isBypassRowLevelSecurity()) {
         query = getReport().getFrom().getRowLevelSecurity();
      }
      else {
         query = getReport().getFrom().select();
      }
      query.setName(name);
      if (where != null) {
         query.setWhere(where);
      }
      // Distinct so each source object is listed once.
      query.setDistinct(true);      
      
      // execute query
      BaseTable table = query.getFrom().createDefaultTable();
      // The default table's own queries are dropped and replaced by this query, which is then run
      // with 20 rows per page.
      table.removeAllQueries();
      table.setPageSize(20);
      table.setQueriesVisible(false);     
      table.setRowLevelSecurity(query);
      table.executeDefaultQuery();
      table.setTitleVisible(false);      
      
      TableDialog dialog = new TableDialog(table);  
      dialog.setTitle(query.getName());
      dialog.setVisible(true);
      
      // always return null      
      return null;
   }  
   
   /**
    * Creates the key used to group non-crosstab columns
    */
   private static Object createKey(Persistent object, List<Attribute> attributes) {
      // The key is each value prefixed by a colon, e.g. values East and null give ":East:null";
      // createRows merges results that share it.
      StringBuffer sb = new StringBuffer();
      for (Attribute attribute : attributes) {
         Object value = object.getValue(attribute);
         sb.append(":" + value);
      }
      return sb.toString();
   }
   
   /**
    * Combines the row-level-security filter (first) with the given filter and stores the result in
    * _where; when both are null, _where stays null.
    */
   private void initWhere(TabularReportDefinition report, Expression where) {
      Expression rls = null;      
      if (!report.isBypassRowLevelSecurity()) {
         rls = report.getFrom().getRowLevelSecurity().getWhere();
      }
      if (where == null) {
         where = rls;
      }
      else if (rls != null ) {
         where = rls.and(where);
      }      
      _where = where;
   }
   
   /**
    * Adds columns in a fixed order: visible grouping columns, then crosstab columns from the cache
    * or built fresh, then the total columns.
    */
   protected void addColumns(
      TabularReportDefinition report,
      Expression where, 
      int topResults,      
      Size size, 
      boolean ignoreCacheSettings) throws ReportException
   {
      //
      // Set up members that are used later
      //
      _crosstabCategory = report.getCrosstabCategory();
      _crosstabAmount = report.getCrosstabAmount();
      _showCount = report.getCrosstabCount();
      // Amount columns appear whenever the report defines an amount attribute; count columns
      // depend only on the separate count flag.
      _showAmount = report.getCrosstabAmount() != null;
      _amountIsCurrency = _showAmount && report.getCrosstabAmount().isCurrency();
      _nonCrosstabColumns = new ArrayList<Attribute>();
      if (_amountIsCurrency) {
         _crosstabAmountCurrencyAttribute = report.getCrosstabAmount().getCurrencyAttribute();
      }

      int col = 0;
      //
      // Add columns that aren't part of the crosstab
      //
      for (Attribute column : report.getColumns()) {
         // Only columns before the category count as grouping columns; columns after it are not
         // added at all. E.g. columns Region, Status, Type with category Status leave only Region.
         if (column.equals(_crosstabCategory)) {
            break;
         }
          
         QueryColumn qc = getColumnConfig(column);
         _nonCrosstabColumns.add(column);
         // Hidden columns still group and filter but get no table column; col counts only visible
         // ones and feeds the generated column names below.
         if (qc.isVisible()) {
            Message label = qc.getLabel();
            addColumn(column, label);
            col++;       
         }
      }

      //
      // Check for cached results
      //
      if (report.isCachingEnabled() && !ignoreCacheSettings) {
         Expression whereWithRLS = where;
         Expression rls = null;      
         if (!report.isBypassRowLevelSecurity()) {
            rls = report.getFrom().getRowLevelSecurity().getWhere();
         }
         if (whereWithRLS == null) {
            whereWithRLS = rls;
         }
         else if (rls != null ) {
            whereWithRLS = rls.and(whereWithRLS);
         }
         
         ReportCache cache = ReportCacheManager.getInstance().getCache(report, whereWithRLS);
         if (cache != null) {
            try {
               // On a hit, the crosstab columns are re-added in their cached order; an exception
               // is logged, and if it happens before _internals is assigned, the fresh build below
               // runs.
               _internals = (Internals)cache.get();
               _cached = true;
               _cachedDate = cache.getDate();
               
               for (Attribute attribute : _internals._crosstabAttributes) {
                  addColumn(attribute, true);
                  col++;
               }  
            }
            catch (Exception e) {
               s_log.error(e);
            }
         }
      }

      //
      // No cached results, initialize lookup info and add crosstab values as columns.
      //
      if (_internals == null) {
         _internals = new Internals();
         _internals = new Internals();
         initWhere(report, where);
         
         // get distinct, sorted crosstab values
         List crosstabValues = getDistinctCrosstabValues(report);
         // The limit counts grouping columns, hidden ones included, plus distinct values, not the
         // doubled columns when both amount and count are shown; e.g. 5 grouping columns and 96
         // values give 101, which fails a limit of 100.
         int numColumns = crosstabValues.size() + _nonCrosstabColumns.size();
         int threshold = ApplicationProperties.REPORT_COLUMN_THRESHOLD;
         if (numColumns > threshold) {
            throw new ReportException(
                  MessageReport.CROSSTAB_REPORT_COLUMN_EXCEEDS_THRESHOLD.args(
                     numColumns, 
                     threshold));                     
         }
         
         // sort date values if necessary
         if (_crosstabCategory.isDate()) {
            // Date categories are ordered by raw value here; other categories are ordered later by
            // their display labels.
            Collections.sort(crosstabValues, new DefaultComparator());
         }

         // determine if validation-based select is needed to represent values
         SelectControl select = null;
         Format format = _crosstabCategory.getFormat();
         // Any form of validation on the category means raw values are shown through a select
         // control's display labels.
         if (_crosstabCategory.getValidationQuery() != null ||
             _crosstabCategory.getValidationReferenceCategory() != null ||
             _crosstabCategory.getValidationSQL() != null ||
             (_crosstabCategory.getValidationValues() != null &&
              _crosstabCategory.getValidationValues().size() > 0)) {

            select = (SelectControl)report.getCrosstabCategory().createControl(ControlType.SELECT);
         }
         
         // display labels may be different than raw values (validation)
         List<Message> crosstabDisplayValues = new ArrayList<Message>();
         Map<Message, Object> crosstabValuesByDisplayValue = new HashMap<Message, Object>();
         for (Object crosstabValue : crosstabValues) { 
            // look up display value
            Message crosstabDisplayValue = null;
            if (select != null) {
               crosstabDisplayValue = select.getDisplayValue(crosstabValue);
            }
            else if (crosstabValue == null) {
               crosstabDisplayValue = getNullText(null);
            }
            else {
               crosstabDisplayValue = new Message(format != null ? format.getFormattedValue(crosstabValue) : "" + crosstabValue);
            }
            crosstabDisplayValues.add(crosstabDisplayValue);
            // The label-to-value map lets the loop below go back from sorted labels to raw values.
            crosstabValuesByDisplayValue.put(crosstabDisplayValue, crosstabValue);
         }
         
         // sort display values for non-date categories
         if (!_crosstabCategory.isDate()) {
            Collections.sort(crosstabDisplayValues, new DefaultComparator());
         }
         
         //
         // Add columns for each crosstab column
         //
         for (Message crosstabDisplayValue : crosstabDisplayValues) {
            Object crosstabValue = crosstabValuesByDisplayValue.get(crosstabDisplayValue); 
            
            //
            // Add columns for "amount" if necessary
            //
            if (_showAmount) {
               // Amount columns are named "col" plus the running counter and belong to the
               // report's source definition; count columns below have no definition and a "_count"
               // suffix.
               CustomAttribute attribute = new CustomAttribute(
                     getReport().getFrom(),
                     "col" + col);
               col++;
               
               if (_amountIsCurrency) {
                  attribute.setCurrency(true);
                  if (_crosstabAmountCurrencyAttribute != null) {
                     attribute.setCurrencyAttributeName(_crosstabAmountCurrencyAttribute.getFullName());
                  }
                  attribute.setFormat(Format.CURRENCY);
               }
               else {
                  attribute.setFormat(Format.NUMBER);
               }
                              
               attribute.setColumnLabel(crosstabDisplayValue);
               attribute.setPreferredAlignment(BaseAlignment.EAST);
               attribute.setType(SimpleType.DOUBLE);
               addColumn(attribute, true);

               _internals._crosstabAmountAttributes.add(attribute);
               // Fills the three lookups: attribute to value for drill-down, value to attribute
               // for pivoting, and the lists used for totals and for re-adding cached columns.
               _internals._crosstabValuesByAttribute.put(attribute, crosstabValue);
               _internals._crosstabAttributesByCrosstabValue.put(crosstabValue, attribute);
               _internals._crosstabAttributes.add(attribute);
            }
            
            //
            // Add columns for "count" if necessary
            //
            if (_showCount) {
               // When amount columns are also shown, the count label gets the count text in
               // parentheses so the two columns for one value can be told apart.
               Message label = crosstabDisplayValue;
               if (_showAmount) {
                  label = label.append(" (").append(Message.COUNT).append(")");
               }
               
               CustomAttribute attribute = new CustomAttribute(
                     null, 
                     "col" + col + "_count");
               col++;
               attribute.setColumnLabel(label);
               attribute.setFormat(Format.NUMBER);
               attribute.setType(SimpleType.INTEGER);
               attribute.setPreferredAlignment(BaseAlignment.EAST);
               addColumn(attribute, true);
               
               _internals._crosstabCountAttributes.add(attribute);
               _internals._crosstabValuesByAttribute.put(attribute, crosstabValue);
               // Count columns are keyed by the value's text plus "_count", e.g. value 7 gives
               // "7_count", so they cannot clash with the amount key 7; createRows must build the
               // same key.
               _internals._crosstabAttributesByCrosstabValue.put(crosstabValue + "_count", attribute);
               _internals._crosstabAttributes.add(attribute);
            }
         }
      }
      
      // Add columns for totals
      if (_showAmount) {
         _totalAmountAttribute = new CustomAttribute(getReport().getFrom(), "col" + col);
         col++;
         if (_amountIsCurrency) {
            _totalAmountAttribute.setCurrency(true);
            if (_crosstabAmountCurrencyAttribute != null) {
               _totalAmountAttribute.setCurrencyAttributeName(_crosstabAmountCurrencyAttribute.getFullName());
            }
            _totalAmountAttribute.setFormat(Format.CURRENCY);
         }
         else {
            _totalAmountAttribute.setFormat(Format.NUMBER);
         }
         
         _totalAmountAttribute.setColumnLabel(Message.TOTAL);
         _totalAmountAttribute.setPreferredAlignment(BaseAlignment.EAST);
         _totalAmountAttribute.setType(SimpleType.DOUBLE);
         addColumn(_totalAmountAttribute, true);
      }
      if (_showCount) {
         Message label = Message.TOTAL;
         if (_showAmount) {
            label = label.append(" (").append(Message.COUNT).append(")");
         }
         _totalCountAttribute = new CustomAttribute(null, "col" + col + "_count");
         col++;
         _totalCountAttribute.setColumnLabel(label);
         _totalCountAttribute.setFormat(Format.NUMBER);
         _totalCountAttribute.setPreferredAlignment(BaseAlignment.EAST);
         _totalCountAttribute.setType(SimpleType.INTEGER);
         addColumn(_totalCountAttribute, true);
      }
   }

   /**
    * Distinct category values, ordered by the category and limited by _where, which initWhere must
    * have set first.
    */
   private List getDistinctCrosstabValues(TabularReportDefinition report) {
      AttributeQuery query = new AttributeQuery(
         report.getFrom(),
         _crosstabCategory)  
         .orderBy(_crosstabCategory);      
      query.setDistinct(true);
      query.setWhere(_where);
      return query.execute();
   }
   
   @SuppressWarnings("unchecked")
   protected List<ObjectTableRow> createRows(TabularReportDefinition report, Expression where) throws ReportException {
      // set up group by query
      List<Attribute> groupByAttributes = new ArrayList<Attribute>(_nonCrosstabColumns);
      groupByAttributes.add(_crosstabCategory);
      
      List<GroupByAggregate> groupByAggregates = new ArrayList<GroupByAggregate>();
      groupByAggregates.add(new GroupByAggregate(_crosstabAmount, report.getCrosstabOperator()));
      
      GroupByQuery query = new GroupByQuery(
         report.getFrom(),
         groupByAttributes,
         groupByAggregates);
      
      query.setConvertToBaseCurrencyIfNecessary(true);
      query.setWhere(where);
      if (_crosstabAmount != null && _crosstabAmount.isCurrency()) {
         query.setForceCurrencyConversionTo(report.getForceCurrencyConversionTo());
      }
      if (shouldPageQuery()) {
         query.setPageSize(getPageSize());
      }
      
      // execute query
      GroupByList list = null;
      try {
         // The threshold and currency failures are caught ahead of the general persistence one so
         // each becomes its matching report exception.
         query.setThreshold(report.getThreshold());
         list = query.executeMaybe();         
         report.updateResultMetadata(list);
      } 
      catch (PersistenceThresholdException e) {
         throw new ReportThresholdException(e.getCount(), query.getThreshold());
      }
      catch (PersistenceCurrencyException e) {
         throw new ReportCurrencyException(e.getFromCurrencyCode(), e.getToCurrencyCode());         
      }      
      catch (PersistenceException e) {
         throw new ReportException(e);
      }
      
      //
      // Pivot rows based on crosstab category
      //
      Map<Object, Persistent> crosstabObjectsByKey = new HashMap<Object, Persistent>();
      // Results sharing a grouping key merge into one object; e.g. (East, Q1, 10) and (East, Q2,
      // 5) become one East row with Q1 = 10 and Q2 = 5.
      for (GroupByResult gbr : list) {
         Object key = createKey(gbr, _nonCrosstabColumns);
         Persistent crosstabObject = crosstabObjectsByKey.get(key);
         if (crosstabObject == null) {
            crosstabObject = createCrosstabObject(gbr);
            crosstabObjectsByKey.put(key, crosstabObject);
         }
         
         Object crosstabCategoryValue = gbr.getValue(_crosstabCategory);
         // set amount
         if (_showAmount) {
            // A category value with no column in the lookup is logged and its amount dropped.
            Attribute attribute = _internals._crosstabAttributesByCrosstabValue.get(crosstabCategoryValue);
            if (attribute == null) {
               s_log.warn("No crosstab attribute found for '" + crosstabCategoryValue + "'!");
            }
            else {
               crosstabObject.setValue(attribute, gbr.getDouble(_crosstabAmount));
            }
         }
         
         // set count
         if (_showCount) {
            Attribute attribute = _internals._crosstabAttributesByCrosstabValue.get(crosstabCategoryValue + "_count");
            if (attribute == null) {
               s_log.warn("No crosstab attribute found for '" + crosstabCategoryValue + "_count'!");
            }
            else {
               crosstabObject.setValue(attribute, gbr.getCount());
            }
         }
      }    
      
      // create rows
      List<ObjectTableRow> rows = new ArrayList<ObjectTableRow>();
      List<Attribute> attributes = getAttributes();
      // Rows follow the map's iteration order, not the query's ordering.
      for (Persistent crosstabObject : crosstabObjectsByKey.values()) {
         rows.add(new ObjectTableRow(this, attributes, crosstabObject));
      }      
      // Totals are computed only after every result has been merged, so each row sums all of its
      // cells.
      initRowTotals(rows);
      
      // init internal rows (used later if cached)
      _internals._rows = rows;
      return rows;      
   }
   
   
   /**
    * Sums each row's amount and count columns into the total columns, counting null as zero; e.g.
    * amounts 10, null and 5 give 15.
    */
   private void initRowTotals(List<ObjectTableRow> rows) {
      for (TableRow row : rows) {
         Persistent object = ((ObjectTableRow)row).getObject();         
         
         // totals
         if (_showAmount) {
            double rowTotal = 0;
            for (Attribute attribute : _internals._crosstabAmountAttributes) {
               Double amt = object.getDouble(attribute);
               if (amt == null) {
                  amt = 0d;
               }
               rowTotal += amt;
            }
            object.setValue(_totalAmountAttribute, rowTotal);
         }
         if (_showCount) {
            int rowTotal = 0;
            for (Attribute attribute : _internals._crosstabCountAttributes) {
               int count = 0;
               Object value = object.getValue(attribute);
               if (value != null) {
                  // Count values are converted through the integer type rather than cast directly.
                  count = (Integer)SimpleType.INTEGER.toValue(value);
               }
               
               rowTotal += count;
            }
            object.setValue(_totalCountAttribute, rowTotal);
         }         
      }
   }

   @SuppressWarnings("unchecked")
   private Persistent createCrosstabObject(Persistent object) {
      Map<String, Object> values = new HashMap<String, Object>();
      for (Attribute attribute : _nonCrosstabColumns) {
         Object value = object.getValue(attribute);
         values.put(attribute.getFullName(), value);
         if (attribute.isCurrency() && attribute.getCurrencyAttribute() != null) {
            values.put(attribute.getCurrencyAttribute().getFullName(), object.getValue(attribute.getCurrencyAttribute()));
         }         
      }
      
      for (Attribute attribute : _internals._crosstabAmountAttributes) {
         values.put(attribute.getFullName(), attribute.getType().toValue(0));
      }
      for (Attribute attribute : _internals._crosstabCountAttributes) {
         values.put(attribute.getFullName(), 0);
      }
      if (_totalAmountAttribute != null) {
         values.put(_totalAmountAttribute.getFullName(), _totalAmountAttribute.getType().toValue(0));
      }
      if (_totalCountAttribute != null) {
         values.put(_totalCountAttribute.getFullName(), _totalCountAttribute.getType().toValue(0));
      }

      if (_crosstabAmountCurrencyAttribute != null) {
         // The amount currency comes from the first result for this key, since the object is
         // created only once per key.
         values.put(_crosstabAmountCurrencyAttribute.getFullName(), object.getValue(_crosstabAmountCurrencyAttribute));
      }      
      // The object shares the result's definition, but its values are keyed by attribute full
      // name.
      return new AttributeListObject(object.getDefinition(), values);      
   }

   List<Attribute> getCrosstabAttributes() {
      return _internals._crosstabAttributes;
   }

   /**
    * Exposes the state that the cache stores and that serialize writes out.
    */
   public Serializable getInternals() {
      return _internals;
   }

   /**
    * Returns the rows saved by createRows or restored with Internals, and ignores the filter
    * argument.
    */
   protected List<? extends TableRow> getRowsFromCache(Expression where) {
      return _internals._rows;
   }
   
   public InputStream serialize() {
      return ObjectUtil.serialize(_internals);
   }
   
   /**
    * Returns this table as is; no query is run again.
    */
   public ReportView refresh(ReportStyle style, Size size) {
      return this;
   }
   
// static nested class --------------------------------------------------------
   
   static final class Internals implements Serializable {
      Map<Attribute, Object> _crosstabValuesByAttribute = new HashMap<Attribute, Object>();
      /**
       * Keys are raw category values for amount columns and the value's text plus "_count" for
       * count columns.
       */
      Map<Object, Attribute> _crosstabAttributesByCrosstabValue = new HashMap<Object, Attribute>();
      List<Attribute> _crosstabAmountAttributes = new ArrayList<Attribute>();
      List<Attribute> _crosstabCountAttributes = new ArrayList<Attribute>();
      /**
       * Every crosstab column in display order, amount before count for each value; total columns
       * are not included.
       */
      List<Attribute> _crosstabAttributes = new ArrayList<Attribute>();
      List<? extends TableRow> _rows;
      
      private Internals() {
      }
   }   
}
