/*
 * Android screen for editing one sales document. onCreate reads a date extra and the tag of a
 * Cust1TabActivity parent, then builds header, customer and product logic objects that share one
 * connection and that tag. It also loads porterage settings from company properties. The main
 * layout lists the sales items with a customer button and a total button. Tapping these or a table
 * row swaps the content to a header, item or totals panel, and panelVisible records which one is
 * shown so showLastPanel can reopen it. showSalesFMPanel rebuilds the list view. rechargePorterage
 * recomputes a porterage line and writes it through the current item panel.
 */
package org.me.androidclientv8;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatra.hht.CustomerLogic;
import com.veltatra.hht.FMLogic;
import com.veltatra.hht.HHTClientInterface;
import com.veltatra.hht.ModalDialogInterface;
import com.veltatra.hht.ProductLogic;
import com.veltatra.hht.SalesHeaderLogic;
import com.veltatra.hht.comm.Connection;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.me.androidclient.bo.SearchLogic;
import org.me.androidclient.util.Common;
import org.me.androidclient.util.DomParser;
import org.me.androidclient.util.Logger;
import org.me.androidclient.util.TrafficLightListener;

public class SalesFMActivity extends FMActivity implements HHTClientInterface, TrafficLightListener {

    /**
     * Which view is showing: 0 the main item list, 1 the header panel, 2 the item panel, 3 the
     * totals panel; showLastPanel reopens the view it names.
     */
    private int panelVisible = 0;
    private String date;
    private Button buttonTotal;
    private EditText totalField;
    private FMLogic salesLogic;
    private CustomerLogic customerLogic;
    private ProductLogic productLogic;
    private Connection connection = MainActivity.getConnection();
    private ShDetail shDetail;
    private SiDetail siDetail;
    private SalesTotals totalsDetail;
    private SearchLogic searchTeamLogic;
    boolean porterageActive;
    private BigDecimal porterageRate;
    private BigDecimal porterageMin;
    /**
     * Product code that marks the porterage line among the sales items; it is only read from the
     * company properties when porterage is active.
     */
    private String porterageFastn = null;
    /**
     * When true, rechargePorterage leaves the porterage line untouched.
     */
    public boolean porterageManuallyEdited = false;
    private String tag;
    private String previousCustomerId;

    @Override
    public void refreshCustomerTrafficLight(TextView component, boolean isValid) {
        if (getTrafficLight() != null) {
            getTrafficLight().refreshCustumerTrafficLight(component, isValid);
        }
    }

    /**
     * In editable mode the last row is the blank entry row, so it gets no status light; e.g.
     * numberRow 4 refreshes rows 0 to 2, while read-only refreshes rows 0 to 3.
     */
    @Override
    public void refreshSalesItemTrafficLight() {
        if (getTrafficLight() != null) {
            int notEmptyRowsNr = salesLogic.numberRow();
            if (!salesLogic.isReadOnly()) {
                notEmptyRowsNr--;
            }
            for (int ndx = 0; ndx < notEmptyRowsNr; ndx++) {
                TextView component = getSIStatusComponent(ndx);
                getTrafficLight().refreshSalesItem(component, salesLogic.isValidSalesItem(ndx), ndx);
            }
            getTrafficLight().refresh();
        }
    }

    @Override
    public void refreshProductTrafficLight(TextView component, int currentRow, boolean withProductPanel) {
        if (getTrafficLight() != null) {
            getTrafficLight().refreshProductTrafficLight(component, salesLogic.isValidSalesItem(currentRow), withProductPanel);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public String getServerId() {
        return "0";
    }

    /**
     * The product logic receives the header logic itself, so both work on the same sales document;
     * the header logic must therefore be built first.
     */
    protected void initLogic() {
        salesLogic = new SalesHeaderLogic(connection, getTag(), getServerId());
        salesLogic.setParseXML(new DomParser());
        customerLogic = new CustomerLogic(connection, getTag(), getServerId());
        productLogic = new ProductLogic(connection, getTag(), getServerId(), (SalesHeaderLogic) salesLogic, -1);
        productLogic.setParseXML(new DomParser());
    }

    protected void setLabels() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras holding the document date, which every panel
        // receives.
        date = getIntent().getExtras().getString("date");
        // Outside a Cust1TabActivity the tag stays null and is passed on as null to every logic
        // object.
        if (this.getParent() != null && this.getParent() instanceof Cust1TabActivity) {
            tag = ((Cust1TabActivity) this.getParent()).getTag();
        }
        // Runs after the tag is read because the logic constructors take getTag().
        initLogic();
        searchTeamLogic = new SearchLogic(getConnection(), getTag(), getServerId());
        // equalsIgnoreCase on the literal also gives false when the property is null.
        porterageActive = "Yes".equalsIgnoreCase(searchTeamLogic.getCompanyProperty("PORTERAGETRUE"));
        if (porterageActive) {
            // The rate is parsed without a catch, so it must be present and numeric whenever
            // porterage is active.
            porterageRate = new BigDecimal(searchTeamLogic.getCompanyProperty("PORTERAGERATE"));
            try {
                // A missing or non-numeric minimum leaves porterageMin null, and rechargePorterage
                // then applies no floor.
                porterageMin = new BigDecimal(searchTeamLogic.getCompanyProperty("PORTERAGEMIN"));
            } catch (Exception e) {
            }
            porterageFastn = searchTeamLogic.getCompanyProperty("PORTERAGEFASTN");

        }
        setContentView(R.layout.salesfm);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initButtons();

        IntentFilter filterConnected = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);


    }

