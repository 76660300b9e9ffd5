/*
 * Drives the sales header screen: it inflates the header layout into the host activity, lets the
 * user pick a customer, trading method and existing ticket through search helpers that call back
 * into it, and shows the customer's credit and ageing figures. The host activity must be a
 * SalesFMActivity that is also a TrafficLightListener, because both casts are made without a
 * check. Pressing either back button reads the panel and, on a background thread, rebuilds and
 * saves the sales header and its delivery address when the ticket, transaction or customer has
 * changed. A Handler then switches the screen to the sales lines and records the saved ticket and
 * transaction, so the next press can tell whether anything changed.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.veltatra.hht.CustomerLogic;
import com.veltatra.hht.CustomerTSInterface;
import com.veltatra.hht.FMLogic;
import com.veltatra.hht.SalesDelAddressXML;
import com.veltatra.hht.SalesHeaderLogic;
import com.veltatra.hht.SalesHeaderXML;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.DateFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.me.androidclient.search.AndroidCustomerTS;
import org.me.androidclient.search.AndroidTicketButton;
import org.me.androidclient.search.AndroidTradeMethodTS;
import org.me.androidclient.search.TicketPanelInterface;
import org.me.androidclient.util.Common;
import org.me.androidclient.util.DomParser;
import org.me.androidclient.util.Logger;
import org.me.androidclient.util.TrafficLightListener;

/**
 * 
 * Sales Header panel that accepts Customer, TradingMethod, Ticket and Transaction Type
 *
 */
public class ShDetail implements CustomerTSInterface, TicketPanelInterface {
	/**
	 * Customer id field; the search helper built on it calls back into setCustomer, and its text
	 * is the customer id written into the header.
	 */
	EditText tsCustomer;
	AndroidCustomerTS customerTS;

	EditText tradeMethod;
	AndroidTradeMethodTS tradeTS;

	/**
	 * Holds Sale, CreditNote and Allowance at positions 0, 1 and 2; getSelectedTransaction turns
	 * Sale into a more specific value.
	 */
	Spinner transaction;
	Button tsTicket;
	EditText textfieldCustName;
	EditText textfieldTradeType;
	EditText textfieldPayType;
	EditText textfieldDate;
	EditText textfieldName;
	
	
	EditText credit;
	EditText balance;
	EditText inuse;
	EditText lastpay;
	EditText current;
	EditText week1;
	EditText week2;
	EditText week3;
	EditText week4;
	
	/**
	 * Name and id of the customer chosen in setCustomer, written back into the fields whenever a
	 * trading method or ticket is picked.
	 */
	private String custName;
	private String custId;
	/**
	 * Delivery address of the current header; it is replaced whenever setTicket runs or the header
	 * id no longer matches its SHDRId.
	 */
	private SalesDelAddressXML delAddressXml;
		
	/**
	 * Account, currency and price list values copied from customerLogic in setTradingMethodFields
	 * and written into a new header by setupSalesHeaderFieldAndSave.
	 */
	private String cacId = null;
	private String ocurId = null;
	private String ocRate = null;
	private String ocsymbol= null;
	private String ocfasta= null;
	private String priceListId = null;
	private int previousTradeMethod;
	private String previousCustomerId;
	/**
	 * Ticket, transaction and address name as last saved; the refresh handler sets the first two
	 * after a save, and backButton_action compares against them to decide whether to rebuild the
	 * header.
	 */
	private String previousTicket = null;
	private String previousDelAddressName = null;
	private String previousTransaction = null;
	/**
	 * The spinner listener compares against this index so that reselecting the current entry does
	 * nothing.
	 */
	private int prevTransactionIndex = 0; //Default to Sale
	AndroidTicketButton ticketTS;
	
	/**
	 * Screen dimension is bigger than normal, than we split the screen vertically into two 
	 */
	private boolean large=false;
	/**
	 * Display width less 5 pixels, used to size the customer id and name fields.
	 */
	private int width;
	private int height;
	/**
	 * Half the display height, used for the scroll area and field heights on large screens; a 1280
	 * pixel high display gives 640 for the scroll view and 106 per field.
	 */
	private int usedHeight;
	
	private String date;
	private CustomerLogic customerLogic;
	private Activity parent;
	private static final int REFRESH_SALESTOTAL=5;
	
	/**
	 * Only stores its inputs and measures the display; no views exist until showShDetailPanel
	 * inflates the layout.
	 */
	public ShDetail(Activity parent, CustomerLogic customerLogic, String date){
		this.parent=parent;
		this.customerLogic=customerLogic;
		this.date=date;
		Display display=parent.getWindowManager().getDefaultDisplay();
		width = display.getWidth()-5;
		height = display.getHeight();
		
 		this.large = MainActivity.large ;
 		usedHeight = height/2;
	}
	

