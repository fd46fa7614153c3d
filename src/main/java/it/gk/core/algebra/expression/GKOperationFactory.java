/*
 * Static helpers for the interpreter. getSign turns comparison and boolean codes into text,
 * calculatePow simplifies a product or quotient that involves powers, and compare evaluates a
 * relational operator on two numbers or two strings, unwrapping variables first.
 */
package it.gk.core.algebra.expression;

import it.gk.core.common.memory.GKVariable;

public class GKOperationFactory {
	
	/**
	 * EQUAL sits apart from the b codes 0 to 12, none of which use 9 or 10.
	 */
	public static final int EQUAL = 100;
	public static final int bEQ = 0;
	public static final int bLT = 1;
	public static final int bGT = 2;
	public static final int bNE = 3;
	public static final int bTRUE = 4;
	public static final int bFALSE = 5;
	public static final int bLTEQ = 6;
	public static final int bGTEQ = 7;
	public static final int bNOT = 8;
	public static final int bAND = 11;
	public static final int bOR = 12;
	
	
	
	public static String getSign(int kind) {
		// Any code not listed, such as 9, gives "?".
		return (kind==EQUAL?"=":
			(kind==bEQ?"==":
				(kind==bLT?"<":
					(kind==bGT?">":
						(kind==bNE?"!=":
							(kind==bLTEQ?"<=":
								(kind==bGTEQ?">=":
									(kind==bTRUE?"true":
										(kind==bFALSE?"false":
											(kind==bNOT?"not":
												(kind==bAND?"and":
													(kind==bOR?"or":
														"?"
													))))))))))));
	}
	
	/**
	 * Returns null unless kind is DIVIDE or MULTIPLY and at least one operand is a GKPow. A plain
	 * GKFraction becomes a power with exponent 1 only when it equals the other power's base, so 2
	 * with 2^3 pairs as 2^1 and 2^3; otherwise the result is null. kind is a Toperation code.
	 */
	public static Object calculatePow(Object value1, Object value2, int kind, GKExpression inter) throws Exception{
		Object oRit = null;
    	if ((kind==Toperation.DIVIDE || kind==Toperation.MULTIPLY) &&
    			(value1 instanceof GKPow || value2 instanceof GKPow)){
    		GKPow pow1 = null;
    		GKPow pow2 = null;
    		// Two powers are used as they are; the pairing below is only needed when one side is a
    		// plain fraction.
    		if ((value1 instanceof GKPow) && (value2 instanceof GKPow)){
    			pow1 = ((GKPow)value1);
    			pow2 = ((GKPow)value2);
    		}
    		else if ((value1 instanceof GKPow) && (value2 instanceof GKFraction)){
    			pow1 = ((GKPow)value1);
    			GKFraction fract2 = ((GKFraction)value2);
    			// Only a fraction equal to the power's base is promoted to base^1. Otherwise the
    			// power is discarded, so the check at the end yields null.
    			if (pow1.getBase().equal(fract2))
    				pow2 = new GKPow(fract2, new GKFraction(1));
    			else
    				pow1 = null;
    					
    		}
    		else if ((value2 instanceof GKPow) && (value1 instanceof GKFraction)){
    			pow2 = ((GKPow)value2);
    			GKFraction fract1 = ((GKFraction)value1);
    			if (pow2.getBase().equal(fract1))
    				pow1 = new GKPow(fract1, new GKFraction(1));
    			else
    				pow2 = null;
    		}
    		
    		// The GKPow methods may still return null. 2^3 * 2 becomes 2^3 * 2^1, and the equal
    		// bases give 2^4. 2^3 / 3^3 has equal exponents and gives (2/3)^3.
    		if (pow1!=null && pow2!=null){
    			if (kind==Toperation.DIVIDE)
    				oRit = pow1.divide(pow2);
    			else if (kind==Toperation.MULTIPLY)
    				oRit = pow1.multiply(pow2);
    		}

    	}
    	return oRit;
	}	
	    
	public static Boolean compare(Object value1, int sign, Object value2) throws Exception {
		Boolean b = false;
		// A variable is replaced by its value, so a variable that holds a fraction compares
		// exactly like that fraction.
		if (value1 instanceof GKVariable){
			value1 = ((GKVariable)value1).getValue();
		}
		if (value2 instanceof GKVariable){
			value2 = ((GKVariable)value2).getValue();
		}
		
		// Fractions are compared through their double values. An unlisted sign, including bTRUE or
		// bFALSE, gives false.
		if (value1 instanceof GKFraction && value2 instanceof GKFraction){
			GKFraction leftResult = ((GKFraction)value1);
			GKFraction rightResult = ((GKFraction)value2);
			
			// determina il sign
			b = (sign == GKOperationFactory.bLT?
					leftResult.doubleValue()<rightResult.doubleValue():
						(sign == GKOperationFactory.bGT?
								leftResult.doubleValue()>rightResult.doubleValue():
									(sign == GKOperationFactory.bLTEQ?
											leftResult.doubleValue()<=rightResult.doubleValue():
												(sign == GKOperationFactory.bGTEQ?
														leftResult.doubleValue()>=rightResult.doubleValue():
															(sign == GKOperationFactory.bNE?
																	leftResult.doubleValue()!=rightResult.doubleValue():
																		(sign == GKOperationFactory.bEQ?
																				leftResult.doubleValue()==rightResult.doubleValue():
																					false))))));
		}
		else if (value1 instanceof String && value2 instanceof String){
			String leftResult = ((String)value1);
			String rightResult = ((String)value2);
			
			// determina il sign
			if (sign == GKOperationFactory.bEQ)
				b = leftResult.equals(rightResult);
			else if (sign == GKOperationFactory.bNE)
				b = !leftResult.equals(rightResult);
			else
				throw new TExpressionException("Operazione non permessa su String!");
		}
		else{
			// Reached for mixed types, for example a fraction against a string, or for a null
			// value.
			throw new TExpressionException("operazione di confronto non permessa!");
		}
		return b;
	}
	
}
