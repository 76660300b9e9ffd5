/*
 * Runs the consignment-header form: it inflates a layout chosen by menu, wires supplier,
 * supplier-account and ticket searches, and fills the form from the header XML held by the
 * ConsFmLogic passed in. setTSResultField routes search results by search id to setSupplier,
 * setTradingMethodFields or setTicket; the first two rebuild the panel before writing, so
 * supplier, account and location values live in fields. The ticket search is filtered by account
 * or supplier and by arrival date, plus a stock-status clause on the cpo menu. The back button
 * saves the header on a background thread and posts to a Handler that opens the item panel.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;

import org.me.androidclient.bo.ConsFmLogic;
import org.me.androidclient.bo.ConsignmentHeaderXML;
import org.me.androidclient.bo.SupplierLogic;
import org.me.androidclient.search.AndroidTeamSearch;
import org.me.androidclient.search.TSListener;
import org.me.androidclient.search.TSLogic;
import org.me.androidclient.util.Common;
import org.me.androidclient.util.Logger;
import org.me.androidclient.util.TrafficLightListener;

public class ChDetail implements TSListener {

    private String menu;
    private String previousSupplierId;
    /**
     * Starts at "-1" so the first stored header id seen by backButton_action differs from it and
     * its items are loaded; afterwards it holds the id from the last back press, so pressing back
     * again on the same header skips the reload.
     */
    private String previousId = "-1";
    private SupplierLogic supplierLogic;
    private ConsFmLogic consLogic;
    private TSLogic tsLogic;
    private String date;
    private Activity parent;
    private String arrDate;
    private AndroidTeamSearch supplierTS;
    private AndroidTeamSearch supplierAccTS;
    private AndroidTeamSearch ticketTS;
    private int width;
    private int height;
    private boolean large = false;
    /**
     * Half the screen height; when large is set, the scroll view is capped at this height and each
     * row gets a sixth of it.
     */
    private int usedHeight;
    /**
     * Kept from setSupplier so that setTradingMethodFields can write the supplier id and name back
     * after it rebuilds the panel.
     */
    private String supId;
    private String supName;
    private String supAcc;
    private String previousTransaction = null;
    private int prevTransactionIndex = 0;
    private int previousTradeMethod;
    private String oc;
    /**
     * Supplier account id from the last trading-method result; null until one is chosen, and
     * showChDetailPanel only builds its ticket filter once this is known.
     */
    private String accid;
    private String locid;
    private String locdesc;
    /**
     * Written to the header on save: "No" for a header created here, otherwise the value setTicket
     * read from the loaded header.
     */
    private String importRules;
    /**
     * Appended to every ticket search filter; stays empty unless menu is "cpo".
     */
    private String cpoFilter ="";
    //Start new Layout components
    EditText textfieldDate;
    EditText textfieldPayType;
    EditText textfieldTradeType;
    EditText textfieldArrDate;
    EditText tsSupplier;
    EditText tsTicket;
    EditText textfieldSupName;
    EditText tradeMethod;
    EditText tsTrade;
    Spinner transaction;
    EditText week1;
    EditText week2;
    EditText week3;
    EditText week4;
    EditText inuse;
    EditText lastpay;
    EditText current;
    EditText credit;
    EditText balance;

    public ChDetail(Activity parent, SupplierLogic supLogic, 
            ConsFmLogic consLogic, TSLogic logic, 
            String date, String menu) {
        this.parent = parent;
        this.menu = menu;
        supplierLogic = supLogic;
        this.consLogic = consLogic;
        this.date = date;
        tsLogic = logic;
        // menu must not be null, as equals is called on it.
        if(menu.equals("cpo")){
            cpoFilter=" and ConsignmentItem.Stockstatus='On Order'"; //Only On Order items on CPO tickets
        }
        Display display = parent.getWindowManager().getDefaultDisplay();
        // Width less 5 px; the supplier id field gets a third of it and the supplier name two
        // thirds.
        width = display.getWidth() - 5;
        height = display.getHeight();
        // Copied once here, so a later change to MainActivity.large does not reach this panel.
        large = MainActivity.large;
        usedHeight = height / 2;
    }

    private void disableTextField(EditText t) {
        t.setEnabled(false);//For the field to be greyed
        // Unfocusable as well as disabled, so the field cannot take focus and no soft keyboard
        // opens for it.
        t.setFocusable(false);
    }

    private void enableTextField(EditText t, boolean enabled) {
        t.setEnabled(enabled);
        t.setFocusable(enabled);
    }

        /**
         * Needs showChDetailPanel to have run first, since tsSupplier is only looked up there; it
         * then asks the input method to show the keyboard for that field.
         */
        public void focusFirstComponent(){
                        tsSupplier.requestFocus();
                        InputMethodManager imm = (InputMethodManager) parent.getSystemService(parent.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(tsSupplier, 0);        
        }
        
    private void disableTextField(int id) {
        EditText t = (EditText) parent.findViewById(id);
        t.setEnabled(false);//For the field to be greyed
        t.setFocusable(false);
    }

    /**
     * Copies the header held by consLogic into the views, so it must run after showChDetailPanel
     * has looked them up. A null or empty Id means a new header: only the status is touched, and
     * only on the "po" menu. Otherwise every field is filled from the XML.
     */
    private void populateValuesFromLogic() {
        //Plain fields
        ConsignmentHeaderXML chxml = consLogic.getConsignmentHeaderXML();
        String chid = chxml.getField("Id");
        if(chid==null || "".equals(chid)){
            if (menu.equals("po"))
                this.transaction.setSelection(1);
        }else{
            // "-1" marks a header not yet stored, so the ticket field stays blank for it.
            if("-1".equals(chid)==false){
                this.tsTicket.setText(chid);
            }
            this.tsSupplier.setText(chxml.getField("SupId"));
            this.textfieldSupName.setText(consLogic.getSupplier());
            
            // Stored dates are yyyy-MM-dd and shown as dd/MM/yyyy. Both parses share one try, so a
            // bad ARRDATE also leaves the order date untouched, and the failure is only logged.
            try {
                //ARRDATE
                Date d = (new SimpleDateFormat("yyyy-MM-dd").parse(chxml.getField("ARRDATE")));
                textfieldArrDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(d));
                //ORDDATE
                d = (new SimpleDateFormat("yyyy-MM-dd").parse(chxml.getField("ORDDATE")));
                textfieldDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(d));
            } catch (ParseException ex) {
                Logger.e(ChDetail.class.getName(),ex.getMessage());
            }
            this.textfieldPayType.setText(chxml.getField("PayType"));
            this.textfieldTradeType.setText(chxml.getField("TradeType"));
            this.tsTrade.setText(chxml.getField("TradeName"));

            //Populate choices
            String status = chxml.getField("Status");
            // Selects the spinner entry whose text equals the stored status; a status matching no
            // entry leaves the current selection, and a null status throws.
            for (int i = 0; i < transaction.getAdapter().getCount(); i++) {
                if (status.equals(transaction.getAdapter().getItem(i).toString())) {
                    transaction.setSelection(i);
                }
            }
        }
    }

    /**
     * Rebuilds the panel from its layout, replacing every view found before, so callers that write
     * field values (setSupplier, setTradingMethodFields) call this first. It wires searches,
     * listeners and defaults, then overlays the header from consLogic.
     */
    public void showChDetailPanel() {
        // set the ConsFMActivity content from a layout resource
        View v;
        // The "cpo" menu has its own layout; every other menu shares ch_detail. The parent's
        // parent activity is the inflation context.
        if(!"cpo".equals(menu)){
            v = LayoutInflater.from(parent.getParent()).inflate(org.me.androidclientv8.R.layout.ch_detail, null);
        }else{
            v = LayoutInflater.from(parent.getParent()).inflate(org.me.androidclientv8.R.layout.ch_detail_cpo, null);
        }
        parent.setContentView(v);

        if (large) {
            // set the ScrollView the wanted height
            ScrollView scroll = (ScrollView) parent.findViewById(org.me.androidclientv8.R.id.scroll);
            ViewGroup.LayoutParams params = scroll.getLayoutParams();
            params.height = usedHeight;
            scroll.setLayoutParams(params);
        }

        //DEFINE ALL THE COMPONENT ON THE LAYOUT
        //ticket field
        tsTicket = ((EditText) parent.findViewById(org.me.androidclientv8.R.id.awb));
        ticketTS = Common.createConsTicketTS(this, tsTicket, parent, tsLogic);

        //Supplier name field
        textfieldSupName = ((EditText) parent.findViewById(org.me.androidclientv8.R.id.supname));
        // Integer division: a width field of 715 gives 715 / 3 = 238, then 476.
        textfieldSupName.setMinWidth(this.width / 3 *2); //Taking 2/3 of the space 
        disableTextField(textfieldSupName);
        
        //Dropdown box for the Status of the header
        transaction = (Spinner) parent.findViewById(org.me.androidclientv8.R.id.trans);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent.getParent(), org.me.androidclientv8.R.layout.list_item);
        // The status index positions matter: populateValuesFromLogic selects position 1 ("On
        // Order") for a new "po" header.
        adapter.add("Stock");
        adapter.add("On Order"); 
        adapter.add("Finished");
        transaction.setAdapter(adapter);

        //ARRDATE
        textfieldArrDate = (EditText) parent.findViewById(org.me.androidclientv8.R.id.arrdate);
        textfieldArrDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus undoes the enlarged text and rebuilds the ticket filter from the
                // typed arrival date and the current account. The text shrinks before parsing, so
                // an unparseable date still shrinks it but keeps the old filter. Gaining focus
                // enlarges it by Common.INCREASE.
                if (!hasFocus) {
                    try {
                        textfieldArrDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textfieldArrDate.getTextSize() - Common.INCREASE);
                        //-- YYYY-MM-DD --
                        Date d = (new SimpleDateFormat("dd/MM/yyyy").parse(textfieldArrDate.getText().toString()));
                        // The filter uses yyyy-MM-dd, the same form populateValuesFromLogic parses
                        // from the stored ARRDATE.
                        String arrDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
                        ticketTS.setExternalFilter("   #ConsignmentHeader.supaccid=" + accid +
                                " and ConsignmentHeader.arrdate='" + arrDate + "' " + cpoFilter);
                    } catch (ParseException ex) {
                        java.util.logging.Logger.getLogger(ChDetail.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    textfieldArrDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textfieldArrDate.getTextSize() + Common.INCREASE);
                }
            }
        });
        //Set Focus on ticket field
        textfieldArrDate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, so the input method's default
                // handling never runs; only DONE on the cpo menu moves focus to the ticket field.
                if (actionId == EditorInfo.IME_ACTION_DONE && "cpo".equals(menu)) {
                    tsTicket.requestFocus();
                }

                return true;
            }
        });

        //arrdate.text = date
        textfieldArrDate.setText(date);
        //ORDDATE
        textfieldDate = (EditText) parent.findViewById(org.me.androidclientv8.R.id.date);
        textfieldDate.setText(date);
        this.disableTextField(textfieldDate);
        textfieldPayType = (EditText) parent.findViewById(org.me.androidclientv8.R.id.payType);
        this.disableTextField(textfieldPayType);

        //Trading Method (same as customer name field)
        textfieldTradeType = (EditText) parent.findViewById(org.me.androidclientv8.R.id.tradeType);
        this.disableTextField(textfieldTradeType);

        //Supplier ID field
        tsSupplier = ((EditText) parent.findViewById(org.me.androidclientv8.R.id.supplier));
        tsSupplier.setMinWidth(this.width / 3);
        // tsTrade and tradeMethod below are looked up by the same view id, so both names refer to
        // one field.
        tsTrade = ((EditText) parent.findViewById(org.me.androidclientv8.R.id.tradeMethod));

        supplierTS = Common.createSupplierTS(this, tsSupplier, parent, tsLogic);
        supplierAccTS = Common.createSupplierAccTS(this, tsTrade, parent, tsLogic);
        // supId is still null here until setSupplier has run once.
        supplierAccTS.setFixedFilter(supId);

        tradeMethod = (EditText) parent.findViewById(org.me.androidclientv8.R.id.tradeMethod);
        //Back Button
        final Button button = (Button) parent.findViewById(org.me.androidclientv8.R.id.back);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View view) {
                // Presses are ignored while MainActivity.CALL_IN_PROGRESS is set.
                if(!MainActivity.CALL_IN_PROGRESS)
                    backButton_action();
            }
        };
        button.setOnClickListener(listener);

        // Runs after all views are found and defaults set, so a loaded header replaces the default
        // dates.
        populateValuesFromLogic();

        if (large) {
            // supplier line
            tsSupplier.setHeight(usedHeight / 6);
            textfieldSupName.setHeight(usedHeight / 6);
            // date
            textfieldArrDate.setHeight(usedHeight / 6);
            // tradetype and tradename line
            tradeMethod.setHeight(usedHeight / 6);
            textfieldTradeType.setHeight(usedHeight / 6);
            textfieldPayType.setHeight(usedHeight/ 6);
            //backbutton
            button.setHeight(usedHeight / 6);
            if ("cpo".equals(menu)) {
                tsTicket.setHeight(usedHeight / 6);
            }
        }

        // Only when an account is known and no filter is set yet; a date that fails to parse
        // leaves the filter unset and is only logged.
        if (accid!=null && ticketTS.getExternalFilter() == null) {
            try {
                String arrDate = textfieldArrDate.getText().toString();
                Date d = (new SimpleDateFormat("dd/MM/yyyy").parse(arrDate));
                arrDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
                ticketTS.setExternalFilter("   #ConsignmentHeader.supaccid=" + accid +
                        " and ConsignmentHeader.arrdate='" + arrDate + "' " +cpoFilter);
            } catch (Exception e) {
                Log.e("ChDetail","wrong date");
            }

        }

    }

    /**
     * Acts only when the supplier id and name are filled and the id differs from consLogic's
     * current supplier. Loading, validation and saving run on a new thread; the result goes to
     * myHandler as message 6 carrying [chid, supplier id, status], so the screen switch happens on
     * the handler's thread. If the arrival date fails isValidPanel, nothing is saved or posted.
     */
    public void backButton_action() {
        final String suppID = this.tsSupplier.getText().toString();
        this.tsTicket.getText().toString();
        final String supplier = this.textfieldSupName.getText().toString();
        final String trans = this.transaction.getSelectedItem().toString();
        //checking if there is a new order
        if(!(suppID.equals("")) && !(supplier.equals("")) && !(suppID.equals(this.consLogic.getSupplier()))){
                    new Thread() {

                        @Override
                        public void run() {
                            // chid is read before saving, so for a new header the message carries
                            // the original "" or "-1" even though the save sets Id to "-1"; the
                            // handler tells these two apart.
                            String chid = consLogic.getConsignmentHeaderXML().getField("Id");
                            if(chid!=null && "-1".equals(chid)==false && (!("".equals(chid)))){
                                // Items are reloaded only for a stored header that differs from
                                // the one on the previous press.
                                if(!chid.equals(previousId)){
                                    consLogic.getConsignmentItemXML().
                                            findSalesItmesforSalesHeader(chid, "6", menu);
                                }
                            }
                            // Updated even for a new header, so the next press compares against
                            // this value.
                            previousId=chid;
                            //Go to add item screen
                            consLogic.setSupplier(supplier);
                            if (isValidPanel()) {
                                setupSalesHeaderFieldAndSave();
                            } else {
                                // The header is left as it was and its panel stays open.
                                return;
                            }

                            Message msg = myHandler.obtainMessage(6);
                            ArrayList list = new ArrayList();
                            list.add(chid);
                            list.add(suppID);
                            list.add(trans);
                            msg.obj = list;
                            myHandler.sendMessage(msg);
                        }
                    }.start();
        }
    }

    /**
     * Writes the panel into consLogic's header and marks it valid. A new header (see newlyCreated)
     * gets every field, including Id "-1", OrdDate from the constructor date, Status and the trade
     * fields; an existing one only has supplier, account, salesman, arrival date, user, location
     * and import rules replaced. parent must be a ConsignmentFMActivity, or the casts throw.
     */
    public void setupSalesHeaderFieldAndSave() {

        ConsignmentHeaderXML headerXML = consLogic.getConsignmentHeaderXML();
        if (newlyCreated()) {
            headerXML.setField("Id", "-1");
            headerXML.setField("SupId", this.getSelectedSupplierId());
            headerXML.setField("SupAccId", this.accid);
            // Both dates share one try: if the constructor date fails to parse, ArrDate is skipped
            // as well and only a log entry remains.
            try {
                //-- YYYY-MM-DD --
                Date d = (new SimpleDateFormat("dd/MM/yyyy").parse(date));
                String ordDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
                headerXML.setField("OrdDate", ordDate);
                //Delivery Date - Arrival Date
                d = (new SimpleDateFormat("dd/MM/yyyy").parse(this.textfieldArrDate.getText().toString()));
                String deldate = new SimpleDateFormat("yyyy-MM-dd").format(d);
                headerXML.setField("ArrDate", deldate);
            } catch (ParseException ex) {
                java.util.logging.Logger.getLogger(ChDetail.class.getName()).log(Level.SEVERE, null, ex);
            }
            headerXML.setField("Userid", ((ConsignmentFMActivity) parent).getUserId_2());
            headerXML.setField("LocId", this.locid);
            headerXML.setField("LocDesc", this.locdesc);
            headerXML.setField("Status", transaction.getSelectedItem().toString());
            importRules="No";
            headerXML.setField("ImportRules", importRules);
            headerXML.setField("TradeName", this.tsTrade.getText().toString());
            headerXML.setField("TradeType", this.textfieldTradeType.getText().toString());
            headerXML.setField("PayType", this.textfieldPayType.getText().toString());
            headerXML.setField("SmanId", ((ConsignmentFMActivity) parent).getSmanId());
            
        } else {
            headerXML.setField("SupId", this.getSelectedSupplierId());
            headerXML.setField("SupAccId", this.accid);
            headerXML.setField("SmanId", ((ConsignmentFMActivity) parent).getSmanId());
            try {
                //DeliveryDate - Arrival Date
                Date d = (new SimpleDateFormat("dd/MM/yyyy").parse(this.textfieldArrDate.getText().toString()));
                String deldate = new SimpleDateFormat("yyyy-MM-dd").format(d);
                headerXML.setField("ArrDate", deldate);
            } catch (ParseException ex) {
                java.util.logging.Logger.getLogger(ChDetail.class.getName()).log(Level.SEVERE, null, ex);
            }
            headerXML.setField("Userid", ((ConsignmentFMActivity) parent).getUserId_2());
            headerXML.setField("LocId", this.locid);
            headerXML.setField("LocDesc", this.locdesc);
            // importRules is "No" for a header made here, or the stored value of a ticket that
            // setTicket loaded.
            headerXML.setField("ImportRules", importRules);
        }
        headerXML.setValid(true);
    }

    /**
     * addNewLine is passed straight to the parent's showConsFMPanel and decides whether the item
     * panel opens with a new line; parent must be a ConsignmentFMActivity.
     */
    protected void showConsFM(String supID, boolean addNewLine) {
        // set the ConsFMActivity content from a layout resource
        ((ConsignmentFMActivity) parent).showConsFMPanel(addNewLine);

    }

    /**
     * The arrival date must read as dd/MM/yyyy, as the header takes its dates from that text.
     */
    private boolean isValidPanel() {
        try {
            // SimpleDateFormat is lenient by default, so out-of-range days or months roll over
            // instead of failing, and text after a matching date is ignored.
            new SimpleDateFormat("dd/MM/yyyy").parse(this.textfieldArrDate.getText().toString());
        } catch (ParseException ex) {
            return false;
        }
        return true;
    }

    protected TrafficLightListener getTrafficLightListener() {
        // parent must implement TrafficLightListener, or this cast throws.
        return (TrafficLightListener) parent;
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding does nothing; showing rebuilds the panel and focuses the supplier field.
        if (visible) {
            showChDetailPanel();
            focusFirstComponent();
        }
    }

    public SupplierLogic getSupplierLogic() {
        return supplierLogic;
    }

    public void setParentPanelChangeDeny(boolean change) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getSelectedCustomerId() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The back button's light reflects whether the arrival date currently parses.
     */
    private void refreshTrafficLight() {
        getTrafficLightListener().refreshCustomerTrafficLight(
                (Button)parent.findViewById(org.me.androidclientv8.R.id.back), isValidPanel());
    }

    /**
     * Handles a supplier search result, index being a row of tsLogic's last result. The panel is
     * rebuilt first, then the supplier fields are filled, the ticket filter is switched to this
     * supplier id, and an account search limited to this supplier is started so a trading method
     * can be picked next.
     */
    public void setSupplier(int index) {
        String selectedSupplierId = tsLogic.getField(index, "ID");
        this.supId = selectedSupplierId;
        this.showChDetailPanel();
        this.supplierTS.setSearch(false);
        tsSupplier.setText(selectedSupplierId);

        supName = tsLogic.getField(index, "NAME");
        this.textfieldSupName.setText(supName);

        this.ticketTS.setExternalFilter("   #ConsignmentHeader.supid=" + this.supId
                + " and ConsignmentHeader.arrdate='" + arrDate + "' " +cpoFilter);

        // The trading-method field gets "." before the account search runs at once with this
        // supplier as its fixed filter.
        this.tradeMethod.setText(".");
        this.supplierAccTS.setFixedFilter(this.supId);
        this.supplierAccTS.handleTSSearch(true);
        getTrafficLightListener().createTrafficLight();
        refreshTrafficLight();

        previousSupplierId = selectedSupplierId;
        textfieldArrDate.getText().toString();
        tradeMethod.requestFocus();
        InputMethodManager imm = (InputMethodManager) parent.getSystemService(parent.INPUT_METHOD_SERVICE);
        imm.showSoftInput(tradeMethod, 0);
    }

    public Object getParentPanel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    /**
     * Handles a supplier-account result. Because showChDetailPanel rebuilds the views, the
     * supplier id and name kept by setSupplier are written back; the account row then supplies
     * trade name, trade type and pay type, and its OCUR, ID, LOCID and LOCNAME values are kept in
     * fields for saving. The ticket filter is then rebuilt from the arrival date and the new
     * account.
     */
    public void setTradingMethodFields(int index) {
        this.showChDetailPanel();
        this.supplierTS.setSearch(false);
        this.tsSupplier.setText(supId);
        this.textfieldSupName.setText(supName);

        //Payment type, -- Trade Name field, -- trade type
        this.previousTradeMethod = index;
        this.tsTrade.setText(tsLogic.getField(index, "TRADINGNAME"));
        this.textfieldTradeType.setText(tsLogic.getField(index, "TRADETYPE"));
        this.textfieldPayType.setText(tsLogic.getField(index, "PAYTYPE"));
        oc = tsLogic.getField(index, "OCUR");
        accid=tsLogic.getField(index, "ID");
        locid=tsLogic.getField(index, "LOCID");
        locdesc=tsLogic.getField(index, "LOCNAME");
        textfieldArrDate.requestFocus();
        // Search on the supplier field is switched back on only after its text has been written.
        this.supplierTS.setSearch(true);

        try {
            String arrDate = textfieldArrDate.getText().toString();
            Date d = (new SimpleDateFormat("dd/MM/yyyy").parse(arrDate));
            arrDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
            this.ticketTS.setExternalFilter("   #ConsignmentHeader.supaccid=" + accid +
                    " and ConsignmentHeader.arrdate='" + arrDate + "' " +cpoFilter);
        } catch (ParseException ex) {
            Log.e("ChDetail", ex.getMessage());
        }
    }

    /**
     * True for an Id of "" or "-1"; a null Id counts as an existing header.
     */
    public boolean newlyCreated() {
        String chid = this.consLogic.getConsignmentHeaderXML().getField("Id");
        if ("".equals(chid) || "-1".equals(chid)) {
            return true;
        } else {
            return false;
        }
    }

    public void disableBackButton() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void enableBackButton() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Get the supplier ID entered in the supplier field.
     */
    public String getSelectedSupplierId() {
        // Whatever text is in the field, not necessarily a value picked from the search.
        return tsSupplier.getText().toString();
    }
    
    public String getSelectedStatus(){
        return transaction.getSelectedItem().toString();
    }
    
    /**
     * Handles a ticket search result: loads that header into consLogic's XML, keeps its
     * ImportRules for the next save and copies its SUPPLIER value to consLogic before filling the
     * views.
     */
    public void setTicket(int index){
        String headerId = tsLogic.getField(index, "ID");
        ConsignmentHeaderXML headerXML = consLogic.getConsignmentHeaderXML();
        // Loads the chosen header into the shared XML object; populateValuesFromLogic then reads
        // every field from it.
        headerXML.findConsignmentHeader(headerId);
        importRules = headerXML.getField("ImportRules");
        consLogic.setSupplier(headerXML.getField("SUPPLIER"));
        populateValuesFromLogic();
        // Set after populateValuesFromLogic, so the ticket field shows the id even when it is
        // "-1".
        this.tsTicket.setText(headerId);
        this.supplierTS.setSearch(false);
    }

    @Override
    public void setTSResultField(String tsid, int index) {
        // Routes by search id; a result from any other search is ignored, and a null tsid throws.
        if (tsid.equals("findSuppliers1")) {
            setSupplier(index);
        }else if (tsid.equals("findConsHeaderTradeType")) {
            setTradingMethodFields(index);
        }else if (tsid.equals("findHeader4")) {
            setTicket(index);
        }
    }

    @Override
    public void onNoRecordFound(String searchCommand, String searchQuery) {
    }
    
     /**
      * A Handler built without a Looper argument binds to the Looper of the thread constructing
      * ChDetail, so this object must be created on the UI thread for message 6 to update views
      * there.
      */
     private final Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    ArrayList list =(ArrayList)msg.obj;
                    String chid = (String)list.get(0);
                    String suppID = (String)list.get(1);
                    String trans = (String)list.get(2);
                    
                    // The first test holds only for chid "-1": an unsaved header opens the item
                    // panel without a new line, while "" opens it with one. A stored id opens it
                    // without a new line when its last item row is invalid, so that row is reused,
                    // and with one otherwise; a null chid also takes these last two branches.
                    if(chid!=null && "".equals(chid)==false &&"-1".equals(chid)){
                        showConsFM(suppID, false);
                    }
                    else if("".equals(chid)){
                        //Go to add item screen with a new line
                        showConsFM(suppID,true);
                    }else if("-1".equals(chid)==false && consLogic.isValidConsItem(consLogic.numberRow()-1)==false){
                        showConsFM(suppID,false);
                    }
                    else{
                        showConsFM(suppID, true);
                    }
                    // After the switch, the item light is refreshed and the chosen status and its
                    // spinner position are remembered.
                    getTrafficLightListener().refreshSalesItemTrafficLight();
                    previousTransaction = trans;
                    prevTransactionIndex = transaction.getSelectedItemPosition();
                    break;
            }
        }
    };
    
}
