/*
 * Builds Expression trees from an XML element with three children (an 'l' node, an operator node
 * and an 'r' node), and builds key-based include/exclude expressions for lists of persistent
 * objects. An 'l' or 'r' node with one child element is parsed recursively. Otherwise its text is
 * resolved first against the runtime parameters when it starts with '@'. Failing that, the left
 * text becomes an attribute of the given definition and the right text is converted through the
 * left attribute's type. Operator text goes through Operator.decode, and collection attributes get
 * their operator widened to the ANY_ form.
 */
package com.jalvolio.or.expression;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpressionUtil {
    private static final Logger s_log = Logger.getLogger(ExpressionUtil.class.getName());

    private ExpressionUtil() {}

    public static Expression createExpression(BusinessObjectDefinition bod, List<RuntimeParameter> runtimeParameters, Element expressionNode) throws InvalidExpressionException {
        // An element with no children yields null rather than an exception, so a nested 'l' or 'r'
        // child with no children gives a null operand.
        if (expressionNode.getChildCount() == 0) {
            return null;
        }
        if (expressionNode.getChildCount() != 3) {
            throw new InvalidExpressionException("Expecting expression node to have 3 children but it has " + expressionNode.getChildCount() + ": " + expressionNode);
        }
        // The try catches Throwable, so runtime failures such as an unknown operator description
        // or a failed value conversion reach the caller wrapped as InvalidExpressionException. An
        // InvalidExpressionException thrown inside is rethrown unchanged rather than wrapped
        // twice.
        try {
            Object left = null;
            Operator operator;
            Element leftNode = expressionNode.getChild(0);
            if (!leftNode.getName().equals("l")) {
                throw new InvalidExpressionException("Expecting left node to have a node name of 'l' but found '" + leftNode.getName() + "', instead: " + leftNode);
            }
            if (leftNode.hasChildren()) {
                if (leftNode.getChildCount() != 1) {
                    throw new InvalidExpressionException("Expecting left node to have exactly one child, found " + leftNode.getChildCount() + ", instead: " + leftNode);
                }
                Element leftExpr = leftNode.getChild(0);
                left = createExpression(bod, runtimeParameters, leftExpr);
            } else {
                // lets see if it's a runtime parameter
                String attributeName = leftNode.getText();
                // Text starting with '@' is matched by exact name against the runtime parameters,
                // and the first match wins. With no match only a warning is logged and the text
                // falls through to the attribute lookup below, so '@x' is then looked up as an
                // attribute named '@x'.
                if (attributeName.startsWith("@")) {
                    for (RuntimeParameter parameter: runtimeParameters) {
                        if (parameter.getName().equals(attributeName)) {
                            left = parameter;
                            break;
                        }
                    }
                    if (left == null) {
                        s_log.warn(Message.IS_NOT_A_VALID_RUNTIME_PARAMETER.args(attributeName).getUnTranslatedText());
                    }
                }
                if (left == null) {
                    // The name billFormat, in any letter case, is rewritten to invoiceFormatString
                    // before the attribute lookup.
                    if (attributeName.equalsIgnoreCase("billFormat")) // legacy attribute name
                        attributeName = "invoiceFormatString";
                    left = bod.getAttribute(attributeName);
                }
            }
            Element operatorNode = expressionNode.getChild(1);
            operator = Operator.decode(operatorNode.getText());
            // A plain operator on a collection attribute is widened to its ANY_ form, e.g.
            // EQUAL_TO becomes ANY_EQUAL_TO; ALL_, ANY_, NONE_ and IN are kept. An operator with
            // no collection form, such as NOT_EQUAL_TO or NOT_IN, makes
            // getEquivalentCollectionOperator throw, which surfaces as InvalidExpressionException.
            if (left instanceof Attribute && ((Attribute)left).isCollection()) {
                if (!operator.isAll() && !operator.isAny() && !operator.isNone() && !operator.equals(Operator.IN)) {
                    operator = operator.getEquivalentCollectionOperator();
                }
            }
            // Null tests take no right operand, so the third child is neither read nor checked. On
            // a collection attribute IS_NULL has already become ANY_IS_NULL above, so it skips
            // this shortcut and its 'r' node is parsed.
            if (operator.equals(Operator.IS_NULL) || operator.equals(Operator.IS_NOT_NULL)) {
                return new Expression(left, operator, null);
            }
            Element rightNode = expressionNode.getChild(2);
            Object right = null;
            if (!rightNode.getName().equals("r")) {
                throw new InvalidExpressionException("Expecting right node to have a node name of 'r' but found '" + rightNode.getName() + "', instead: " + rightNode);
            }
            if (rightNode.hasChildren()) {
                if (rightNode.getChildCount() != 1) {
                    throw new InvalidExpressionException("Expecting right node to have exactly one child, found " + rightNode.getChildCount() + ", instead: " + rightNode);
                }
                Element rightExpr = rightNode.getChild(0);
                right = createExpression(bod, runtimeParameters, rightExpr);
            } else {
                String stringValue = rightNode.getText();
                // Right-hand '@' text is resolved against the runtime parameters just like the
                // left, but an unmatched name here is only logged and then treated as a literal
                // value.
                if (stringValue != null && stringValue.startsWith("@")) {
                    for (RuntimeParameter parameter: runtimeParameters) {
                        if (parameter.getName().equals(stringValue)) {
                            right = parameter;
                            break;
                        }
                    }
                    if (right == null) {
                        s_log.warn("Could not find runtime parameter for " + stringValue);
                    }
                }
                if (right == null) {
                    // For IN and NOT_IN the text is a list literal. "[a, b,c]" becomes "a,b,c" and
                    // is handed to StringUtil.toList with ',' as separator. The items are not
                    // converted through the left attribute's type.
                    if (operator.equals(Operator.IN) || operator.equals(Operator.NOT_IN)) {
                        // Strip list brackets and split the values on commas.
                        stringValue = stringValue.replace("[", "");
                        stringValue = stringValue.replace("]", "");
                        stringValue = stringValue.replace(", ", ",");
                        right = StringUtil.toList(stringValue, ",");
                    } else if (left instanceof Attribute) {
                        Type attributeType = ((Attribute)left).getType();
                        // LIST-typed attributes keep the raw text as the right operand.
                        if (attributeType == SimpleType.LIST) {
                            right = stringValue;
                        } else if (attributeType instanceof BusinessObjectDefinition) {
                            // For a reference to another business object, the text is converted
                            // with the referenced definition's key attribute type and wrapped in a
                            // PersistentProxy, so the comparison is by key. The reassigned bod is
                            // not read again after this point.
                            bod = (BusinessObjectDefinition)attributeType;
                            Serializable key = (Serializable)bod.getKeyAttribute().getType().toValue(stringValue);
                            right = new PersistentProxy(bod, key);
                        } else {
                            right = ((Attribute)left).getType().toValue(stringValue);
                        }
                    } else {
                        right = stringValue;
                    }
                }
            }
            // A plain number compared with a currency attribute is wrapped, e.g. a converted 12.5
            // becomes new CurrencyAmount(12.5); values that are already CurrencyAmount or are not
            // numbers are left as they are.
            if (left instanceof Attribute && ((Attribute)left).isCurrency() && !(right instanceof CurrencyAmount) && right instanceof Number) {
                right = new CurrencyAmount((Number)right);
            }
            return new Expression(left, operator, right);
        } catch (Throwable t) {
            if (t instanceof InvalidExpressionException) {
                throw (InvalidExpressionException)t;
            }
            throw new InvalidExpressionException(t);
        }
    }

    /**
     * Matches exactly the listed objects by key; every element must be Persistent.
     */
    public static Expression createIncludesExpression(List objects) {
        return createExpression(objects, true);
    }

    /**
     * Matches everything except the listed objects by key; null or empty input still gives null.
     */
    public static Expression createExcludesExpression(List objects) {
        return createExpression(objects, false);
    }

    private static Expression createExpression(List objects, boolean inclusive) {
        if (objects != null && !objects.isEmpty()) {
            Expression expr = null;
            Persistent firstObject = (Persistent)objects.get(0);
            // The single-key or composite-key choice and the key attribute used at the end come
            // from the first object only. With one key, identifiers are gathered into one
            // isContainedIn or isNotContainedIn test. With a composite key, each object becomes an
            // AND of attribute equalities ORed with the others, e.g. (a=1 AND b=2) OR (a=3 AND
            // b=4), and the exclude form negates that whole disjunction.
            boolean singleKey = (firstObject.getDefinition().getKeyAttributes().size() == 1);
            ArrayList<Serializable> keyValues = new ArrayList<>();
            for (Object o: objects) {
                Persistent object = (Persistent)o;
                if (singleKey) {
                    // Identifiers are added in list order, and duplicates are kept.
                    keyValues.add(object.getIdentifier());
                } else {
                    Expression keyExpr = null;
                    for (Attribute attribute: object.getDefinition().getKeyAttributes()) {
                        Expression subExpr = attribute.isEqualTo(object.getValue(attribute));
                        if (keyExpr == null) {
                            keyExpr = subExpr;
                        } else {
                            keyExpr = keyExpr.and(subExpr);
                        }
                    }
                    if (expr == null) {
                        expr = keyExpr;
                    } else {
                        expr = expr.or(keyExpr);
                    }
                }
            }
            if (singleKey) {
                if (inclusive) {
                    return firstObject.getDefinition().getKeyAttribute().isContainedIn(keyValues);
                } else {
                    return firstObject.getDefinition().getKeyAttribute().isNotContainedIn(keyValues);
                }
            } else {
                if (inclusive) {
                    return expr;
                } else {
                    return expr.not();
                }
            }
        }
        // A null or empty list yields null, not an expression that matches nothing.
        return null;
    }
}
