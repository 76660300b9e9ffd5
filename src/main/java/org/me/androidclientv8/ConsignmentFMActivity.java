/*
 * Runs a goods-in screen whose list, header panel, item panel and total panel all read and write
 * one shared ConsFmLogic. onCreate takes the date and menu from the intent extras and the tag from
 * a Cust1TabActivity parent. It then builds the logic objects on one connection, that tag and
 * server id "0". The supplier button opens the header panel (ChDetail), a click on a list row
 * opens the item panel (CiDetail) for that row, and showConsFMPanel rebuilds the list from
 * consLogic. The total button leads to a summary whose print saves the header, then each valid
 * item with a cost row, and then asks the parent tab to clear its history.
 */
package org.me.androidclientv8;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatra.hht.GeneralSearch;
import com.veltatra.hht.ProductLogic;
import com.veltatra.hht.comm.Connection;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.me.androidclient.bo.ConsFmLogic;
import org.me.androidclient.bo.ConsignmentHeaderXML;
import org.me.androidclient.bo.ConsignmentItemXML;
import org.me.androidclient.bo.SupplierLogic;
import org.me.androidclient.search.TSLogic;
import org.me.androidclient.util.Common;
import org.me.androidclient.util.DomParser;
import org.me.androidclient.util.Logger;
import org.me.androidclient.util.TrafficLightListener;

/**
 * Goods in: a consignment ticket, its header panel, its items and its totals, for the menus cpo,
 * dsr and po.
 */
public class ConsignmentFMActivity extends FMActivity implements TrafficLightListener {

    /**
     * Read from the "date" extra; showChDetailPanel expects it as yyyy-MM-dd, while CiDetail gets
     * it unchanged.
     */
    private String date;
    private String menu;
    /**
     * Stays null unless the parent is a Cust1TabActivity; every logic object gets it at creation.
     */
    private String tag;
    /**
     * Looked up again after each setContentView, because a new layout replaces the button it held.
     */
    private Button buttonTotal;
    private ConsFmLogic consLogic;
    private SupplierLogic supplierLogic;
    private TSLogic tsLogic;
    private GeneralSearch searchLogic;
    private ProductLogic productLogic;
    /**
     * Read from MainActivity when the activity object is built, before onCreate runs.
     */
    private Connection connection = MainActivity.getConnection();
    /**
     * Built on first use and then reused, so header values entered earlier stay when the panel is
     * shown again.
     */
    private ChDetail chDetail;
    /**
     * Replaced by a new CiDetail on every row click.
     */
    private CiDetail ciDetail;

    @Override
    public void refreshCustomerTrafficLight(TextView component, boolean isValid) {
        // Each light method does nothing while getTrafficLight() returns null.
        if (getTrafficLight() != null) {
            getTrafficLight().refreshCustumerTrafficLight(component, isValid);
        }
    }

    @Override
    public void refreshSalesItemTrafficLight() {
        if (getTrafficLight() != null) {
            // An editable list has one more row than it has items, and that row gets no light.
            int notEmptyRowsNr = consLogic.numberRow();
            if (!consLogic.isReadOnly()) {
                notEmptyRowsNr--;
            }
            TableLayout tl = (TableLayout) findViewById(R.id.orderTableLayout);
            for (int ndx = 0; ndx < notEmptyRowsNr; ndx++) {
                // Item n sits at child 2n+1 of the table and cell 0 holds its light, so item 2 is
                // child 5 and the even children are skipped.
                TextView component = (TextView) ((TableRow) tl.getChildAt(ndx * 2 + 1)).getChildAt(0);
                getTrafficLight().refreshSalesItem(component, consLogic.isValidConsItem(ndx), ndx);
            }
            // The combined light is refreshed once, after all rows are updated.
            getTrafficLight().refresh();
        }
    }

    @Override
    public void refreshProductTrafficLight(TextView component, int currentRow, boolean withProductPanel) {
        if (getTrafficLight() != null) {
            getTrafficLight().refreshProductTrafficLight(component, consLogic.isValidConsItem(currentRow), withProductPanel);
        }
    }

    public String getServerId() {
        return "0";
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras; the date and menu are fixed for the life of the activity.
        date = getIntent().getExtras().getString("date");
        menu = getIntent().getExtras().getString("menu");
        if (this.getParent() != null && this.getParent() instanceof Cust1TabActivity) {
            tag = ((Cust1TabActivity) this.getParent()).getTag();
        }
        // The logic objects read getTag() only here, so the tag has to be set before this line.
        consLogic = new ConsFmLogic(connection, getTag(), getServerId());
        consLogic.setParseXML(new DomParser());
        supplierLogic = new SupplierLogic(connection, getTag(), getServerId());
        tsLogic = new TSLogic(connection, getTag(), getServerId());
        searchLogic = new GeneralSearch(connection, getTag(), getServerId());
        productLogic = new ProductLogic(connection, getTag(), getServerId(), null, -1);
        productLogic.setParseXML(new DomParser());
        // The layout must be set before initButtons, because findViewById searches only the
        // current layout.
        setContentView(R.layout.consfm);
        initButtons();
    }

