package com.veltatra.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility Class
 */
public class Util {

    /**
     * get Application-Version from META-INF/MANIFEST.MF
     * @param clazz - Any class from the application.
     * @return String if find, else null.
     * @throws MalformedURLException
     * @throws IOException 
     */
    public static String getApplicationVersion(Class clazz) throws MalformedURLException, IOException {
        // Works only when the class was loaded from a jar. The code-source location is wrapped in
        // a jar: URL to reach that jar's own manifest.
        String classContainer = (clazz.getProtectionDomain().getCodeSource().getLocation()).toString();
        URL manifestURL = new URL("jar:" + classContainer + "!/META-INF/MANIFEST.MF");
        String appVersion;
        InputStream in = null;
        try {
            in = manifestURL.openStream();
            Manifest manifest = new Manifest(in);
            Attributes mainAttributes = manifest.getMainAttributes();
            // Returns null when the main section has no Application-Version attribute.
            appVersion = mainAttributes.getValue("Application-Version");
        } finally {
            // The stream is closed even when manifest parsing throws.
            if (in != null) {
                in.close();
            }
        }
        return appVersion;
    }

    /**
     * Throws NumberFormatException on any non-integer element. An empty array gives an empty
     * result.
     */
    public static int[] toIntArray(String[] stringArray) {
        int[] intArray = new int[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            intArray[i] = Integer.valueOf(stringArray[i]).intValue();
        }
        return intArray;
    }

    /**
     * Return an int array contaning increasing values for the individual
     * elements in the string array
     *
     * @param stringArray
     * @param increment
     * @return
     */
    public static int[] toIntArray(String[] stringArray, int increment) {
        int[] intArray = new int[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            // Example: {"1","2"} with increment 1 gives {2,3}.
            intArray[i] = Integer.valueOf(stringArray[i]).intValue()
                    + increment;
        }
        return intArray;
    }

    /**
     * Every element must be a String, or the cast throws ClassCastException.
     */
    public static String[] toStringArray(ArrayList stringList) {
        String[] stringArray = new String[stringList.size()];
        for (int i = 0; i < stringList.size(); i++) {
            stringArray[i] = (String) stringList.get(i);
        }
        return stringArray;
    }

