/*
 * Holds app-wide constants and helpers: mutable text sizes that views read when they are built,
 * transaction and origin names, menu constants, an MD5 hex digest and a delimiter split. It also
 * has factory methods that set up AndroidTeamSearch for suppliers, supplier accounts, products,
 * countries, consignment tickets and labels. Each factory pairs a server command name with the
 * ordered column names read from every result row. The private constructor prevents instances.
 */
package org.me.androidclient.util;

import android.app.Activity;
import android.widget.EditText;

import com.veltatra.hht.ModalDialogInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.me.androidclient.search.AndroidTeamSearch;
import org.me.androidclient.search.TSListener;
import org.me.androidclient.search.TSLogic;

public final  class Common {
	
	/**
	 * Not final: setTextSize replaces it at runtime, and later readers such as TextViewCreator and
	 * RowSelectorColor see the new value.
	 */
	public static int TEXT_SIZE = 20;
	
	public static int TEXT_SIZE_LARGE = 25;
	
	/**
	 * Pixel amount the trade-method field grows on focus and shrinks on blur.
	 */
	public static int INCREASE = 5;
	
    public static final String  TRANSACTION_SALE 	 = "FirmSale";
	public static final String  TRANSACTION_ALLOWANCE = "Allowance";
	public static final String  TRANSACTION_CREDITNOTE = "CreditNote";
	public static final String  ORIGIN_HHT 			 = "HHT";
	public static final String  ORIGIN_ORDERS 		 = "Orders";
	
	public static final Long MENU_NOTING_SELECTED = new Long(0x7fffffffffffbdffL);
    public static final Long MENU_NOTING_AVAILABLE = new Long(0x4000000000000581L);
    public static final Long MENU_SUPPORT_OPTIONS = new Long(0x4000000000000181L);
    public static final Long MENU_SALES_X_SELECTED = new Long(0x4000000000000781L);
    /**
     * Shares the same Long object as MENU_SALES_X_SELECTED, so both compare equal and identical.
     */
    public static final Long MENU_STOCK_X_SELECTED = MENU_SALES_X_SELECTED;
	
	/** Setter method used to override text size */
	public static void setTextSize(int textSize){
		TEXT_SIZE = textSize;
	}
	
	private Common() {

	}

	/**
	 * Returns the MD5 digest of the text as lowercase hex built byte by byte, or null if the
	 * digest is unavailable.
	 */
	public static String encrypt(char[] textc) {
		//get a string from char array
		String text = new String(textc);

		String digestText = null;

		try {
			// Create MessageDigest instance for MD5
			MessageDigest algorithm = MessageDigest.getInstance("MD5");

			// Add text bytes to digest
			algorithm.reset();
			// getBytes uses the platform default charset, so the digest depends on that encoding.
			algorithm.update(text.getBytes());

			// Get the hash's bytes
			byte[] messageDigest = algorithm.digest();

			// Convert it to hexadecimal format
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}

			// Get complete digest
			digestText = hexString.toString();

		} catch (NoSuchAlgorithmException nsae) {
			//Can't get here - MD5 should always be available in Android
		}

		return digestText;
	}
	
	public static ModalDialogInterface showYesNoModalDialog(Activity parent, String title, String message) {
			return null;
		}
		
		/**
		 * The integer and boolean arguments are passed unchanged to AndroidTeamSearch.
		 */
		public static AndroidTeamSearch createSupplierTS(TSListener parent, EditText editText, Activity activity, TSLogic logic) {
			String[] resultFields = { "NAME", "CONTACTNAME", "ADDR1", "FASTAKEY", "ADDR2", "ADDR3", "ADDR4", "PCDE", "ID" };
			return new AndroidTeamSearch(parent, editText, activity, logic, "findSuppliers1", resultFields, 4);
		}
		
		public static AndroidTeamSearch createSupplierAccTS(TSListener parent, EditText editText, Activity activity, TSLogic logic) {
			String[] resultFields = { "TRADETYPE", "TRADINGNAME", "PAYTYPE", "OCUR", "LOCID",  "LOCNAME", "SCRIPT", "SPREADSHEET",  "ID" };
			return new AndroidTeamSearch(parent, editText, activity, logic, "findConsHeaderTradeType", resultFields, 4, true);
		}
		
		public static AndroidTeamSearch createProductTS(TSListener parent, EditText editText, Activity activity, TSLogic logic) {
			String[] resultFields = { "FASTAKEY", "NAME", "VAR", "MARK", "SIZE", "USERTAG", "EAN13", "VBN", "COST",
					"NOTIONALCOST", "ID" };
			return new AndroidTeamSearch(parent, editText, activity, logic, "findProductWithDummy", resultFields, 10, false);
		}
		
		public static AndroidTeamSearch createCountryTS(TSListener parent, EditText editText, Activity activity, TSLogic logic) {
			String[] resultFields = { "FASTAKEY", "NAME", "ID" };
			return new AndroidTeamSearch(parent, editText, activity, logic, "findCountry", resultFields, 3, false);
		}
		
		public static AndroidTeamSearch createConsTicketTS(TSListener parent, EditText editText, Activity activity, TSLogic logic) {
			String[] resultFields = { "REFERENCE", "ARRDATE", "AWB", "STATUS", "SUPID", "FASTAKEY", "NAME", "NAME", 	"ID" };
			AndroidTeamSearch ts = new AndroidTeamSearch( parent, editText, activity, logic, "findHeader4", resultFields, 4, true, true );
			// This is the only factory here that sets a fixed filter before returning the search.
			ts.setFixedFilter(".");
			return ts;
		}
		
		public static AndroidTeamSearch createEpopTS(TSListener parent, EditText editText, Activity activity, TSLogic logic) {
			String[] resultFields = { "LABELREF", "MEMO", "ID" };
			return new AndroidTeamSearch(parent, editText, activity, logic, "findEpop", resultFields, 3, false);
		}

		/** Splits a string into an array on the specified delimeter */
		public static String[] split(String strToSplit, String delimeter) {
			// Worked example: splitting "a,b" on "," finds index 1 and adds "a", leaving "b". The
			// next pass finds no delimiter, adds "b" and stops, giving two parts. "a," yields only
			// "a", because the loop ends once the rest is empty.
			String[] result = new String[0];

			String strSplit = strToSplit;
			int index;
			do {
				index = strSplit.indexOf(delimeter);
				String part;

				if (index < 0) {
					// No more occurences found
					part = strSplit;
				} else {
					// Get token before current index
					part = strSplit.substring(0, index);
				}

				// Add last string;
				String[] extResult = new String[result.length + 1];
				// The array is grown by one element for each part found.
				System.arraycopy(result, 0, extResult, 0, result.length);
				extResult[result.length] = part;
				result = extResult;

				// Get new string after the delimeter
				strSplit = strSplit.substring(index + delimeter.length());
			} while (strSplit.length() > 0 && index >= 0);

			return result;
		}
}
