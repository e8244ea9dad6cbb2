/*
 * Converts between an AND/OR expression tree and a flat list of rows. Each row holds one
 * condition, counts of opening and closing parentheses, and an optional AND or OR that joins it to
 * the next row. createExpression validates the rows and folds them pairwise into a private
 * IntermediateExpression tree, then copies that tree into Expression objects. It does this by
 * merging the row with the deepest open parenthesis with its successor until two entries remain.
 * createSubExpressions goes the other way, flattening a tree into rows and adding parentheses
 * wherever the flat left-to-right reading would otherwise regroup OR conditions. Invalid rows
 * raise ValidationException with a message key.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpressionUtil {

	private ExpressionUtil() {
		
	}
	
	/**
	 * The list must hold SubExpression rows in display order. With three or more rows it is
	 * rewritten in place while merging, so its contents change during the call.
	 */
	public static Expression createExpression(ArrayList subExpressions) throws ValidationException {
		return createExpression(createIntermediateExpression(subExpressions));
	}
	
	/**
	 * Branch nodes carry AND or OR with IntermediateExpression children. Any other operator marks
	 * a leaf built from one row, whose left is the attribute or path and whose right is the row's
	 * value. Parenthesis counts and trailing operators are dropped at this stage.
	 */
	private static Expression createExpression(IntermediateExpression intermedExpr) {
		Object left = intermedExpr.getLeft();
		Object right = intermedExpr.getRight();
		Operator oper = intermedExpr.getOperator();
		
		if (oper != Operator.AND && oper != Operator.OR) {
			return new Expression(left, oper, right);
		} else {
			return new Expression(createExpression((IntermediateExpression)left),
								  oper,
								  createExpression((IntermediateExpression)right));
		}
	}
	
	/**
	 * Reduces the list to one node by recursion: one row becomes a leaf, two entries become one
	 * AND/OR node, and longer lists merge one adjacent pair per call. Entries may be raw
	 * SubExpression rows or nodes produced by earlier merges.
	 */
	private static IntermediateExpression createIntermediateExpression(ArrayList list) throws ValidationException {
		// An empty list raises the unchecked RMRuntimeException rather than a ValidationException.
		if (list.isEmpty()) throw new RMRuntimeException();
		
		if (list.size() == 1) {
			SubExpression sub = (SubExpression)list.get(0);

			if (sub.getLeftParenCount() != sub.getRightParenCount()) {
				throw new ValidationException(Message.UNMATCHED_PARENTHESES);
			}
			
			// A lone row is the whole expression, so a trailing AND or OR has nothing to join.
			if (sub.getAndOr() != null) throw new ValidationException(Message.INVALID_EXPRESSION_YOU_HAVE_SPECIFIED_AND_OR_BUT_NO_FOLLOWING_EXPRESSION);
			
			return createIntermediateExpression(sub);
		} else if (list.size() == 2) {
			IntermediateExpression intermedExpr1 = null;
			// AND stays in force when the first row's AND/OR text is neither "AND" nor "OR".
			Operator oper = Operator.AND;
			IntermediateExpression intermedExpr2 = null;
			
			int leftParenCount = 0, rightParenCount = 0;
			
			if (list.get(0) instanceof SubExpression) {
				SubExpression sub1 = (SubExpression)list.get(0);
				leftParenCount = sub1.getLeftParenCount(); rightParenCount = sub1.getRightParenCount();
				intermedExpr1 = createIntermediateExpression(sub1);
				
				if (sub1.getAndOr() == null) throw new ValidationException(Message.INVALID_EXPRESSION);
				
				if (sub1.getAndOr().equals("AND")) oper = Operator.AND;
				if (sub1.getAndOr().equals("OR")) oper = Operator.OR;
			} else {
				intermedExpr1 = (IntermediateExpression)list.get(0);
				leftParenCount = intermedExpr1.getLeftParenCount(); rightParenCount = intermedExpr1.getRightParenCount();
				// A merged node carries its link to the next entry in its trailing operator. Null
				// means it ended the expression, so it cannot come first here.
				oper = intermedExpr1.getRightOperator();
				if (oper == null) throw new ValidationException(Message.INVALID_EXPRESSION);
			}
			
			// The first entry may open more than it closes but never close more. For example, "(a
			// OR" gives 1 here, and a second entry "b)" brings the total back to 0.
			int parenCount = leftParenCount - rightParenCount;
			if (parenCount < 0) throw new ValidationException(Message.UNMATCHED_PARENTHESES);

			if (list.get(1) instanceof SubExpression) {
				SubExpression sub2 = (SubExpression)list.get(1);
				leftParenCount = sub2.getLeftParenCount(); rightParenCount = sub2.getRightParenCount();
				intermedExpr2 = createIntermediateExpression(sub2);
				
				// The second entry ends the expression, so it must not carry AND or OR.
				if (sub2.getAndOr() != null) throw new ValidationException(Message.INVALID_EXPRESSION);
			} else {
				intermedExpr2 = (IntermediateExpression)list.get(1);
				leftParenCount = intermedExpr2.getLeftParenCount(); rightParenCount = intermedExpr2.getRightParenCount();
				if (intermedExpr2.getRightOperator() != null) throw new ValidationException(Message.INVALID_EXPRESSION);
			}

			parenCount += leftParenCount;
			parenCount -= rightParenCount;
			if (parenCount != 0) throw new ValidationException(Message.UNMATCHED_PARENTHESES);
			
			// The parentheses were checked to balance across the pair, so the joined node carries
			// none.
			return new IntermediateExpression(0, intermedExpr1, oper, intermedExpr2, 0);
		} else {
			// Merge the row with the deepest open parenthesis with the row after it, then recurse on the shorter list.
			int highestLeftParenRow = 0, highestLeftParenCount = 0, currentCount = 0;
			
			// A pair that a row both opens and closes encloses that row alone, so it is not
			// counted. Each row's other left parentheses are added before the comparison and its
			// right parentheses are subtracted after it. Only a strictly higher count moves the
			// pick, so the first row to reach the deepest level is chosen. With no parentheses that
			// is row 0, so rows join left to right with no AND-over-OR precedence: "a AND", "b OR",
			// "c" becomes (a AND b) OR c.
			for (int i = 0; i < list.size(); i++) {
				int leftParenCount = 0, rightParenCount = 0;
				
				if (list.get(i) instanceof SubExpression) {
					SubExpression sub = (SubExpression)list.get(i);
					leftParenCount = sub.getLeftParenCount();
					rightParenCount = sub.getRightParenCount();
				} else if (list.get(i) instanceof IntermediateExpression) {
					IntermediateExpression intermedExpr = (IntermediateExpression)list.get(i);
					leftParenCount = intermedExpr.getLeftParenCount();
					rightParenCount = intermedExpr.getRightParenCount();
				} else {
					throw new RMRuntimeException();
				}
				
				int ownPairs = Math.min(leftParenCount, rightParenCount);
				currentCount += leftParenCount - ownPairs;
				
				if (currentCount > highestLeftParenCount) {
					highestLeftParenCount = currentCount;
					highestLeftParenRow = i;
				}
	
				currentCount -= rightParenCount - ownPairs;
			}
			
			if (currentCount != 0) throw new ValidationException(Message.LEFT_AND_RIGHT_PARENTHESES_DON_T_MATCH);
	
			// A deepest open parenthesis on the last row has no following row to merge with.
			// Without parentheses row 0 is chosen, which is never last here because the list has
			// at least three entries.
			if (highestLeftParenCount > 0 && highestLeftParenRow == list.size()-1) throw new ValidationException(Message.INVALID_EXPRESSION);
			
			IntermediateExpression left = null;
	
			if (list.get(highestLeftParenRow) instanceof IntermediateExpression) {
				left = (IntermediateExpression)list.get(highestLeftParenRow);
			} else {
				SubExpression leftSub = (SubExpression)list.get(highestLeftParenRow);
				left = createIntermediateExpression(leftSub);
				// The left row of a merge must name the connective that joins it to the next row.
				if (leftSub.getAndOr() == null) throw new ValidationException(Message.INVALID_EXPRESSION);
				if (leftSub.getAndOr().equals("AND")) {
					left.setRightOperator(Operator.AND);
				} else if (leftSub.getAndOr().equals("OR")) {
					left.setRightOperator(Operator.OR);
				}
			}
			
			if (left.getLeftParenCount() < 0) throw new ValidationException(Message.UNMATCHED_PARENTHESES);
			
			IntermediateExpression right = null;
			Operator rightOperator = null;
			
			// The right entry's own trailing operator becomes the link from the merged node to the
			// entry after it.
			if (list.get(highestLeftParenRow+1) instanceof IntermediateExpression) {
				right = (IntermediateExpression)list.get(highestLeftParenRow+1);
				rightOperator = right.getRightOperator();
			} else {
				SubExpression rightSub = (SubExpression)list.get(highestLeftParenRow+1);
				right = createIntermediateExpression(rightSub);
				if (rightSub.getAndOr() != null) {
					if (rightSub.getAndOr().equals("AND")) {
						rightOperator = Operator.AND;
					} else if (rightSub.getAndOr().equals("OR")) {
						rightOperator = Operator.OR;
					}
				} else {
					// A right row without AND or OR ends the expression, so it must be the last
					// row.
					if (list.size() != highestLeftParenRow+2) throw new ValidationException(Message.INVALID_EXPRESSION);
				}
			}
							
			if (right.getRightParenCount() < 0) throw new ValidationException(Message.UNMATCHED_PARENTHESES);
			
			int newLeftParenCount = 0; int newRightParenCount = 0;
			
			// A pair that a row both opens and closes encloses that row alone and is dropped. When
			// the left row still opens and the right row still closes, that pair encloses exactly
			// this merge and is consumed. Otherwise only the left row's opening count and the right
			// row's closing count carry over.
			int leftOpen = left.getLeftParenCount() - Math.min(left.getLeftParenCount(), left.getRightParenCount());
			int rightClose = right.getRightParenCount() - Math.min(right.getLeftParenCount(), right.getRightParenCount());
			// For example, with rows "(a OR", "b) AND", "c", row 0 is deepest with count 1.
			// leftOpen and rightClose are both 1, so the merged node (a OR b) has no parentheses
			// and a trailing AND. The next call joins it with c as (a OR b) AND c.
			if (leftOpen > 0 && rightClose > 0) {
				newLeftParenCount = leftOpen-1; newRightParenCount = rightClose-1;
			} else {
				if (leftOpen > 0) newLeftParenCount = leftOpen;
				if (rightClose > 0) newRightParenCount = rightClose;
			}
							
			// The left row's trailing operator becomes this merge's connective, and the right
			// row's becomes the merged node's link onward. The children's links are then cleared
			// so only the merged node joins to the next entry.
			IntermediateExpression newIntermedExpr = new IntermediateExpression(newLeftParenCount, left, left.getRightOperator(), right, newRightParenCount);
			newIntermedExpr.setRightOperator(rightOperator);
			left.setRightOperator(null); right.setRightOperator(null);
	
			if (list.size() == 2) {
				if (newIntermedExpr.getRightOperator() != null) throw new ValidationException(Message.INVALID_EXPRESSION);
				return newIntermedExpr;
			}
	
			// The higher index is removed first so the lower index still points at the left row,
			// whose slot the merged node then takes.
			list.remove(highestLeftParenRow+1);
			list.remove(highestLeftParenRow);
			list.add(highestLeftParenRow, newIntermedExpr);
			return createIntermediateExpression(list);
		}
	}
	
	/**
	 * Builds a leaf from one row and keeps its parenthesis counts. The callers read the row's
	 * AND/OR themselves.
	 */
	private static IntermediateExpression createIntermediateExpression(SubExpression sub) throws ValidationException {
		Object left = getAttributeOrPath(sub.getAttribute());
		
		return new IntermediateExpression(sub.getLeftParenCount(), left, sub.getOperator(), sub.getValue(), sub.getRightParenCount());
	}
	
	/**
	 * A null attribute is rejected. A path whose left part reports isRoot() is replaced by its
	 * right part, and any other path or object passes through unchanged.
	 */
	private static Object getAttributeOrPath(Object attribute) throws ValidationException {
		if (attribute == null) throw new ValidationException(Message.INVALID_EXPRESSION);
		
		Object attributeOrPathToReturn = attribute;
		
		if (attribute instanceof AttributePath) {
			AttributePath path = (AttributePath)attribute;
			if (path.getLeft() != null && path.getLeft().isRoot()) {
				attributeOrPathToReturn = path.getRight();
			}
		}
		
		return attributeOrPathToReturn;
	}
	
	/**
	 * Each leaf expression yields one row with no parentheses. An AND or OR node concatenates the
	 * rows of its two sides, marks the last left row with its connective, and wraps a side in a
	 * pair of parentheses where needed. The rows come out in the order createExpression reads
	 * them.
	 */
	public static List<SubExpression> createSubExpressions(Expression expr) {
		List<SubExpression> subExpressions = new ArrayList<SubExpression>();
		
		Object left = expr.getLeft();
		Operator oper = expr.getOperator();
		Object right = expr.getRight();
		
		if (oper == Operator.AND || oper == Operator.OR) {
			List<SubExpression> leftSubExpressions = createSubExpressions((Expression)left);
			List<SubExpression> rightSubExpressions = createSubExpressions((Expression)right);
			SubExpression lastLeft = leftSubExpressions.get(leftSubExpressions.size()-1);

			if (oper == Operator.AND) {
				lastLeft.addAnd();
				
				// createExpression joins rows left to right without precedence, so a side
				// containing OR is wrapped to keep it grouped under this AND. For example,
				// AND(OR(a, b), c) becomes "(a OR", "b) AND", "c". A side made only of ANDs is
				// left bare, since regrouping ANDs gives the same result.
				if (containsOrConditions(leftSubExpressions)) {
					SubExpression firstLeft = leftSubExpressions.get(0);
					firstLeft.incrementLeftParentheses();
					
					lastLeft.incrementRightParentheses();
				}
				
				if (containsOrConditions(rightSubExpressions)) {
					SubExpression firstRight = rightSubExpressions.get(0);
					firstRight.incrementLeftParentheses();
					
					SubExpression lastRight = rightSubExpressions.get(rightSubExpressions.size()-1);
					lastRight.incrementRightParentheses();
				}
			} else {
				lastLeft.addOr();
				
				// Under OR, every side with more than one row is wrapped, whatever connectives it
				// holds.
				if (leftSubExpressions.size() > 1) {
					SubExpression firstLeft = leftSubExpressions.get(0);
					firstLeft.incrementLeftParentheses();
					
					lastLeft.incrementRightParentheses();
				}
				
				if (rightSubExpressions.size() > 1) {
					SubExpression firstRight = rightSubExpressions.get(0);
					firstRight.incrementLeftParentheses();
					
					SubExpression lastRight = rightSubExpressions.get(rightSubExpressions.size()-1);
					lastRight.incrementRightParentheses();
				}
			}

			subExpressions.addAll(leftSubExpressions);
			subExpressions.addAll(rightSubExpressions);
		} else {
			SubExpression sub = null;
			// Attribute operands become an AttributePath: a bare AttributeDefinition is wrapped in
			// a path whose left part is a new no-argument AttributePath. A null left stays null,
			// and createExpression rejects such a row.
			if (left == null || left instanceof AttributeDefinition || left instanceof AttributePath) {
				AttributePath attributePath = null;
				if (left != null) {
					if (left instanceof AttributePath) {
						attributePath = (AttributePath)left;
					} else {
						attributePath = new AttributePath(new AttributePath(), (AttributeDefinition)left);
					}
				}
				sub = new SubExpression(0, attributePath, oper, right, 0);
			} else {
				sub = new SubExpression(0, left, oper, right, 0);
			}
			subExpressions.add(sub);
		}
		
		return subExpressions;
	}
	
	/**
	 * Returns true when any row's AND/OR text is "OR".
	 */
	private static boolean containsOrConditions(List<SubExpression> subExpressions) {
		for (Iterator<SubExpression> i = subExpressions.iterator(); i.hasNext(); ) {
			SubExpression sub = i.next();
			
			if (sub.getAndOr() != null && sub.getAndOr().equals("OR")) return true;
		}
		
		return false;
	}
	
	/**
	 * A node in the working tree. It is either a leaf holding one row's attribute, operator and
	 * value, or an AND/OR node whose left and right are nodes. It also holds the parenthesis
	 * counts still open or closed at its edges.
	 */
	private static class IntermediateExpression {
		private int _leftParenCount;
		private Object _left;
		private Operator _operator;
		private Object _right;
		private int _rightParenCount;
		/**
		 * The AND or OR that joins this node to the next entry in the list. It is null when the
		 * node ends the expression or after the node has been merged under a parent.
		 */
		private Operator _rightOperator;
		
		private IntermediateExpression(int leftParenCount, Object left, Operator operator, Object right, int rightParenCount) {
			_leftParenCount = leftParenCount;
			_left = left;
			_operator = operator;
			_right = right;
			_rightParenCount = rightParenCount;
		}
		
		private void setRightOperator(Operator rightOperator) {
			_rightOperator = rightOperator;
		}
		
		private Operator getRightOperator() {
			return _rightOperator;
		}
		
		private int getLeftParenCount() {
			return _leftParenCount;
		}
		
		private Object getLeft() {
			return _left;
		}
		
		private Operator getOperator() {
			return _operator;
		}
		
		private Object getRight() {
			return _right;
		}
		
		private int getRightParenCount() {
			return _rightParenCount;
		}
		
		@Override
		public String toString() {
			// Renders the opening parentheses, the operands and operator, the closing parentheses,
			// then the trailing connective if there is one.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < getLeftParenCount(); i++) {
				sb.append("(");
			}
			sb.append(getLeft());
			sb.append(" ");
			sb.append(getOperator());
			sb.append(" ");
			sb.append(getRight());
			for (int i = 0; i < getRightParenCount(); i++) {
				sb.append(")");
			}
			sb.append(" ");
			if (getRightOperator() != null) sb.append(getRightOperator());
			
			return sb.toString();
		}
	}
}