    /**
     * Example: {1,2,3} gives "1,2,3". An empty array gives "".
     */
    public static String intArrayToString(int[] intArray) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < intArray.length; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(String.valueOf(intArray[i]));

        }

        return buffer.toString();
    }

    /**
     * Returns false for null and for "". Only the ASCII digits 0-9 count.
     */
    public static boolean startsWithDigit(String string) {
        boolean returnVal = false;
        if (string != null) {
            Pattern pattern = Pattern.compile("^[0-9]");
            Matcher matcher = pattern.matcher(string);
            returnVal = matcher.find();
        }

        return returnVal;
    }

    /**
     * Examples: "1.500" gives "1.5", "2.00" gives "2", "100" stays "100". Null returns null.
     */
    public static String trimTrailingZeroes(String value) {
        String returnValue = null;
        if (value != null) {
            int valueLength = value.length();
            int i = valueLength - 1;
            // only decimals lose their trailing zeroes; "100" stays "100"
            while (i > 0 && value.charAt(i) == '0' && value.indexOf('.') != -1) {
                --i;
            }

            // Drops a dot that was left bare once all decimals were zeroes.
            if (value.charAt(i) == '.') {
                --i;
            }

            returnValue = value.substring(0, i + 1);
        }

        return returnValue;
    }

    /**
     * Takes a string date and reformats it according to another format
     *
     * @param fromFormat
     * @param toFormat
     * @param dateString
     * @return
     */
    public static String formatDate(DateFormat fromFormat, DateFormat toFormat, String dateString) {
        String formattedDate = null;
        if (dateString != null && dateString.length() != 0) {
            try {
                // This sets strict parsing on the caller's own fromFormat object, so it stays
                // strict for later users. Example: a 31st of February is rejected, not rolled
                // over.
                fromFormat.setLenient(false);
                Date date = fromFormat.parse(dateString);
                formattedDate = toFormat.format(date);
            } catch (Exception e) {
            }
        } else {
            formattedDate = dateString;
        }

        return formattedDate;
    }

    /**
     * Get Day of week for date
     *
     * @param strDate
     * @return
     */
    public static String getDayOfWeekForDate(String strDate) {
        Calendar entryDate = Calendar.getInstance();

        try {
            // Tries the DB format first, then the short format. If both fail, the current day is
            // used.
            Date date = TeamConstants.DATE_FORMAT_DEFAULT_FOR_DB.parse(strDate);
            entryDate.setTime(date);
        } catch (Exception e) {
            // fall back to the short date format
            try {
                Date date =
                        TeamConstants.DATE_FORMAT_SHORT.parse(strDate);
                entryDate.setTime(date);
            } catch (Exception ee) {
            }
        }

        return getDayOfWeekForDate(entryDate);
    }

    /**
     * Get Day Of Week for current date
     *
     * @return
     */
    public static String getDayOfWeekForDate() {

        return getDayOfWeekForDate(Calendar.getInstance());
    }

    /**
     * Get day of week for Calendar Date.
     *
     * @param entryDate
     * @return
     */
    public static String getDayOfWeekForDate(Calendar entryDate) {
        // A null calendar gives 1, which is Calendar.SUNDAY, so it yields "Sunday".
        int defaultDay = 1;
        if (entryDate != null) {
            defaultDay = entryDate.get(Calendar.DAY_OF_WEEK);
        }
        String defaultDayAsString = "Monday";
        switch (defaultDay) {
            case 1:
                defaultDayAsString = "Sunday";
                break;
            case 2:
                defaultDayAsString = "Monday";
                break;
            case 3:
                defaultDayAsString = "Tuesday";
                break;
            case 4:
                defaultDayAsString = "Wednesday";
                break;
            case 5:
                defaultDayAsString = "Thursday";
                break;
            case 6:
                defaultDayAsString = "Friday";
                break;
            case 7:
                defaultDayAsString = "Saturday";
                break;
        }
        return defaultDayAsString;
    }

    /**
     * Returns a Calendar for the given day of week
     *
     * @param dayOfWeek
     * @return
     */
    public static Calendar getDateForDayOfWeek(String dayOfWeek) {
        // Returns a date in January 2000 that falls on the named day. January 1 of that year was a
        // Saturday, so Saturday maps to 1 and Sunday to 2. Any other name gives day 0, which the
        // lenient calendar turns into December 31, 1999.
        int day = 0;
        if ("Sunday".equals(dayOfWeek)) {
            day = 2;
        } else if ("Monday".equals(dayOfWeek)) {
            day = 3;
        } else if ("Tuesday".equals(dayOfWeek)) {
            day = 4;
        } else if ("Wednesday".equals(dayOfWeek)) {
            day = 5;
        } else if ("Thursday".equals(dayOfWeek)) {
            day = 6;
        } else if ("Friday".equals(dayOfWeek)) {
            day = 7;
        } else if ("Saturday".equals(dayOfWeek)) {
            day = 1;
        }

        return new GregorianCalendar(2000, 0, day);
    }

    /**
     * Returns a Calendar for the next given day of week
     *
     * @param startDate - the date when to start looking for the next day of
     * week
     * @param groupDay - either a dayOfWeek, either "Today"
     * @return
     */
    public static Calendar getDateForNextDayOfWeek(Date startDate, String groupDay) {

        Calendar returnDate = null;
        String upGroupDay = groupDay.toUpperCase();

        // "Today" returns the current date and time and ignores startDate. groupDay must not be
        // null.
        if ("Today".equalsIgnoreCase(upGroupDay)) {
            returnDate = Calendar.getInstance();
        } else {
            returnDate = Calendar.getInstance();
            returnDate.setTime(startDate);

            // Checking starts the day after startDate, so a group day equal to startDate's weekday
            // lands one week later. If nothing matches in 7 steps, startDate plus 7 days is
            // returned.
            for (int i = 0; i < 7; i++) {
                returnDate.add(Calendar.DAY_OF_YEAR, 1);

                String dayOfWeek = getDayOfWeekForDate(returnDate).toUpperCase();
                // This is a prefix match on the upper-cased name. "MONDAY" and "MONDAYS" match
                // Monday, but an abbreviation like "MON" does not.
                if (upGroupDay.startsWith(dayOfWeek)) {
                    return returnDate;
                }
            }
        }
        return returnDate;
    }

    /**
     * Get day as integer of the specified week day.
     *
     * @param defaultDeliveryDay
     * @return
     */
    public static int getDayAsIntForDayOfWeek(String defaultDeliveryDay) {
        // An unknown or null name gives 1, which equals Calendar.SUNDAY.
        int defaultDay = 1;
        if ("Sunday".equals(defaultDeliveryDay)) {
            defaultDay = Calendar.SUNDAY;
        } else if ("Monday".equals(defaultDeliveryDay)) {
            defaultDay = Calendar.MONDAY;
        } else if ("Tuesday".equals(defaultDeliveryDay)) {
            defaultDay = Calendar.TUESDAY;
        } else if ("Wednesday".equals(defaultDeliveryDay)) {
            defaultDay = Calendar.WEDNESDAY;
        } else if ("Thursday".equals(defaultDeliveryDay)) {
            defaultDay = Calendar.THURSDAY;
        } else if ("Friday".equals(defaultDeliveryDay)) {
            defaultDay = Calendar.FRIDAY;
        } else if ("Saturday".equals(defaultDeliveryDay)) {
            defaultDay = Calendar.SATURDAY;
        }
        return defaultDay;
    }

    /**
     * Based on current date and the supplied deliveryDay, return the closest
     * date (in order) ahead of the current date.
     *
     * @param defaultDeliveryDay
     * @return
     */
    public static String getClosestDateForDelivery(String defaultDeliveryDay) {
        // An unknown day name is treated as Sunday.
        int defaultDay = getDayAsIntForDayOfWeek(defaultDeliveryDay);

        //Get crt date
        Calendar crtCalendar = Calendar.getInstance();
        int crtDayAsInt = crtCalendar.get(Calendar.DAY_OF_MONTH);
        int crtDayAsIntOfWeek = crtCalendar.get(Calendar.DAY_OF_WEEK);

        int deliveryDateAsInt = crtDayAsInt;
        int daysToAdd = crtDayAsIntOfWeek - defaultDay;

        // Delivery is never today: the same weekday moves a full week ahead. Example: today
        // Wednesday (4) and Friday (6) gives -2, so 2 days. Today Friday (6) and Monday (2) gives
        // 4, so 7 - 4 = 3 days.
        if (daysToAdd == 0) {
            daysToAdd = 7;
        } else if (daysToAdd < 0) {
            //Default delivery is later in the current week
            daysToAdd = Math.abs(daysToAdd);
        } else {
            //Default delivery is within the next week
            daysToAdd = 7 - daysToAdd;
        }
        deliveryDateAsInt += daysToAdd;

        // The day of month can pass the month's length. The lenient GregorianCalendar rolls it
        // over, for example January 30 plus 3 days becomes February 2.
        Calendar deliveryCalendar =
                new GregorianCalendar(crtCalendar.get(Calendar.YEAR),
                crtCalendar.get(Calendar.MONTH),
                deliveryDateAsInt);

        return TeamConstants.DATE_FORMAT_SHORT.format(deliveryCalendar.getTime());
    }

    /**
     * Returns Weekday or Weekend type for given date.
     * Weekend = Saturday or Sunday; Weekday = Monday till Friday;
     *
     * @param entryDate
     * @return
     */
    public static String getWeekDayType(Calendar entryDate) {

        String entryDateType = "";
        // A null date yields the empty string.
        if (entryDate == null) {

        } else {
            int entryField = entryDate.get(Calendar.DAY_OF_WEEK);
            if (entryField == Calendar.SATURDAY || entryField == Calendar.SUNDAY) {
                entryDateType = "Weekend";
            } else {
                entryDateType = "Weekday";
            }
        }

        return entryDateType;
    }

    /**
     * Based on the type of rounding, return the new price
     *
     * @param crtPrice
     * @param type
     * @return
     */
    public static BigDecimal applyRoundingRulesOnPrice(BigDecimal crtPrice, String type) {
        //Constants
        final BigDecimal FIFTY = new BigDecimal(50).setScale(0);
        final BigDecimal HUNDRED = new BigDecimal(100).setScale(0);
        final BigDecimal FIVE = new BigDecimal(5).setScale(0);
        final BigDecimal TEN = new BigDecimal(10).setScale(0);

        // Expects a price with exactly two decimals, so the last character is the cents digit. An
        // unknown type returns the price unchanged.
        String crtPriceText = crtPrice.toString();
        String oneDecimalOnly = crtPriceText.substring(crtPriceText.length() - 1);

        if ("R100".equals(type)) {
            //R100 - Round up to whole unit
            crtPrice = crtPrice.setScale(0, BigDecimal.ROUND_UP);
        } else if ("R5".equals(type)) {
            //R5 - Round up to nearest 5 cents
            if ("0".equals(oneDecimalOnly) || "5".equals(oneDecimalOnly)) {
                //Do nothing here
            } else {
                BigDecimal original = new BigDecimal(oneDecimalOnly).setScale(0);
                // R5 examples: 1.23 gets 0.02 added and becomes 1.25. 1.27 gets 0.03 added and
                // becomes 1.30.
                if (original.compareTo(FIVE) == -1) {
                    //Round up to 5
                    BigDecimal toAdd = FIVE.subtract(original);
                    String priceToAdd = "0.0" + toAdd.toString();
                    crtPrice = crtPrice.add(new BigDecimal(priceToAdd));
                } else {
                    //Round up to 10 (that is 0)
                    BigDecimal toAdd = TEN.subtract(original);
                    String priceToAdd = "0.0" + toAdd.toString();
                    crtPrice = crtPrice.add(new BigDecimal(priceToAdd));
                }
            }
        } else if ("R10".equals(type)) {
            //R10 - Round up to nearest 10 cents
            if ("0".equals(oneDecimalOnly)) {
                //Do nothing here
            } else {
                BigDecimal original = new BigDecimal(oneDecimalOnly).setScale(0);
                //Round up to nearest 10 cents
                BigDecimal toAdd = TEN.subtract(original);
                String priceToAdd = "0.0" + toAdd.toString();
                crtPrice = crtPrice.add(new BigDecimal(priceToAdd));
            }
        } else if ("R50".equals(type)) {
            //R50 - Round up to nearest 50 cents
            String twoDecimals = crtPriceText.substring(
                    crtPriceText.length() - 2, crtPriceText.length());
            // The last two characters are the cents.
            BigDecimal original = new BigDecimal(twoDecimals).setScale(0);
            // Cents of 00 and exactly 50 leave the price unchanged. Example: 1.23 gets 0.27 added
            // and becomes 1.50.
            if (original.signum() == 1 && original.compareTo(FIFTY) == -1) {
                //Round up to 50 (a whole price stays as it is)
                BigDecimal toAdd = FIFTY.subtract(original);
                String priceToAdd = "0." + toAdd.toString();
                // A single-digit amount needs the extra zero, so 5 becomes 0.05 and not 0.5.
                if (toAdd.compareTo(TEN) == -1) {
                    priceToAdd = "0.0" + toAdd.toString();
                }
                crtPrice = crtPrice.add(new BigDecimal(priceToAdd));
            } else if (original.compareTo(FIFTY) == 1) {
                //Round up to whole unit
                BigDecimal toAdd = HUNDRED.subtract(original);
                String priceToAdd = "0." + toAdd.toString();
                if (toAdd.compareTo(TEN) == -1) {
                    priceToAdd = "0.0" + toAdd.toString();
                }
                crtPrice = crtPrice.add(new BigDecimal(priceToAdd));
            }
        }

        return crtPrice;
    }

    /**
     * Read the content of a file & return it as a String.
     *
     * @throws IOException
     */
    public static String readFileContent(String filePath) throws IOException {
        BufferedReader br = null;

        // FileReader decodes with the platform default charset.
        br = new BufferedReader(new FileReader(filePath));
        String strLine;
        StringBuffer result = new StringBuffer();

        //Read File Line By Line
        while ((strLine = br.readLine()) != null) {
            // Every line, including the last, ends with "\n", whatever the file's own line endings
            // were.
            result.append(strLine).append("\n");
        }

        //Close the input stream
        br.close();

        return result.toString();
    }

    /**
     * Returns the MD5 digest of the password as a hex string, or null if MD5 is unavailable.
     */
    public static String encrypt(char[] password) {
        try {
            String text = new String(password);
            //Digest Algorithm
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();

            //set data for hashing
            algorithm.update(text.getBytes());
            byte[] messageDigest = algorithm.digest();
            //Hex string of the digest
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from being printed as ffffff-prefixed
                // values.
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
