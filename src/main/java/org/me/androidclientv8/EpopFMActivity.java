/*
 * Drives one screen for editing an electronic label record and the up to three stock items shown
 * on it. Searching a label reference either locks and loads the existing label or, when nothing
 * matches, starts a new one. Picking a stock item fills one of three numbered slots with the
 * item's details and a price looked up from the label price list. Every value lives in row 0 of
 * epopLogic, and the views only mirror it. Because showThisPanel rebuilds the layout, each caller
 * that needs values on screen runs updateView afterwards.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.veltatra.hht.SalesHeaderLogic;
import com.veltatra.hht.StockRefTSInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.me.androidclient.bo.EpopLogic;
import org.me.androidclient.bo.SearchLogic;
import org.me.androidclient.search.AndroidStockRefTS;
import org.me.androidclient.search.AndroidTeamSearch;
import org.me.androidclient.search.TSListener;
import org.me.androidclient.search.TSLogic;
import org.me.androidclient.util.Common;
import org.me.androidclient.util.DomParser;

/**
 * The search widgets created in showThisPanel and initFields report back through the interface
 * callbacks setSelectedStockRef, setTSResultField and onNoRecordFound.
 */
public class EpopFMActivity extends Activity implements StockRefTSInterface,TSListener {
	
	/**
	 * Read from the "date" intent extra and handed to epopLogic through setTdy.
	 */
	private String date;
	/**
	 * Set only when the parent is a Cust1TabActivity; otherwise it stays null and is passed as
	 * null to all three logic objects.
	 */
	private String tag;
	/**
	 * The first entry of the list lockRows returns for the loaded label.
	 */
	private String transNr;
	/**
	 * Slot 1 view; its search widget gets no setFieldIndex call, while the widgets for slots 2 and
	 * 3 are given 2 and 3.
	 */
	private EditText tsStockRef;
	private EditText tsStockRef2;
	private EditText tsStockRef3;
	private EditText tsEpop;
	private EpopLogic epopLogic;
	private TSLogic tsLogic;
	private SearchLogic logic;
	private AndroidTeamSearch epopTS;
	private AndroidStockRefTS stockRefTS;
	private AndroidStockRefTS stockRefTS2;
	private AndroidStockRefTS stockRefTS3;
	/**
	 * Price list id read from the company property EPOPPLIST; every price search in this class
	 * uses it.
	 */
	private String  epopPlist;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has to be started with extras, or getExtras() returns null and this line
        // throws.
        date = getIntent().getExtras().getString("date");      
		if (getParent()!=null && getParent() instanceof Cust1TabActivity)
			tag = ((Cust1TabActivity)getParent()).getTag();       
        // The logic objects are built before showThisPanel because initFields passes tsLogic to
        // the label search and the memo listeners write into epopLogic.
        epopLogic = new EpopLogic(MainActivity.getConnection(), tag, "0");
        epopLogic.setParseXML(new DomParser());
        epopLogic.setTdy(date);
        tsLogic = new TSLogic(MainActivity.getConnection(),tag, "0");
        logic = new SearchLogic(MainActivity.getConnection(),tag, "0");
        epopPlist = logic.getCompanyProperty("EPOPPLIST");
        epopLogic.setEpopPlist(epopPlist);  
        
        // When the first column of the first price-list control row is "Consignment", the filter "
        // and pli.conid=ci.id " is kept for later price searches. Any other value, or no row at
        // all, leaves the filter empty.
        logic.findSearchData("findPriceListCtrlDetail", null, epopPlist, null,Boolean.TRUE);
        String plConsFilter = "";
        if (logic.hasNext()){
            logic.next();
            if (logic.getField(0).equals("Consignment"))
                plConsFilter = " and pli.conid=ci.id ";
        }   
        epopLogic.setPlConsFilter(plConsFilter);
        