    /**
     * Called again from showSalesFMPanel, because setContentView replaces the views and their
     * listeners.
     */
    public void initButtons() {
        final Button button = (Button) findViewById(R.id.buttonCustomer);
        button.setTextSize(Common.TEXT_SIZE);

        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View viewParam) {
               // Taps are ignored while MainActivity reports a call in progress.
               if (!MainActivity.CALL_IN_PROGRESS)
                  showShDetailPanel();

            }
        });

        buttonTotal = (Button) findViewById(R.id.buttonT);
        int height = buttonTotal.getHeight();
        // Minimum height becomes one and a half times the current height; e.g. 40 gives 60.
        buttonTotal.setMinHeight(height / 2 + height);
        TableRow tr = (TableRow) findViewById(R.id.tr);
        ViewGroup.LayoutParams param = tr.getLayoutParams();
        // Row height grows by half with integer division, e.g. 81 becomes 121.
        param.height = param.height + param.height / 2;
        tr.setLayoutParams(param);

        buttonTotal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View viewParam) {
               if (!MainActivity.CALL_IN_PROGRESS) 
                  showSalesTotalPanel();
            }
        });

        buttonTotal.setTextSize(Common.TEXT_SIZE);
        buttonTotal.setTextSize(buttonTotal.getTextSize() + buttonTotal.getTextSize() / 2);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any uncommitted changes in the header logic are rolled back when the activity goes away,
        // including after eraseAll.
        salesLogic.rollBackTransaction();
    }

    /**
     * The header panel is created once and reused, while the item panel is rebuilt on every show.
     */
    private void showShDetailPanel() {
        if (shDetail == null) {
            shDetail = new ShDetail(this, customerLogic, date);
        }
        shDetail.showShDetailPanel();
        shDetail.focusFirstComponent();
        panelVisible = 1;
    }

    private void showSiDetailPanel() {
        siDetail = new SiDetail(this, productLogic, date);
        siDetail.showSiDetailPanel();
        siDetail.focusFirstComponent();
        panelVisible = 2;
    }

    /**
     * The totals panel opens only if setTotalFieldStatus has just enabled the button.
     */
    private void showSalesTotalPanel() {
        setTotalFieldStatus();
        if (buttonTotal.isEnabled()) {
            if (totalsDetail == null) {
                totalsDetail = new SalesTotals(this, salesLogic);
            }
            totalsDetail.showTotalDetailPanel();
            totalsDetail.focusFirstComponent();
            panelVisible = 3;
        }
    }

    /**
     * With panelVisible 0 nothing is shown.
     */
    private void showLastPanel() {
        if (panelVisible == 1) {
            showShDetailPanel();
        } else if (panelVisible == 2) {
            showSiDetailPanel();
        } else if (panelVisible == 3) {
            showSalesTotalPanel();
        }
    }

    public String getTag() {
        return tag;
    }

    public CustomerLogic getCustomerLogic() {
        return customerLogic;
    }

    public Object getParentPanel() {
        return this;
    }

    public boolean newlyCreated() {
        return false;
    }

    public FMLogic getSalesHeaderLogic() {
        return salesLogic;
    }

    void setCustomerButtonName(String customerNameById) {
        Button button = (Button) findViewById(R.id.buttonCustomer);
        button.setText(customerNameById);
    }

    public void setTotalFieldStatus() {
        buttonTotal = (Button) findViewById(R.id.buttonT);
        double total = salesLogic.calculateTotalPrice();
        // Disabled when only the blank entry row exists in editable mode, or when no row exists in
        // read-only mode; e.g. editable with 1 row is disabled, read-only with 1 row is enabled.
        if (salesLogic.numberRow() <= 1 && (!salesLogic.isReadOnly() || salesLogic.numberRow() <= 0)) {
            buttonTotal.setEnabled(false);
        } else {
            buttonTotal.setEnabled(true);
            // The label is only updated when enabled; e.g. a total of 12.5 shows as "12.50".
            buttonTotal.setText(new DecimalFormat("0.00").format(total));
        }
    }

    @Override
    public ModalDialogInterface createModalDialog(HHTClientInterface parent, String message) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Connection getServerConnection() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getSystemDate() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getSManId() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Rebuilds the main list after a panel has replaced the content, rebinding buttons before
     * filling items, then refreshes name, total and status lights and marks the list as visible.
     */
    public void showSalesFMPanel() {
        setContentView(R.layout.salesfm);
        initButtons();
        fillItems(salesLogic.getProductList(false), true, this);

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(buttonTotal.getWindowToken(), 0);
        setCustomerButtonName(salesLogic.getCustomer());
        setTotalFieldStatus();
        refreshSalesItemTrafficLight();
        panelVisible = 0;

    }

    /**
     * Item ndx maps to table child ndx * 2 + 1, whose first cell is the status view; e.g. item 2
     * reads child 5.
     */
    private TextView getSIStatusComponent(int ndx) {
        TableLayout tl = ((TableLayout) findViewById(R.id.orderTableLayout));
        //each row in the table appears as two rows
        return (TextView) ((TableRow) tl.getChildAt(ndx * 2 + 1)).getChildAt(0);
    }

    /**
     * Uses the total button's window token to hide the soft keyboard.
     */
    void hideKeyBoard() {
        buttonTotal = (Button) findViewById(R.id.buttonT);

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(buttonTotal.getWindowToken(), 0);
    }

    /**
     * A fresh item panel is positioned on the chosen row and filled before it takes focus.
     */
    @Override
    public void product_Table_perform(String selectedIndex) {

        siDetail = new SiDetail(this, productLogic, date);
        siDetail.setCurrentRow(selectedIndex);
        siDetail.showSiDetailPanel();
        siDetail.updateComponents();
        siDetail.setFocus();

        panelVisible = 2;
    }

    public void eraseAll() {
        eraseAll(false);
    }

    /**
     * Only closes the activity; the open transaction is then rolled back in onDestroy.
     */
    private void eraseAll(boolean keepCustDetail) {
        finish();
    }

    /**
     * Back and Home are consumed so they do not leave this screen; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies Common.TEXT_SIZE to every TextView under the content view, which includes buttons
     * and edit fields.
     */
    public void setFont() {
        ViewGroup current = null;
        current = (FrameLayout) this.getWindow().getDecorView().findViewById(android.R.id.content);
        setTextSize(current);

    }

    /**
     * Walks the view tree depth first; leaves that are neither TextView nor ViewGroup are left as
     * they are.
     */
    private void setTextSize(View v) {
        if (v instanceof TextView) {
            ((TextView) v).setTextSize(Common.TEXT_SIZE);
        } else if (v instanceof ViewGroup) {
            ViewGroup gr = (ViewGroup) v;
            for (int i = 0; i < gr.getChildCount(); i++) {
                setTextSize(gr.getChildAt(i));
            }
        }
    }

    /**
     * Porterage is skipped for CreditNote and Allowance documents and once the line was edited by
     * hand. It needs an item panel already created and a porterage code loaded, otherwise the
     * exception is only logged.
     */
    public boolean rechargePorterage() {
        boolean ok = true;
        try {
            String transaction = salesLogic.getSalesHeaderXML().getField("Transaction");
            boolean noPorterage = "CreditNote".equals(transaction) || "Allowance".equals(transaction);
            if (!porterageManuallyEdited && !noPorterage) {
                int nrOfItems = salesLogic.getSalesItemXML().salesItems_.size();
                BigDecimal delStockQty = BigDecimal.ZERO;
                int porterageIndex = -1;
                // If several rows carry the porterage code, the last one is kept as the line to
                // update.
                for (int i = 0; i < nrOfItems; i++) {
                    String prodId = salesLogic.getField(i, "DelProdFastN");
                    if (this.porterageFastn.equals(prodId)) {
                        porterageIndex = i;
                    } else if (!"Yes".equals(salesLogic.getField(i, "NonStock"))) {
                        String qtyS = salesLogic.getField(i, "DelStockQty");
                        if (qtyS != null && !qtyS.equals("")) {
                            delStockQty = delStockQty.add(new BigDecimal(qtyS));
                        }
                    }
                }
                // e.g. quantities 3 and 2 give 5, at rate 0.40 the value is 2.00, and a minimum of
                // 2.50 lifts it to 2.50.
                BigDecimal porterageValue = delStockQty.multiply(porterageRate);
                if (this.porterageMin != null && porterageValue.compareTo(porterageMin) < 0) {
                    porterageValue = porterageMin;
                }
                // The quantity field carries both parts as "quantity=value", e.g. "5=2.5" after
                // trailing zeros are stripped.
                String quantity = delStockQty.stripTrailingZeros().toPlainString() + "=" + porterageValue.stripTrailingZeros().toPlainString();
                // A zero total leaves any existing porterage line unchanged.
                if (delStockQty.compareTo(BigDecimal.ZERO) == 0) {
                } else {
                    if (porterageIndex == -1) {
                        siDetail.addPorterageItem(this.porterageFastn, quantity);
                    } else {
                        siDetail.changeQuantityAndSave(porterageIndex, quantity);
                    }
                }
            }
        } catch (Exception e) {
            // The log entry appends the item document so the failing data can be inspected.
            Logger.e("Error on porterage ", e.getMessage() + salesLogic.getSalesItemXML().getDocToSave(0));
        }
        return ok;
    }

    public String getPorterageFastn() {
        return porterageFastn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
		System.out.println("rezultatkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk");
	// Request code 1 shows a "Success" toast whatever the result code.
	switch(requestCode) {
	case 1:
		Toast.makeText(SalesFMActivity.this, "Success", Toast.LENGTH_LONG).show();
	}
}
}