	/**
	 * A disabled, unfocusable field still shows its text but cannot be edited or reached by focus.
	 */
	private void disableTextField(EditText t){
		t.setEnabled(false);
		t.setFocusable(false);
	}
	
	private void enableTextField(EditText t, boolean enabled){
		t.setEnabled(enabled);
		t.setFocusable(enabled);
	}
	
	
	/**
	 * Puts the cursor in the customer field and asks the input method to open the soft keyboard
	 * there.
	 */
	public void focusFirstComponent(){
		tsCustomer.requestFocus();
		InputMethodManager imm = (InputMethodManager)parent.getSystemService(Service.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(tsCustomer, 0);

	}
	
	private void disableTextField(int id){
        EditText t = (EditText)parent.findViewById(id);
        t.setEnabled(false);
		t.setFocusable(false);
	}
	
	/**
	 * Rebuilds the whole panel each time it is called, so every view and listener below is new; it
	 * runs again from setCustomer and setVisible, and any state shown again must come from the
	 * fields or the sales header.
	 */
	public void showShDetailPanel(){
		//setContentView
		final View v=LayoutInflater.from(parent.getParent()).inflate(R.layout.sh_detail, null);
		parent.setContentView(v);
		
		if(large){
			ScrollView scroll=(ScrollView)parent.findViewById(R.id.scroll);
			ViewGroup.LayoutParams params=scroll.getLayoutParams();
			params.height=usedHeight;
			scroll.setLayoutParams(params);
		}
		
		// The account summary fields are display only; their values come from customerLogic.
		disableTextField(R.id.credit);
		disableTextField(R.id.balance);
		disableTextField(R.id.inuse);
		disableTextField(R.id.lastpay);
		disableTextField(R.id.current);
		disableTextField(R.id.week1);
		disableTextField(R.id.week2);
		disableTextField(R.id.week3);
		disableTextField(R.id.week4);
		
		tsTicket = (Button)parent.findViewById(R.id.ticket);
		textfieldCustName = (EditText)parent.findViewById(R.id.custname);
		// Integer division runs first: a width of 715 gives 715 / 3 = 238, then 476.
		textfieldCustName.setMinWidth(width/3*2);
		disableTextField(textfieldCustName);
		
		
		transaction = (Spinner)parent.findViewById(R.id.trans);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent.getParent(), R.layout.list_item);			
        adapter.add("Sale");
        adapter.add("CreditNote");
        adapter.add("Allowance");
        transaction.setAdapter(adapter);
        
		
		textfieldName=(EditText)parent.findViewById(R.id.name);
		// Grows the text by Common.INCREASE on focus and shrinks it by the same amount on loss, so
		// alternating focus keeps the size stable.
		textfieldName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    	@Override
			public void onFocusChange(View v, boolean hasFocus) {
	            if (!hasFocus) {
	            	textfieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textfieldName.getTextSize()- Common.INCREASE) ;
	            } else {
	            	textfieldName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textfieldName.getTextSize()+ Common.INCREASE);
	            }
	        }
	    });
		
		textfieldDate=(EditText)parent.findViewById(R.id.date);
		textfieldDate.setText(date);
		disableTextField(textfieldDate);
		
		textfieldPayType=(EditText)parent.findViewById(R.id.payType);
		disableTextField(textfieldPayType);
		textfieldTradeType=(EditText)parent.findViewById(R.id.tradeType);
		disableTextField(textfieldTradeType);
		
		
		tsCustomer = (EditText)parent.findViewById(R.id.customer);
		tsCustomer.setMinWidth(width/3);
		Button button=(Button)parent.findViewById(R.id.back);
		
		// The customer, trading method and ticket helpers receive this panel and call back into
		// setCustomer, setTradingMethodFields and setTicket.
		customerTS = new AndroidCustomerTS(parent, tsCustomer, this, false, button);		

		tradeMethod = (EditText)parent.findViewById(R.id.tradeMethod);
		tradeTS = new AndroidTradeMethodTS(this, tradeMethod, parent);

		ticketTS = new AndroidTicketButton(parent, tsTicket, this, customerLogic);

		// Both back buttons share this listener; a press is ignored while MainActivity reports a
		// call in progress.
		final View.OnClickListener backButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MainActivity.CALL_IN_PROGRESS){
					backButton_action();
				}
			}
		};
		button.setOnClickListener(backButtonListener);
		((Button)parent.findViewById(R.id.back2)).setOnClickListener(backButtonListener);
	
		// An Id in the sales header means the panel is being shown again for a header already
		// built, so its stored values are put back into the fields.
		SalesHeaderLogic salesLogic = (SalesHeaderLogic) getSalesHeaderlogic();
		SalesHeaderXML shxml = salesLogic.getSalesHeaderXML();
		String shid = shxml.getField("Id");
		if (shid == null || ("".equals(shid))){	
			//ShDetail is empty; no call to setCustomer, setTicket, setTradeMethod has been made. change nothing
		}else{
			String salesRef = shxml.getField("SalesRef");
			// A header with no sales reference yet shows the default prompt on the ticket button.
			if (salesRef == null || salesRef.equals(""))
				tsTicket.setText("Retrieve Existing Sales");
			else
				tsTicket.setText(shxml.getField("SalesRef"));
								
			tsCustomer.setText(shxml.getField("CustId"));
			textfieldCustName.setText(getSalesHeaderlogic().getCustomer());
			textfieldName.setText(previousDelAddressName);
			
			textfieldDate.setText(shxml.getField("DeliveryDate"));
			textfieldPayType.setText(shxml.getField("PayType"));
			textfieldTradeType.setText(shxml.getField("TradeType"));
			
			EditText text= (EditText)parent.findViewById(R.id.tradeMethod);
			text.setText(customerLogic.getSelectedTradingMethod());
			
			
			// Restores the spinner to the position recorded by the last refresh or selection, not
			// the Transaction field of the header.
			transaction.setSelection(prevTransactionIndex);
 
			text = (EditText)parent.findViewById(R.id.credit);
			text.setText(customerLogic.getCreditLimit());
			text = (EditText)parent.findViewById(R.id.balance);
			text.setText(customerLogic.getBalance());
			text = (EditText)parent.findViewById(R.id.inuse);
			text.setText(customerLogic.getInUse());
			text = (EditText)parent.findViewById(R.id.lastpay);
			text.setText(customerLogic.getLastPayment());
			text = (EditText)parent.findViewById(R.id.current);
			text.setText(customerLogic.getCurrent());
			text = (EditText)parent.findViewById(R.id.week1);
			text.setText(customerLogic.getWeek1());
			text = (EditText)parent.findViewById(R.id.week2);
			text.setText(customerLogic.getWeek2());
			text = (EditText)parent.findViewById(R.id.week3);
			text.setText(customerLogic.getWeek3());
			text = (EditText)parent.findViewById(R.id.week4);
			text.setText(customerLogic.getWeek4());
	
		}
				
		//Ticket and transaction are locked once the header has more than one row, or any row while read only
		if (salesLogic.numberRow()>1 || (salesLogic.isReadOnly() && salesLogic.numberRow()>0)){
			tsTicket.setEnabled(false);
			transaction.setEnabled(false);
		}
		
		// On large screens each main field takes one sixth of the half screen height.
		if(large){
			tsCustomer.setHeight(usedHeight/6);
			textfieldCustName.setHeight(usedHeight/6);
			textfieldName.setHeight(usedHeight/6);
			tradeMethod.setHeight(usedHeight/6);
			textfieldTradeType.setHeight(usedHeight/6);
			textfieldPayType.setHeight(usedHeight/6);
			button.setHeight(usedHeight/6);
		}		
		
        transaction.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			    	// Leaving Sale lifts the account block so credit notes and allowances can
			    	// still be entered; returning to Sale checks the account rules again.
			    	String trans = transaction.getSelectedItem().toString();
			    	if (position != prevTransactionIndex){
			    		if (! trans.equals("Sale")){			    			
			    			//Make sure we turn on the button
			    			if (!((Button)parent.findViewById(R.id.back)).isEnabled() && !tsCustomer.getText().toString().equals(""))			    			
			    				enableBackButton();			    			
			    		}else{
			    			//Sale: disable the back button if the account rules fail
			    			if (checkBalanceRulesFailed())
			    				disableBackButton();
			    		}
			    		prevTransactionIndex = position;
			    	}
			    }
			    @Override
			    public void onNothingSelected(AdapterView<?> adapterView) {
			    }

			}
			);
		
		// The light reflects isValidPanel, which returns true, and is drawn on the back button.
		refreshTrafficLight();
		
	}
	
	protected FMLogic getSalesHeaderlogic(){
		return ((SalesFMActivity)parent).getSalesHeaderLogic();
	}
	
	/**
	 * Disabling the back buttons first stops a second press from starting another save thread; the
	 * texts are read here on the UI thread before the thread starts.
	 */
	public void backButton_action() {
		disableBackButton();
		final String customerID = tsCustomer.getText().toString();
		final String salesRef = tsTicket.getText().toString();
		final String customer = textfieldCustName.getText().toString();
		final String trans = transaction.getSelectedItem().toString();
		
		// don't run any code if customer id or customer name are empty
		if ( customerID.equals("") || customer.equals("")){
			enableBackButton();
			return ;
		}
		
		new Thread(){
			public void run(){
		
		
				// Works on the shared sales header logic off the UI thread; view changes go
				// through the handler or runOnUiThread.
				FMLogic salesHeaderLogic=getSalesHeaderlogic();
				salesHeaderLogic.startTransaction();
				
				// Any change of ticket, transaction type or customer rebuilds the header from
				// scratch; with none of them changed nothing is saved and the lines are shown again
				// as they are. On the first pass previousTransaction is still null, so this
				// comparison throws unless a refresh message has already set it.
				if (changed(salesRef) || (! previousTransaction.equals(trans)) || !customer.equals(salesHeaderLogic.getCustomer()) ){
					//if any value is changed, reset previous state to clean state
					salesHeaderLogic.clearAll();
					// A header id of "" or "-1" has no lines to load; any other id loads its items
					// before the header fields are written.
					final String salesheaderId= customerLogic.getSalesHeaderId();
					if (!"".equals(salesheaderId) && !"-1".equals(salesheaderId)) {
						//Note id of -1 indicates a new selection transaction
						salesHeaderLogic.findSalesItmesforSalesHeader(salesheaderId, "2");
					}
					salesHeaderLogic.setCustomer(customer);
					if (isValidPanel())					
						setupSalesHeaderFieldAndSave();
					
				
					//Setup the delivery address
					final String currentDelAddressName=textfieldName.getText().toString();
					// The address is saved only when its name differs from the name last loaded or
					// saved, so an unchanged name makes no address call.
					if (currentDelAddressName!=null && !currentDelAddressName.equals(previousDelAddressName)){
						SalesHeaderXML salesHeaderXml = getSalesHeaderLogic().getSalesHeaderXML();
						final String shdrId = salesHeaderXml.getField("Id");
						// A header picked through setTicket already has an address object; one of
						// another header, or none, gives a blank one against the current header id.
						if (delAddressXml==null || !shdrId.equals(delAddressXml.getField("SHDRId")))
							createNewDelAddress(shdrId);					
						delAddressXml.setField("Name",currentDelAddressName);
						previousDelAddressName = currentDelAddressName;
						delAddressXml.saveSalesDelAddress();
					}
					// The customer id, ticket and transaction go to the UI thread as a three
					// element list in that order; the handler reads them by index.
					Message msg=handler.obtainMessage(REFRESH_SALESTOTAL);
					ArrayList<String> list=new ArrayList<String>();
					list.add(customerID);
					list.add(salesRef);
					list.add(trans);
					msg.obj=list;
					handler.sendMessage(msg);
				} else {
					parent.runOnUiThread(new Runnable() {
						public void run() {
							((SalesFMActivity)parent).showSalesFMPanel();
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Created with no Looper, so it runs on the thread that constructs this panel;
	 * backButton_action posts to it from its worker thread.
	 */
	private final Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case REFRESH_SALESTOTAL:
				ArrayList<String> list=(ArrayList<String>)msg.obj;
				final String customerID=list.get(0);
				final String salesRef=list.get(1);
				final String trans=list.get(2);
				showSalesFM(customerID);
				// The remembered values are set only after the sales screen is shown, so a later
				// back press with the same ticket, transaction and customer skips the rebuild.
				getTrafficLightListener().refreshSalesItemTrafficLight();																									
				previousTicket = salesRef;
				previousTransaction = trans;
				prevTransactionIndex = transaction.getSelectedItemPosition();
				break;
			}
		}
	};
		
	@Override
	public void setVisible(boolean visible) {
		if(visible){
			showShDetailPanel();					
			focusFirstComponent();
		}
	}
	
	@Override
	public CustomerLogic getCustomerLogic(){
		return customerLogic;
	}
	
	public String getCustId(){
		return custId; 
	}
	
	@Override
	public void setCustomer(int row) {
		String customerId=customerLogic.getSelectedCustomerId(row);
		
		this.custId=customerId;
		showShDetailPanel();		
		disableBackButton();
		
		customerTS.setSearch(false);
		tsCustomer.setText(customerId);
		custName=customerLogic.getCustomerNameById(customerId);
		textfieldCustName.setText(custName);										
			
		// Puts "." in the trading method field before asking the trading method helper to search.
		tradeMethod.setText(".");
		tradeTS.handleTradingNameTSSearch(true);
		
		getTrafficLightListener().createTrafficLight();
		refreshTrafficLight();
		// Only back and back2 are enabled here; unlike enableBackButton, their focusability and
		// the ticket button are left as disableBackButton set them.
		previousCustomerId=customerId;		
		((Button)parent.findViewById(R.id.back)).setEnabled(true);
		((Button)parent.findViewById(R.id.back2)).setEnabled(true);
	}
	
	/**
	 * Passes the back button and the panel validity to the host so it can colour the customer
	 * light.
	 */
	private void refreshTrafficLight(){
		getTrafficLightListener().refreshCustomerTrafficLight((Button)parent.findViewById(R.id.back), isValidPanel());
	}
	
	protected TrafficLightListener getTrafficLightListener(){
		return (TrafficLightListener)parent;
	}

	@Override
	public Object getParentPanel(){
		return parent;
	}
	
	@Override
	public void setParentPanelChangeDeny(boolean denied) {
		//Ignore, do nothing
	}
	
	@Override
	public String getSelectedCustomerId(){
		return tsCustomer.getText().toString();
	}
	
	//Fills the trading method and account fields for the selected trading method row
	@Override
	public void setTradingMethodFields(int row) {
		customerTS.setSearch(false);
		tsCustomer.setText(custId);
		textfieldCustName.setText(custName);
		previousTradeMethod = row;
		customerLogic.getSelectedTradingMethodRow(row);
		EditText text= (EditText)parent.findViewById(R.id.tradeMethod);
		text.setText(customerLogic.getSelectedTradingMethod());
		
		text = (EditText)parent.findViewById(R.id.tradeType);
		text.setText(customerLogic.getSelectedTradingType());

		text= (EditText)parent.findViewById(R.id.payType);
		text.setText(customerLogic.getSelectedPayType());
				
		text= (EditText)parent.findViewById(R.id.credit);
		text.setText(customerLogic.getCreditLimit());	
	
		text= (EditText)parent.findViewById(R.id.balance);
		text.setText(customerLogic.getBalance());	
		
		text= (EditText)parent.findViewById(R.id.inuse);
		text.setText(customerLogic.getInUse());	
		
		text= (EditText)parent.findViewById(R.id.lastpay);
		text.setText(customerLogic.getLastPayment());
		
		text= (EditText)parent.findViewById(R.id.current);
		text.setText(customerLogic.getCurrent());
		
		text= (EditText)parent.findViewById(R.id.week1);
		text.setText(customerLogic.getWeek1());	
		
		text= (EditText)parent.findViewById(R.id.week2);
		text.setText(customerLogic.getWeek2());	
		
		text= (EditText)parent.findViewById(R.id.week3);
		text.setText(customerLogic.getWeek3());	
		
		text= (EditText)parent.findViewById(R.id.week4);
		text.setText(customerLogic.getWeek4());	
		ocurId = customerLogic.getOCurId();
		ocRate = customerLogic.getOcRate();
		cacId = customerLogic.getCACId();	
		ocsymbol = customerLogic.getOcSymbol();
		ocfasta = customerLogic.getOcFasta();
		priceListId = customerLogic.getPriceListId();

		// With the account rules met, focus moves to the delivery name and the back buttons are
		// enabled; otherwise they stay as the rules left them.
		if (! checkBalanceRulesFailed()){
			textfieldName.requestFocus();
			customerTS.setSearch(true);	
			enableBackButton();
		}
		customerTS.setSearch(true);	
	}
	
	
	
	/**
	 * Reads balance and credit limit from the fields, so setTradingMethodFields must fill them
	 * first; a value that does not parse counts as zero. A balance of 1200.50 against a limit of
	 * 1000 fails, shows the account details and, with SellOnStop set to No, disables the back
	 * buttons. The ViewAccounts setting P0 to P4 picks the oldest periods that must sum to zero.
	 */
	private boolean checkBalanceRulesFailed() {
		boolean accountRulesFailed=false;
		String balanceStr = ((EditText)parent.findViewById(R.id.balance)).getText().toString();
		String limitStr = ((EditText)parent.findViewById(R.id.credit)).getText().toString();
		double balanceValue=0.0, limitValue = 0.0;
		try {
			balanceValue = Double.parseDouble(balanceStr);
		}catch(NumberFormatException e){
			Logger.e("ShDetail error parisng balance", e.getMessage());
		}		
		try {
			limitValue = Double.parseDouble(limitStr);
		}catch(NumberFormatException e){
			Logger.e("ShDetail error parisng limit", e.getMessage());
		}		
		
		String sellOnStop= MainActivity.getClientProperty("SellOnStop", "No");
		String viewAccounts= MainActivity.getClientProperty("ViewAccounts", "No");
		boolean accountFocused=false;
		// Strictly greater: a balance equal to the limit passes.
		if (balanceValue > limitValue){	
			//Show account details if balance is more than limit regardless setting
			accountRulesFailed=true;
			// on failure go to the accounts tab
			showAccountDetails();
			accountFocused=true;
			if ("No".equalsIgnoreCase(sellOnStop))
				disableBackButton();
			
		}
		if ("Stop Accounts".equalsIgnoreCase(customerLogic.getInUse())){
			if (!accountFocused)
				showAccountDetails();
			if ("No".equals(sellOnStop))
				disableBackButton();
			accountRulesFailed=true;
		}
		
		//Check the accounts
		if (! "No".equalsIgnoreCase(viewAccounts)){
			BigDecimal currentDue = BigDecimal.ZERO, week1Due= BigDecimal.ZERO, week2Due=BigDecimal.ZERO, week3Due=BigDecimal.ZERO, week4Due= BigDecimal.ZERO;
			
			// An amount that is missing or not a number stays zero.
			try {
				currentDue = new BigDecimal(customerLogic.getCurrent()); 
			}catch(Exception e) {
			} 
			try {
				week1Due = new BigDecimal(customerLogic.getWeek1());
			}catch(Exception e) {
			} 
			try {
				week2Due = new BigDecimal(customerLogic.getWeek2());
			}catch(Exception e) {
			} 
			try {
				week3Due = new BigDecimal(customerLogic.getWeek3());
			}catch(Exception e) {
			} 
			try {
				week4Due = new BigDecimal(customerLogic.getWeek4());
			}catch(Exception e) {
			} 
			
			// P0 sums current and all four weeks, P1 starts at week1 and so on down to P4, which
			// checks week4 alone; any other value checks nothing.
			if ("P0".equals(viewAccounts)){
				if ((currentDue.add(week1Due).add(week2Due).add(week3Due).add(week4Due)).compareTo(BigDecimal.ZERO) !=0){
					if (!accountFocused)
						showAccountDetails();
					accountRulesFailed=true;				
				}
			}else if ("P1".equals(viewAccounts)){
				if ((week1Due.add(week2Due).add(week3Due).add(week4Due)).compareTo(BigDecimal.ZERO) !=0){
					if (!accountFocused)
						showAccountDetails();
					accountRulesFailed=true;				
				}			
			}else if ("P2".equals(viewAccounts)){
				if ((week2Due.add(week3Due).add(week4Due)).compareTo(BigDecimal.ZERO) !=0){
					if (!accountFocused)
						showAccountDetails();
					accountRulesFailed=true;				
				}			
			}else if ("P3".equals(viewAccounts)){
				if ((week3Due.add(week4Due)).compareTo(BigDecimal.ZERO) !=0){
					if (!accountFocused)
						showAccountDetails();
					accountRulesFailed=true;				
				}			
			}else if ("P4".equals(viewAccounts)){
				if (week4Due.compareTo(BigDecimal.ZERO) !=0){
					if (!accountFocused)
						showAccountDetails();
					accountRulesFailed=true;				
				}				
			}			
		}
		return accountRulesFailed;
	}
	
	/**
	 * Hides the keyboard, scrolls to the bottom where the account figures sit and moves focus to
	 * the ticket button.
	 */
	private void showAccountDetails() {
		InputMethodManager imm = (InputMethodManager)parent.getSystemService(Service.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(tradeMethod.getWindowToken(),0);
	    EditText text= (EditText)parent.findViewById(R.id.balance);
	    ((ScrollView)parent.findViewById(R.id.scroll)).fullScroll(View.FOCUS_DOWN);
	    ((Button)parent.findViewById(R.id.ticket)).requestFocus();

	}
	
	@Override
	public boolean newlyCreated() {
		SalesHeaderLogic salesHeaderLogic=getSalesHeaderLogic();
		String shId = salesHeaderLogic.getSalesHeaderXML().getField("Id");
		return "".equals(shId) || "-1".equals(shId);
	}
	
	@Override
	public void disableBackButton() {
		((Button)parent.findViewById(R.id.back)).setEnabled(false);
		((Button)parent.findViewById(R.id.back)).setFocusable(false);
		((Button)parent.findViewById(R.id.ticket)).setEnabled(false);
		
		((Button)parent.findViewById(R.id.back2)).setEnabled(false);
		((Button)parent.findViewById(R.id.back2)).setFocusable(false);
		
		
	}	
	@Override
	public void enableBackButton() {	
		((Button)parent.findViewById(R.id.back)).setEnabled(true);
		((Button)parent.findViewById(R.id.back)).setFocusable(true);
		
		((Button)parent.findViewById(R.id.back2)).setEnabled(true);
		((Button)parent.findViewById(R.id.back2)).setFocusable(true);
		
		// Same rule as in showShDetailPanel: more than one line, or any line on a read only
		// header, keeps the ticket button disabled.
		SalesHeaderLogic salesLogic = getSalesHeaderLogic();
		if (salesLogic.numberRow()>1 || (salesLogic.isReadOnly() && salesLogic.numberRow()>0))
			((Button)parent.findViewById(R.id.ticket)).setEnabled(false);
		else
			((Button)parent.findViewById(R.id.ticket)).setEnabled(true);
		
	}	
	
	private boolean isValidPanel(){
		return true;
	}
	
	/**
	 * If a change has occurred in the sales ref</br>
	 * we need to create a new salesHeaderXML </br>
	 * from scratch.
	 * @param salesRef the currently selected sales ref
	 * @return true if there is no previous ticket or the sales ref differs from it
	 */
	public boolean changed(String salesRef) {
		if (previousTicket != null && !"".equals(previousTicket))
			return !salesRef.equals(previousTicket);
		return true;
	}
	
	public SalesHeaderLogic getSalesHeaderLogic(){
		return (SalesHeaderLogic)((SalesFMActivity)parent).getSalesHeaderLogic();
	}


	
	
	/**
	 * Writes the panel values into the shared header; a new header gets Id "-1" and every field,
	 * while an existing one only updates the fields the panel can change.
	 */
	public void setupSalesHeaderFieldAndSave() {
		
		FMLogic salesHeaderLogic=((SalesFMActivity)parent).getSalesHeaderLogic();
		SalesHeaderXML salesHeaderXML = salesHeaderLogic.getSalesHeaderXML();
		String deliveryDate=date;
		
		if (newlyCreated()){
			salesHeaderXML.setField("Id", "-1"); //for a new id
			salesHeaderXML.setField("CustId", getSelectedCustomerId());
		
			salesHeaderXML.setField("PayType", getPayType());
			salesHeaderXML.setField("TradeType", getSelectedTradeType());
			salesHeaderXML.setField("Transaction", getSelectedTransaction());
			salesHeaderXML.setField("DeliveryDate", deliveryDate);
			salesHeaderXML.setField("Userid", ((SalesFMActivity)parent).getUserId_2());
			salesHeaderXML.setField("CACId", getCACId());
			salesHeaderXML.setField("OCurId", getOcurId());
			salesHeaderXML.setField("OcRate", getOcRate());
			salesHeaderXML.setField("OCSymbol",ocsymbol);
			salesHeaderXML.setField("OCFastA",ocfasta);
			salesHeaderXML.setField("PList", getPriceListId());
			salesHeaderXML.setField("SManid", ((SalesFMActivity)parent).getSmanId());
			salesHeaderXML.setField("Origin", "HHT");
			salesHeaderXML.setField("CustOrd", "");
			
		}else{ 
			//existing header - update the fields that may have changed
			salesHeaderXML.setField("CustId", getSelectedCustomerId());
			salesHeaderXML.setField("CACId", getCACId());
			
			salesHeaderXML.setField("PayType", getPayType());
			salesHeaderXML.setField("TradeType", getSelectedTradeType());
			salesHeaderXML.setField("Transaction", getSelectedTransaction());
			salesHeaderXML.setField("DeliveryDate", deliveryDate);
			salesHeaderXML.setField("Userid", ((SalesFMActivity)parent).getUserId_2());
		}
		// The header is marked valid even when read only, but only a writable one is saved.
		salesHeaderXML.setValid(true);
		if (!salesHeaderLogic.isReadOnly()){
			salesHeaderXML.saveSalesHeader();
			// A header still without a sales reference after saving is handed to customerLogic as
			// the newly selected ticket.
			if (salesHeaderXML.getField("SalesRef") == null || salesHeaderXML.getField("SalesRef").length() == 0){
				customerLogic.setNewSelectedTicket(salesHeaderXML);
			}
		}
	}
	
	public String getCACId(){
		return cacId;
	}

	public String getOcurId() {
		return ocurId;
	}
	public String getOcRate() {
		return ocRate;
	}
	public String getPriceListId() {
		return priceListId;
	}
	
	public String getPayType(){
		return textfieldPayType.getText().toString();
	}

	public String getSelectedTradingMethod(){
		return tradeMethod.getText().toString();
	}
	
	public String getSelectedTradeType(){
		return textfieldTradeType.getText().toString();
	}
	
	/**
	 * Only Sale is refined by trade type: Bought gives FirmSale, Nett gives NettSale, Gross gives
	 * GrossSale, and any other trade type keeps Sale.
	 */
	public String getSelectedTransaction(){
		String selTrans = transaction.getSelectedItem().toString();
		if (selTrans.equals("Sale")){
			String tradeType = getSelectedTradeType();
			if (tradeType.equalsIgnoreCase("Bought")){
				selTrans = "FirmSale";
			}else if (tradeType.equalsIgnoreCase("Nett")){
				selTrans = "NettSale";
			}else if (tradeType.equalsIgnoreCase("Gross")){
				selTrans = "GrossSale";
			}
		}
		return selTrans;
	}
	
		
	public String getDate(){
		return textfieldDate.getText().toString();
	}

	/**
	 * Builds a blank address with Id "-1", linked to the given header id and the current user;
	 * callers then load or set its fields.
	 */
	private void createNewDelAddress(String salesHeaderId) {
		this.delAddressXml = new SalesDelAddressXML(getConnection(),getTabTag(), "0");
		delAddressXml.setParseXML(new DomParser());
		delAddressXml.setField("Id", "-1");
		delAddressXml.setField("SHDRId", salesHeaderId);
		delAddressXml.setField("Userid", ((SalesFMActivity)parent).getUserId_2());
		delAddressXml.setField("Name", "");
		delAddressXml.setField("Addr1", "");
		delAddressXml.setField("Addr2", "");
		delAddressXml.setField("Addr3", "");
		delAddressXml.setField("Addr4", "");
		delAddressXml.setField("CtryCodeId", "0");
		delAddressXml.setField("PCode", "");
		delAddressXml.setField("Telno", "");
	}
		
	public Connection getConnection() {
		return ((SalesFMActivity)parent).getConnection();
	}
	public String getTabTag(){
		return ((SalesFMActivity)parent).getTag();
	}
	
	/**
	 * Replaces the header layout with the sales lines layout and fills it from the header's
	 * product list.
	 */
	protected void showSalesFM(String customerID){
		parent.setContentView(R.layout.salesfm);
				
		SalesHeaderLogic salesHeaderLogic=getSalesHeaderLogic();
		ArrayList arry = salesHeaderLogic.getProductList(true);
		((SalesFMActivity)parent).fillItems(arry, true, parent);
		((SalesFMActivity)parent).initButtons();
		((SalesFMActivity)parent).setCustomerButtonName(customerLogic.getCustomerNameById(customerID));
		((SalesFMActivity)parent).setTotalFieldStatus();
		((SalesFMActivity)parent).refreshSalesItemTrafficLight();
		
		((SalesFMActivity)parent).hideKeyBoard();
	}

	@Override
	public void setTicket(int index) {
		String selectedSalesRef = customerLogic.getSelectedSalesRef(index);
		String salesheaderId = customerLogic.getSalesHeaderId();
	
		// put the sales ref on the ticket button
		tsTicket.setText(selectedSalesRef);
		SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();
		salesHeaderLogic.setParseXML(new DomParser());
		
		// put the TradeType and PayType in the read only fields
		SalesHeaderXML salesHeaderXML = salesHeaderLogic.getSalesHeaderXML();
		salesHeaderXML.setParseXML(new DomParser());
		salesHeaderXML.findSalesHeader(salesheaderId);
	
		//updates the panelPayType and TradeType
		textfieldTradeType.setText(salesHeaderXML.getField("TradeType"));
		textfieldPayType.setText(salesHeaderXML.getField("PayType"));
		tsCustomer.setText(salesHeaderXML.getField("CustId"));
		textfieldCustName.setText(custName);
		textfieldDate.setText(DateFormatUtil.defaultDB2defaultShort(salesHeaderXML.getField("DeliveryDate")));
		// getPosition returns -1 for a value not in the spinner, so a stored FirmSale selects
		// position 0, Sale.
		transaction.setSelection(Math.max(0, ((ArrayAdapter<String>) transaction.getAdapter()).getPosition(salesHeaderXML.getField("Transaction"))));
		
		//Set delivery address
		createNewDelAddress(salesheaderId);
		delAddressXml.findSalesDelAddressForSH(salesheaderId);
		String delAddressName = delAddressXml.getField("Name");
		if (delAddressName ==null) 
			delAddressName = "";
			
		textfieldName.setText(delAddressName);
		// Recording the loaded name stops backButton_action from saving the address again when the
		// user leaves it unchanged.
		previousDelAddressName = delAddressName;
					
		salesHeaderLogic.startTransaction();
		// A header whose delivery note is printed is not locked and becomes read only.
		boolean printed=salesHeaderLogic.isDNotePrinted();
		boolean lock=false;
		if (!printed){
			try{
				// lockSalesHeader returning false means another holder has it, so lock becomes
				// true. An exception means the header was not locked either.
				lock=!salesHeaderLogic.lockSalesHeader(salesHeaderXML.getField("Id"));		
			}catch(Exception e){
				Logger.e("ShDetail error locking header", salesHeaderXML.getField("Id") + e.getMessage());
				System.err.print(e.getMessage());
				lock=true;
			}
		}
		// Read only when printed or not locked; the panel's editable fields follow that flag.
		salesHeaderLogic.setReadOnly((printed||lock));
		setPanelEditable(!salesHeaderLogic.isReadOnly());
	}
	
	/**
	 * The customer field and ticket button are not changed here; their state comes from the other
	 * methods.
	 */
	protected void setPanelEditable(boolean editable){
		enableTextField(tradeMethod, editable);
		transaction.setEnabled(editable);
		enableTextField(textfieldDate, editable);
		enableTextField(textfieldName, editable);
	}
	
	@Override
	public void setTSTradeMethodText(String str) {
		tradeMethod.setText(str);
	}

	@Override
	public String getSManId(){
		return ((SalesFMActivity)parent).getSmanId();
	}
	
	@Override
	public String getSystemDate() {
		return date;
	}	
}
