/*
 * Edits a query expression as a table with one row per sub-expression, with columns for left
 * parenthesis, attribute, operator, value, right parenthesis, AND/OR, and new and delete controls.
 * setExpression splits an Expression into sub-expressions through ExpressionUtil and loads one row
 * for each. getExpression runs the reverse path: it validates the row editors, applies their
 * edits, turns each row back into a SubExpression, and reassembles them. Along the way each value
 * is split, resolved as a runtime parameter, or checked against its attribute's type. Rows must be
 * SubExpressionTableRow instances, because each stores its own index and is renumbered after every
 * insert or delete.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * ExpressionEditor - table that edits an Expression as a list of sub-expression rows.
 * @see ExpressionTableControl
 */
public class ExpressionEditor extends BaseTable {

    /**
     * Business object definition returned by getFrom; it is null when the protected no-argument
     * constructor is used.
     */
    private BusinessObjectDefinition<? extends Persistent> _bod;
    private AttributeTreeNodeChildFactory                  _childFactory;
    /**
     * Starts as an empty list and is replaced only when the constructor receives a non-null list;
     * createSubExpression searches it by name for "@" values that RuntimeParameter.getInstance
     * rejects.
     */
    private List<RuntimeParameter>                         _runtimeParameters = new ArrayList<RuntimeParameter>();

    /**
     * Operators that take no value; isValueRequired returns false for these, so validateRow skips
     * the value check on their rows.
     */
    private static List<Operator> s_nullOperators = new ArrayList<Operator>();

    static {
        s_nullOperators.add(Operator.ALL_IS_NOT_NULL);
        s_nullOperators.add(Operator.ALL_IS_NULL);
        s_nullOperators.add(Operator.ANY_IS_NOT_NULL);
        s_nullOperators.add(Operator.ANY_IS_NULL);
        s_nullOperators.add(Operator.IS_NOT_NULL);
        s_nullOperators.add(Operator.IS_NULL);
    }

