/*
 * Launcher screen for a handheld client. It opens a server connection, runs the login, and then
 * hands off to the tabbed screens. On start, while no login has succeeded, it writes default
 * settings on first run, then builds a socket or web-service connection from the stored settings
 * and shows the login form. A long press on the login button signs in, either by username and
 * password or by salesman lookup. On success it stores the user and salesman ids in statics, reads
 * the company date and launches TabsActivity; when that returns, this activity finishes. Statics
 * share the connection, the preferences handle, the ids, the buyer filter and several flags with
 * other screens.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltatra.hht.HHTClientInterface;
import com.veltatra.hht.ModalDialogInterface;
import com.veltatra.hht.comm.Connection;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.me.androidclient.bo.LoginLogic;
import org.me.androidclient.bo.SearchLogic;
import org.me.androidclient.comm.SocketServerConnection;
import org.me.androidclient.comm.WSServerConnection;
import org.me.androidclient.util.Common;
import org.me.androidclient.util.Logger;

public class MainActivity extends Activity implements HHTClientInterface {
	public static boolean CALL_IN_PROGRESS = false;
	/**
	 * Set by showLoginPanel; true whenever the screen size bucket is anything other than normal,
	 * so small, large and undefined sizes all count.
	 */
	public static boolean large;

    /**
     * Shared by every screen through getConnection and getServerConnection; connect assigns it and
     * sets it to null when building it throws.
     */
    static Connection connection = null;
    /**
     * Refresh interval in milliseconds; the stored "refresh" setting is in minutes, so "5" becomes
     * 5 * 60000 = 300000.
     */
    public static int REFRESH = 300000;
    private static String userId;
    /**
     * Lazy cache for useBarcodeScan: null means the setting has not been read yet; saving
     * preferences overwrites it directly.
     */
    private static Boolean useBarcode = null;

    private static String smanid;
    /**
     * onStart sets this to true when TIMER equals "on" in any case, but never sets it back to
     * false; the preferences screen sets it either way.
     */
    public static boolean TIMER_ON = false;
    /**
     * Static handle that onStart and connect assign; the static readers below dereference it, so
     * they need one of those to have run first.
     */
    static SharedPreferences myPrefs;
    private static String buyerFilter;

    /**
     * An empty DEFBUYER setting maps to null, so callers test the filter for null rather than for
     * an empty string.
     */
    public static void initBuyerFilter() {
    	String defaultBuyer = myPrefs.getString("DEFBUYER", "");
    	if (defaultBuyer.equals("")) {
    		buyerFilter = null;
    	} else {
    		buyerFilter = defaultBuyer;
    	}
    }
    
    public static void setBuyerFilter(String bf) {
    	buyerFilter = bf;
    }
    
    public static String getBuyerFilter() {
    	return buyerFilter;
    }

    public static Connection getConnection() {
        return connection;
    }

    /**
     * Set only by a successful long-press login; remains null before that, and
     * onOptionsItemSelected uses null to ignore menu selections.
     */
    public static String getLoggedUserId() {
        return userId;
    }

    public static String getLoggedSmanId() {
        return smanid;
    }

    
    TextView tv;
    
    /**
     * Remembered from the last successful login and carried through onSaveInstanceState, so that
     * showLoginPanel can refill the form after the activity is recreated.
     */
    private String username;
    private String name;
    private String password;


    /**
     * Read from the DICTIONARY setting in connect; loadDictionary dereferences it, so connect must
     * run before any login.
     */
    private String loadDict;

    private void showOrdersPanel() {
		Intent myIntent = new Intent(this,OrderActivity.class); 
		myIntent.putExtra("newScreen" , "yes");
	    myIntent.putExtra("date" , tdy);
		startActivityForResult(myIntent, 0);   
   }

    /**
     * Passes the company date and uses request code 0; when TabsActivity returns, onActivityResult
     * finishes this activity as well.
     */
    private void showTabsPanel() {
		Intent myIntent = new Intent(this,TabsActivity.class); 
		myIntent.putExtra("newScreen" , "yes");
	    myIntent.putExtra("date" , tdy);
		startActivityForResult(myIntent, 0);   
   }

    
    /**
     * Walks the view tree depth first. TextView is tested before ViewGroup, so EditText and Button
     * (both TextView subclasses) are sized directly. Views of other kinds are left unchanged.
     */
    private void setTextSize(View v)
    {
    	if (v instanceof TextView)
    		((TextView)v).setTextSize(Common.TEXT_SIZE);
    	else if(v instanceof ViewGroup)
    	{
    		ViewGroup gr = (ViewGroup)v;
    		for(int i=0;i < gr.getChildCount();i++)
    			setTextSize(gr.getChildAt(i));
    	}
    }
    
    /**
     * Applies Common.TEXT_SIZE to every text view under the window's content root.
     */
    public void setFont() {
	    ViewGroup current = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);
	    
	    setTextSize(current);
	}

    /**
     * Builds the login form. The "Login" setting picks the mode: "user" gives a username and
     * password login, and any other value gives a salesman-number login with the password row
     * hidden.
     */
    private void showLoginPanel() {
        setContentView(R.layout.main);
	    
	    FrameLayout layout = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);

	    SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	    String loginWith = myPrefs.getString("Login", "user");
	    
	    boolean salesmanLogin = !(loginWith.equals("user"));

	    large = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
	    != Configuration.SCREENLAYOUT_SIZE_NORMAL;
	    
	    // Resizes the layout when the soft keyboard appears, so the fields stay visible above it.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    
	    // The date field is read-only and shows tdy, which stays empty until a login has read the
	    // company date.
	    EditText text = (EditText) findViewById(R.id.entryDate);
	    text.setText(tdy);
	    text.setEnabled(false);
	    EditText namet = (EditText) findViewById(R.id.entryLogged);
	    namet.setEnabled(false);

	    final EditText unamet = (EditText) findViewById(R.id.entryName);
	    final EditText pass = (EditText) findViewById(R.id.entryPass);
	    // After recreation, onRestoreInstanceState has refilled these fields, so the previous
	    // credentials and display name reappear.
	    if (username != null)
	    {
	    	namet.setText(name);
	    	unamet.setText(username);
	    	pass.setText(password);
	    }
	    
	    // Grows the text by Common.INCREASE pixels on focus and shrinks it by the same amount on
	    // blur. A 30px field goes to 30 + INCREASE and back to 30, so the two branches must stay
	    // paired.
	    unamet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if (!hasFocus) {
	            	unamet.setTextSize(TypedValue.COMPLEX_UNIT_PX, unamet.getTextSize() - Common.INCREASE);
	            }
	            else
	            	unamet.setTextSize(TypedValue.COMPLEX_UNIT_PX, unamet.getTextSize() + Common.INCREASE);
	        }
	    });

	    pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if (!hasFocus) {
	            	pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, pass.getTextSize() - Common.INCREASE);
	            }
	            else
	            	pass.setTextSize(TypedValue.COMPLEX_UNIT_PX, pass.getTextSize() + Common.INCREASE);
	        }
	    });
	    new CandidateView(this.getApplicationContext());

	    Button button = (Button) findViewById(R.id.buttonY);	    

	    // Plain clicks do nothing; login is triggered by a long click.
	    button.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View viewParam) {
	      }
	    });

	    // Username and password mode. The password passes through Common.encrypt before it is
	    // sent.
	    if (!salesmanLogin) {
	    
		    button.setOnLongClickListener(new View.OnLongClickListener() {
			        public boolean onLongClick(View v) {
			        	String loginResult;
			        	try {
			        		EditText nametext = (EditText) findViewById(R.id.entryName);
					        EditText passtext = (EditText) findViewById(R.id.entryPass);
			        		LoginLogic login = new LoginLogic(connection,
			        				"tc", "0");
			        				loginResult = login.login(nametext.getText().toString(), Common.encrypt(passtext.getText().toString().toCharArray()));
			        		EditText namet = (EditText) findViewById(R.id.entryLogged);
			        		namet.setText(loginResult);
			        		
			        		
			        		// Success is judged only by the returned text lacking "Wrong
			        		// username". That text is shown in the logged-in field either way, and
			        		// on success it becomes the remembered display name.
			        		if (!loginResult.contains("Wrong username")) //valid login
			        		{
			        			userId  = login.getUserId();
			        			smanid = login.getSalesmanId();
			        			
			        			// Once logic is non-null, onStart skips reconnecting on later
			        			// starts; loadDictionary also queries through it, so it must be
			        			// created first.
			        			logic = new SearchLogic(connection,"tc","0");
			        			// The company property TDY serves as the working date shown here,
			        			// passed to child screens and returned by getSystemDate.
			        			tdy = logic.getCompanyProperty("TDY");
			        			
			        			loadDictionary();
			        			
			        			EditText text = (EditText) findViewById(R.id.entryDate);
			        		    text.setText(tdy);
			        		    
			        		    username = nametext.getText().toString();
			        		    name = loginResult;
			        		    password = passtext.getText().toString();
			        			
			        			showTabsPanel();
			        		}
			        	} catch (Throwable t) {
			                showMessage("Error Login", t.getMessage());
			            }
						    
				        return true;
				      }
		    });
	    } else {
	    	// Salesman mode: the name label is relabelled, the password row is hidden and the
	    	// keyboard is opened on the name field.
	    	EditText salesman = (EditText) findViewById(R.id.entryName);
	    	TextView label = (TextView) findViewById(R.id.textU);
	    	label.setText("SALESMAN");
	    	TextView label2 = (TextView) findViewById(R.id.textP);
	    	label2.setVisibility(View.GONE);
	    	pass.setVisibility(View.GONE);
	    	
	    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(salesman,0);
	    	
	    	button.setOnLongClickListener(new View.OnLongClickListener() {
		        public boolean onLongClick(View v) {
		        	String loginResult;
		        	try {
		        		EditText nametext = (EditText) findViewById(R.id.entryName);
				        EditText text = (EditText) findViewById(R.id.entryPass);
		        		LoginLogic login = new LoginLogic(connection,
		        				"tc", "0");
		        				// Signs in with a fixed service account; the typed salesman number
		        				// is checked separately below.
		        				loginResult = login.oldlogin("hhtuser","PASSWORD_PLACEHOLDER");
		        		EditText namet = (EditText) findViewById(R.id.entryLogged);
		        		namet.setText(loginResult);
		        		userId  = login.getUserId();
	        			smanid = login.getSalesmanId();
	        			
	        			logic = new SearchLogic(connection,"tc","0");
	        			// Looks up the typed salesman number. Exactly one row is required, and its
	        			// first field replaces the salesman id from the service login. With zero
	        			// or two matches, userId is cleared and "Wrong login!" is shown.
	        			logic.hhtTsFind("findSalesman", nametext.getEditableText().toString(), null);
	        			if (logic.getRowCount() == 1) {
	        				logic.next();
	        				smanid = logic.getField(0);
		        			tdy = logic.getCompanyProperty("TDY");
		        			
		        			loadDictionary();
		        			
		        			EditText ttext = (EditText) findViewById(R.id.entryDate);
		        		    ttext.setText(tdy);
		        		    
		        		    // The fixed account name is remembered; the display name and password
		        		    // are left empty.
		        		    username = "hhtuser";
		        		    name = "";
		        		    password = "";
		        			
		        			showTabsPanel();
	        			} else {
	        				userId = null;
	        				namet.setText("Wrong login!");
	        			}
		        		
		        	} catch (Throwable t) {
		                showMessage("Error Login", t.getMessage());
		            }
					    
			        return true;
			      }
	    });
	    }	    
	    
	    // These two buttons stay disabled on the login screen.
	    ImageButton buttonB = (ImageButton) findViewById(R.id.buttonB);	    

	    buttonB.setEnabled(false);

	    Button buttonN = (Button) findViewById(R.id.buttonN);	    

	    buttonN.setEnabled(false);


	    ImageButton buttonF = (ImageButton) findViewById(R.id.buttonF);	    

	    // Holding this button for more than 10 seconds opens the preferences
	    buttonF.setOnTouchListener(new View.OnTouchListener() {

			// Measures from the gesture's down time to the release event. Holding longer than
			// 10000 ms (10 seconds) opens the preferences screen. Returning true consumes every
			// touch, so ordinary click handling never runs on this button.
			public boolean onTouch(View v, MotionEvent event) 
			{ 
			  if (event.getAction() == MotionEvent.ACTION_UP) 
			  { 
			    long downTime=event.getDownTime(); 
			    long upTime=event.getEventTime(); 
			    if(upTime-downTime > 10000) 
			      showEditPrefsPanel(); 
			  } 

			  return true; 
			} 

	    });
		initBuyerFilter();
    }

    
    /**
     * Initialises the logger, then connects only while no login has created logic, so returning to
     * this screen after a login does not reconnect. It then applies the stored font size.
     */
    @Override
    protected void onStart() {
        super.onStart();
        
        
		// initialize logger
		Logger.init();
		Logger.e(MainActivity.class.getName(), "Started");

        if (logic == null)
        	connectToServer("192.168.1.80",2001);
        myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // A non-numeric "Font" value makes parseInt throw a NumberFormatException here.
        int font = Integer.parseInt(myPrefs.getString("Font", "20"));
  
        Common.setTextSize(font);

        if(myPrefs.getString("TIMER","off").toLowerCase().equals("on"))
        {
        	TIMER_ON = true;
        }
    }
    
    /**
     * Handling result from orders activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Whatever the result code, returning from a child screen closes this activity.
      super.onActivityResult(requestCode, resultCode, data);
      finish();
    }

    /**
     * Builds the connection from the stored settings. HTTP equal to "no" in any case selects a
     * socket connection; any other value selects a web-service connection with the port passed as
     * text. Any exception, such as a non-numeric port or refresh value, leaves connection null,
     * shows the login form with error dialogs and returns false.
     */
    private boolean connect()
    {
        
        myPrefs = this.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        String host, http;
        int port;
        try {
        	
        	host = myPrefs.getString("host", "");
        	port = Integer.parseInt(myPrefs.getString("port", "1"));
        	REFRESH = Integer.parseInt(myPrefs.getString("refresh", "5")) * 60000;
        	http = myPrefs.getString("HTTP", "no");
        	loadDict = myPrefs.getString("DICTIONARY", "yes");
        	
        	if (http.equalsIgnoreCase("no")) {
        		connection = new SocketServerConnection(this,host,port);
            } else
            	connection = new WSServerConnection(host,String.valueOf(port),"120");
        } 
        catch (Exception e) {
            	showMessage("Error1",e.getMessage());
        	connection = null;
        	showLoginPanel();
		showMessage("Error","Couldn't connect to server!");

        	return false;
        }
			
        if (connection != null) 
        {
        	showLoginPanel();
        }
        
        return true;
    }
    

    private void connectToServer(String hostName, int port) {
	    
	    SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	    // The absence of a "host" key marks the first run; all defaults are then written in one
	    // commit. They select web-service mode with the dictionary load off.
	    if (!myPrefs.contains("host"))
	    {	    	
	    	SharedPreferences.Editor prefsEditor = myPrefs.edit();
	    	prefsEditor.putString("host", "192.168.1.253");
	    	prefsEditor.putString("port", "8081");
	    	prefsEditor.putString("refresh","5");
	    	prefsEditor.putString("HTTP","yes");
	    	prefsEditor.putString("DICTIONARY","no");
	    	prefsEditor.putString("Screens","5");
	    	prefsEditor.putString("Sales","yes");
	    	prefsEditor.putString("Picker","no");
	    	prefsEditor.putString("Cons","yes");
	    	prefsEditor.putString("Location","0");
	    	prefsEditor.putString("Font","20");
	    	prefsEditor.putString("Epop", "no");
	    	prefsEditor.putString("SellOnStop","No");
	    	prefsEditor.putString("ViewAccounts","No");
	    	prefsEditor.putString("Font","20");
	    	prefsEditor.putString("DEBUG","yes");
	    	prefsEditor.putString("DEFBUYER","");
	    	prefsEditor.putString("PERMBUYER","");
	    	prefsEditor.putString("TIMER", "off");
        	prefsEditor.commit();
	    }

        try {
        	// connect already shows the form on its own failure path; the catch here reports
        	// anything thrown outside that path.
        	if (!connect()) {
        	showLoginPanel();
		showMessage("Error","Couldn't connect to server!");	
        	}
        } catch (Throwable t) {
        	showMessage("error",t.getMessage());
        }
    }

	private void displayError(Throwable t) {
		String message = t.getMessage();
        showMessage("Error",message);
    }
    /**
     * The dialog is not modal to the caller: this returns at once, and several calls stack several
     * dialogs.
     */
    public void showMessage(String title, String message) {
        AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

	/**
	 * Empty until a login reads the TDY company property.
	 */
	String tdy = "";
    
    /**
     * Saves the remembered credentials so that a recreated activity can refill the login form.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("username", username);
        savedInstanceState.putString("name", name);
        savedInstanceState.putString("password", password);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        username = savedInstanceState.getString("username");
        name = savedInstanceState.getString("name");
        password = savedInstanceState.getString("password");
    }

    /**
     * Null until a login succeeds; onStart uses that null to decide whether to connect.
     */
    private SearchLogic logic;
    private Socket socket = null;
	private PrintWriter output = null;
	private BufferedReader input = null;
	
	/**
	 * Debug output is treated as on unless DEBUG is set to something other than "yes".
	 */
	public static boolean isDebugEnabled() {
		return myPrefs.getString("DEBUG", "yes")
				.equalsIgnoreCase("yes");
	}
	
	/**
	 * Reads Barcode once and caches it. Later changes to the stored value are seen only through
	 * the preferences screen, which updates the cache itself.
	 */
	public static boolean useBarcodeScan() {
		if (useBarcode == null)
			useBarcode = "yes"
				.equalsIgnoreCase(myPrefs.getString("Barcode", "yes"));
		return useBarcode;
	}
	
	public static String getClientProperty(String name,String defaultValue) {
		return myPrefs.getString(name, defaultValue);
	}
    
	/**
	 * Replaces the content view with the settings form. Each field is preloaded with its stored
	 * value or a default, and OK writes them all back and reconnects.
	 */
	private void showEditPrefsPanel() {
		
	    SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        setContentView(R.layout.edit_prefs);
           
        final EditText hostT = (EditText) findViewById(R.id.entryHost);
        final EditText portT = (EditText) findViewById(R.id.entryPort);
        final EditText refreshT = (EditText) findViewById(R.id.entryRefr);
        final EditText httpT = (EditText) findViewById(R.id.entryHttp);
        final EditText dictT = (EditText) findViewById(R.id.entryDict);
        final EditText screensT = (EditText) findViewById(R.id.entryScreens);
        final EditText salesT = (EditText) findViewById(R.id.entrySales);
        final EditText pickerT = (EditText) findViewById(R.id.entryPicker);
        final EditText consT = (EditText) findViewById(R.id.entryCons);
        final EditText locT = (EditText) findViewById(R.id.entryLoc);
        final EditText barT = (EditText) findViewById(R.id.entryBar);
        final EditText fontT = (EditText) findViewById(R.id.entryFont);
        final EditText epopT = (EditText) findViewById(R.id.entryEpop);
        final EditText loginT = (EditText) findViewById(R.id.entryLogin);
        final EditText timeoutT = (EditText) findViewById(R.id.entryTimeout);
        final EditText retriesT = (EditText) findViewById(R.id.entryRetries);
        final EditText sellT = (EditText) findViewById(R.id.entrySell);
        final EditText accT = (EditText) findViewById(R.id.entryAcc);
        final EditText debugT = (EditText) findViewById(R.id.entryDebug);
        final EditText defBuyerT = (EditText) findViewById(R.id.entryDefBuyer);
        final EditText permBuyerT = (EditText) findViewById(R.id.entryPremBuyer);
        final EditText timerT = (EditText) findViewById(R.id.entryTimer);
        
        hostT.setText(myPrefs.getString("host", "default"));
        portT.setText(myPrefs.getString("port","123"));
        refreshT.setText(myPrefs.getString("refresh","5"));
        httpT.setText(myPrefs.getString("HTTP", "no"));
        dictT.setText(myPrefs.getString("DICTIONARY","no"));
        screensT.setText(myPrefs.getString("Screens","3"));
        salesT.setText(myPrefs.getString("Sales","yes"));
        pickerT.setText(myPrefs.getString("Picker","yes"));
        consT.setText(myPrefs.getString("Cons","yes"));
        locT.setText(myPrefs.getString("Location","0"));
        barT.setText(myPrefs.getString("Barcode","yes"));
        fontT.setText(myPrefs.getString("Font","20"));
        epopT.setText(myPrefs.getString("Epop", "no"));
        loginT.setText(myPrefs.getString("Login", "user"));
        timeoutT.setText(myPrefs.getString("TIMEOUT", "15"));
        retriesT.setText(myPrefs.getString("RETRIES", "50"));
        sellT.setText(myPrefs.getString("SellOnStop", "no"));
        accT.setText(myPrefs.getString("ViewAccounts", "no"));
        fontT.setText(myPrefs.getString("Font","20"));
        debugT.setText(myPrefs.getString("DEBUG","yes"));
        defBuyerT.setText(myPrefs.getString("DEFBUYER",""));
        permBuyerT.setText(myPrefs.getString("PERMBUYER",""));
        timerT.setText(myPrefs.getString("TIMER","off"));
        
    Button button = (Button) findViewById(R.id.buttonoY);
    
    // One editor, created when the form opens, is reused by every OK press, so puts from a
    // rejected save stay pending until a later commit.
    final SharedPreferences.Editor prefsEditor = myPrefs.edit();
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View viewParam) {
        prefsEditor.putString("host", hostT.getText().toString());
        prefsEditor.putString("port",portT.getText().toString());
        prefsEditor.putString("refresh",refreshT.getText().toString());
        prefsEditor.putString("HTTP",httpT.getText().toString());
        prefsEditor.putString("DICTIONARY",dictT.getText().toString());
        prefsEditor.putString("Screens",screensT.getText().toString());
        prefsEditor.putString("Sales",salesT.getText().toString());
        prefsEditor.putString("Picker",pickerT.getText().toString());
        prefsEditor.putString("Cons",consT.getText().toString());
        prefsEditor.putString("Location",locT.getText().toString());
        prefsEditor.putString("Barcode",barT.getText().toString());
        prefsEditor.putString("Font",fontT.getText().toString());
        prefsEditor.putString("Epop", epopT.getText().toString());
        // The barcode cache is updated at once, before the numeric checks below can reject the
        // save.
        useBarcode = "yes".equalsIgnoreCase(barT.getText().toString());
        prefsEditor.putString("Login",loginT.getText().toString());
        prefsEditor.putString("TIMEOUT",timeoutT.getText().toString());
        prefsEditor.putString("RETRIES",retriesT.getText().toString());
        prefsEditor.putString("SellOnStop",sellT.getText().toString());
        prefsEditor.putString("ViewAccounts",accT.getText().toString());
        prefsEditor.putString("Font", fontT.getText().toString());
        prefsEditor.putString("DEBUG", debugT.getText().toString());
        prefsEditor.putString("DEFBUYER", defBuyerT.getText().toString());
        prefsEditor.putString("PERMBUYER", permBuyerT.getText().toString());
        
        prefsEditor.putString("TIMER", timerT.getText().toString());
        // Unlike onStart, this comparison is case-sensitive: only the exact text "on" enables the
        // timer.
        if(timerT.getText().toString().equals("on")) {
        	TIMER_ON = true;
        } else {
        	TIMER_ON = false;
        }
        // Font and refresh must both parse as integers. If either fails, a dialog is shown and the
        // method returns before commit, although TIMER_ON, the barcode cache and possibly the font
        // size have already changed.
        try {
        	int font = Integer.parseInt(fontT.getText().toString());
        	Common.setTextSize(font);
        
        	REFRESH = Integer.parseInt(refreshT.getText().toString()) * 60000;
        } catch (NumberFormatException e) {
        	showMessage("Error", "Font and refresh must be numbers!");
        	return;
        }
        prefsEditor.commit();
        // Reconnects with the new settings and returns to the login form.
        connect();
      }
    });
    
	}
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 MenuInflater menuInflater = getMenuInflater();
		 menuInflater.inflate(R.layout.menu, menu);
		 return true;
	 }

	 /**
	  * Menu items do nothing before a login; each of the three known items opens the tabs screen.
	  */
	 @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    if (userId == null)
	    	return false;
	    switch (item.getItemId()) {
	      case R.id.picker:
	        showTabsPanel();
	        return true;
	      case R.id.stock:
		        showTabsPanel();
		        return true;
	      case R.id.sales:
		        showTabsPanel();
		        return true;
	      default:
	        return super.onOptionsItemSelected(item);
	    }
	  }

	 /**
	  * No modal dialog is supplied to callers of this interface; they receive null.
	  */
	 @Override
	public ModalDialogInterface createModalDialog(
			HHTClientInterface hhtClientInterface, String string) {
		return null;
	}

	@Override
	public Connection getServerConnection() {
		return connection;
	}
	
	@Override
	public String getSystemDate() {
		return tdy;
	}

	@Override
	public String getUserId_2() {
		return MainActivity.getLoggedUserId();
	}
	

	@Override
	public String getSManId() {
		return MainActivity.getLoggedSmanId();
	}
	
	
	void sendKey(int keyCode, int repeatCount, char ch) {
	}

	void sendKey(int keyCode, int repeatCount,
			int key) {
	}
	 
    /**
     * Runs only when DICTIONARY is "yes" in any case. It queries products, sizes the array from
     * the row count, fills it with the trimmed FASTAKEY of each row, then adds every word to the
     * user dictionary for all locales at frequency 204.
     */
    protected void loadDictionary() {
        if ( loadDict.equalsIgnoreCase("yes")) {   // load dictionary
			 try {
				 int frequency = 204; 
				 logic.findSearchData("findProduct", null, "\\" , null, false);
				 String[] word = new String[logic.getRowCount()];
				 int index = 0;
				 while ( logic.hasNext()) {
					 logic.next(); 
					 word[index] = logic.getField("FASTAKEY").trim();
					 index++;
				 }
				 
				 for (String value : word) 
					 UserDictionary.Words.addWord(this, value, frequency,
							 UserDictionary.Words.LOCALE_TYPE_ALL);
			 }catch (Exception e) {
				 e.printStackTrace();
				 Logger.e("MainActivity", e.getMessage());
			 }
		 }
    }

	/**
	 * Returns a fixed comma-separated list of four tokens.
	 */
	public static String getExtraButtons() {
		return "GET,WEIGHT,GOTO,L";
	}

}
