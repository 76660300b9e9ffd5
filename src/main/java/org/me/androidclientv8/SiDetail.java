/*
 * Runs the sales-item detail screen for one sales header. It copies the current row's fields from
 * the sales header logic into text fields. It lets the user pick a product and type a quantity or
 * price, and each change is committed through the pricing, discount, stock and save calls. Slow
 * work runs on short-lived worker threads, which report back to the handler h by message code, so
 * all view updates happen on the handler's thread. Most methods share currentRow as the row index,
 * while previousQuantity and previousPrice hold the values last displayed so that focus-lost
 * handlers can tell whether anything changed. Navigation first runs any pending focus-lost
 * handler; when that handler starts background work, the move is made only after message 4 reports
 * a successful stock update.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatra.hht.FMLogic;
import com.veltatra.hht.ModalDialogInterface;
import com.veltatra.hht.ProductLogic;
import com.veltatra.hht.SalesHeaderLogic;
import com.veltatra.hht.SalesHeaderXML;
import com.veltatra.hht.StockRefTSInterface;
import com.veltatra.hht.util.QuantityParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.me.androidclient.bo.SalesItemDiscountLogic;
import org.me.androidclient.bo.SearchLogic;
import org.me.androidclient.search.AndroidStockRefTS;
import org.me.androidclient.util.Common;
import org.me.androidclient.util.DomParser;
import org.me.androidclient.util.Logger;
import org.me.androidclient.util.TrafficLightListener;

public class SiDetail extends DigitsKeyListener implements StockRefTSInterface {
    private static final String BoxPrice = "B";    private static boolean buttonsExpanded = false;
    EditText averageTextField;
    private Button backButton;
    EditText comments;
    EditText cooTextField;
    EditText costTextField;
    EditText date;
    EditText dateTextField;
    EditText desc;
    EditText marginTextField1;
    EditText markTextField;
    private Button moreButton;
    private ImageButton nextButton;
    EditText prcntTextField1;
    private ImageButton prevButton;
    /**
     * True from the moment the price field gains focus until its focus-lost listener runs.
     * callFocusLost reads it so that a button press made while the field still has focus still
     * commits the typed price.
     */
    private boolean priceFLostCalled;
    EditText priceTextField;
    /**
     * Same role as priceFLostCalled for the quantity field. updateStock also sets it back to true
     * when a stock update fails, so the next navigation runs the quantity handler again.
     */
    private boolean qtyFLostToBeCalled;
    EditText quantityTextField;
    EditText sizeTextField;
    private AndroidStockRefTS stockRefTS;
    EditText supplierTextField;
    EditText textfieldCustomer;
    EditText totalTextField;
    EditText tsStockRef;
    EditText varietyTextField;
    /**
     * Baselines for change detection. updateComponents sets both from the row, and the handlers
     * compare the typed text against them; an equal value counts as unchanged and skips all server
     * calls.
     */
    private String previousPrice = "";
    private String previousQuantity = "";
    /**
     * Index of the sales header row being shown. It stays -1 until a caller sets it; nearly every
     * getField and setField call below uses it.
     */
    private int currentRow = -1;
    private ProductLogic productLogic = null;
    /**
     * Selects which function set the next and prev image buttons offer: 0 is row navigation, and
     * higher values switch them to zero/free, clearance/bid, buyers-or-video/photo, and video.
     */
    private int buttonIteration = 0;
    /**
     * Drawable ids for the next button, indexed by buttonIteration. Its size also sets where the
     * more button wraps back to 0.
     */
    private List<Integer> secondButtonFunctions = new ArrayList<Integer>();
    /**
     * Drawable ids for the prev button, indexed by buttonIteration; it holds five entries in every
     * case.
     */
    private List<Integer> thirdButtonFunctions = new ArrayList<Integer>();
    private int buttonPressed = 0;
    // what: 0 = customer prices calculated, 1 = back, 2 = next row, 3 = previous row, 4 = stock updated
    private final Handler h = new Handler()
    {
        // The no-argument Handler binds to the looper of the thread that builds SiDetail, so these
        // branches run there and can touch views, while worker threads only post messages.
        public void handleMessage(Message msg)
        {
            // Result of calculateCustomerPrices; the price fields are copied into the row only
            // when the calculation reported true, but the panel is refreshed either way.
            if (msg.what == 0) {                Boolean ok = (Boolean) msg.obj;
                if (ok.booleanValue())
                {
                    setSalesItemPriceFields();
                    updateComponents();
                }
                // showSiDetailPanel inflates the layout again and rebinds every field, so
                // updateComponents has to follow it to fill the new views from the row.
                refreshTrafficLight(true);                showSiDetailPanel();                updateComponents();
                quantityTextField.requestFocus();
                InputMethodManager imm = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(quantityTextField, 0);                enableBackButton();
            }
            else if (msg.what == 1)
            {
                // The null-quantity check can only report true in debug mode; when it does,
                // leaving the row is blocked with an error dialog.
                if (nullQtyItem()) {                    showMessage("ERROR", " null quantity!");
                } else {                    ((SalesFMActivity)parent).showSalesFMPanel();                    ((SalesFMActivity)parent).setTotalFieldStatus();
                    // The traffic light is refreshed without the product panel, since the header
                    // panel is now showing.
                    refreshTrafficLight(false);                    enableBackButton();
                }
            }
            else if (msg.what == 2)
            {
                // Moving forward has no upper bound check here; nextHandler only stops at the last
                // row of a read-only header.
                if (nullQtyItem())
                {                    showMessage("ERROR", " null quantity!");
                }
                else
                {                    setCurrentRow(currentRow + 1);                    updateComponents();
                    // Stores the displayed stock ref as the search component's previous query. A
                    // newly created row puts focus on the stock ref for entry, while an existing
                    // row puts it on the next button.
                    stockRefTS.setPreviousQuery(tsStockRef.getText().toString());                    if (getSalesHeaderLogic().isNewlyCreated(currentRow)) {
                        tsStockRef.requestFocus();
                    } else
                    {
                        nextButton.requestFocus();
                    }
                    enableBackButton();
                }
            }
            else if (msg.what == 3)
            {
                // Moving back from row 0 leaves the row as it is and only enables the buttons
                // again.
                if (nullQtyItem())
                {                    showMessage("ERROR", " null quantity!");
                }
                else
                {                    if (currentRow > 0)
                    {
                        setCurrentRow(currentRow - 1);                        updateComponents();
                        tsStockRef.requestFocus();
                        stockRefTS.setPreviousQuery(tsStockRef.getText().toString());
                    }
                    enableBackButton();
                }
            }
            else if (msg.what == 4)
            {                Integer code = (Integer)msg.obj;
                // Code 1 means the stock call answered with a shortage message; the dialog is
                // owned by the parent's parent activity.
                if (code.intValue() == 1) {
                    System.out.println("show dialog NOT ENOUGH IN STOVK");
                    CreateDialog d = new CreateDialog(parent.getParent());
                    ModalDialogInterface modalDialog = d.createModalDialog(d, "OK");
                    modalDialog.setDialogTitle("Update stock...");
                    modalDialog.setDialogText("Not Enough in Stock");
                    modalDialog.show();
                }                if (code.intValue() == 0) {
                    // Margins are recalculated only after a successful stock update, because they
                    // use the quantity and price just committed.
                    setProfitMarginFields();
                }
                // The worker thread has just rewritten the row, so the fields are reloaded from it
                // before the buttons are enabled.
                updateComponents();
                enableBackButton();
                // arg1 carries the changeScreen value passed to threadForPostPriceListAndStock: 1
                // resumes back, 2 resumes previous and 3 resumes next. 0 and any failed or
                // simulated update (codes 1 and 2) stay on the row.
                if ((code.intValue() == 0) && (msg.arg1 == 1)) {
                    backHandler();
                }
                if ((code.intValue() == 0) && (msg.arg1 == 2)) {
                    prevHandler();
                }
                if ((code.intValue() == 0) && (msg.arg1 == 3)) {
                    nextHandler();
                }
            }
        }
    };
    private Activity parent;
    private SearchLogic searchTeamLogic;
    private SalesItemDiscountLogic salesItemDiscountsLogic;
    int width;    int height;
    private boolean large;
    private int usedHeight;
    /**
     * Builds the search and discount logic from the parent's connection, tag and server id, so
     * parent must be a SalesFMActivity. It then fills the icon lists that the more button cycles
     * through. The buyers icon is added only when a buyer filter exists and PERMBUYER is
     * non-empty, so the next-button list has four or five entries while the prev-button list
     * always has five.
     */
    String tdy;    public SiDetail(Activity parent, ProductLogic productLogic, String tdy)
    {
        this.parent = parent;
        this.productLogic = productLogic;
        searchTeamLogic = new SearchLogic(((SalesFMActivity)parent).getConnection(), ((SalesFMActivity)parent).getTag(), ((SalesFMActivity)parent).getServerId());
        salesItemDiscountsLogic = new SalesItemDiscountLogic(((SalesFMActivity)parent).getConnection(), ((SalesFMActivity)parent).getTag(), ((SalesFMActivity)parent).getServerId());
        salesItemDiscountsLogic.setParseXML(new DomParser());
        // Entries are added in pairs so that index i of each list is the icon for buttonIteration
        // i on the next and prev buttons.
        secondButtonFunctions.add(Integer.valueOf(R.drawable.ic_menu_forward));
        thirdButtonFunctions.add(Integer.valueOf(R.drawable.ic_menu_back));
        secondButtonFunctions.add(Integer.valueOf(R.drawable.cut_red));
        thirdButtonFunctions.add(Integer.valueOf(R.drawable.free));
        secondButtonFunctions.add(Integer.valueOf(R.drawable.special_offer));
        thirdButtonFunctions.add(Integer.valueOf(R.drawable.golder_offer2));
        // This condition is repeated in the next button's click handler, so index 3 opens the
        // buyers dialog exactly when this icon sits at index 3.
        if ((MainActivity.getBuyerFilter() != null) && (!MainActivity.getClientProperty("PERMBUYER", "").equals("")))
        {
            secondButtonFunctions.add(Integer.valueOf(R.drawable.buyers));
        }
        thirdButtonFunctions.add(Integer.valueOf(R.drawable.camera));
        secondButtonFunctions.add(Integer.valueOf(R.drawable.camera));
        thirdButtonFunctions.add(Integer.valueOf(R.drawable.empty));
        // Five sixths of the screen width less 5 pixels; for example a 480-pixel width gives 395,
        // and the stock ref and description fields later take a third and two thirds of that.
        Display display = parent.getWindowManager().getDefaultDisplay();        width = display.getWidth() * 5 / 6 - 5;        height = display.getHeight();
        // On large screens half the display height is given to the scroll area, and each field
        // later gets an eighth of that height.
        large = MainActivity.large;        usedHeight = (height / 2);        try
        {
            // Turns a yyyy-MM-dd value into day/month for the date field. When parsing fails the
            // error is logged and the tdy field stays null.
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(tdy);
            this.tdy = new SimpleDateFormat("dd/MM").format(d);
        } catch (ParseException ex) {
            Logger.e("SiDetail error parsing date" + tdy, ex.getMessage());
        }
    }
    /**
     * Display-only fields are both disabled and unfocusable, so focus and keyboard navigation skip
     * them.
     */
    private void disableTextField(EditText t)
    {
        t.setEnabled(false);        t.setFocusable(false);    }
    /**
     * setContentView replaces the whole layout on each call, so every view reference, listener,
     * button and the search component are bound again here. Callers follow it with
     * updateComponents because the new views start empty.
     */
    void showSiDetailPanel()
    {
        parent.setContentView(R.layout.si_detail);        if (large)
        {
            // Caps the scroll view at usedHeight, so on large screens the detail fields scroll
            // inside the top half of the display.
            ScrollView scroll = (ScrollView)parent.findViewById(R.id.scroll);            ViewGroup.LayoutParams params = scroll.getLayoutParams();            params.height = this.usedHeight;            scroll.setLayoutParams(params);
        }        comments = ((EditText)parent.findViewById(R.id.comment));        textfieldCustomer = ((EditText)parent.findViewById(R.id.custname));        disableTextField(textfieldCustomer);        tsStockRef = ((EditText)parent.findViewById(R.id.stockRef));        InputMethodManager imm = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the stock ref, quantity, price and comment fields stay editable; customer,
        // description, totals, product attributes, cost, average and margins are display-only. The
        // date field shows tdy in day/month form.
        imm.showSoftInput(tsStockRef, 0);        tsStockRef.setMinWidth(width / 3);        quantityTextField = ((EditText)parent.findViewById(R.id.qty));        desc = ((EditText)parent.findViewById(R.id.desc));        desc.setMinWidth(width * 2 / 3);        disableTextField(desc);        priceTextField = ((EditText)parent.findViewById(R.id.price1));        totalTextField = ((EditText)parent.findViewById(R.id.total));        disableTextField(totalTextField);        date = ((EditText)parent.findViewById(R.id.date));        disableTextField(date);        date.setText(this.tdy);        supplierTextField = ((EditText)parent.findViewById(R.id.supplier));        disableTextField(supplierTextField);        varietyTextField = ((EditText)parent.findViewById(R.id.var));        disableTextField(varietyTextField);        sizeTextField = ((EditText)parent.findViewById(R.id.size));        disableTextField(sizeTextField);        markTextField = ((EditText)parent.findViewById(R.id.mark));        disableTextField(markTextField);        cooTextField = ((EditText)parent.findViewById(R.id.coo));        disableTextField(cooTextField);        averageTextField = ((EditText)parent.findViewById(R.id.average));        disableTextField(averageTextField);        costTextField = ((EditText)parent.findViewById(R.id.cost));        disableTextField(costTextField);        marginTextField1 = ((EditText)parent.findViewById(R.id.margin1));        disableTextField(marginTextField1);        EditText margin2TextField = (EditText)parent.findViewById(R.id.margin2);        disableTextField(margin2TextField);        prcntTextField1 = ((EditText)parent.findViewById(R.id.marginp1));        disableTextField(prcntTextField1);        EditText prcntTextField2 = (EditText)parent.findViewById(R.id.marginp2);        disableTextField(prcntTextField2);
        // The search component writes into tsStockRef and calls back into this object through
        // StockRefTSInterface when a stock ref is chosen.
        stockRefTS = new AndroidStockRefTS(parent, tsStockRef, this);        quantityTextField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus)
            {
                // On focus loss the enlarged text is shrunk back and the quantity is committed
                // with changeScreen 0, so no navigation follows. The pending flag is then cleared
                // so callFocusLost does not commit the same value twice.
                if (!hasFocus)
                {
                    quantityTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX, quantityTextField.getTextSize() - Common.INCREASE);                    Quantity_Textfield_focuslost(0);
                    qtyFLostToBeCalled = false;
                }
                else
                {
                    // The focused field is drawn larger by Common.INCREASE pixels. The flag marks
                    // a commit as pending until focus leaves.
                    quantityTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX, quantityTextField.getTextSize() + Common.INCREASE);
                    qtyFLostToBeCalled = true;
                }
            }
        });        priceTextField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    // Same pattern as the quantity field: shrink the text, commit the price with
                    // no navigation, then clear the pending flag.
                    priceTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextField.getTextSize() - Common.INCREASE);                    Price_Textfield_focuslost(0);
                    priceFLostCalled = false;
                }
                else
                {
                    priceFLostCalled = true;
                    priceTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextField.getTextSize() + Common.INCREASE);
                }
            }
        });
        // The send action commits the price at once and then moves focus to the back button.
        priceTextField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Returning true consumes every editor action, so the keyboard's own handling
                // never runs.
                if (actionId == EditorInfo.IME_ACTION_SEND)
                {                    Price_Textfield_focuslost(0);                    backButton.requestFocus();
                }
                return true;
            }        });
        quantityTextField.setHapticFeedbackEnabled(true);
        // Limits typed characters to those returned by getAcceptedChars; filter only delegates to
        // the base class.
        quantityTextField.setKeyListener(new DigitsKeyListener()
        {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                return super.filter(source, start, end, dest, dstart, dend);
            }
            // digits plus the quantity syntax characters (qty@price, qty=price, ...)
            protected char[] getAcceptedChars() {
                String s = "0123456789@.=x/";                char[] buffer = new char[s.length()];                s.getChars(0, s.length(), buffer, 0);                return buffer;
            }
        });
        // A numeric keyboard is shown while the listener still decides which characters are
        // accepted.
        quantityTextField.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Buttons are looked up in the layout just inflated, so initButtons has to run after
        // setContentView on every call.
        initButtons();
        // Example: an 800-pixel display gives usedHeight 400 and a field height of 50 pixels.
        if (large) {
            int h = usedHeight / 8;
            tsStockRef.setHeight(h);
            desc.setHeight(h);
            textfieldCustomer.setHeight(h);
            totalTextField.setHeight(h);
            quantityTextField.setHeight(h);
            priceTextField.setHeight(h);
            varietyTextField.setHeight(h);
            sizeTextField.setHeight(h);
            cooTextField.setHeight(h);
            markTextField.setHeight(h);
            date.setHeight(h);
            supplierTextField.setHeight(h);
        }
  
    }    private TextView createTextView(String text, int gravity, int height, int weight)
    {
        // Builds a dialog cell: bold text with 10 pixels of padding on every side and a float text
        // size of 28, which setTextSize reads as scaled pixels.
        TextView textView = new TextView(parent);
        textView.setText(text);        textView.setPadding(10, 10, 10, 10);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setGravity(gravity);        textView.setTextSize(28.0F);        return textView;
    }    private void sortMap(Map rowToPriceMap, List<BigDecimal> rowPriceList)
    {
        // Copies the map keys into the list and sorts them in ascending numeric order, for example
        // 0.20 before 1.80 before 2.00.
        Iterator it = rowToPriceMap.keySet().iterator();        while (it.hasNext())
        {
            rowPriceList.add((BigDecimal) it.next());
        }        Collections.sort(rowPriceList);
    }    private void CLEAR_Button_action()
    {
        // The clearance dialog needs a product on the row; otherwise only a toast is shown.
        if (!tsStockRef.getText().toString().equals(""))
        {            Map<BigDecimal, BigDecimal> offers = new HashMap<BigDecimal, BigDecimal>();
            BigDecimal qtyInStock = BigDecimal.ZERO;
            BigDecimal avgPrice = BigDecimal.ZERO;
            try
            {
                // Stock quantity and average price come from the row. When a value fails to parse,
                // it and any value parsed after it stay zero.
                String averagePrice = getSalesHeaderLogic().getField(this.currentRow, "Average");                String inStock = getSalesHeaderLogic().getField(this.currentRow, "InStock");
                qtyInStock = new BigDecimal(inStock);                avgPrice = new BigDecimal(averagePrice);
            } catch (Exception localException) {
            }
            // The fixed sales value, sales quantity and unit cost are defaults that are kept when
            // the search finds no row. Otherwise the first row's three fields replace them in that
            // order.
            String sscId = getSalesHeaderLogic().getField(this.currentRow, "DelStockRef");            BigDecimal totalSalesValue = new BigDecimal("20");            BigDecimal totalSalesQty = new BigDecimal("10");            BigDecimal produceUnitCost = new BigDecimal("2");            this.searchTeamLogic.resetCurrentRow();
            this.searchTeamLogic.findSearchData("findSSCCalearDetails", null, sscId, null, true);            if (this.searchTeamLogic.getRowCount() > 0) {
                this.searchTeamLogic.next();
                totalSalesValue = new BigDecimal(this.searchTeamLogic.getField(0));
                totalSalesQty = new BigDecimal(this.searchTeamLogic.getField(1));
                produceUnitCost = new BigDecimal(this.searchTeamLogic.getField(2));
            }
            // offer prices from the average price down to zero in ten steps, each with its profit margin
            BigDecimal increment = avgPrice.divide(new BigDecimal("10"));            int i = 0;            for (i = 0; i < 11; i++)
            {
                // Example: an average of 2.00 gives an increment of 0.2 and prices 2.00, 1.80 and
                // so on down to 0.20, with 0 for the eleventh step. Rounding mode 4 is
                // BigDecimal.ROUND_HALF_UP. Equal prices share one map key, so fewer than eleven
                // rows can appear, and the key comparison includes the scale.
                BigDecimal price = avgPrice.subtract(increment.multiply(new BigDecimal(i))).setScale(2, 4);                if (i == 10) {
                    price = BigDecimal.ZERO;
                }
                // Margin is all sales, including the stock sold at this price, minus unit cost
                // over all quantity. Example: sales value 100, sales quantity 40, unit cost 2,
                // stock 10 and price 3.00 give sales 130 and margin 130 − 2 × 50 = 30. The
                // percentage is 30 / 130 = 0.2308, shown as 23.
                BigDecimal sales = totalSalesValue.add(qtyInStock.multiply(price));                BigDecimal marginVal = sales.subtract(produceUnitCost.multiply(totalSalesQty.add(qtyInStock)));                BigDecimal marginP = BigDecimal.ZERO;                try {
                    // divide(sales, 4, 4) rounds half up to four places. When sales is zero it
                    // throws, and the percentage stays 0.
                    marginP = marginVal.divide(sales, 4, 4).multiply(new BigDecimal("100")).setScale(0, 4);
                }
                catch (Exception localException1)
                {
                }                offers.put(price, marginP.stripTrailingZeros());
            }            CharSequence[] sequences = { "Qty _ Price _ Profit", "5 _ 1.1 _ 20", "5 _ 1.3 _ 22", "5 _ 1.4 _ 24", "5 _ 1.5 _ 26" };            Context mContext = this.parent.getParent();            final Dialog dialog = new Dialog(mContext);            Display display = this.parent.getWindowManager().getDefaultDisplay();            display.getWidth();            int height = (display.getHeight() - 50) / 5;            dialog.setContentView(R.layout.profit_dialog);            final String qty = qtyInStock.stripTrailingZeros().toPlainString();            TableLayout tl = (TableLayout)dialog.findViewById(R.id.myTableLayout);            List<BigDecimal> keys = new ArrayList<BigDecimal>();            sortMap(offers, keys);            Object[] values = keys.toArray();            final SiDetail.RowHighlighter focus = new SiDetail.RowHighlighter();            RadioGroup rg = new RadioGroup(this.parent);            for (i = values.length - 1; i >= 0; i--)
            {
                // Keys are sorted ascending and walked backwards, so rows list from the highest
                // price down. Each row shows the full stock quantity, the price and its margin
                // percentage, followed by a two-pixel white separator.
                TableRow tr = new TableRow(this.parent);
                tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));                TextView qtyView = createTextView(qty, Gravity.RIGHT, height, 0);
                qtyView.setTextColor(Color.WHITE);                TextView priceView = createTextView(values[i].toString(), Gravity.RIGHT, height, 2);
                priceView.setTextColor(Color.WHITE);                TextView marginView = createTextView(offers.get(values[i]).toPlainString(), Gravity.RIGHT, height, 0);
                marginView.setTextColor(Color.WHITE);
                tr.addView(qtyView);
                tr.addView(priceView);
                tr.addView(marginView);
                tr.setFocusable(true);
                tr.setFocusableInTouchMode(true);
                tr.setVisibility(View.VISIBLE);
                // One RowHighlighter serves every row, so it holds the one row focused last, and
                // the use button reads its choice from there.
                tr.setOnFocusChangeListener(focus);
                tr.setOnClickListener(focus);
                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                TextView separator = new TextView(this.parent);
                separator.setHeight(2);                separator.setBackgroundColor(Color.WHITE);
                tl.addView(separator, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
            // The use button takes the quantity and price from the first two cells of the focused
            // row.
            ImageButton ok = (ImageButton)dialog.findViewById(R.id.use);
            ok.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Nothing happens until a row has been focused; before that getFocused
                    // returns null.
                    TableRow tr = (TableRow)focus.getFocused();
                    if (tr == null) {
                        return;
                    }                    String qty = ((TextView)tr.getChildAt(0)).getText().toString();                    String price = ((TextView)tr.getChildAt(1)).getText().toString();
                    // The dialog is dismissed before the quantity is committed, so the commit's
                    // own dialogs and messages are not hidden behind it.
                    dialog.dismiss();                    SiDetail.this.setQtyAndPrice(qty, price);
                }
            });
            ImageButton cancel = (ImageButton)dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.setTitle("CLEARANCE");            dialog.show();
        }
        else
        {
            Toast.makeText(this.parent.getApplicationContext(), "Product required!", Toast.LENGTH_SHORT).show();
        }
    }    private void setQtyAndPrice(String qty, String price)
    {
        disableBackButton();
        quantityTextField.setText(qty + "@" + price);
        Quantity_Textfield_focuslost(0);
    }    private void BID_Button_action()
    {
        // Shows the item's sale lines found by the bid search as rows of quantity, price and
        // margin percentage. The dialog is view only.
        if (!tsStockRef.getText().toString().equals(""))
        {            String sscId = getSalesHeaderLogic().getField(this.currentRow, "DelStockRef");            BigDecimal qtyTotal = BigDecimal.ZERO;            BigDecimal priceTotal = BigDecimal.ZERO;            BigDecimal produceUnitCost = new BigDecimal("2");            final Dialog dialog = new Dialog(this.parent.getParent());            Display display = this.parent.getWindowManager().getDefaultDisplay();            display.getWidth();            int height = (display.getHeight() - 50) / 5;            dialog.setContentView(R.layout.profit_dialog);            TableLayout tl = (TableLayout)dialog.findViewById(R.id.myTableLayout);            this.searchTeamLogic.clear();            this.searchTeamLogic.findSearchData("findSSCBidDetails", null, sscId, null, true);            int rows = this.searchTeamLogic.getRowCount();            for (int i = 0; i < rows; i++)
            {
                // Each row's margin is its own sales minus its own unit cost times quantity.
                // Example: quantity 4, price 2.50 and cost 2 give sales 10, margin 2 and 20
                // percent. When sales are zero the divide throws and the percentage stays 0.
                this.searchTeamLogic.next();                BigDecimal qty = new BigDecimal(this.searchTeamLogic.getField(0));                BigDecimal price = new BigDecimal(this.searchTeamLogic.getField(1));                BigDecimal produceUnitCost1 = new BigDecimal(this.searchTeamLogic.getField(2));                BigDecimal sales = qty.multiply(price);                BigDecimal marginVal = sales.subtract(produceUnitCost1.multiply(qty));                BigDecimal marginP = BigDecimal.ZERO;
                try {
                    marginP = marginVal.divide(sales, 4, 4).multiply(new BigDecimal("100")).setScale(0, 4);
                }
                catch (Exception localException)
                {
                }                TableRow tr = new TableRow(this.parent);
                // The quantity is rounded to two places and trailing zeros are stripped, so 4.50
                // shows as 4.5. toPlainString keeps 10 from showing as 1E+1 after stripping.
                tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));                TextView qtyView = createTextView(qty.setScale(2, 4).stripTrailingZeros().toPlainString(), Gravity.RIGHT, height, 0);
                qtyView.setTextColor(Color.WHITE);                TextView priceView = createTextView(price.setScale(2, 4).toPlainString(), Gravity.RIGHT, height, 2);
                priceView.setTextColor(Color.WHITE);                TextView marginView = createTextView(marginP.setScale(0, 4).toPlainString(), Gravity.RIGHT, height, 0);
                marginView.setTextColor(Color.WHITE);
                tr.addView(qtyView);
                tr.addView(priceView);
                tr.addView(marginView);
                tr.setFocusable(true);
                tr.setFocusableInTouchMode(true);
                tr.setVisibility(View.VISIBLE);
                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                TextView separator = new TextView(this.parent);
                separator.setHeight(2);                separator.setBackgroundColor(Color.WHITE);
                tl.addView(separator, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
            ImageButton ok = (ImageButton)dialog.findViewById(R.id.use);
            // With the use button hidden and no highlighter on the rows, only cancel closes this
            // list.
            ok.setVisibility(View.GONE);            ImageButton cancel = (ImageButton)dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.setTitle("SALES");            dialog.show();
        }
        else
        {
            Toast.makeText(this.parent.getApplicationContext(), "Product required!", Toast.LENGTH_SHORT).show();
        }
    }    private void ZERO_Button_action()
    {
        // Enters the quantity 0=0 and commits it at once through the quantity handler with no
        // navigation.
        if (!tsStockRef.getText().toString().equals(""))
        {
            disableBackButton();            quantityTextField.setText("0=0");            Quantity_Textfield_focuslost(0);
        }
        else {
            Toast.makeText(this.parent.getApplicationContext(), "Product required!", Toast.LENGTH_SHORT).show();
        }
    }    private void Free_Of_Charge_Button_action()
    {
        // Keeps the parsed quantity part of the typed entry and appends =0, so the line becomes
        // free of charge. Both a product and a quantity must be present.
        if ((!tsStockRef.getText().toString().equals("")) && (!quantityTextField.getText().toString().equals(""))) {
            disableBackButton();
            // Box pricing is read from the row and changes how the parser reads the quantity text.
            boolean boxPricing = "Box".equals(getSalesHeaderLogic().getField(currentRow, "BoxPricing"));            String qty = QuantityParser.getQuantity(this.quantityTextField.getText().toString(), boxPricing);            quantityTextField.setText(qty + "=0");            Quantity_Textfield_focuslost(0);
        }
        else
        {
            Toast.makeText(this.parent.getApplicationContext(), "Product and quantity required!", Toast.LENGTH_SHORT).show();
        }
    }    private void setChangeableButtonLabels()
    {
        // Each button's icon is replaced only when its list has an entry for the current
        // iteration.
        if (secondButtonFunctions.size() > buttonIteration) {
            nextButton.setImageDrawable(parent.getResources().getDrawable(secondButtonFunctions.get(buttonIteration).intValue()));
            nextButton.invalidate();
        }
        if (thirdButtonFunctions.size() > buttonIteration) {
            prevButton.setImageDrawable(parent.getResources().getDrawable(thirdButtonFunctions.get(buttonIteration).intValue()));
            prevButton.invalidate();
        }
    }
    private void initButtons()
    {
        backButton = ((Button)parent.findViewById(R.id.back));
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View viewParam)
            {
                // While a call is in progress, presses on any of the four buttons are ignored.
                if (!MainActivity.CALL_IN_PROGRESS) {
                    Back_Button_action();
                }
            }
        });
        nextButton = ((ImageButton)parent.findViewById(R.id.next));
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View viewParam)
            {
                if (!MainActivity.CALL_IN_PROGRESS) {
                    // The next button's function depends on buttonIteration: 0 goes to the next
                    // row, 1 zeroes the quantity, 2 opens clearance, 3 opens buyers or video
                    // capture, and 4 opens video capture.
                    if (buttonIteration == 0)
                    {
                        Next_Button_action();
                    }
                    else
                    {
                        if (buttonIteration == 1) {
                            SiDetail.this.ZERO_Button_action();
                        }
                        if (buttonIteration == 2) {
                            SiDetail.this.CLEAR_Button_action();
                        }
                        if (buttonIteration == 3) {
                            // Without the buyers entry the next-button list has four icons, so
                            // index 3 is its last one and starts video capture.
                            if ((MainActivity.getBuyerFilter() != null) && (!MainActivity.getClientProperty("PERMBUYER", "").equals("")))
                            {                                SELECT_BUYERS_Button_action();
                            }
                            else
                            {
                                VIDEO_Button_action();
                            }
                        }
                        if (buttonIteration == 4) {
                            VIDEO_Button_action();
                        }
                    }
                }
            }
        });
        prevButton = ((ImageButton)parent.findViewById(R.id.prev));
        prevButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View viewParam)
            {
                if (!MainActivity.CALL_IN_PROGRESS) {
                    // The prev button's function depends on buttonIteration: 0 goes to the
                    // previous row, 1 is free of charge, 2 opens the bid list and 3 takes a photo.
                    // Iteration 4 does nothing.
                    if (buttonIteration == 0) {
                        Prev_Button_action();
                    } else if (buttonIteration == 1) {
                        SiDetail.this.Free_Of_Charge_Button_action();
                    }
                    if (buttonIteration == 2) {
                        SiDetail.this.BID_Button_action();
                    }
                    if (buttonIteration == 3) {
                        SiDetail.this.MEDIA_Button_action();
                    }
                }
            }
        });
        moreButton = ((Button)parent.findViewById(R.id.buttonoM));
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (!MainActivity.CALL_IN_PROGRESS) {
                    // The wrap point follows the next-button list size; with five entries the
                    // cycle is 0 to 4 and then back to 0.
                    buttonIteration += 1;
                    if (buttonIteration > secondButtonFunctions.size() - 1) {
                        buttonIteration = 0;
                    }
                    setChangeableButtonLabels();
                }
            }
        });
        // buttonIteration survives when the layout is inflated again, so the icons match the last
        // chosen function set.
        setChangeableButtonLabels();
    }    void setCurrentRow(String selectedIndex)
    {
        // Unlike the int overload, this one also moves the product logic to the row. Text that is
        // not a number throws NumberFormatException.
        currentRow = Integer.parseInt(selectedIndex);        productLogic.setCurrentRow(currentRow);
    }
    /**
     * Fills every field from the row at currentRow and resets the change baselines. It refreshes
     * the traffic light and makes the editable fields read-only when the header is read-only. It
     * must run on the handler's thread because it writes to views.
     */
    protected void updateComponents()
    {        FMLogic salesHeaderLogic = ((SalesFMActivity)parent).getSalesHeaderLogic();
        // The stock ref is shown in upper case whatever case the row stores.
        tsStockRef.setText(salesHeaderLogic.getField(currentRow, "ProdFastAKey").toUpperCase());        desc.setText(salesHeaderLogic.getField(currentRow, "DelDescription"));
        String quantity = salesHeaderLogic.getField(currentRow, "OrdUserQty");
        String price = salesHeaderLogic.getField(currentRow, "UserUnitPrice");
        // The quantity and price fields are cleared and then appended to. The values shown become
        // previousQuantity and previousPrice, so the handlers treat them as unchanged.
        quantityTextField.setText("");        quantityTextField.append(quantity);        priceTextField.setText("");        priceTextField.append(price);        previousPrice = price;        previousQuantity = quantity;        totalTextField.setText(salesHeaderLogic.getField(currentRow, "UserLineTotal"));
        String date = salesHeaderLogic.getSalesHeaderXML().getField("DeliveryDate");
        // The customer field shows the customer followed by the header's delivery date.
        textfieldCustomer.setText(salesHeaderLogic.getCustomer() + " " + date);        varietyTextField.setText(salesHeaderLogic.getField(currentRow, "OrdVar"));        sizeTextField.setText(salesHeaderLogic.getField(currentRow, "OrdSize"));        markTextField.setText(salesHeaderLogic.getField(currentRow, "OrdMark"));        cooTextField.setText(salesHeaderLogic.getField(currentRow, "OrdCoo"));        comments.setText(salesHeaderLogic.getField(currentRow, "CustomerMemo"));                averageTextField.setText(salesHeaderLogic.getField(currentRow, "Average"));        costTextField.setText(salesHeaderLogic.getField(currentRow, "Cost"));        marginTextField1.setText(salesHeaderLogic.getField(currentRow, "Margin1"));        prcntTextField1.setText(salesHeaderLogic.getField(currentRow, "Prcnt1"));
        String supFastAkey = salesHeaderLogic.getField(currentRow, "SuppFastA");
        // A supplier key is looked up only when the row has none but does have a delivered stock
        // ref. The result is stored in the row, so later refreshes skip the lookup.
        String delStockRef = salesHeaderLogic.getField(currentRow, "DelStockRef");        if (((supFastAkey == null) || (supFastAkey.trim().length() == 0)) && (delStockRef != null) && (delStockRef.trim().length() > 0))
        {            supFastAkey = getSupplierFastAKey(delStockRef);            salesHeaderLogic.setField(currentRow, "SuppFastA", supFastAkey);
        }        supplierTextField.setText(salesHeaderLogic.getField(currentRow, "SuppFastA"));        parent.getWindow().setTitle("SalesFM");        refreshTrafficLight(true);        setPanelEditable(!salesHeaderLogic.isReadOnly());    }    public SalesHeaderLogic getSalesHeaderLogic()
    {
        // Both the detail screen and the parent activity work on this same logic object.
        return (SalesHeaderLogic)((SalesFMActivity)parent).getSalesHeaderLogic();
    }    protected String getSupplierFastAKey(String delStockRef)
    {
        // Returns column 13 of the first matching stock row, or an empty string when nothing
        // matches or that column is null.
        String supFastAkey = "";
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        ArrayList results = salesHeaderLogic.findStockRefData(delStockRef, true, true, MainActivity.getClientProperty("Location", "0"), null);        if (results.size() > 0)
        {            String[] firstRow = (String[])results.get(0);            if (firstRow[13] != null) {                supFastAkey = firstRow[13];
            }
        }        return supFastAkey;
    }    public void setFocus() {
        // Focuses the stock ref field and asks for the soft keyboard.
        focusFirstComponent();        InputMethodManager imm = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(tsStockRef, 0);
    }    public void calculateCustomerPrices()
    {
        // The buttons stay disabled until message 0 arrives, which refreshes the panel and enables
        // them again.
        disableBackButton();
        Thread t = new Thread()
        {
            public void run() {
                Boolean ok = productLogic.calculateCustomerPrices();                Message msg = h.obtainMessage(0);
                msg.obj = ok;
                h.sendMessage(msg);
            }
        };
        t.start();
    }    private void setSalesItemPriceFields()
    {
        // PriceLater is always copied, but the prices themselves are copied only when it is
        // exactly false.
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();
        salesHeaderLogic.setField(currentRow, "PriceLater", productLogic.getPriceField("PriceLater"));        if ("false".equals(productLogic.getPriceField("PriceLater")))
        {
            // A box price is written only when the pricing result holds one.
            if (!productLogic.getPriceField("BoxPrice").equals(""))
            {
                String p = productLogic.getPriceField("BoxPrice");                try
                {
                    // A nonzero box price also becomes the unit price. Zero, for example 0.00, or
                    // text that does not parse clears both BoxPrice and the unit price fields.
                    if (Double.parseDouble(p) != 0.0D) {
                        salesHeaderLogic.setField(currentRow, "BoxPrice", p);
                        setUnitPriceFields(p);
                    } else {
                        salesHeaderLogic.setField(currentRow, "BoxPrice", "");
                        setUnitPriceFields("");
                    }
                }
                catch (NumberFormatException nfe)
                {
                    Logger.e("SiDetail error setting price" + productLogic.getPriceField("BoxPrice"), nfe.getMessage());                    salesHeaderLogic.setField(currentRow, "BoxPrice", "");
                    setUnitPriceFields("");
                }
            }
            if (!productLogic.getPriceField("SplitFactor1Price").equals(""))
            {
                // Split-factor prices 1 to 3 are also mirrored into UP2 to UP4, next to UP1 set by
                // setUnitPriceFields.
                salesHeaderLogic.setField(currentRow, "SplitFactor1Price", productLogic.getPriceField("SplitFactor1Price"));
                salesHeaderLogic.setField(currentRow, "UP2", productLogic.getPriceField("SplitFactor1Price"));
            }
            if (!productLogic.getPriceField("SplitFactor2Price").equals(""))
            {
                salesHeaderLogic.setField(currentRow, "SplitFactor2Price", productLogic.getPriceField("SplitFactor2Price"));
                salesHeaderLogic.setField(currentRow, "UP3", productLogic.getPriceField("SplitFactor2Price"));
            }
            if (!productLogic.getPriceField("SplitFactor3Price").equals(""))
            {
                salesHeaderLogic.setField(currentRow, "SplitFactor3Price", productLogic.getPriceField("SplitFactor3Price"));
                salesHeaderLogic.setField(currentRow, "UP4", productLogic.getPriceField("SplitFactor3Price"));
            }
            if (!productLogic.getPriceField("SplitFactorSplitPrice").equals("")) {
                salesHeaderLogic.setField(currentRow, "SplitFactorSplitPrice", productLogic.getPriceField("SplitFactorSplitPrice"));
            }
            if (!productLogic.getPriceField("SplitFactorEachPrice").equals("")) {
                salesHeaderLogic.setField(currentRow, "SplitFactorEachPrice", productLogic.getPriceField("SplitFactorEachPrice"));
            }
            if (!productLogic.getPriceField("SplitFactorOtherPrice").equals("")) {
                salesHeaderLogic.setField(currentRow, "SplitFactorOtherPrice", productLogic.getPriceField("SplitFactorOtherPrice"));
            }
            // Both memos are copied even when empty.
            salesHeaderLogic.setField(currentRow, "PreferenceMemo", productLogic.getPriceField("PreferenceMemo"));
            salesHeaderLogic.setField(currentRow, "MarketMemo", productLogic.getPriceField("MarketMemo"));
        }
    }    private int updateStock(boolean simulateCallOnly)
    {
        // Code 2 is the result when the call is skipped or fails without a shortage message. Code
        // 1 means a shortage and code 0 means success, and success overrides the shortage code.
        boolean result = false;
        int code = 2;        StringBuffer returnedMessage = new StringBuffer();        if (!simulateCallOnly)
        {
            // The returned message is checked with contains, so any text with the shortage phrase
            // gives code 1.
            result = productLogic.updateStock(null, returnedMessage);            if (returnedMessage.toString().contains("Not Enough in Stock")) {
                code = 1;
            }
        }
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        if (result)
        {
            // On success the stock result is copied into the row and the pending quantity commit
            // is cleared.
            code = 0;            qtyFLostToBeCalled = false;            setCommitStockResultOnSalesItem();
        }
        else
        {
            // On failure, including a skipped call after a discount failure, the quantity fields
            // are cleared. The pending flag is set again so the quantity is committed once more
            // before navigating.
            previousQuantity = "";            qtyFLostToBeCalled = true;            salesHeaderLogic.setField(currentRow, "DelUserQty", "");            salesHeaderLogic.setField(currentRow, "DelSplitChar", "");            salesHeaderLogic.setField(currentRow, "OrdUserQty", "");            salesHeaderLogic.setField(currentRow, "OrdSplitChar", "");            salesHeaderLogic.setField(currentRow, "Q1", "");            salesHeaderLogic.setField(currentRow, "PrevDelSplitChar", "");            salesHeaderLogic.setField(currentRow, "PrevDelUserQty", "0");
            // The previous stock values are zeroed only when the message is exactly the shortage
            // text.
            if (returnedMessage.toString().equals("Not Enough in Stock")) {
                salesHeaderLogic.setField(currentRow, "PrevDelStockQty", "0");
                salesHeaderLogic.setField(currentRow, "PrevBCLineRevenue", "0");
                salesHeaderLogic.setField(currentRow, "PrevStockRef", salesHeaderLogic.getField(currentRow, "DelStockRef"));
            }
        }        return code;
    }    public void setCommitStockResultOnSalesItem()
    {
        // Each stock result field is copied only when non-empty, so an empty result keeps the
        // row's earlier value. Delivered and ordered copies are kept equal.
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        if (!productLogic.getStockField("DelDecimalQty").equals(""))
        {
            salesHeaderLogic.setField(currentRow, "DelDecimalQty", productLogic.getStockField("DelDecimalQty"));
            salesHeaderLogic.setField(currentRow, "OrdDecimalQty", productLogic.getStockField("DelDecimalQty"));
        }        if (!productLogic.getStockField("DelStockQty").equals(""))
        {
            salesHeaderLogic.setField(currentRow, "DelStockQty", productLogic.getStockField("DelStockQty"));
            salesHeaderLogic.setField(currentRow, "OrdStockQty", productLogic.getStockField("DelStockQty"));
        }        if (!productLogic.getStockField("Q1").equals("")) {
            salesHeaderLogic.setField(currentRow, "Q1", productLogic.getStockField("Q1"));
        }
        if (!productLogic.getStockField("Q2").equals("")) {
            salesHeaderLogic.setField(currentRow, "Q2", productLogic.getStockField("Q2"));
        }
        if (!productLogic.getStockField("Q3").equals("")) {
            salesHeaderLogic.setField(currentRow, "Q3", productLogic.getStockField("Q3"));
        }
        if (!productLogic.getStockField("Q4").equals("")) {
            salesHeaderLogic.setField(currentRow, "Q4", productLogic.getStockField("Q4"));
        }        if (!productLogic.getStockField("DelSplitChar").equals(""))
        {
            salesHeaderLogic.setField(currentRow, "DelSplitChar", productLogic.getStockField("DelSplitChar"));
            salesHeaderLogic.setField(currentRow, "OrdSplitChar", productLogic.getStockField("DelSplitChar"));
            salesHeaderLogic.setField(currentRow, "PrevDelSplitChar", productLogic.getStockField("DelSplitChar"));
        }        if (!productLogic.getStockField("calcType").equals("")) {
            salesHeaderLogic.setField(currentRow, "calcType", productLogic.getStockField("calcType"));
        }        if (!productLogic.getStockField("UserUnitPrice").equals("")) {
            salesHeaderLogic.setField(currentRow, "UserUnitPrice", productLogic.getStockField("UserUnitPrice"));
        }        salesHeaderLogic.setField(currentRow, "PrevStockRef", salesHeaderLogic.getField(currentRow, "DelStockRef"));        salesHeaderLogic.setField(currentRow, "PrevDelUserQty", salesHeaderLogic.getField(currentRow, "DelUserQty"));        salesHeaderLogic.setField(currentRow, "PrevBCLineRevenue", salesHeaderLogic.getField(currentRow, "BCLineRevenue2"));        salesHeaderLogic.setField(currentRow, "PrevDelStockQty", salesHeaderLogic.getField(currentRow, "DelStockQty"));
    }    private boolean calculatePostPriceListDiscounts()
    {
        // Any exception from the discount calculation is logged and reported as false, which makes
        // the stock update a simulated call.
        boolean result = false;        try
        {
            result = productLogic.calculatePostPriceListDiscounts();
            if (result) {
                setPostPriceDiscountsOnSalesItem();
            }
        }
        catch (Exception e)
        {
            Log.e("Exception calculating discounts ", e.toString());
        }        return result;
    }    private void setPostPriceDiscountsOnSalesItem()
    {
        // Each discount total is copied only when the calculation returned a value for it.
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        if (!productLogic.getPostPriceDiscountField("PLLineTotal").equals("")) {
            salesHeaderLogic.setField(currentRow, "PLLineTotal", productLogic.getPostPriceDiscountField("PLLineTotal"));
        }
        if (!productLogic.getPostPriceDiscountField("UserLineTotal").equals(""))
        {
            // A non-stock item carries its line total as NonStockValue; any other item gets 0.
            salesHeaderLogic.setField(currentRow, "UserLineTotal", productLogic.getPostPriceDiscountField("UserLineTotal"));            if ("Yes".equals(salesHeaderLogic.getField(currentRow, "NonStock"))) {
                salesHeaderLogic.setField(currentRow, "NonStockValue", productLogic.getPostPriceDiscountField("UserLineTotal"));
            } else {
                salesHeaderLogic.setField(currentRow, "NonStockValue", BigDecimal.ZERO.toPlainString());
            }
        }        if (!productLogic.getPostPriceDiscountField("LineDiscTotal").equals("")) {
            salesHeaderLogic.setField(currentRow, "LineDiscTotal", productLogic.getPostPriceDiscountField("LineDiscTotal"));
        }
        if (!productLogic.getPostPriceDiscountField("InvDiscTotal").equals("")) {
            salesHeaderLogic.setField(currentRow, "InvDiscTotal", productLogic.getPostPriceDiscountField("InvDiscTotal"));
        }
        if (!productLogic.getPostPriceDiscountField("DocLineTotal").equals("")) {
            salesHeaderLogic.setField(currentRow, "DocLineTotal", productLogic.getPostPriceDiscountField("DocLineTotal"));
        }
        if (!productLogic.getPostPriceDiscountField("OCLineRevenue").equals("")) {
            salesHeaderLogic.setField(currentRow, "OCLineRevenue", productLogic.getPostPriceDiscountField("OCLineRevenue"));
        }
        if (!productLogic.getPostPriceDiscountField("BCLineRevenue2").equals("")) {
            salesHeaderLogic.setField(currentRow, "BCLineRevenue2", productLogic.getPostPriceDiscountField("BCLineRevenue2"));
        }
        if (!productLogic.getPostPriceDiscountField("VATCodeId").equals("")) {
            salesHeaderLogic.setField(currentRow, "VATCodeId", productLogic.getPostPriceDiscountField("VATCodeId"));
        }
    }    private void SaveItem(boolean quickSave)
    {
        // A full save writes the row, marks it saved and pushes the displayed fields back into the
        // row. A quick save only writes the row and leaves it unsaved, so navigation will save it
        // again. Nothing happens on a read-only header.
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        if (!salesHeaderLogic.isReadOnly())
        {
            SalesHeaderXML salesHeaderXML = salesHeaderLogic.getSalesHeaderXML();            if (salesHeaderXML.isValid())
            {
                // The row is tied to the header id, and an empty deferred quantity is saved as 0.
                String salesHeaderId = salesHeaderXML.getField("Id");                salesHeaderLogic.setField(currentRow, "SHDRId", salesHeaderId);                if ("".equals(salesHeaderLogic.getField(currentRow, "DelDeferredQty"))) {
                    salesHeaderLogic.setField(currentRow, "DelDeferredQty", "0");
                }
                if ("".equals(salesHeaderLogic.getField(currentRow, "Userid"))) {
                    salesHeaderLogic.setField(currentRow, "Userid", ((SalesFMActivity)parent).getUserId_2());
                }                if (salesHeaderLogic.isValidSalesItem(currentRow))
                {
                    // A row without an item number gets the next number from the header before its
                    // first save.
                    if (salesHeaderLogic.getField(currentRow, "ItemNumber").equals("")) {
                        salesHeaderLogic.setField(currentRow, "ItemNumber", salesHeaderXML.nextHeaderId(salesHeaderId));
                    }
                    // The saved flag is set only when the save succeeded and this is a full save.
                    boolean success = salesHeaderLogic.saveCurrentSalesItem(currentRow);
                    if ((!quickSave) && (success)) {
                        salesHeaderLogic.setSaved(currentRow);
                    }
                }
            }
            if ((!quickSave) && (!isAllEmpty()))
            {
                // Writes the stock ref, quantity and price text back into the row and reloads the
                // product list. This runs unless all three fields are empty.
                salesHeaderLogic.setField(currentRow, "ProdFastAKey", tsStockRef.getText().toString());                salesHeaderLogic.setField(currentRow, "OrdUserQty", quantityTextField.getText().toString());                salesHeaderLogic.setField(currentRow, "UserUnitPrice", priceTextField.getText().toString());                salesHeaderLogic.getProductList(salesHeaderLogic.isNewlyCreated(currentRow));
            }
        }
    }    private boolean callFocusLost(int changeScreen)
    {
        // Returns false when the quantity changed or a price handler started background work.
        // That work then sends message 4 with changeScreen, and the navigation is resumed from
        // there.
        boolean ok = true;        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        if (!salesHeaderLogic.isReadOnly())
        {
            // Only a non-empty memo that differs from the stored one is saved, so clearing the
            // field does not remove a saved memo.
            String memo = comments.getText().toString();            String oldMemo = salesHeaderLogic.getField(currentRow, "CustomerMemo");            if ((memo != null) && (!memo.equals("")) && (!memo.equals(oldMemo)))
            {
                salesHeaderLogic.setField(currentRow, "CustomerMemo", memo);                SaveItem(false);
            }
        }        if (qtyFLostToBeCalled)
        {            ok = Quantity_Textfield_focuslost(changeScreen);
        }
        // When both flags are set, the price handler's result replaces the quantity handler's
        // result.
        if (priceFLostCalled)
        {
            salesHeaderLogic.getField(currentRow, "UserUnitPrice");
            priceFLostCalled = false;            ok = Price_Textfield_focuslost(changeScreen);
        }        return ok;
    }    private void backHandler()
    {
        // Disables the buttons, saves an unsaved row on a worker thread and then sends message 1
        // to leave the detail panel.
        disableBackButton();
        Thread t = new Thread()
        {
            public void run()
            {
                // Rows already marked saved are not saved again.
                SalesHeaderLogic salesHeaderLogic = SiDetail.this.getSalesHeaderLogic();                if (!salesHeaderLogic.isSaved(SiDetail.this.currentRow)) {
                    SaveItem(false);
                }
                Message msg = h.obtainMessage(1);
                h.sendMessage(msg);
            }
        };
        t.start();
    }    public void Back_Button_action()
    {
        // changeScreen 1 makes a later message 4 resume the back action.
        boolean ok = callFocusLost(1);        if (ok)
        {
            backHandler();
        }
    }    private void threadForSaveItem()
    {
        // Runs a full save on a new thread that sends no message when it finishes.
        Thread t = new Thread()
        {
            public void run() {
                SiDetail.this.SaveItem(false);
            }
        };
        t.start();
    }    private void nextHandler()
    {
        // Saves an unsaved valid row on a worker thread and then sends message 2 to advance.
        disableBackButton();
        Thread t = new Thread()
        {
            public void run() {
                SalesHeaderLogic salesHeaderLogic = SiDetail.this.getSalesHeaderLogic();
                SalesHeaderXML salesHeaderXML = salesHeaderLogic.getSalesHeaderXML();
                // When no row change follows, the buttons are enabled again on the handler's
                // thread.
                Runnable enable = new Runnable()
                {
                    public void run() {
                        enableBackButton();
                    }
                };                if ((salesHeaderXML.isValid()) && (salesHeaderLogic.isValidSalesItem(SiDetail.this.currentRow)))
                {
                    // The save happens only when both the header and the item are valid.
                    if (!salesHeaderLogic.isSaved(SiDetail.this.currentRow)) {
                        SaveItem(false);
                    }
                    boolean ok = true;
                    // In a read-only header, next stops at the last row. When the header or item
                    // is invalid, nothing is sent and only the buttons are enabled again.
                    if ((salesHeaderLogic.isReadOnly()) && (salesHeaderLogic.numberRow() - 1 == SiDetail.this.currentRow)) {
                        ok = false;
                    }
                    if (ok) {
                        Message msg = h.obtainMessage(2);
                        h.sendMessage(msg);
                    } else {
                        h.post(enable);
                    }
                }
                else
                {
                    h.post(enable);
                }
            }
        };
        t.start();
    }    public void Next_Button_action()
    {
        // changeScreen 3 makes a later message 4 resume the next action.
        boolean ok = callFocusLost(3);        if (ok)
        {
            nextHandler();
        }
    }    private void prevHandler()
    {
        // Saves an unsaved row on a worker thread and then sends message 3; that message handles
        // the case where row 0 has no previous row.
        disableBackButton();
        Thread t = new Thread()
        {
            public void run() {
                SalesHeaderLogic salesHeaderLogic = SiDetail.this.getSalesHeaderLogic();                if (!salesHeaderLogic.isSaved(SiDetail.this.currentRow)) {
                    SaveItem(false);
                }
                Message msg = h.obtainMessage(3);
                h.sendMessage(msg);
            }
        };
        t.start();
    }    public void Prev_Button_action()
    {
        // changeScreen 2 makes a later message 4 resume the previous action.
        boolean ok = callFocusLost(2);        if (ok)
        {
            prevHandler();
        }
    }    public boolean Quantity_Textfield_focuslost(final int changeScreen)
    {
        // Returns true when the quantity was left as it was, so the caller may navigate at once.
        boolean unchanged = false;
        // Commits the typed quantity to the row. A quantity carrying a price or a free-of-charge
        // mark, or a line that already has a price, is priced, stock-updated and saved on a worker
        // thread. The whole commit is skipped while a call is in progress, and then false is
        // returned.
        if (!MainActivity.CALL_IN_PROGRESS)
        {
            disableBackButton();            try
            {
                SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();
                String quantity = quantityTextField.getText().toString().trim();
                // Nothing is committed when the quantity equals the displayed baseline or the row
                // has no ordered stock ref.
                String stockRef = salesHeaderLogic.getField(currentRow, "OrdStockRef");                if ((!quantity.equals(previousQuantity)) && (!stockRef.equals("")))
                {
                    // The row is marked changed, and editing the porterage line is flagged on the
                    // activity.
                    salesHeaderLogic.setChanged(currentRow);                    checkIfPorterageIsChanged(salesHeaderLogic);
                    boolean boxPricing = "Box".equals(salesHeaderLogic.getField(currentRow, "BoxPricing"));
                    // The parser decides validity; box pricing changes which forms it accepts.
                    if (QuantityParser.isQuantityValid(quantity, boxPricing))
                    {
                        // Delivered, ordered and Q1 quantities all take the typed text, with split
                        // character B.
                        previousQuantity = quantity;
                        salesHeaderLogic.setField(currentRow, "DelUserQty", quantity);
                        salesHeaderLogic.setField(currentRow, "DelSplitChar", "B");
                        salesHeaderLogic.setField(currentRow, "OrdUserQty", quantity);
                        salesHeaderLogic.setField(currentRow, "OrdSplitChar", "B");
                        salesHeaderLogic.setField(currentRow, "Q1", quantity);                        if ((quantity.indexOf("@") > -1) || (quantity.indexOf("=") > -1)) {
                            // For qty@price the unit price comes from the parser. When the parser
                            // reports calcType = the unit price becomes 0.0.
                            String calcType = QuantityParser.getCalcType(quantity);
                            String unitPrice;
                            if ("=".equals(calcType)) {
                                unitPrice = "0.0";
                            } else {
                                unitPrice = QuantityParser.getPrice(quantity);
                            }
                            if (unitPrice != null)
                            {
                                try
                                {
                                    double priceD = Double.parseDouble(unitPrice);
                                    // A price below the row's Cost is ignored here without a
                                    // prompt; only the price handler asks for confirmation.
                                    if (!isTypedPriceLessThanCostPrice(priceD)) {
                                        // a free-of-charge entry keeps an already typed price in the field
                                        if ((!"0.0".equals(unitPrice)) || (priceTextField.getText().toString().trim().length() == 0)) {
                                            priceTextField.setText("");
                                            priceTextField.append(unitPrice);
                                        }
                                        setUnitPriceFields(unitPrice);
                                    }
                                }
                                catch (NumberFormatException nfe)
                                {
                                    System.out.println("Error at parsing unit price as double: " + nfe.getMessage());
                                }
                            }
                            // calcType is stored whether or not the price was applied.
                            salesHeaderLogic.setField(currentRow, "calcType", calcType);
                        }                        productLogic.setCurrentRow(currentRow);                        productLogic.setCurrentRow(currentRow);                        if (("".equals(priceTextField.getText().toString().trim())) && (quantity.indexOf("@") <= -1) && (quantity.indexOf("=") <= -1))                        {
                            // A plain quantity without a price has nothing to price, so the row is
                            // only shown again and no background work starts.
                            updateComponents();                            enableBackButton();
                        }
                        else
                        {                            threadForPostPriceListAndStock(changeScreen);
                        }

                    }
                    else
                    {
                        // An invalid quantity clears the quantity fields and the baseline. The
                        // empty field then counts as a change the next time a valid value is
                        // typed.
                        salesHeaderLogic.setField(currentRow, "DelUserQty", "");
                        salesHeaderLogic.setField(currentRow, "DelSplitChar", "");
                        salesHeaderLogic.setField(currentRow, "OrdUserQty", "");
                        salesHeaderLogic.setField(currentRow, "OrdSplitChar", "");
                        salesHeaderLogic.setField(currentRow, "Q1", "");
                        previousQuantity = "";                        if (!"".equals(quantity.trim())) {
                            System.err.println("Typed quantity is not valid: " + quantity);
                        }
                        // The field is emptied too, so the rejected text does not stay on screen.
                        quantityTextField.setText("");                        enableBackButton();
                    }
                }
                else {
                    // Returning true here lets callFocusLost proceed with navigation at once.
                    unchanged = true;
                    enableBackButton();
                }
            }
            catch (Exception e)
            {
                Log.e("Error qty focus lost ", e.toString());
                enableBackButton();
            }
        }
        return unchanged;
    }    public boolean Price_Textfield_focuslost(final int changeScreen)
    {
        // Commits a typed price. It returns false when it starts the background update or shows
        // the below-cost prompt, so callers wait instead of navigating.
        boolean changeNothandled = true;        if (!MainActivity.CALL_IN_PROGRESS)
        {
            disableBackButton();            SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();
            String stockRef = salesHeaderLogic.getField(currentRow, "OrdStockRef");
            String price = priceTextField.getText().toString().trim();
            String quantity = quantityTextField.getText().toString().trim();            try
            {
                // Parsing comes first, so empty or non-numeric text goes straight to the
                // NumberFormatException branch.
                double priceD = Double.parseDouble(price);                boolean equals = price.equals(previousPrice);                if ((equals) || (stockRef.equals(""))) {
                    enableBackButton();
                }
                else
                {                    if (quantity.contains("@")) {
                        salesHeaderLogic.setField(currentRow, "DelUserQty", salesHeaderLogic.getField(currentRow, "DelDecimalQty"));
                        salesHeaderLogic.setField(currentRow, "OrdUserQty", salesHeaderLogic.getField(currentRow, "DelDecimalQty"));
                        salesHeaderLogic.setField(currentRow, "Q1", salesHeaderLogic.getField(currentRow, "DelDecimalQty"));
                        quantity = salesHeaderLogic.getField(currentRow, "DelUserQty");
                    }                    if (!isTypedPriceLessThanCostPrice(priceD))
                    {
                        // The price is accepted: the row is marked changed, the baseline moves and
                        // the unit price fields are set. The background update starts only when a
                        // quantity exists.
                        salesHeaderLogic.setChanged(currentRow);
                        previousPrice = price;
                        setUnitPriceFields(price);
                        String calcType = QuantityParser.getCalcType(quantity);
                        salesHeaderLogic.setField(currentRow, "calcType", calcType);
                        productLogic.setCurrentRow(currentRow);                        if (!"".equals(quantity))
                        {
                            // Porterage edits are flagged before the update thread starts.
                            checkIfPorterageIsChanged(salesHeaderLogic);
                            threadForPostPriceListAndStock(changeScreen);                            changeNothandled = false;
                        }
                        else
                        {
                            enableBackButton();
                        }
                    }
                    else
                    {                        informUserAboutSellingUnderCostPrice(currentRow, "Selling price is less than cost.", "Confirm sell ", price, quantity);
                        // The prompt decides what happens next. Its yes path commits with
                        // changeScreen 0, so the navigation that triggered it is not resumed.
                        enableBackButton();                        changeNothandled = false;
                    }
                }                updateComponents();
            }
            catch (NumberFormatException nfe)
            {
                // An emptied price becomes the new baseline. Any other text that is not a number
                // is replaced by the previous price.
                if ("".equals(price)) {
                    previousPrice = price;
                }
                else {
                    price = previousPrice;
                    priceTextField.setText("");                    priceTextField.append(price);
                }                enableBackButton();
            }
            catch (Exception e)
            {
                Log.e("Error in price focus lost price=" + price + " qty=" + quantity, e.toString());
                enableBackButton();
            }
        }        return changeNothandled;
    }    private void setUnitPriceFields(String upValue)
    {
        // One price is written to UP1, UserUnitPrice and PLUnitPrice together, and both bulk flags
        // are set to B.
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        salesHeaderLogic.setField(currentRow, "UP1", upValue);        salesHeaderLogic.setField(currentRow, "UserUnitPrice", upValue);        salesHeaderLogic.setField(currentRow, "PLUnitPrice", upValue);        salesHeaderLogic.setField(currentRow, "DelBulk", "B");        salesHeaderLogic.setField(currentRow, "OrdBulk", "B");
    }    public void setSelectedStockRef(int stockRefIndex, int fieldIndex)
    {
        // Called through the search callback when a stock ref is chosen. It clears the row and
        // fills it from the chosen result, then starts price calculation. For a new row in an
        // editable header it also appends an empty row for the next entry.
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        salesHeaderLogic.clearCurrentRow(currentRow);        setSalesItemFieldsFromStockRef(stockRefIndex, true);
        // The empty row is added while currentRow still names the new row.
        if (salesHeaderLogic.isNewlyCreated(currentRow)) {
            if (!salesHeaderLogic.isReadOnly()) {
                salesHeaderLogic.addEmptyRow();
                setNextAndPrevButtonStatus();
            }
        }        productLogic.setCurrentRow(currentRow);        calculateCustomerPrices();
        // The panel is shown at once; message 0 later refreshes it again with the calculated
        // prices.
        refreshTrafficLight(true);
        showSiDetailPanel();
        updateComponents();
        quantityTextField.requestFocus();
        InputMethodManager imm = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(quantityTextField, 0);
    }    protected void copyOrderedToDelivered(boolean orderedToDelivered)
    {
        // true copies the ordered product fields to the delivered ones; false copies the delivered
        // fields back to the ordered ones.
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        if (orderedToDelivered)
        {
            salesHeaderLogic.setField(currentRow, "DelStockRef", salesHeaderLogic.getField(currentRow, "OrdStockRef"));
            salesHeaderLogic.setField(currentRow, "DelDescription", salesHeaderLogic.getField(currentRow, "OrdDescription"));
            salesHeaderLogic.setField(currentRow, "DelVar", salesHeaderLogic.getField(currentRow, "OrdVar"));
            salesHeaderLogic.setField(currentRow, "DelSize", salesHeaderLogic.getField(currentRow, "OrdSize"));
            salesHeaderLogic.setField(currentRow, "DelCoo", salesHeaderLogic.getField(currentRow, "OrdCoo"));
            salesHeaderLogic.setField(currentRow, "DelMark", salesHeaderLogic.getField(currentRow, "OrdMark"));
            salesHeaderLogic.setField(currentRow, "DelUserTag", salesHeaderLogic.getField(currentRow, "OrdUserTag"));
            salesHeaderLogic.setField(currentRow, "DelProdFastA", salesHeaderLogic.getField(currentRow, "OrdProdFastA"));
            salesHeaderLogic.setField(currentRow, "DelProdFastN", salesHeaderLogic.getField(currentRow, "OrdProdFastN"));
        }
        else
        {
            salesHeaderLogic.setField(currentRow, "OrdStockRef", salesHeaderLogic.getField(currentRow, "DelStockRef"));
            salesHeaderLogic.setField(currentRow, "OrdDescription", salesHeaderLogic.getField(currentRow, "DelDescription"));
            salesHeaderLogic.setField(currentRow, "OrdVar", salesHeaderLogic.getField(currentRow, "DelVar"));
            salesHeaderLogic.setField(currentRow, "OrdSize", salesHeaderLogic.getField(currentRow, "DelSize"));
            salesHeaderLogic.setField(currentRow, "OrdCoo", salesHeaderLogic.getField(currentRow, "DelCoo"));
            salesHeaderLogic.setField(currentRow, "OrdMark", salesHeaderLogic.getField(currentRow, "DelMark"));
            salesHeaderLogic.setField(currentRow, "OrdUserTag", salesHeaderLogic.getField(currentRow, "DelUserTag"));
            salesHeaderLogic.setField(currentRow, "OrdProdFastA", salesHeaderLogic.getField(currentRow, "DelProdFastA"));
            salesHeaderLogic.setField(currentRow, "OrdProdFastN", salesHeaderLogic.getField(currentRow, "DelProdFastN"));
        }
    }    private void setSalesItemFieldsFromStockRef(int stockRefIndex, boolean guiUpdate)
    {
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();
        // Copies the chosen search result, by fixed column index, into the delivered fields, then
        // into the ordered ones. The old delivered stock ref is kept as PrevStockRef first. A null
        // result is only logged.
        String[] selStockRef = salesHeaderLogic.getSelectedStockRef(stockRefIndex);
        if (selStockRef == null)
        {
            Log.e("Empty stockref selected " + stockRefIndex, "");
        }
        else
        {            salesHeaderLogic.setField(currentRow, "PrevStockRef", salesHeaderLogic.getField(currentRow, "DelStockRef"));        salesHeaderLogic.setField(currentRow, "DelStockRef", selStockRef[12]);        salesHeaderLogic.setField(currentRow, "ProdFastAKey", selStockRef[3]);        salesHeaderLogic.setField(currentRow, "DelDescription", selStockRef[5]);        salesHeaderLogic.setField(currentRow, "DelVar", selStockRef[0]);        salesHeaderLogic.setField(currentRow, "DelSize", selStockRef[1]);        salesHeaderLogic.setField(currentRow, "DelCoo", selStockRef[16]);        salesHeaderLogic.setField(currentRow, "DelMark", selStockRef[6]);        salesHeaderLogic.setField(currentRow, "DelUserTag", selStockRef[7]);        salesHeaderLogic.setField(currentRow, "VATCodeId", selStockRef[21]);        salesHeaderLogic.setField(currentRow, "LoadSeq", selStockRef[24]);        salesHeaderLogic.setField(currentRow, "SuppFastA", selStockRef[13]);        salesHeaderLogic.setField(currentRow, "BoxCostPrice", selStockRef[25]);        salesHeaderLogic.setField(currentRow, "DelGroup", selStockRef[26]);        salesHeaderLogic.setField(currentRow, "OrdGroup", selStockRef[26]);        salesHeaderLogic.setField(currentRow, "DelSection", selStockRef[27]);        salesHeaderLogic.setField(currentRow, "OrdSection", selStockRef[27]);        salesHeaderLogic.setField(currentRow, "DelProdFastA", selStockRef[3]);        salesHeaderLogic.setField(currentRow, "DelProdFastN", selStockRef[4]);        salesHeaderLogic.setField(currentRow, "Average", selStockRef[15]);        salesHeaderLogic.setField(currentRow, "Cost", selStockRef[10]);        salesHeaderLogic.setField(currentRow, "BoxPricing", selStockRef[28]);        salesHeaderLogic.setField(currentRow, "InStock", selStockRef[2]);        salesHeaderLogic.setField(currentRow, "NonStock", selStockRef[29]);        copyOrderedToDelivered(false);
            // The GUI refresh is optional so the porterage path can fill a row without touching
            // views.
            if (guiUpdate) {
                updateComponents();
            }
        }
    }
    private void setProfitMarginFields()
    {
        // Computes margin and margin percentage from the displayed cost, quantity and price and
        // stores them in Margin1 and Prcnt1. Nothing is stored when the quantity is invalid.
        String margin1Str = "";        String prcnt1Str = "";        String costStr = costTextField.getText().toString();
        String priceStr = priceTextField.getText().toString();
        String qtyStr = quantityTextField.getText().toString();
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        boolean boxPricing = "Box".equals(salesHeaderLogic.getField(currentRow, "BoxPricing"));        if (QuantityParser.isQuantityValid(qtyStr, boxPricing))
        {
            try
            {
                // A price carried in the quantity text takes priority over the price field.
                double cost = Double.parseDouble(costStr);                double qty = Double.parseDouble(QuantityParser.getQuantity(qtyStr, boxPricing));                double price;
                if ((qtyStr.indexOf("@") > -1) || (qtyStr.indexOf("=") > -1)) {
                    price = Double.parseDouble(QuantityParser.getPrice(qtyStr));
                } else {
                    price = Double.parseDouble(priceStr);
                }                double margin1 = qty * price - qty * cost;
                // Example: cost 1.00, quantity 10 and price 1.50 give margin 15 − 10 = 5 and
                // percentage 5 / 15 × 100 = 33.33, formatted with at most two decimals in the
                // default locale.
                margin1Str = Double.toString(margin1);                double prcnt1 = 0.0D;
                // A zero quantity or price leaves the percentage at 0 instead of dividing by zero.
                if ((qty != 0.0D) && (price != 0.0D)) {
                    prcnt1 = margin1 / (qty * price) * 100.0D;
                }                NumberFormat nf = NumberFormat.getInstance();                nf.setMaximumFractionDigits(2);                prcnt1Str = nf.format(prcnt1);                margin1Str = nf.format(margin1);
            }
            catch (RuntimeException exc)
            {
                Logger.e("SiDetail ", "Can not parse cost/price/qty for ProfitMargin: " + exc.getMessage());                System.out.println("Can not parse cost/price/qty for ProfitMargin: " + exc.getMessage());
            }
            // When parsing fails both values stay empty, and the empty strings are still written
            // to the row.
            salesHeaderLogic.setField(currentRow, "Margin1", margin1Str);            salesHeaderLogic.setField(currentRow, "Prcnt1", prcnt1Str);
        }
    }    protected void setPanelEditable(boolean editable)
    {
        // Only the three input fields follow the editable state; display-only fields stay
        // disabled.
        tsStockRef.setEnabled(editable);        tsStockRef.setFocusable(editable);        quantityTextField.setEnabled(editable);        quantityTextField.setFocusable(editable);        priceTextField.setEnabled(editable);        priceTextField.setFocusable(editable);
    }
    public void removeAll() {}
    /**
     * Compares the entered price with the row's Cost. A cost that does not parse counts as 0, so
     * then only a negative price is below cost; for example a cost of 1.50 and a price of 1.20 is
     * below cost.
     */
    private boolean isTypedPriceLessThanCostPrice(double enteredPrice) {
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();
        boolean isLessThanCostPrice = false;        double costPrice = 0.0D;
        String costPriceStr = salesHeaderLogic.getField(currentRow, "Cost");        try {
            costPrice = Double.parseDouble(costPriceStr);
        }
        catch (NumberFormatException localNumberFormatException)
        {
        }        if (enteredPrice < costPrice) {
            isLessThanCostPrice = true;
        }
        return isLessThanCostPrice;
    }
    /**
     * Asks whether to sell below cost. Yes commits the price through handlePriceLessThanCost; no
     * clears the row's price and line total fields and both fields, then returns focus to the
     * price field.
     */
    void showYesNoDialog(String dlgTitle, String dlgText, final String price, final String quantity)
    {
        final AlertDialog mDialog;
        // The dialog is owned by the parent's parent activity when there is one, otherwise by the
        // parent.
        if (parent.getParent() != null) {
            mDialog = new AlertDialog.Builder(parent.getParent()).create();
        } else {
            mDialog = new AlertDialog.Builder(parent).create();
        }
    	mDialog.setTitle(dlgTitle);
    	mDialog.setMessage(dlgText);
    	// Yes runs the same commit as an accepted price, without navigation.
    	mDialog.setButton("Yes", new DialogInterface.OnClickListener()
    	{
    		public void onClick(final DialogInterface dialog, int which)
    		{
                dialog.dismiss();                SiDetail.this.handlePriceLessThanCost(price, quantity);
    		}
    	});
    	mDialog.setButton2("No", new DialogInterface.OnClickListener()
    	{
            public void onClick(final DialogInterface dialog, int which)
            {
                dialog.dismiss();                SiDetail.this.buttonPressed = 2;                SalesHeaderLogic salesHeaderLogic = SiDetail.this.getSalesHeaderLogic();                salesHeaderLogic.setField(SiDetail.this.currentRow, "UP1", "");                salesHeaderLogic.setField(SiDetail.this.currentRow, "UserUnitPrice", "");                salesHeaderLogic.setField(SiDetail.this.currentRow, "UserLineTotal", "");                salesHeaderLogic.setField(SiDetail.this.currentRow, "PLUnitPrice", "");                priceTextField.setText("");                totalTextField.setText("");
    			SiDetail.this.priceTextField.requestFocus();
    		}
    	});
    	mDialog.show();
    }    private boolean informUserAboutSellingUnderCostPrice(int rowIndex, String textMessage, String textTitle, String price, String quantity)
    {
        buttonPressed = 0;
        showYesNoDialog(textTitle, textMessage, price, quantity);         
        return true;
    }    private void refreshTrafficLight(boolean withProductPanel)
    {
        // The parent activity draws the traffic light next to the back button for the current row.
        getTrafficLightListener().refreshProductTrafficLight(backButton, currentRow, withProductPanel);
    }    protected TrafficLightListener getTrafficLightListener()
    {
        // parent must implement TrafficLightListener, since it is cast here.
        return (TrafficLightListener)parent;
    }    private void setNextAndPrevButtonStatus() {}
    /**
     * Unlike the String overload, this does not move the product logic's row.
     */
    private void setCurrentRow(int i)
    {
        currentRow = i;        setNextAndPrevButtonStatus();
    }    private boolean isAllEmpty()
    {
        // True only when stock ref, quantity and price are all empty.
        String stockRef = tsStockRef.getText().toString();
        String qty = quantityTextField.getText().toString();
        String price = priceTextField.getText().toString();        if ((stockRef.equals("")) && (qty.equals("")) && (price.equals(""))) {
            return true;
        }
        return false;
    }    public void disableBackButton() {
        // All four buttons are disabled together while work is pending; enableBackButton
        // re-enables all four.
        backButton.setEnabled(false);        nextButton.setEnabled(false);        prevButton.setEnabled(false);        moreButton.setEnabled(false);
    }    public void setVisibility(boolean bln)
    {
        // Only true has an effect: it rebuilds the panel, fills it and focuses the stock ref with
        // the keyboard.
        if (bln)
        {
            showSiDetailPanel();            updateComponents();
            InputMethodManager imm = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);            tsStockRef.requestFocus();            imm.showSoftInput(tsStockRef, 0);
        }
    }    public int getParentTabIndex() { return 0; }
    public void enableBackButton() {
        backButton.setEnabled(true);        nextButton.setEnabled(true);        prevButton.setEnabled(true);        moreButton.setEnabled(true);
    }    void focusFirstComponent() {
        tsStockRef.requestFocus();
    }    private void handlePriceLessThanCost(String price, String quantity)
    {
        // Commits a price the user confirmed although it is below cost, following the accept path
        // of the price handler with changeScreen 0. The field is set back to the price because
        // updateComponents redrew it from the row while the dialog was open.
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        salesHeaderLogic.setChanged(currentRow);        previousPrice = price;        priceTextField.setText(price);        setUnitPriceFields(price);        String calcType = QuantityParser.getCalcType(quantity);        salesHeaderLogic.setField(currentRow, "calcType", calcType);        productLogic.setCurrentRow(currentRow);        if (!"".equals(quantity)) {
            threadForPostPriceListAndStock(0);
        }
    }
    /**
     * Runs the commit chain on a worker thread. It calculates discounts, updates stock,
     * quick-saves the row and replaces its discount items, then sends message 4 with the stock
     * code and changeScreen.
     */
    public void threadForPostPriceListAndStock(final int changeScreen)
    {
        Thread t = new Thread()
        {
            public void run() {
                boolean success = SiDetail.this.calculatePostPriceListDiscounts();
                // The discount count and document are taken before the stock update and save, so
                // they describe this calculation.
                int discountRows = SiDetail.this.productLogic.getDiscountItemRowCount();
                String discountsDoc = SiDetail.this.productLogic.getDiscountItemDocument();
                // If the discount calculation failed, the stock call is skipped and updateStock
                // clears the quantity fields.
                int code = SiDetail.this.updateStock(!success);
                // An Id of -1 before saving marks a new item, which has no stored discounts to
                // delete.
                String beforeSaveId = SiDetail.this.getSalesHeaderLogic().getField(SiDetail.this.currentRow, "Id");                boolean newItem = "-1".equals(beforeSaveId);
                // The Id is read again after the quick save, so the discount items are stored
                // under the Id the row holds now.
                SiDetail.this.SaveItem(true);                String id = SiDetail.this.getSalesHeaderLogic().getField(SiDetail.this.currentRow, "Id");
                SiDetail.this.saveDiscountItems(id, discountsDoc, discountRows, newItem);
                Message msg = h.obtainMessage(4);
                msg.obj = Integer.valueOf(code);
                msg.arg1 = changeScreen;
                h.sendMessage(msg);
            }
        };
        t.start();
    }    public void saveDiscountItems(String sitemId, String discountsDoc, int discountRows, boolean newItem)
    {
        // Existing discounts of a saved item are deleted first, so the stored set matches the new
        // calculation; with zero rows the item is left with no discounts.
        if (!newItem) {
            salesItemDiscountsLogic.deleteSitemDiscounts(sitemId);
        }
        if (discountRows > 0) {
            salesItemDiscountsLogic.saveAllDiscountRows(sitemId, discountsDoc);
        }
    }
    /**
     * Shows a one-button alert, owned by the parent's parent when there is one.
     */
    public void showMessage(String title, String message)
    {
        final AlertDialog mDialog;
        if (parent.getParent() != null) {
            mDialog = new AlertDialog.Builder(parent.getParent()).create();
        } else {
            mDialog = new AlertDialog.Builder(parent).create();
        }
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        mDialog.show();
    }    void focusBackButton() {
        backButton.requestFocus();
    }    void handleShortCut(int keyCode, KeyEvent event)
    {
        // Shortcuts are ignored while a call is in progress and need Alt held.
        if (!MainActivity.CALL_IN_PROGRESS)
        {
            if (event.isAltPressed())
            {
                // Alt shortcuts: C for clearance, B for bid, F for free of charge and D for zero.
                if (keyCode == KeyEvent.KEYCODE_C) {
                    CLEAR_Button_action();
                }
                else if (keyCode == KeyEvent.KEYCODE_B) {
                    BID_Button_action();
                }
                else if (keyCode == KeyEvent.KEYCODE_F) {
                    Free_Of_Charge_Button_action();
                }
                else if (keyCode == KeyEvent.KEYCODE_D) {
                    ZERO_Button_action();
                }
            }
        }
    }    void changeQuantityAndSave(int porterageIndex, String quantity)
    {
        // Synchronous version of the quantity commit for porterage: it writes the quantity,
        // calculates discounts, updates stock and quick-saves on the calling thread without
        // touching views. Nothing happens when the quantity is invalid.
        setCurrentRow(porterageIndex);        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();
        boolean boxPricing = "Box".equals(salesHeaderLogic.getField(currentRow, "BoxPricing"));        if (QuantityParser.isQuantityValid(quantity, boxPricing))
        {
            previousQuantity = quantity;
            salesHeaderLogic.setField(currentRow, "DelUserQty", quantity);
            salesHeaderLogic.setField(currentRow, "DelSplitChar", "B");
            salesHeaderLogic.setField(currentRow, "OrdUserQty", quantity);
            salesHeaderLogic.setField(currentRow, "OrdSplitChar", "B");
            salesHeaderLogic.setField(currentRow, "Q1", quantity);            String calcType = QuantityParser.getCalcType(quantity);
            // As in the threaded path, a failed discount calculation turns the stock update into a
            // simulated call.
            salesHeaderLogic.setField(currentRow, "calcType", calcType);            productLogic.setCurrentRow(currentRow);            boolean success = calculatePostPriceListDiscounts();
            updateStock(!success);
            SaveItem(true);
        }
    }    void addPorterageItem(String porterageFastn, String quantity) {
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();
        // Uses the last row, fills it from the first search result for the porterage product with
        // box and unit price 0, then commits the quantity.
        int porterageIndex = salesHeaderLogic.numberRow() - 1;        setCurrentRow(porterageIndex);        salesHeaderLogic.findStockRefData(porterageFastn, false, false, MainActivity.getClientProperty("Location", "0"), null);        setSelectedStockRefWithoutGUIUpdate(0, 0);        changeQuantityAndSave(porterageIndex, quantity);
    }
    /**
     * Looks for items with a null delivered stock quantity, only in debug mode. Any search error
     * counts as false.
     */
    public boolean nullQtyItem()
    {
        try
        {
            if (MainActivity.isDebugEnabled())
            {
                searchTeamLogic.clear();
                // The condition is passed to the search as a raw filter fragment.
                searchTeamLogic.findSearchData("findProductsForGivenItems", null, "\\", " delstockqty is null with ur", false);
                if (searchTeamLogic.hasNext()) {
                    return true;
                }
            }        } catch (Exception localException) {
        }        return false;
    }    public void setSelectedStockRefWithoutGUIUpdate(int stockRefIndex, int fieldIndex)
    {
        // Fills the row from a search result without refreshing views. For a new row in an
        // editable header it appends an empty row, then zeroes BoxPrice and the unit price fields.
        SalesHeaderLogic salesHeaderLogic = getSalesHeaderLogic();        salesHeaderLogic.clearCurrentRow(currentRow);        setSalesItemFieldsFromStockRef(stockRefIndex, false);        if (salesHeaderLogic.isNewlyCreated(currentRow)) {
            if (!salesHeaderLogic.isReadOnly()) {
                Logger.e("add empty row", "");
                salesHeaderLogic.addEmptyRow();
            }
        }        salesHeaderLogic.setField(currentRow, "BoxPrice", "0");        setUnitPriceFields("0");
    }
    /**
     * Flags the activity when the current row's product matches the porterage product, so later
     * porterage handling knows it was edited by hand.
     */
    public void checkIfPorterageIsChanged(SalesHeaderLogic salesLogic)
    {
        String prodId = salesLogic.getField(currentRow, "DelProdFastN");        if ((prodId != null) && (prodId.equals(((SalesFMActivity)parent).getPorterageFastn()))) {
            ((SalesFMActivity)parent).porterageManuallyEdited = true;
        }
    }
    /**
     * Highlights the focused table row in gray and remembers it for the clearance dialog's use
     * button.
     */
    private class RowHighlighter implements View.OnFocusChangeListener, View.OnTouchListener, View.OnClickListener
    {
        /**
         * Holds the last row that gained focus; null until any row is focused.
         */
        private View inFocus;        public View getFocused() { return inFocus; }
        public RowHighlighter() {}
        public void onFocusChange(View v, boolean hasFocus)
        {
            int bgColour = Color.TRANSPARENT;
            if (hasFocus)
            {
                // Losing focus sets the background to transparent. inFocus keeps the last focused
                // row.
                bgColour = Color.GRAY;                inFocus = v;
            }
            v.setBackgroundColor(bgColour);
        }
        public boolean onTouch(View v, MotionEvent event)
        {
            // Focus is requested on every action but the release. Returning false lets click
            // handling continue.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                v.requestFocus();
            }            return false;
        }
        public void onClick(View v)
        {
            v.requestFocus();
        }
    }    private void SELECT_BUYERS_Button_action() {
        // Lists the buyers named by DEFBUYER and PERMBUYER with check marks, and on start stores
        // the ticked ids as the new buyer filter. The caller opens it only when a buyer filter
        // exists, since it is split here.
        final Dialog dialog = new Dialog(parent.getParent());
        Display display = parent.getWindowManager().getDefaultDisplay();        display.getWidth();        int listHeight = display.getHeight() - 50;
        dialog.setContentView(R.layout.select_buyers_dialog);
        final ListView myListView = (ListView)dialog.findViewById(R.id.myListView);
        // Default buyers are marked as always included, and ids in the current filter start
        // checked.
        Button myButton = (Button)dialog.findViewById(R.id.buttonStart);        String defBuyer = MainActivity.getClientProperty("DEFBUYER", "");
        String permBuyer = MainActivity.getClientProperty("PERMBUYER", null);        List<String> allways = Arrays.asList(defBuyer.split(","));
        List<String> current = Arrays.asList(MainActivity.getBuyerFilter().split(","));
        // Example: DEFBUYER 3,4 and PERMBUYER 7 give the filter id in (3,4,7).
        final StringBuffer filter = new StringBuffer(" id in (");        filter.append(defBuyer);
        if ((permBuyer != null) && (!permBuyer.equals(""))) {
            filter.append(",").append(permBuyer);
        }
        filter.append(")");
        final List<Salesman> data = new ArrayList<Salesman>();        searchTeamLogic.clear();
        searchTeamLogic.findSearchData("findSalesman", null, "\\", filter.toString(), false);        int rows = searchTeamLogic.getRowCount();
        // Field 0 of each result row is the buyer id and field 2 is the name shown.
        for (int row = 0; row < rows; row++)
        {
            searchTeamLogic.next();            String id = searchTeamLogic.getField(0);            String name = searchTeamLogic.getField(2);
            data.add(new Salesman(id, name, current.contains(id), allways.contains(id)));
        }
        TeamListViewAdapter myAdapter = new TeamListViewAdapter(dialog.getContext(), R.layout.select_buyers_row, data);
        myListView.setAdapter(myAdapter);
        myListView.setItemsCanFocus(false);
        myListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);        myButton.setOnClickListener(new View.OnClickListener()
{
            public void onClick(View v) {
                StringBuffer filter = new StringBuffer("");
                // Collects every ticked position in the adapter's selection map, whatever order
                // the map keeps.
                TeamListViewAdapter adapter = (TeamListViewAdapter)myListView.getAdapter();                Map<Integer, Boolean> selectedRows = adapter.getSelectedRows();
                Set<Integer> keySet = selectedRows.keySet();
                for (Integer position : keySet) {
                    if (selectedRows.get(position).booleanValue()) {
                        filter.append(data.get(position.intValue()).getId()).append(",");
                    }
                }
                // The trailing comma is removed, so ids 7 and 9 become 7,9. With nothing ticked
                // the filter becomes an empty string.
                if (filter.length() > 0) {
                    filter.replace(filter.length() - 1, filter.length(), "");
                }
                MainActivity.setBuyerFilter(filter.toString());
                dialog.dismiss();
            }
        });
        myListView.setFooterDividersEnabled(true);
        myListView.setVerticalScrollBarEnabled(true);
        myListView.setScrollContainer(true);