    protected ExpressionEditor() {
        this(null, new DefaultAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT),
            RuntimeParameter.getRuntimeParameters());
    }

    /**
     * Constructor
     *
     * @param bod          the BusinessObjectDefinition
     * @param childFactory the factory for attribute tree children
     */
    public ExpressionEditor(BusinessObjectDefinition<? extends Persistent> bod, AttributeTreeNodeChildFactory childFactory) {
        this(bod, childFactory, RuntimeParameter.getRuntimeParameters());
    }

    /**
     * Constructor
     *
     * @param bod               the BusinessObjectDefinition
     * @param childFactory      the factory for attribute tree children
     * @param runtimeParameters the List of RuntimeParameters
     * @see RuntimeParameter
     */
    public ExpressionEditor(BusinessObjectDefinition<? extends Persistent> bod, AttributeTreeNodeChildFactory childFactory, List<RuntimeParameter> runtimeParameters) {
        _bod            = bod;
        _childFactory   = childFactory;

        // A null list keeps the empty default, so later name lookups never see null.
        if (runtimeParameters != null) {
            _runtimeParameters = runtimeParameters;
        }

        setPagingBarVisible(false);
        setActionBarVisible(false);
        setSelectable(false);
        // Columns are added before validate so the table is built with its full layout.
        addColumns();
        setAdvanceSearchLinkVisible(false);
        validate();
    }

    // ==========================================================================
    // PUBLIC BEHAVIOR
    // ==========================================================================

    List<RuntimeParameter> getRuntimeParameters() {
        return _runtimeParameters;
    }

    /**
     * Column order fixes the indexes used throughout this class: 0 is the left parenthesis, 1 the
     * attribute, 2 the operator, 3 the value, 4 the right parenthesis and 5 AND/OR. The getters
     * below and the AND/OR default in newSubExpression all depend on these positions, so
     * reordering columns breaks them.
     */
    protected void addColumns() {
        addColumn("(",            new Message("("),     String.class, BaseAlignment.EAST,     false);
        addColumn("attribute",    Message.ATTRIBUTE,    Attribute.class,    BaseAlignment.WEST, false);
        addColumn("operator",     Message.OPERATOR,     Operator.class,     BaseAlignment.CENTERED, false);
        addColumn("value",        Message.VALUE,        String.class,       BaseAlignment.WEST, false);
        addColumn(")",            new Message(")"),     String.class,       BaseAlignment.WEST, false);
        addColumn("andOr",        MessageAdministration.AND_OR, String.class,       BaseAlignment.WEST, false);
        addColumn("new",          Message.BLANK,        FormControl.class,  BaseAlignment.WEST, false);
        addColumn("delete",       Message.BLANK,        FormControl.class,  BaseAlignment.WEST, false);
    }

    public BusinessObjectDefinition<? extends Persistent> getFrom() {
        return _bod;
    }

    public void setExpression(Expression expr, boolean modified) {
        // A null expression becomes one blank row, "null EQUAL_TO null", and is always flagged
        // modified, whatever flag the caller passed.
        if (expr == null) {
            expr     = new Expression(null, Operator.EQUAL_TO, null);
            modified = true;
        }

        List<SubExpression> subExpressions = ExpressionUtil.createSubExpressions(expr);

        int                 numSub  = subExpressions.size();
        ArrayList<TableRow> rows    = new ArrayList<TableRow>(numSub);

        for (int i = 0; i < numSub; i++) {
            SubExpression sub  = subExpressions.get(i);

            rows.add(createSubExpressionTableRow(i, sub));
        }

        int numRows = rows.size();

        setRows(rows);

        // Each loaded row is flagged through setModified only when requested; ExpressionForm
        // passes false for an existing expression and true for the blank one.
        if (modified) {
            for (int i = 0; i < numRows; i++) {
                setModified(i);
            }
        }
    }

    public void deleteSubExpression(int row) {
        // Deleting the only row resets the table to a single blank row instead of leaving it
        // empty, and that row is not flagged modified.
        if (getRowCount() == 1) {
            this.setExpression(null, false);
        }
        else {
            removeRow(row);
        }

        // Removing a row shifts later rows up, so stored indexes are rewritten; deleting row 1 of
        // 3 turns the old row 2 into row 1.
        for (int i = 0; i < getRowCount(); i++) {
        SubExpressionTableRow setr = (SubExpressionTableRow)this.getRow(i);
        setr.setRow(i);
        }
    }

    public void newSubExpression(int afterRow) {
        // A new row holds no attribute, EQUAL_TO, and an empty value string.
        SubExpression sub = new SubExpression(0, null, Operator.EQUAL_TO, "", 0);
        // The target index is afterRow + 1, or the current row count when afterRow is -1. With
        // three rows, afterRow 0 inserts at index 1, while afterRow 2 (the last row) appends at
        // index 3.
        int row = afterRow + 1;
        if (afterRow == -1) {
            row = this.getRowCount();
        }
        TableRow newRow = createSubExpressionTableRow(row, sub);
        if ((afterRow == -1) || (afterRow >= (this.getRowCount() - 1))) {
            addRow(newRow);
        }
        else {
            addRow(newRow, afterRow + 1);
        }
        // AND/OR on previous row
      if (this.getColumnCount() > 5  && this.getValueAt(row-1, getAttribute(5)) == null) {
            this.setValueAt(row-1, getAttribute(5), "AND");
        }

        // Row indexes after the insertion point have shifted by one, so every row is renumbered.
        for (int i = 0; i < getRowCount(); i++) {
        SubExpressionTableRow setr = (SubExpressionTableRow)this.getRow(i);
        setr.setRow(i);
        }
    }

    /**
     * Row factory that subclasses can override; setExpression and newSubExpression both build rows
     * through it.
     */
    protected TableRow createSubExpressionTableRow(int row, SubExpression sub) {
        return new SubExpressionTableRow(this, row, sub);
    }

    public Expression getExpression() throws ValidationException {
        // Editor validation runs first, and its ValidationException stops the method before any
        // row is converted.
        validateControls();
        applyChanges();

        ArrayList<SubExpression> subExpressions = new ArrayList<SubExpression>();

        int numRows = getRowCount();

        // A single row with neither attribute nor value is an empty expression
        if (numRows == 1) {
            TableRow row       = this.getRow(0);
            Object   attribute = getAttribute(row);
            Object   value     = getValue(row);

            if ((attribute == null) && (value == null)) {
                return null;
            }
        }

        // Each row goes through createSubExpression, so a row with no attribute makes the whole
        // call fail with ATTRIBUTE_NOT_SPECIFIED.
        for (int i = 0; i < numRows; i++) {
            subExpressions.add(createSubExpression(getRow(i)));
        }

        return ExpressionUtil.createExpression(subExpressions);
    }

    protected Object getAttribute(TableRow row) {
        return row.getValue(1);
    }

    protected Object getValue(TableRow row) {
        return row.getValue(3);
    }

    /**
     * Converts one row into a SubExpression. Single-element runtime-parameter lists are unwrapped
     * first. IN values are then split into a list of strings. Any other value is checked for "%",
     * resolved if it names a runtime parameter, or converted with the attribute's type.
     */
    private SubExpression createSubExpression(TableRow row) throws ValidationException {
        String leftParentheses  = getLeftParentheses(row);
        Object attribute        = getAttribute(row);

        if (attribute == null) {
            throw new ValidationException(Message.ATTRIBUTE_NOT_SPECIFIED);
        }

        Operator oper       = getOperator(row);
        Object   value      = getValue(row);

        // A single runtime parameter in a list is used on its own
        if ((value instanceof List) && (((List)value).size() == 1)) {
            Object first = ((List)value).get(0);

            // A string beginning with "@" is treated like a RuntimeParameter even before it is
            // resolved.
            if ((first != null) && ((first instanceof RuntimeParameter) || first.toString().startsWith("@"))) {
                value = first;
            }
        }

        // IN with an ordinary value splits text into trimmed tokens; runtime-parameter values skip
        // this branch and stay whole.
        if ((value != null) && (oper != null) && oper.equals(Operator.IN) && !(value instanceof RuntimeParameter) && !value.toString().startsWith("@")) {
            List<String> processList = new ArrayList<String>();

            if (value instanceof String) {
                String valuePasted = (String) row.getValue(3);

                String   delimiter = ",";

                // A newline takes priority over commas as the delimiter. For example, "a, b\nc"
                // yields the tokens "a, b" and "c", not three items.
                if (valuePasted.indexOf("\n") >= 0) {
                    delimiter = "\n";
                }

                StringTokenizer tokenizer = new StringTokenizer(valuePasted, delimiter);

                while (tokenizer.hasMoreTokens()) {
                    processList.add(tokenizer.nextToken().trim());
                }
            }
            else if (value instanceof ArrayList) {
                // For a list value, each element is read as a String and split by the same
                // newline-or-comma rule, and all tokens are collected into one flat list.
                List<String> valueList = (List)row.getValue(3);

                for (String valuePasted : valueList) {
                   String   delimiter = ",";

                   if (valuePasted.indexOf("\n") >= 0) {
                       delimiter = "\n";
                   }

                   StringTokenizer tokenizer = new StringTokenizer(valuePasted, delimiter);

                   while (tokenizer.hasMoreTokens()) {
                       processList.add(tokenizer.nextToken().trim());
                   }
                }
            }

            value = processList;
        }
        else {
            // A "%" in any value outside the IN branch is rejected, including values that name
            // runtime parameters.
            if ((value != null) && (value.toString().indexOf("%") > -1)) {
                throw new ValidationException(Message.PERCENT_NOT_ALLOWED_IN_VALUE);
            }

            if ((value != null) && ((value instanceof RuntimeParameter) || value.toString().startsWith("@"))) {
                if (value instanceof String) {
                    try {
                        // A string that getInstance rejects falls back to a name match in
                        // _runtimeParameters and then to RuntimeParameter.resolve. In both
                        // fallbacks the value stays as its original string, and it fails
                        // validation only when resolve throws RMException.
                        value = RuntimeParameter.getInstance((String)value);
                    }
                    catch (Throwable t) {
                        boolean foundIt = false;

                        for (RuntimeParameter parameter : _runtimeParameters) {
                            if (parameter.getName().equals(value)) {
                                value   = parameter.getName();
                                foundIt = true;
                                break;
                            }
                        }

                        if (!foundIt) {
                            try {
                                RuntimeParameter.resolve((String)value);
                            }
                            catch (RMException e) {
                                throw new ValidationException(Message.IS_NOT_A_VALID_RUNTIME_PARAMETER.args(value));
                            }
                        }
                    }
                }
            }
            else if (attribute instanceof Attribute) {
                Type attributeType = ((Attribute)attribute).getType();

                // LIST-typed attributes keep their value unconverted.
                if (attributeType != SimpleType.LIST) {
                    try {
                        // List values are checked element by element with toValue, but the
                        // original list is kept as the value.
                        if ((value != null) && (value instanceof ArrayList)) {
                            List list = (ArrayList)value;

                            for (Object eachValue : list) {
                                ((Attribute)attribute).getType().toValue(eachValue);
                            }
                        }
                        else {
                            Attribute actualAttribute = (Attribute)attribute;

                            // Currency attributes holding a CurrencyAmount store its double value
                            // instead of going through toValue.
                            if (actualAttribute.isCurrency() && (value instanceof CurrencyAmount)) {
                                value = ((CurrencyAmount)value).doubleValue();
                            }
                            else {
                                value = ((Attribute)attribute).getType().toValue(value);
                            }
                        }
                    }
                    catch (Throwable t) {
                        // Any conversion failure, of any Throwable type, becomes one validation
                        // message naming the value and the attribute type's simple name.
                        throw new ValidationException(Message.IS_NOT_A_VALID.args(value, ((Attribute)attribute).getType().getSimpleName()));
                    }
                }
            }
        }

        String        rightParentheses = getRightParentheses(row);
        String        andOr            = getAndOr(row);
        // Both position arguments are 0; only the parentheses and AND/OR text are copied from
        // columns 0, 4 and 5.
        SubExpression sub              = new SubExpression(0, attribute, oper, value, 0);

        sub.setLeftParentheses(leftParentheses);
        sub.setRightParentheses(rightParentheses);
        sub.setAndOr(andOr);

        return sub;
    }

    protected String getAndOr(TableRow row) {
        return (String)row.getValue(5);
    }

    protected String getRightParentheses(TableRow row) {
        return (String)row.getValue(4);
    }

    protected Operator getOperator(TableRow row) {
        return (Operator)row.getValue(2);
    }

    protected String getLeftParentheses(TableRow row) {
        return (String)row.getValue(0);
    }

    /**
     * Choosing AND or OR on the last row records the choice and appends a new blank row; other
     * rows and other values change nothing here.
     */
    public void andOrChanged(int row, String newValue) {
        if ((row == (getRowCount() - 1)) && (newValue != null) && (newValue.equals("AND") || newValue.equals("OR"))) {
            this.setValueAt(row, getAttribute(5), newValue);
            this.newSubExpression(-1);
        }
    }

    // ==========================================================================
    // METHOD OVERRIDES
    // ==========================================================================

    @Override
    public void validateControls() throws ValidationException {
        int numRows = getRowCount();

        for (int i = 0; i < numRows; i++) {
            // The cast requires every row to be a SubExpressionTableRow, which
            // createSubExpressionTableRow provides.
            SubExpressionTableRow row = (SubExpressionTableRow)getRow(i);

            validateRow(row);
        }
    }

    private void validateRow(SubExpressionTableRow row) throws ValidationException {
        // The value editor validates itself only when the operator needs a value. A row with an
        // attribute but a null value then fails with a message that uses the attribute's form
        // label. Rows without an attribute pass here but are rejected later in
        // createSubExpression.
        if (isValueRequired(row)) {
            FormControl valueCtrl = row.getValueCellEditor();

            valueCtrl.validateValue();

            Attribute attribute = (Attribute)row.getAttributeCellEditor().getValue();

            if (attribute != null) {
                if (row.getValueCellEditor().getValue() == null) {
                    throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(attribute.getFormLabel()));
                }
            }
        }
    }

    protected boolean isValueRequired(SubExpressionTableRow row) {
        // The operator comes from the row's cell editor rather than from stored row data; a null
        // operator is not in the list, so a value is required.
        if (!s_nullOperators.contains(row.getOperatorCellEditor().getValue())) {
            return true;
        }

        return false;
    }

    AttributeTreeNodeChildFactory getChildFactory() {
        return _childFactory;
    }

    /**
     * Replaces the factory returned by getChildFactory.
     */
    public void setChildFactory(AttributeTreeNodeChildFactory childFactory) {
        _childFactory = childFactory;
    }

}
