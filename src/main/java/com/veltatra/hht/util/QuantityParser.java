/*
 * Reads quantity entries made of a quantity, an optional "*" multiplier and an optional "@" or "="
 * price, where "=" wins if both appear. The quantity may be a decimal, a fraction, a mixed number
 * such as "1 1/2", or factors joined by "x", and it is normalized to a decimal string.
 * isQuantityValid combines getPrice, getQuantity and priceMultiplierIsValid, while the other
 * public methods each extract one part. With boxPricing set, "*" is not treated as a multiplier
 * separator. Failures give null or false rather than exceptions.
 */
package com.veltatra.hht.util;

import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;

public class QuantityParser
{
    private static final Log LOG = LogFactory.getLogger(QuantityParser.class, "[CVS] $Revision: 1.2 $");

    public QuantityParser()
    {
    }
    /**
     * Needs a non-blank entry whose quantity and multiplier parse, plus a valid price when a
     * marker is present. Tracing "2x6*1.5@3" without box pricing: the price is "3", the quantity
     * "2x6" gives "12.0" and the multiplier "1.5" parses, so the result is true.
     */
    public static boolean isQuantityValid(String quantity, boolean boxPricing){
    	boolean isQuantityValid = false;
        if (quantity != null && ! "".equals(quantity.trim())){    
            if (quantity.indexOf("@") > -1 || quantity.indexOf("=") > -1){
                if (getPrice(quantity) != null && 
                    getQuantity(quantity, boxPricing) != null && 
                    priceMultiplierIsValid(quantity, boxPricing)){
                	isQuantityValid = true;
                }
                else
                    isQuantityValid = false;
            }
            else if (getQuantity(quantity, boxPricing) != null && 
            priceMultiplierIsValid(quantity, boxPricing))
            	isQuantityValid = true;
            else
            	isQuantityValid = false;
        }	
        return isQuantityValid;
    }

    /**
     * Any entry without "=", null included, reports "@".
     */
    public static String getCalcType(String quantity)
    {
        return ((quantity == null || quantity.indexOf("=")<=-1) ? "@" : "=");
    }
    /**
     * The price is the trimmed text after the marker, returned as typed but only if
     * Double.parseDouble accepts it; "2@" leaves "", which fails, so the result is null.
     */
    public static String getPrice(String quantity)
    {
        String result = null;
        if (quantity != null)
        {
            int i = quantity.indexOf("=");
            if (i < 0) {
                i = quantity.indexOf("@");
            }
            if (i > -1)
            {
                try
                {
                    result = quantity.substring(i + 1).trim();
                    Double.parseDouble(result);
                }
                catch (RuntimeException exc)
                {
                    result = null;
                }
            }
        }
        return result;
    }
    /**
     * The quantity ends at the first "*" found past position 0, or else at the price marker. Under
     * box pricing the "*" stays in the text, so "2*3" fails to parse and yields null.
     */
    public static String getQuantity(String quantity, boolean boxPricing)
    {
        if (quantity != null){
            int i=-1;
            int j = quantity.indexOf("=");
            if (j < 0){
                j = quantity.indexOf("@");
            }
            if (!boxPricing){
                i = quantity.indexOf("*"); 
                i = ((i>0) ? i : -1);
            }
            if (j > -1 && i<0)
            	i = j;
            try{
                if (i>0)
                    quantity = quantity.substring(0, i);
                quantity = parseQuantity(quantity, boxPricing);
            }
            catch (RuntimeException exc){
                quantity = null;
            }
        }
        return quantity;
    }
    