        // showThisPanel assigns tsEpop, so it has to run before focusFirstComponent uses that
        // field.
        showThisPanel();
        focusFirstComponent();
    }
	
	private void focusFirstComponent(){
		tsEpop.requestFocus();    
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(tsEpop, 0);
	}

	@Override
	public void disableBackButton() {
		// do nothing	
	}

	@Override
	public void setVisibility(boolean bln) {
		if (bln)
			showThisPanel();
		
	}

	@Override
	public int getParentTabIndex() {
		return 0;
	}

	@Override
	public void enableBackButton() {
		// do nothing
		
	}
	
	/**
	 * Only 1, 2 and 3 move focus and open the keyboard; any other index does nothing.
	 */
	private void focusStockRef(int fieldIndex) {
		if (fieldIndex ==1){
			tsStockRef.requestFocus();   
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(tsStockRef, 0);
		}
		if (fieldIndex ==2){
			tsStockRef2.requestFocus();   
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(tsStockRef2, 0);
		}
		if (fieldIndex ==3){
			tsStockRef3.requestFocus();   
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(tsStockRef3, 0);
		}
		
	}

	@Override
	public void setSelectedStockRef(int stockRefIndex, int fieldIndex) {
		String[] selStockRef = epopLogic.getSelectedStockRef(stockRefIndex);
		// Rebuilding the layout clears the visible text, which updateView restores at the end.
		showThisPanel();
		// Row 0 has to exist before setField can write into it, for example when no label has been
		// searched yet.
		if (epopLogic.numberRow() == 0)
			epopLogic.addEmptyRow();
		epopLogic.setField(0, "StockRef"+fieldIndex, selStockRef[12]);
		epopLogic.setField(0, "Mark"+fieldIndex, selStockRef[6]);
		epopLogic.setField(0, "Size"+fieldIndex, selStockRef[1]);
		epopLogic.setField(0, "Var"+fieldIndex, selStockRef[0]);
		epopLogic.setField(0, "Date"+fieldIndex, selStockRef[14]);
		epopLogic.setField(0, "StockQty"+fieldIndex, selStockRef[2]);
		epopLogic.setField(0, "Cost"+fieldIndex, selStockRef[10]);
		epopLogic.setField(0, "Desc"+fieldIndex, selStockRef[5]);
		epopLogic.setField(0, "Prodid"+fieldIndex, selStockRef[4]);
		epopLogic.setField(0, "Sup"+fieldIndex, selStockRef[7]);
		// Stores the current local time with milliseconds and no zone in "Updated" plus the slot
		// number.
		SimpleDateFormat XML_BEAN_PARTIAL_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"); 
		epopLogic.setField(0, "Updated"+fieldIndex, XML_BEAN_PARTIAL_TIMESTAMP.format(new Date()));
		// Column 18 is put into the price query as the conid list. setCurrentRow(-1) makes the
		// following next() land on the first matching row, which supplies the price and both pack
		// sizes.
		String conId = selStockRef[18];
		logic.findSearchData("findEpopPrice", null, epopPlist, "  # conid in (" + conId+") ",Boolean.TRUE);
		logic.setCurrentRow(-1);
        if(logic.hasNext()){
        	logic.next();
        	epopLogic.setField(0, "Price"+fieldIndex, logic.getField("PRICE"));
        	epopLogic.setField(0, "Inner"+fieldIndex, logic.getField("DELINNER"));
    		epopLogic.setField(0, "Outer"+fieldIndex, logic.getField("DELOUTER"));	
        }
        else {
        	// Without a price row, the slot's price and pack fields are blanked so values from an
        	// earlier item are not left behind.
        	epopLogic.setField(0, "Price"+fieldIndex, "");	
        	epopLogic.setField(0, "Inner"+fieldIndex, "");
        	epopLogic.setField(0, "Outer"+fieldIndex, "");
        }
        
		updateView();
		focusStockRef(fieldIndex);
	}

	@Override
	public SalesHeaderLogic getSalesHeaderLogic() {
		return epopLogic;
	}
	/**
	 * Creates new EditText instances and new search widgets on every call, so the fields kept in
	 * this class always point at the latest layout.
	 */
	private void showThisPanel(){
		setContentView(R.layout.electronic_label);
		tsStockRef = (EditText)findViewById(R.id.stockref);
		stockRefTS = new AndroidStockRefTS(this,tsStockRef, this);
		tsStockRef2 = (EditText)findViewById(R.id.stockref2);
		stockRefTS2 = new AndroidStockRefTS(this,tsStockRef2, this);
		stockRefTS2.setFieldIndex(2);
		tsStockRef3 = (EditText)findViewById(R.id.stockref3);
		stockRefTS3 = new AndroidStockRefTS(this,tsStockRef3, this);
		stockRefTS3.setFieldIndex(3);
		initFields();
		initButtons();
		
	}
	/**
	 * Copies all three slots of row 0 into the views. The stock ref fields show "Prodid" n rather
	 * than "StockRef" n. The unnumbered "Memo" goes to the memo view, and "Memo1" to "Memo3" go to
	 * memo1 to memo3.
	 */
	private void updateView(){
		
		EditText etMark = (EditText)findViewById(R.id.mark);
		etMark.setText(epopLogic.getField(0, "Mark"+1));
		EditText etSize = (EditText)findViewById(R.id.size);
		etSize.setText(epopLogic.getField(0, "Size"+1));
		EditText etVar = (EditText)findViewById(R.id.var);
		etVar.setText(epopLogic.getField(0, "Var"+1));
		EditText etDate = (EditText)findViewById(R.id.date);
		etDate.setText(epopLogic.getField(0, "Date"+1));
		EditText etQtyInStock = (EditText)findViewById(R.id.stockqty);
		etQtyInStock.setText(epopLogic.getField(0, "StockQty"+1));
		EditText etCost = (EditText)findViewById(R.id.cost);
		etCost.setText(epopLogic.getField(0, "Cost"+1));
		EditText etDesc = (EditText)findViewById(R.id.desc);
		etDesc.setText(epopLogic.getField(0, "Desc"+1));
		tsStockRef.setText(epopLogic.getField(0, "Prodid"+1));
		tsEpop.setText(epopLogic.getField(0, "LabelRef"));
		
		EditText etMark2 = (EditText)findViewById(R.id.mark2);
		etMark2.setText(epopLogic.getField(0, "Mark"+2));
		EditText etSize2 = (EditText)findViewById(R.id.size2);
		etSize2.setText(epopLogic.getField(0, "Size"+2));
		EditText etVar2 = (EditText)findViewById(R.id.var2);
		etVar2.setText(epopLogic.getField(0, "Var"+2));
		EditText etDate2 = (EditText)findViewById(R.id.date2);
		etDate2.setText(epopLogic.getField(0, "Date"+2));
		EditText etQtyInStock2 = (EditText)findViewById(R.id.stockqty2);
		etQtyInStock2.setText(epopLogic.getField(0, "StockQty"+2));
		EditText etCost2 = (EditText)findViewById(R.id.cost2);
		etCost2.setText(epopLogic.getField(0, "Cost"+2));
		EditText etDesc2 = (EditText)findViewById(R.id.desc2);
		etDesc2.setText(epopLogic.getField(0, "Desc"+2));
		tsStockRef2.setText(epopLogic.getField(0, "Prodid"+2));
		
		EditText etSup = (EditText)findViewById(R.id.supplier);
		etSup.setText(epopLogic.getField(0, "Sup"+1));
		EditText etSup2 = (EditText)findViewById(R.id.supplier2);
		etSup2.setText(epopLogic.getField(0, "Sup"+2));
		EditText etSup3 = (EditText)findViewById(R.id.supplier3);
		etSup3.setText(epopLogic.getField(0, "Sup"+3));
		
		EditText etMark3 = (EditText)findViewById(R.id.mark3);
		etMark3.setText(epopLogic.getField(0, "Mark"+3));
		EditText etSize3 = (EditText)findViewById(R.id.size3);
		etSize3.setText(epopLogic.getField(0, "Size"+3));
		EditText etVar3 = (EditText)findViewById(R.id.var3);
		etVar3.setText(epopLogic.getField(0, "Var"+3));
		EditText etDate3 = (EditText)findViewById(R.id.date3);
		etDate3.setText(epopLogic.getField(0, "Date"+3));
		EditText etQtyInStock3 = (EditText)findViewById(R.id.stockqty3);
		etQtyInStock3.setText(epopLogic.getField(0, "StockQty"+3));
		EditText etCost3 = (EditText)findViewById(R.id.cost3);
		etCost3.setText(epopLogic.getField(0, "Cost"+3));
		EditText etDesc3 = (EditText)findViewById(R.id.desc3);
		etDesc3.setText(epopLogic.getField(0, "Desc"+3));
		tsStockRef3.setText(epopLogic.getField(0, "Prodid"+3));
		
		EditText etMemo = (EditText)findViewById(R.id.memo);
		etMemo.setText(epopLogic.getField(0, "Memo"));
		EditText etMemo2 = (EditText)findViewById(R.id.memo1);
		etMemo2.setText(epopLogic.getField(0, "Memo"+1));
		EditText etMemo3 = (EditText)findViewById(R.id.memo2);
		etMemo3.setText(epopLogic.getField(0, "Memo"+2));
		EditText etMemo4 = (EditText)findViewById(R.id.memo3);
		etMemo4.setText(epopLogic.getField(0, "Memo"+3));
		
		EditText etInner = (EditText)findViewById(R.id.inner);
		etInner.setText(epopLogic.getField(0, "Inner"+1));
		EditText etInner2 = (EditText)findViewById(R.id.inner2);
		etInner2.setText(epopLogic.getField(0, "Inner"+2));
		EditText etInner3 = (EditText)findViewById(R.id.inner3);
		etInner3.setText(epopLogic.getField(0, "Inner"+3));
		
		EditText etOuter = (EditText)findViewById(R.id.outer);
		etOuter.setText(epopLogic.getField(0, "Outer"+1));
		EditText etOuter2 = (EditText)findViewById(R.id.outer2);
		etOuter2.setText(epopLogic.getField(0, "Outer"+2));
		EditText etOuter3 = (EditText)findViewById(R.id.outer3);
		etOuter3.setText(epopLogic.getField(0, "Outer"+3));
		
		EditText price = (EditText)findViewById(R.id.price);
		price.setText(epopLogic.getField(0, "Price"+1));
		EditText price2 = (EditText)findViewById(R.id.price2);
		price2.setText(epopLogic.getField(0,"Price"+2));
	    EditText price3 = (EditText)findViewById(R.id.price3);
		price3.setText(epopLogic.getField(0,"Price"+3));
		
				
	}
	/**
	 * Each memo grows by Common.INCREASE pixels when it gains focus and shrinks by the same amount
	 * when it loses focus, so one gain followed by one loss leaves the size unchanged.
	 */
	private void initFields(){
		final EditText memo =  (EditText)findViewById(R.id.memo);
		// memo fields are enlarged while focused and stored when focus leaves
		memo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			   if (!hasFocus) {
			    memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, memo.getTextSize() - Common.INCREASE);
				// Creating row 0 here lets a memo typed before any label search still be stored.
				if (epopLogic.numberRow() == 0)
					epopLogic.addEmptyRow();
				epopLogic.setField(0, "Memo", memo.getText().toString());
			   }else {
			    memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, memo.getTextSize() + Common.INCREASE);
			   }
		  }
		 });
		 final EditText memo1 =  (EditText)findViewById(R.id.memo1);
		memo1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			   if (!hasFocus) {
				    memo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, memo1.getTextSize() - Common.INCREASE);
					if (epopLogic.numberRow() == 0)
						epopLogic.addEmptyRow();
					epopLogic.setField(0, "Memo"+1, memo1.getText().toString());
				  }else {
					    memo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, memo1.getTextSize() + Common.INCREASE);
					  }
			  }
			 });
		final EditText memo2 =  (EditText)findViewById(R.id.memo2);
		memo2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			   if (!hasFocus) {
				    memo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, memo2.getTextSize() - Common.INCREASE);
					if (epopLogic.numberRow() == 0)
						epopLogic.addEmptyRow();
					epopLogic.setField(0, "Memo"+2, memo2.getText().toString());
				  }else {
					    memo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, memo2.getTextSize() + Common.INCREASE);
					  }
			  }
			 });
		final EditText memo3 =  (EditText)findViewById(R.id.memo3);
		memo3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			   if (!hasFocus) {
					memo3.setTextSize(TypedValue.COMPLEX_UNIT_PX, memo3.getTextSize() - Common.INCREASE);
				if (epopLogic.numberRow() == 0)
					epopLogic.addEmptyRow();
				epopLogic.setField(0, "Memo"+3, memo3.getText().toString());
			   }else {
				   memo3.setTextSize(TypedValue.COMPLEX_UNIT_PX, memo3.getTextSize() + Common.INCREASE);
			   }
		  }
		 });
		tsEpop = (EditText)findViewById(R.id.epop);
		// The label search queries through tsLogic, and a chosen result comes back to
		// setTSResultField as an index into tsLogic's rows.
		epopTS = Common.createEpopTS(this, tsEpop, this, tsLogic);
		
	}
	private void initButtons(){
		Button button = (Button) findViewById(R.id.buttonS);
    	button.setOnClickListener(new View.OnClickListener() {			
    		public void onClick(View v) {
    			// Clicks are ignored while MainActivity reports that a call is in progress; the
    			// other buttons below use the same guard.
    			if(!MainActivity.CALL_IN_PROGRESS)
		    		Save_Button_Action();
			}
		});
		Button buttonA = (Button) findViewById(R.id.buttonA);
    	buttonA.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
				if(!MainActivity.CALL_IN_PROGRESS)
			   	     Abort_Button_Action();
			}
			});
		Button buttonC = (Button) findViewById(R.id.buttonC);
    	buttonC.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
				if(!MainActivity.CALL_IN_PROGRESS)
			   	  Clear_Button_Action();
			}
		});
		Button buttonP = (Button) findViewById(R.id.buttonP);
    	buttonP.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
				if(!MainActivity.CALL_IN_PROGRESS){
					// Publishing saves first; if the save fails it stops before publish and commit
					// and leaves the panel untouched. On success it publishes, commits and clears.
					if (!epopLogic.saveEpop()){
						Toast.makeText(EpopFMActivity.this, "Save failed", Toast.LENGTH_LONG).show();
						return;
					}
					epopLogic.publish();
					epopLogic.commitTransaction();
					clearPanel();
				}
			}
		});
	}
	
	/**
	 * Blanks every numbered field of one slot, including its memo and price. The unnumbered
	 * "Memo", "LabelRef" and "Updated" plus the slot number are not reset.
	 */
	private void clearStockRefFields(int fieldIndex){
		epopLogic.setField(0, "StockRef"+fieldIndex, "");
		epopLogic.setField(0, "Mark"+fieldIndex, "");
		epopLogic.setField(0, "Size"+fieldIndex, "");
		epopLogic.setField(0, "Var"+fieldIndex, "");
		epopLogic.setField(0, "Date"+fieldIndex, "");
		epopLogic.setField(0, "StockQty"+fieldIndex, "");
		epopLogic.setField(0, "Cost"+fieldIndex, "");
		epopLogic.setField(0, "Desc"+fieldIndex, "");
		epopLogic.setField(0, "Prodid"+fieldIndex, "");
		epopLogic.setField(0, "Sup"+fieldIndex, "");
		epopLogic.setField(0, "Memo"+fieldIndex, "");
		epopLogic.setField(0, "Price"+fieldIndex, "");	
		epopLogic.setField(0, "Inner"+fieldIndex, "");
		epopLogic.setField(0, "Outer"+fieldIndex, "");
	}
	
	private void Clear_Button_Action(){
		// A read-only label is left unchanged; otherwise all three slots are blanked in row 0 and
		// redisplayed.
		if (!epopLogic.isReadOnly()){
			clearStockRefFields(1);
			clearStockRefFields(2);
			clearStockRefFields(3);
			updateView();
		}
	}
	
	private void Save_Button_Action(){
		// The commit runs only after a successful save, and the toast reports either outcome. Only
		// success clears the panel, so after a failed save the entered data stays on screen for
		// another try.
		if (!epopLogic.isReadOnly()){
			boolean ok = epopLogic.saveEpop();
			if (ok)
				epopLogic.commitTransaction();
	    	Toast.makeText(EpopFMActivity.this, ok ? "Saved ok" : "Save failed", Toast.LENGTH_LONG).show();
			if (ok)
				clearPanel();
		}
	}
	
	private void Abort_Button_Action(){
		// Discards what is on screen without saving or committing.
		clearPanel();
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (visible){
			showThisPanel();
			focusStockRef(1);
		}
		
	}

	
	@Override
	public void setTSResultField(String tsid, int index) {
		if (tsid.equals("findEpop"))
			setEpop(index);
		
	}
	
	private void setEpop(int index){
		// The transaction is started and the old data cleared before locking. If the lock fails,
		// the panel is reset and nothing is loaded.
		epopLogic.startTransaction();
		String selectedEpopId = tsLogic.getField(index, "ID");
		epopLogic.clearAll();
		ArrayList<String> locked = epopLogic.lockRows(" id="+selectedEpopId);
		// A null or empty list from lockRows means the label could not be locked.
		if (locked == null || locked.size() == 0){
			Toast.makeText(EpopFMActivity.this, "Label cannot be locked", Toast.LENGTH_LONG).show();
			clearPanel();
			return;
		}
		transNr = locked.get(0);
        epopLogic.setTransNr(transNr);
		// After the label is loaded, stock quantity and price are recalculated for each slot with
		// a stock ref, and only then are the views rebuilt and filled.
		epopLogic.findEpop(selectedEpopId);
		calculateQtyInStock(1);
		calculateQtyInStock(2);
		calculateQtyInStock(3);
		calculatepriceListPrice(1);	
		calculatepriceListPrice(2);
		calculatepriceListPrice(3);
		showThisPanel();
		updateView();
		focusStockRef(1);
	}
	
	private void clearPanel(){
		epopLogic.clearAll();
        showThisPanel();
        focusFirstComponent();
	}

	@Override
	public void onNoRecordFound(String searchCommand, String searchQuery) {
		if (searchCommand.equals("findEpop")){
			epopLogic.clearAll();
			epopLogic.startTransaction();
			epopLogic.addEmptyRow();
			epopLogic.setField(0, "LabelRef", searchQuery);
			updateView();
		}
	}
	
	/**
	 * A slot whose stock ref is null or blank keeps its stored "StockQty" value.
	 */
	private void calculateQtyInStock(int index){
		String stockref = epopLogic.getField(0, "StockRef"+index);
		if (stockref !=null && !stockref.trim().equals("")){
			epopLogic.setField(0, "StockQty"+index, epopLogic.getAFS(stockref));
		}
	}
	
	/**
	 * Looks up the slot's price by stock ref plus the consignment filter set in onCreate. For
	 * stock ref 123 with a consignment list, the condition becomes "sscid in (123)  and
	 * pli.conid=ci.id ". Only the price is updated here; the inner and outer pack values are left
	 * alone.
	 */
	private void calculatepriceListPrice(int fieldIndex){
		 String ssc = epopLogic.getField(0, "StockRef"+fieldIndex);
		 if (ssc !=null && !ssc.trim().equals("")){
			logic.findSearchData("findEpopPrice", null, epopPlist, "   #  " +
					"sscid in (" + ssc+") " + epopLogic.getPlConsFilter(),Boolean.TRUE);
			logic.setCurrentRow(-1);
	        // The row count is checked rather than hasNext, and next() after setCurrentRow(-1)
	        // reads the first row.
	        if(logic.getRowCount() >0){
	        	logic.next();
	        	epopLogic.setField(0, "Price"+fieldIndex, logic.getField("PRICE"));
	        }
	        else
	        	epopLogic.setField(0, "Price"+fieldIndex, "");	        
	    }	    
	}
}
