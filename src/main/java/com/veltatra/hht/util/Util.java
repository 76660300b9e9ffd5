/*
 * Holds string constants for transaction types and origins, plus a literal-delimiter split and an
 * array formatter.
 */
package com.veltatra.hht.util;

public class Util {

    public static final String TRANSACTION_SALE = "FirmSale";

    public static final String TRANSACTION_ALLOWANCE = "Allowance";

    public static final String TRANSACTION_CREDITNOTE = "CreditNote";

    public static final String ORIGIN_HHT = "HHT";

    public static final String ORIGIN_ORDERS = "Orders";
    
	/**
	 * Unlike String.split, the delimiter is matched literally and empty parts are kept: "a,,b"
	 * gives ["a", "", "b"], while a trailing delimiter adds nothing, so "a," gives ["a"]. The
	 * delimiter must be non-empty; an empty one matches at 0 every time and the loop never ends.
	 */
	public static String[] split(String strToSplit, String delimeter)
	    {
		    String [] parts = new String[0];
		    String strSplit = strToSplit;
		    int i;
		    do 
		    {
		        i = strSplit.indexOf(delimeter);
		        String part = strSplit;
		        if (i >= 0) 
		             part = strSplit.substring(0, i);
		        String grown[] = new String[parts.length+1];
		        System.arraycopy(parts, 0, grown, 0, parts.length);
		        grown[parts.length] = part;
		        parts = grown;
		        strSplit = strSplit.substring(i+delimeter.length());
		    } while (strSplit.length() > 0 && i >= 0);
		    return parts;
	    }
	
	/**
	 * Formats as "[a, b]"; a null array gives null and an empty one gives "[]".
	 */
	public static String toString(Object[] obj){
	    if (obj == null) {
	        return null;
	    }
        else{
            StringBuffer sb = new StringBuffer("[");
            String separator = "";
            for (int i=0; i<obj.length; i++){
                sb.append(separator).append(obj[i]);
                separator = ", ";
            }
            sb.append("]");
            return sb.toString();
        }	   	
	}
}