    public void initButtons() {
        Button button = (Button) findViewById(R.id.buttonSupplier);
        button.setTextSize(Common.TEXT_SIZE);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View viewParam) {
                // Clicks are ignored while a server call is in progress.
                if (!MainActivity.CALL_IN_PROGRESS)
                    showChDetailPanel();
            }
        });

        buttonTotal = (Button) findViewById(R.id.buttonT);
        buttonTotal.setTextSize(Common.TEXT_SIZE);
        buttonTotal.setOnClickListener(new View.OnClickListener() {

            public void onClick(View viewParam) {
                if (!MainActivity.CALL_IN_PROGRESS)
                    showConsTotalPanel();
            }
        });
    }

    /**
     * The header panel is made once; it takes the date as dd/MM/yyyy.
     */
    private void showChDetailPanel() {
        if (chDetail == null) {
            String headerDate = date;
            try {
                // For example, "2031-04-03" becomes "03/04/2031"; a date that does not parse is
                // logged and passed on as it came.
                headerDate = new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            } catch (ParseException e) {
                Logger.e(ConsignmentFMActivity.class.getName(), e.getMessage());
            }
            chDetail = new ChDetail(this, supplierLogic, consLogic, tsLogic, headerDate, menu);
        }
        chDetail.showChDetailPanel();
        chDetail.focusFirstComponent();
    }

    public void showConsFMPanel(boolean addNewLine) {
        // This swaps the whole layout back to the list, so the buttons need their listeners bound
        // again.
        setContentView(R.layout.consfm);
        initButtons();
        // addNewLine and menu are passed to consLogic, which decides the rows of the list.
        fillItems(consLogic.getProductList(addNewLine, menu), true, this);
        Button button = (Button) findViewById(R.id.buttonSupplier);
        button.setText(consLogic.getSupplier());
        // The totals and lights come after fillItems, because refreshSalesItemTrafficLight looks
        // up the rows of orderTableLayout.
        setTotalFieldStatus();
        refreshSalesItemTrafficLight();
    }

    @Override
    public void product_Table_perform(String selectedIndex) {
        // Each row click gets a new panel for the row given as selectedIndex.
        ciDetail = new CiDetail(this, productLogic, consLogic, tsLogic, date, searchLogic, menu);
        ciDetail.setCurrentRow(selectedIndex);
        ciDetail.showCiDetailPanel();
        ciDetail.updateComponents();
        ciDetail.setFocus();
    }

    public void setTotalFieldStatus() {
        buttonTotal = (Button) findViewById(R.id.buttonT);
        // The total is computed every time but written only when the button is enabled, so a
        // disabled button keeps its old text.
        double total = consLogic.calculateTotalPrice();
        // Disabled while there are no items: at most the empty row in edit mode, no rows at all
        // in read-only mode.
        if (consLogic.numberRow() <= 1 && (!consLogic.isReadOnly() || consLogic.numberRow() <= 0)) {
            // In edit mode, 1 row disables the button and 2 rows enable it; in read-only mode, 0
            // rows disable it and 1 row enables it.
            buttonTotal.setEnabled(false);
        } else {
            buttonTotal.setEnabled(true);
            buttonTotal.setText(new DecimalFormat("0.00").format(total));
        }
    }

    private int validItems() {
        int count = 0;
        // Counts only the rows that consLogic marks valid, so the empty edit row is counted only
        // if it passes that check.
        for (int ndx = 0; ndx < consLogic.numberRow(); ndx++) {
            if (consLogic.isValidConsItem(ndx)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Ticket, number of items and value; print saves the ticket and starts a fresh screen, abort
     * starts it without saving.
     */
    private void showConsTotalPanel() {
        // The button state is refreshed first, so with no items the list screen stays as it is.
        setTotalFieldStatus();
        if (!buttonTotal.isEnabled()) {
            return;
        }
        setContentView(R.layout.cons_total);
        final ConsignmentHeaderXML headerXML = consLogic.getConsignmentHeaderXML();
        ((EditText) findViewById(R.id.ticket)).setText(headerXML.getField("AWB"));
        ((EditText) findViewById(R.id.nr)).setText("" + validItems());
        ((EditText) findViewById(R.id.value)).setText(new DecimalFormat("0.00").format(consLogic.calculateTotalPrice()));

        Button print = (Button) findViewById(R.id.print);
        print.setOnClickListener(new View.OnClickListener() {

            public void onClick(View viewParam) {
                if (MainActivity.CALL_IN_PROGRESS)
                    return;
                // The header is saved first so that its Id exists to link the items; if the save
                // fails, a toast is shown and nothing else is saved.
                if (!headerXML.saveConsignmentHeader()) {
                    Toast.makeText(ConsignmentFMActivity.this, "Save failed", Toast.LENGTH_LONG).show();
                    return;
                }
                String headerId = headerXML.getField("Id");
                ConsignmentItemXML itemXML = consLogic.getConsignmentItemXML();
                // Each valid row gets the header Id and is saved. Only a save that returns true
                // adds a cost row, built from the item Id, the header Id, "0" and the supplier
                // account.
                for (int ndx = 0; ndx < consLogic.numberRow(); ndx++) {
                    if (consLogic.isValidConsItem(ndx)) {
                        consLogic.setHeaderId(ndx, headerId);
                        if (itemXML.saveCurrentConsignmentItem(ndx)) {
                            consLogic.createDefaultConImportCostRow(itemXML.getField(ndx, "Id"), headerId, "0",
                                    headerXML.getField("SupAccId"));
                        }
                    }
                }
                ((Cust1TabActivity) getParent()).clearHistory(true, ConsignmentFMActivity.this, menu);
            }
        });

        // Abort saves nothing and does not check CALL_IN_PROGRESS; it clears the history just as
        // print does.
        Button abort = (Button) findViewById(R.id.abort);
        abort.setOnClickListener(new View.OnClickListener() {

            public void onClick(View viewParam) {
                ((Cust1TabActivity) getParent()).clearHistory(true, ConsignmentFMActivity.this, menu);
            }
        });
    }
}