    /**
     * Appends the marker to the label text, so "2X6*1.5@3" becomes "2x6*1.5@"; with no marker the
     * text is only lowercased.
     */
    public static String getFormattedQty(String quantity, boolean boxPricing){
        if (quantity != null)
        {
            String calculationType = "";
            int i = quantity.indexOf("=");
            if (i < 0){
                if (quantity.indexOf("@") > -1) 
                    calculationType = "@";
            }
            else 
                calculationType = "=";
            quantity = getQuantityForLabel(quantity, boxPricing); 
            if (quantity != null)
                quantity = quantity + calculationType;
        }
        return quantity;
    }
    
    
    /**
     * No validation is done: the result is the raw text before the marker, lowercased, and a null
     * input stays null.
     */
    public static String getQuantityForLabel(String quantity, boolean boxPricing)
    {
        if (quantity != null)
        {
            int i = quantity.indexOf("=");
            if (i < 0) {
                i = quantity.indexOf("@");
            }
            try
            {
                if (i > -1)
                    quantity = quantity.substring(0, i);
                quantity = quantity.toLowerCase();
            }
            catch (RuntimeException exc)
            {
                quantity = null;
            }
        }
        return quantity;
    }
    
    /**
     * Lowercasing first lets "X" act as a factor separator. Results come from
     * String.valueOf(double), so "12" becomes "12.0".
     */
    private static String parseQuantity(String qtyValue, boolean boxPricing)
    {
        String decimalQty = null;
        String strQty = qtyValue.toLowerCase();
        
        if (strQty.indexOf("x") < 0)
        {
        	try
            {   
                // A slash after the first character marks a fraction or mixed number; otherwise
                // all whitespace is removed before parsing, so "1 5" reads as 15.0.
                if (strQty.indexOf("/") > 0)
                {
                    Double val = convertFractionalToDecimal(strQty);
                    if (val == null) {
                    	return null;
                    }
                    decimalQty=String.valueOf(val);
                }
                else 
                	decimalQty = String.valueOf(Double.parseDouble(cutWhiteSpaces(strQty)));
            }
            catch (NumberFormatException nfe)
            {
                return null;
            }
        }
        else
        {
            String[] qties = strQty.split("x");
            
            // String.split drops trailing empty parts, so a trailing "x" is checked directly; such
            // an entry leaves decimalQty null, and null is returned.
            if (strQty.endsWith("x") == false && qties.length > 1)                      
            {
                double decimalQ = 1D;
                try
                {
        			if (qties[0].contains("/")){
        				if (qties[0] != null){
	        				Double res = convertFractionalToDecimal(qties[0]);
	        				if (res == null) {
	        					return null;
	        				}
	        				else {
	        					decimalQ = res;
	        				}
        				}
        			}
        			else {
        				decimalQ = Double.parseDouble(qties[0]);
        			}
                    // Tracing "2x1/2": the factors "2" and "1/2" give 2 × 0.5 = 1.0. An empty
                    // factor, as in "2xx3", fails parseDouble and gives null.
                    for(int i = 1; i < qties.length; i++)
                    {
                        // A malformed fraction factor returns null, which unboxes to a
                        // NullPointerException here; the catch below turns that into a null
                        // result.
                        if (qties[i].indexOf("/") > 0)
                            decimalQ *= convertFractionalToDecimal(qties[i]);
                        else 
                            decimalQ *= Double.parseDouble(qties[i]);
                    }     
                    decimalQty = String.valueOf(decimalQ);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
            }                 
        }
        try {
            return decimalQty;
        }
        catch (NumberFormatException exc) {
            return null;
        }
    }
    
    /**
     * Removes every whitespace character and lowercases the rest; null stays null.
     */
    private static String cutWhiteSpaces(final String text)
    {
        String result;
        
        if (text != null)
        {
            StringBuffer result1 = new StringBuffer();
            int length = text.length();
            char letter;
            
            for (int i = 0; i < length; i++)
            {
                letter = text.charAt(i);
                if (Character.isWhitespace(letter) == false){
                    result1.append(Character.toLowerCase(letter));
                }
            }
            
            result =  result1.toString();
        }
        else {
            result = null;
        }
        
        return result;
    }
    
    /**
     * Collapses space runs so that a mixed number splits into a whole part and a fraction: "1 1/2"
     * gives 1 + 1/2 = 1.5, and "3/4" gives 0.75. A fraction without exactly two slash parts, with
     * a zero or empty denominator, or with a non-number gives null.
     */
    private static Double convertFractionalToDecimal(String val)
    {
        val = removeMultipleSpaces(val).trim();
        String[] parts = Util.split(val, " ");
        Double decimalQty = null;
        if (parts.length < 2)
        {
            String[] vals = Util.split(val, "/"); 
            if (vals.length == 2)
            {
                if (vals[1].trim().equals(""))
                	return null;
                try
                {
                    double d1 = Double.parseDouble(vals[0]);
                    double d2 = Double.parseDouble(vals[1]);
                    // A zero denominator is no quantity (dividing would give Infinity or NaN).
                    if (d2 == 0)
                    	return null;
                    decimalQty = new Double(d1/d2);
                }
                catch (NumberFormatException exc){}
            } 
        }
        else 
        {            
            try
            {
            	if (parts[0] == null)
                	return null;
                double part1 = Double.parseDouble(parts[0]);
                String[] vals = Util.split(parts[1], "/");
                if (vals.length == 2)
                {                    
                    double d1 = Double.parseDouble(vals[0]);
                    double d2 = Double.parseDouble(vals[1]);
                    if (d2 == 0)
                    	return null;
                    decimalQty = new Double(d1/d2 + part1);
                }
            }
            catch (NumberFormatException exc){}
        }      
        return decimalQty;        
    }
    /**
     * Keeps a whitespace character only when the next character is not whitespace, so each run
     * shrinks to its last character and trailing whitespace is dropped; letters are lowercased, so
     * "1   1/2 " becomes "1 1/2".
     */
    private static String removeMultipleSpaces(final String text)
    {
    	String result;
    	
    	if (text != null)
    	{
    		StringBuffer result1 = new StringBuffer();
    		int length = text.length();
    		char letter;
    		
	    	for (int i = 0; i < length; i++)
	    	{
	    		letter = text.charAt(i);
                if (Character.isWhitespace(letter) == false) {
                	result1.append(Character.toLowerCase(letter));
                } else if (i != length - 1 && Character.isWhitespace(text.charAt(i + 1)) == false) { 
                	result1.append(Character.toLowerCase(letter)); 
                }
			}
            result = result1.toString();
    	}
    	else {
    		result = null;
    	}
    	return result;
    }
    /**
     * The multiplier is the trimmed text between the first "*" and the price marker or the end,
     * such as "1.5" in "2*1.5@3"; no "*", or text that fails to parse, gives 1.0.
     */
    public static Double getPriceMultiplier(String quantity)
    {
        Double priceMultiplier = 1.0D;
        if (quantity != null)
        {
            int i = quantity.indexOf("*") + 1;
            int j = quantity.indexOf("=");
            if (j < 0){
                j = quantity.indexOf("@");
            }
            j = ((j>-1)? j : quantity.length());
            try
            {
                if (i > 0)
                {
                    String price = quantity.substring(i, j).trim();
                    priceMultiplier = Double.parseDouble(price);
                }
            }
            catch (Exception exc)
            {
                priceMultiplier = 1.0D;
            }
        }
        return priceMultiplier;
    }
    
    /**
     * Uses the same extraction as getPriceMultiplier, but a failed parse, such as the empty text
     * in "2*", returns false; box pricing and entries without "*" always pass.
     */
    private static boolean priceMultiplierIsValid(String quantity, boolean boxPricing)
    {
        if (!boxPricing){
            Double priceMultiplier = 1.0D;
            if (quantity != null)
            {
                int i = quantity.indexOf("*") + 1;
                int j = quantity.indexOf("=");
                if (j < 0){
                    j = quantity.indexOf("@");
                }
                j = ((j>-1)? j : quantity.length());
                try
                {
                    if (i > 0)
                    {
                        String price = quantity.substring(i, j).trim();
                        priceMultiplier = Double.parseDouble(price);
                    }
                }
                catch (Exception exc)
                {
                	return false;
                }
            }
        }
        return true;
    }
}