dialog.setTitle("BUYERS");        dialog.show();
    }    private File createImageFile()
            throws IOException
    {
        // Makes a temporary file whose name starts with PICTURE and a second-precision timestamp.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return File.createTempFile("PICTURE" + timeStamp + "_", "jpg");
    }    private void MEDIA_Button_action() {
        // Starts the camera app for a photo. The result comes back to the parent activity under
        // request code 1.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If the directory cannot be created, getOutputMediaFile returns null and no output uri is
        // given, as for video.
        File mediaFile = getOutputMediaFile(1);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFile != null ? Uri.fromFile(mediaFile) : null);
        this.parent.startActivityForResult(takePictureIntent, 1);
    }    private void VIDEO_Button_action() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File mediaFile = getOutputMediaFile(2);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFile != null ? Uri.fromFile(mediaFile) : null);
        // An EXTRA_VIDEO_QUALITY of 1 requests high quality; the result comes back under request
        // code 2.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);         
        this.parent.startActivityForResult(intent, 2);

    }    private File getOutputMediaFile(int type) {
        // Builds a file path in a subfolder of the public pictures directory, creating the folder
        // when needed. Type 1 gives an IMG_ .jpg name, type 2 a VID_ .mp4 name, and any other type
        // gives null.
        File mediaFile = null;        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Freshmetrics");
        if ((!mediaStorageDir.exists()) && (!mediaStorageDir.mkdirs()))
        {
            Log.d("MyCameraApp", "failed to create directory");            return null;
        }
        // Names use a timestamp precise to the second, so two captures in the same second get the
        // same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        }        return mediaFile;
    }
}
