/*
 * Converts date strings between fixed day-month-year and database patterns, checks short dates
 * strictly, and parses XML bean timestamps after removing any zone offset. The converters share
 * the static formatter instances, and isValidDate changes the leniency of the short one only while
 * it runs. Failures never throw: the string converters give an empty string, and the XML helpers
 * give null.
 */
package org.me.androidclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

	public static final SimpleDateFormat DATE_FORMAT_DEFAULT = new SimpleDateFormat("dd/MM/yyyy");
	public static final SimpleDateFormat DATE_FORMAT_DEFAULT_SHORT = new SimpleDateFormat("dd/MM/yy");
	public static final SimpleDateFormat DATE_FORMAT_DEFAULT_NO_YEAR = new SimpleDateFormat("dd/MM");
	public static final SimpleDateFormat DATE_FORMAT_DEFAULT_FOR_DB = new SimpleDateFormat("yyyy-MM-dd");
	
	public static final SimpleDateFormat DATE_FORMAT_LONG = new SimpleDateFormat("dd MMM yyyy HH:mm");
	
	/**
	 * Has no zone field, so parsed timestamps are read in the default time zone after any offset
	 * is removed.
	 */
	private static final SimpleDateFormat XML_BEAN_PARTIAL_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	
	/**
	 * Returns an empty string for null or blank input or a parse failure. For example,
	 * default2defaultShort turns "05/03/2011" into "05/03/11".
	 */
	private static String date2date(String date, SimpleDateFormat fromFormat, SimpleDateFormat toFormat) {
	    String toDate = "";
	    if (date == null || fromFormat == null || toDate == null) {
	        return toDate;
	    }
	
	    // Trimming before the length check means an all-space input returns "" without a parse
	    // attempt.
	    date = date.trim();
	    if (date.length() > 0) {
	        try {
	            Date parsedDate = fromFormat.parse(date);
	            toDate = toFormat.format(parsedDate);
	        } catch (ParseException e) {
	            // ToDo log exception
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
	 * Check if date is date for DATE_FORMAT_DEFAULT_SHORT
	 * @param date
	 * @return 
	 */
	public static boolean isValidDate(String date) {
		boolean isValid = true;
		// Strict parsing rejects values such as "31/02/11", which lenient parsing would roll into
		// March. The leniency is set back to true afterwards, so other users of this shared
		// formatter stay lenient.
		DATE_FORMAT_DEFAULT_SHORT.setLenient(false);
		try {
			// A null argument throws, and the broad catch also turns that into false.
			DATE_FORMAT_DEFAULT_SHORT.parse(date);
		} catch (Exception e) {
			isValid = false;
		}
		DATE_FORMAT_DEFAULT_SHORT.setLenient(true);
		return isValid;
	}
	
	/**
	 * Converts string xml bean date to Date
	 * Use for dates like 2011-03-11T13:37:06.000 and 2011-08-24T15:33:45.586+02:00
	 * 
	 * @param	datetimeAsString	Datetime in a format like above
	 * @return	Date
	 */
	public static Date parseXmlBeanDateTime(String datetimeAsString) {
	    Date date = null;
	    if (datetimeAsString != null && datetimeAsString.trim().length() != 0) {
	        
	        // For "2011-08-24T15:33:45.586+02:00", T is at index 10, so the offset search starts
	        // at 20 and finds '+' at 23.
	        int timeStarts = datetimeAsString.indexOf('T');
	        
	        // Starting ten characters past T skips the hyphens of the date part; '-' is tried only
	        // when no '+' is found, which covers negative offsets.
	        int timeZoneStarts = datetimeAsString.indexOf('+', timeStarts + 10);
	        if (timeZoneStarts < 0) {
	            timeZoneStarts = datetimeAsString.indexOf('-', timeStarts + 10);
	        }
	        
	        // Remove time-zone information
	        if (timeZoneStarts > 0 && datetimeAsString.length() > timeZoneStarts)
	            datetimeAsString = datetimeAsString.substring(0, timeZoneStarts);
	        
	        try {
	            // A string without an offset is parsed whole; any ParseException leaves the result
	            // null.
	            date = XML_BEAN_PARTIAL_TIMESTAMP.parse(datetimeAsString);
	        } catch (ParseException pe) {
	            // Ignore
	        }
	    }
	    
	    return date;
	}
	
	/**
	 * Converts string xml bean datetime to another datatime format
	 * Use for datetimes like 2011-03-11T13:37:06.000 or 2011-08-24T15:33:45.586+02:00 
	 * 
	 * @param	xmlBeanDatetime		Datetime in a format like above
	 * @param	toFormat			Format for return datetime
	 * @return	Datetime as string
	 */
	public static String xmlBeanDatetime2datetime(String xmlBeanDatetime, SimpleDateFormat toFormat) {
	    // Returns null when parsing fails or toFormat is null, never an empty string.
	    Date date = parseXmlBeanDateTime(xmlBeanDatetime);
	    
	    String destination = null;
	    if (date != null && toFormat != null) {
	        destination = toFormat.format(date);
	    }
	    
	    return destination;
	}
	
	public static String getCurrentDateTimeAsNumber() {
	    // A new formatter is made on each call, giving ten digits with two each for year, month,
	    // day, hour and minute.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");
	    return dateFormat.format(new Date());
	}

}
