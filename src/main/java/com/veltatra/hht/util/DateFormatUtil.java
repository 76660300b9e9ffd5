/*
 * Converts date strings between fixed day, month and year patterns by parsing with one static
 * SimpleDateFormat and formatting with another, and reads XML-style timestamps into Date values.
 * Failed conversions are logged at ERROR and come back as an empty string or null rather than as
 * an exception. The format fields are shared by every caller, and isValidDate switches one of them
 * to strict parsing while it runs.
 */
package com.veltatra.hht.util;

import com.veltatra.hht.logging.Level;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

	private static final Log LOG
        = LogFactory.getLogger(DateFormatUtil.class, "[CVS] $Revision: 1.1 $");

	public static final SimpleDateFormat DATE_FORMAT_DEFAULT
		= new SimpleDateFormat("dd/MM/yyyy");
	
	public static final SimpleDateFormat DATE_FORMAT_DEFAULT_SHORT
		= new SimpleDateFormat("dd/MM/yy");
	
	public static final SimpleDateFormat DATE_FORMAT_DEFAULT_NO_YEAR
		= new SimpleDateFormat("dd/MM");
	
	public static final SimpleDateFormat DATE_FORMAT_DEFAULT_FOR_DB
		= new SimpleDateFormat("yyyy-MM-dd");
		
	public static final SimpleDateFormat DATE_FORMAT_LONG
		= new SimpleDateFormat("dd MMM yyyy HH:mm");
	
	private static final SimpleDateFormat XML_BEAN_PARTIAL_TIMESTAMP
		= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	
	/**
	 * Null, blank or unparseable input gives ""; otherwise the trimmed text is parsed and
	 * re-rendered, so a dd/MM/yyyy value sent to dd/MM/yy keeps its day and month and loses the
	 * first two digits of its year.
	 */
	private static String date2date(
			String date, SimpleDateFormat fromFormat, SimpleDateFormat toFormat) {
		String toDate = "";
		
		if (date != null && fromFormat != null && toDate != null) {
			final String s = date.trim();
			
			if (s.length() > 0) {
				try {
					// parse(String) reads from the start and may stop before the end, so trailing
					// text after a valid date is not an error.
					final Date parsedDate = fromFormat.parse(s);
					
					toDate = toFormat.format(parsedDate);
				}
				catch (ParseException ex) { 
					LOG.log(
						Level.ERROR, "Cound not convert (" + s + ") from ("
						+ fromFormat.toPattern() + ") to (" + toFormat.toPattern()
						+ ")", ex);
				}
			}
		}
		
		return toDate;
	}
	
	public static String default2defaultShort(String date) {
		return date2date(date, DATE_FORMAT_DEFAULT, DATE_FORMAT_DEFAULT_SHORT);
    }	
	
    public static String defaultDB2defaultShort(String date) {
        return date2date(date, DATE_FORMAT_DEFAULT_FOR_DB, DATE_FORMAT_DEFAULT_SHORT);
    }

    /**
     * SimpleDateFormat places a two-digit year in a window from about 80 years before to 20 years
     * after the current date.
     */
    public static String defaultShort2defaultDB(String date) {
        return date2date(date, DATE_FORMAT_DEFAULT_SHORT, DATE_FORMAT_DEFAULT_FOR_DB);
    }

    public static String defaultDB2defaultNoYear(String date) {
        return date2date(date, DATE_FORMAT_DEFAULT_FOR_DB, DATE_FORMAT_DEFAULT_NO_YEAR);
    }
    
    public static String defaultShort2defaultNoYear(String date) {
        return date2date(date, DATE_FORMAT_DEFAULT_SHORT, DATE_FORMAT_DEFAULT_NO_YEAR);
    }
    
    /**
     * Strict parsing rejects out-of-range fields, such as day 32, that lenient mode would roll
     * over into the next month; null or unparseable input gives false.
     */
    public static boolean isValidDate(String date) {
    	boolean isValid = true;
    	DATE_FORMAT_DEFAULT_SHORT.setLenient(false);
    	
    	try {
    		DATE_FORMAT_DEFAULT_SHORT.parse(date);
    	}
    	catch (Exception e) {
    		isValid = false;
    	}

    	DATE_FORMAT_DEFAULT_SHORT.setLenient(true);  				
    	
    	return isValid;
    }
    
    /**
     * The zone starts at the first '+', or else the first '-', found ten or more characters past
     * 'T', which skips the date's own hyphens. For yyyy-MM-ddTHH:mm:ss.SSS+hh:mm that leaves the
     * text before "+hh:mm", read in the JVM default zone. Null, blank or unparseable input gives
     * null.
     */
    public static Date parseXmlBeanDateTime(final String datetimeAsString) {
        Date date;
        
        if (null != datetimeAsString && datetimeAsString.trim().length() != 0) {
            int timeStarts = datetimeAsString.indexOf('T');
            int timeZoneStarts = datetimeAsString.indexOf('+', timeStarts + 10);
            if (timeZoneStarts < 0)
                timeZoneStarts = datetimeAsString.indexOf('-', timeStarts + 10); 
            // The time zone suffix is cut off, the parse pattern has no zone
            String datePart;
            String timeZonePart;
            if (0 < timeZoneStarts && datetimeAsString.length() > timeZoneStarts){
                timeZonePart = datetimeAsString.substring(timeZoneStarts);
                datePart = datetimeAsString.substring(0, timeZoneStarts);
            } else {
                timeZonePart = null;
                datePart = datetimeAsString;       
            }
            
            try {
                date = XML_BEAN_PARTIAL_TIMESTAMP.parse(datePart);
            }
            catch (ParseException ex) { 
                LOG.log(
                    Level.ERROR, "Cound not convert (" + datePart + ") to ("
                    + XML_BEAN_PARTIAL_TIMESTAMP.toPattern() + ")", ex);
                date = null;
            }
        } else {
            date = null;
        }         
        
        return date;
    }
    
    public static String xmlBeanDatetime2datetime(
            String xmlBeanDatetime, SimpleDateFormat toFormat){
        
        Date date = parseXmlBeanDateTime(xmlBeanDatetime);
        String destination = null;
        
        if (null != date && null != toFormat){
            destination = toFormat.format(date);
        }
        
        return destination;    
    }
    
    /**
     * Builds a new formatter on each call; the ten digits run from two-digit year to minute and
     * sort in time order within one century.
     */
    public static String getCurrentDateTimeAsNumber() {
    	return new SimpleDateFormat("yyMMddHHmm").format(new Date());
    }
    
}
