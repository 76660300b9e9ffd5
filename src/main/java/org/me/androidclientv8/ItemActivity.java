/*
 * Runs the picking of one sales order on a handheld. The order's items are loaded on a worker
 * thread, then a comments panel shows the customer's recent order issues and the packing memo. An
 * item form steps through the items one by one, where long presses pick, defer, go back or go
 * forward, and a scanned barcode can be checked against the item. After the last item, a summary
 * panel counts picked, deferred and missed items and can create the packing note. Network work
 * runs on worker threads and reports back through myHandler, which updates the shared itemNr and
 * the item rows. setContentView swaps between three layouts, so which views findViewById finds
 * depends on the panel shown.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.veltatra.hht.comm.Connection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.me.androidclient.bo.PickItemLogic;
import org.me.androidclient.bo.SearchLogic;
import org.me.androidclient.util.Logger;

public class ItemActivity extends Activity {

    /**
     * Taken from MainActivity in onCreate and passed to every SearchLogic and PickItemLogic built
     * in this class.
     */
    private Connection connection;
    private String tag;
    /**
     * The 1-based position of the item being shown, used as a string key such as "3" into the
     * items map. initCommentsPanel resets it to 1. The back button can take it down to 0, which
     * opens the comments panel and so resets it again.
     */
    private int itemNr = 0;
    private String shId = null;
    private String custName = null;
    private String salesRef = null;
    private String custid;
    /**
     * The trading date in display form. initCommentsPanel and its worker thread parse it back with
     * the same pattern, so the pattern used in onCreate must stay equal to theirs. If "tdy" cannot
     * be parsed, the error is only logged and this stays null.
     */
    private String date = null;
    /**
     * Passed as the server id to each logic object created here.
     */
    private String serverId = "0";
    private SearchLogic logic;
    /**
     * populateFields sets this to false for each item shown. It becomes true only when the scanned
     * barcode matches the item's barcode.
     */
    private boolean scannedOk;
    private PickItemLogic saleslogic;
    /**
     * Static, so the value fetched first is kept for every later instance in the same process. The
     * lookup goes through logic, so logic must already be set by onCreate.
     */
    private static String PACKING = null;
    /**
     * Null means not fetched yet. After the first call it holds whether the STOCKMETHOD property
     * equals "Consignment", ignoring case, for the rest of the process.
     */
    private static Boolean CONS_STOCK = null;

    /**
     * Fetches the PACKINGNOTE company property once and returns the cached value afterwards.
     */
    private String getPacking() {
        if (PACKING == null) {
            PACKING = logic.getCompanyProperty("PACKINGNOTE");
        }
        return PACKING;
    }

    /**
     * The Boolean cache is unboxed on return. The first call needs a non-null STOCKMETHOD property
     * for equalsIgnoreCase to run.
     */
    private boolean isConsignmentStock() {
        if (CONS_STOCK == null) {
            CONS_STOCK = logic.getCompanyProperty("STOCKMETHOD").equalsIgnoreCase("Consignment");
        }
        return CONS_STOCK;
    }

    /**
     * Background threads report back through this handler so that all view changes run on the UI
     * thread. The message codes are: 0 items loaded, 1 comment texts ready, 2 packing note result,
     * 3 pick result, 4 defer result. For codes 2 to 4, arg1 == 1 means success. For codes 3 and 4,
     * arg2 is the position of the item that was picked or deferred.
     */
    final Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Sent by the loader thread in onCreate once populateItems has returned. An empty item
            // map shows a warning and closes the screen. Otherwise the order's comments panel is
            // shown first.
            if (msg.what == 0) {
                ItemActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                Map<String, List<String>> items = saleslogic.getItems();
                if (items.size() <= 0) {
                    showMessage("Warning", "No item found !");
                    finish();
                } else {
                    initCommentsPanel();
                }
            } else if (msg.what == 1) {
                // Element 0 is the order-issues text and element 1 is the packing memo, in the
                // order initCommentsPanel's worker thread adds them.
                List list = (List) msg.obj;

                EditText pick = (EditText) ItemActivity.this.findViewById(R.id.pickComment);

                EditText cust = (EditText) ItemActivity.this.findViewById(R.id.custComment);

                // The item form may already have replaced the comments panel.
                if (cust != null) {
                    cust.setText(list.get(0).toString());
                    pick.setText(list.get(1).toString());
                }
            } else if (msg.what == 2) {
                if (msg.arg1 == 1) {

                    // After a successful packing note the caller gets RESULT_OK. Inside a
                    // Cust1TabActivity, the host's history is cleared and an order list for the
                    // host's trading date replaces this screen. Without a host the activity just
                    // finishes.
                    ItemActivity.this.setResult(RESULT_OK);

                    if (getParent() != null) {
                        ((Cust1TabActivity) getParent()).clearHistory(false, null, null);

                        final Intent orderlist = new Intent(ItemActivity.this, OrderActivity.class);
                        orderlist.putExtra("newScreen", "yes");
                        orderlist.putExtra("date", ((Cust1TabActivity) getParent()).getTDY());
                        ((Cust1TabActivity) getParent()).clearHistory(false, null, null);
                        ((Cust1TabActivity) getParent()).replaceContentView("id", orderlist);
                    } else {
                        finish();
                    }
                } else {
                    showMessage("Error", "Printing failed!");
                }


            } else if (msg.what == 3) {
                if (msg.arg1 == 1) {
                    // itemNr is taken from arg2, the position captured when Y was pressed, so the
                    // flags go to the item that was actually picked. Column 8 is the picked flag
                    // and column 9 the deferred flag, and they are set as opposites so the two are
                    // never both "Yes". populateFields reads them for the button tint, and
                    // showSummaryPanel reads them for the counts.
                    itemNr = msg.arg2;
                    Map<String, List<String>> items = saleslogic.getItems();
                    items.get("" + itemNr).set(8, "Yes");
                    items.get("" + itemNr).set(9, "No");
                    // Back may have shown the comments panel meanwhile: it stays, and its Y opens
                    // the item form again.
                    if (findViewById(R.id.custComment) != null) {
                        return;
                    }

                    // Moves on from the picked item, not from whatever is shown. With 5 items,
                    // picking item 3 shows item 4, while picking item 5 opens the summary.
                    if (itemNr < items.size()) {
                        itemNr++;
                        populateFields("" + itemNr);
                    } else {
                        showSummaryPanel();
                    }
                } else {
                    showMessage("Error", "Picking item failed!");
                }
            } else if (msg.what == 4) {
                if (msg.arg1 == 1) {
                    // Same as the pick result, with the two flags swapped: deferred becomes "Yes"
                    // and picked becomes "No".
                    itemNr = msg.arg2;
                    Map<String, List<String>> items = saleslogic.getItems();
                    items.get("" + itemNr).set(9, "Yes");
                    items.get("" + itemNr).set(8, "No");
                    // Back may have shown the comments panel meanwhile: it stays, and its Y opens
                    // the item form again.
                    if (findViewById(R.id.custComment) != null) {
                        return;
                    }

                    if (itemNr < items.size()) {
                        itemNr++;
                        populateFields("" + itemNr);
                    } else {
                        showSummaryPanel();
                    }
                } else {
                    showMessage("Error", "Defering item failed!");
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The connection is a static held by MainActivity, so it must be open before this screen
        // starts.
        connection = MainActivity.getConnection();

        Bundle extras = this.getIntent().getExtras();

        // Without extras no layout is set and nothing is loaded.
        if (extras != null) {
            shId = extras.getString("sh");
            custName = extras.getString("custName");
            salesRef = extras.getString("salesRef");
            tag = extras.getString("tag");
            custid = extras.getString("custId");
            // logic is used for company properties and barcode lookups. Comment texts and order
            // issues use SearchLogic instances of their own, so their queries do not move this
            // one's cursor.
            logic = new SearchLogic(connection, tag, serverId);

            try {
                // "tdy" is expected as yyyy-MM-dd and is shown as a weekday, day, short month and
                // two-digit year.
                Date tradingDate = new SimpleDateFormat("yyyy-MM-dd").parse(extras.getString("tdy"));
                date = new SimpleDateFormat("EEEE,d MMM , ''yy").format(tradingDate);
            } catch (ParseException ex) {
                Log.e(ItemActivity.class.getName(), ex.getMessage());
            }

            // With "newSh" present, or no items loaded yet, the items of "sh" are loaded on a worker
            // thread and handled by message 0. Otherwise saleslogic is used as it stands.
            String newSh = extras.getString("newSh");
            if (newSh != null || saleslogic == null) {
                // Loading starts at the first item. populateItems talks to the server, so it runs
                // off the UI thread, and message 0 continues on the UI thread once it is done.
                itemNr = 1;
                saleslogic = new PickItemLogic(connection, tag, serverId);

                new Thread() {
                    public void run() {
                        saleslogic.populateItems(shId, salesRef);
                        Message msg = myHandler.obtainMessage(0);
                        myHandler.sendMessage(msg);
                    }
                }.start();
            } else {
                // The same steps message 0 takes, done at once because the items are already
                // loaded.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                Map<String, List<String>> items = saleslogic.getItems();
                if (items.size() <= 0) {
                    showMessage("Warning", "No item found !");
                    finish();
                } else {
                    initCommentsPanel();
                }
            }
        }
    }

    /**
     * Adds 5 to the current text size, which also makes the single-line field taller. It is
     * applied once, each time the item form opens from the comments panel.
     */
    private void increaseHeight(EditText text) {
        text.setTextSize(text.getTextSize() + 5);
    }

    /**
     * Needs the citemview_form layout to be set. Columns read from the item row: 2 sales ref, 3
     * qty, 5 total, 6 product, 7 var, 10 mark, 11 coo, 12 and 13 comments, 14 bulk description, 15
     * size. All fields are disabled so they show values only.
     */
    private void populateFields(String itemNumber) {
        scannedOk = false;
        setTitle("Item-" + itemNumber);

        EditText cust = (EditText) findViewById(R.id.custName);
        cust.setText(custName);
        cust.setEnabled(false);

        Map<String, List<String>> items = saleslogic.getItems();
        if (items.size() > 0) {

            // The map is keyed by 1-based position strings. A key outside 1..size returns null,
            // and the next line then fails.
            List<String> values = items.get(itemNumber);

            EditText salesref = (EditText) findViewById(R.id.salesRef);
            salesref.setText(values.get(2));
            salesref.setEnabled(false);

            EditText dateT = (EditText) findViewById(R.id.date);
            dateT.setText(date);
            dateT.setEnabled(false);

            EditText number = (EditText) findViewById(R.id.number);
            // For example, "3 of 7" for the third of seven items.
            number.setText(itemNumber + " of " + items.size());
            number.setEnabled(false);

            EditText qty = (EditText) findViewById(R.id.qty);
            qty.setText(values.get(3));
            qty.setEnabled(false);

            EditText bulkDesc = (EditText) findViewById(R.id.bulkDesc);
            bulkDesc.setText(values.get(14));
            bulkDesc.setEnabled(false);

            EditText total = (EditText) findViewById(R.id.total);
            total.setText(values.get(5));
            total.setEnabled(false);

            EditText size = (EditText) findViewById(R.id.size);
            size.setText(values.get(15));
            size.setEnabled(false);

            EditText product = (EditText) findViewById(R.id.product);
            product.setText(values.get(6));
            product.setEnabled(false);
            product.setTextColor(Color.WHITE);

            EditText var = (EditText) findViewById(R.id.var);
            var.setText(values.get(7));
            var.setEnabled(false);

            EditText mark = (EditText) findViewById(R.id.mark);
            mark.setText(values.get(10));
            mark.setEnabled(false);

            EditText coo = (EditText) findViewById(R.id.coo);
            coo.setText(values.get(11));
            coo.setEnabled(false);

            EditText comments = (EditText) findViewById(R.id.comments);
            comments.setText(values.get(12) + "\n" + values.get(13));
            comments.setEnabled(false);

            Button buttonY = (Button) findViewById(R.id.buttonY);
            // Reads the flags through itemNr rather than itemNumber. Every caller passes
            // ""+itemNr, so the two name the same row.
            String pickUser = items.get("" + itemNr).get(8);
            Drawable tintedBackground;
            Drawable plainBackground;
            // A picked item shows Y tinted red. Otherwise the tint left by a previous item is
            // removed, because the same button views are reused from item to item.
            if ("Yes".equals(pickUser)) {
                tintedBackground = buttonY.getBackground();
                PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                tintedBackground.setColorFilter(filter);
            } else {

                plainBackground = buttonY.getBackground();
                // invalidate, then clear the highlight filter
                buttonY.invalidateDrawable(plainBackground);
                plainBackground.clearColorFilter();
            }

            Button buttonN = (Button) findViewById(R.id.buttonN);
            String defUser = items.get("" + itemNr).get(9);

            // The deferred flag tints N in the same way.
            if ("Yes".equals(defUser)) {
                tintedBackground = buttonN.getBackground();
                PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                tintedBackground.setColorFilter(filter);
                tintedBackground.invalidateSelf();
            } else {

                plainBackground = buttonN.getBackground();
                // invalidate, then clear the highlight filter
                buttonN.invalidateDrawable(plainBackground);
                plainBackground.clearColorFilter();
                plainBackground.invalidateSelf();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Must run right after setContentView(citemview_form), because it looks up that layout's
     * buttons. Only long presses are handled, so a short tap on these buttons does nothing.
     */
    private void initButtons() {
        EditText product1 = (EditText) findViewById(R.id.product);
        product1.setTextColor(Color.WHITE);

        ImageButton buttonB = (ImageButton) findViewById(R.id.buttonB);

        buttonB.setOnLongClickListener(
                new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        try {
                            // At the first item, going back drops itemNr to 0 and opens the
                            // comments panel, which sets itemNr back to 1.
                            itemNr--;
                            if (itemNr > 0) {
                                populateFields("" + itemNr);
                            } else {
                                initCommentsPanel();
                            }
                        } catch (Throwable t) {
                            displayError(t);
                        }
                        return true; // continuing consuming the long click,
                    }
                });

        Button buttonY = (Button) findViewById(R.id.buttonY);

        // The listeners capture this map and take itemNr when they fire, so they always act on the
        // item currently shown; the thread passes that position on to the handler.
        final Map<String, List<String>> items = saleslogic.getItems();
        String s = items.get("" + itemNr).get(8);
        buttonY.setOnLongClickListener(
                new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        try {
                            final int nr = itemNr;
                            new Thread() {

                                public void run() {
                                    Message msg = myHandler.obtainMessage(3);
                                    msg.arg2 = nr;
                                    // Column 0 of a row is the item id sent to the server. The
                                    // call blocks, so it runs on this thread, and message 3
                                    // carries the outcome and the position.
                                    if (pickItem(items.get("" + nr).get(0))) {
                                        msg.arg1 = 1;
                                    }
                                    myHandler.sendMessage(msg);
                                }
                            }.start();

                        } catch (Throwable t) {
                            displayError(t);
                        }
                        return true; // continuing consuming the long click
                    }
                });


        Button buttonN = (Button) findViewById(R.id.buttonN);

        buttonN.setOnLongClickListener(
                new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        try {

                            final int nr = itemNr;
                            // Defers the item in the same way as Y picks it, reporting through
                            // message 4.
                            new Thread() {

                                public void run() {
                                    Message msg = myHandler.obtainMessage(4);
                                    msg.arg2 = nr;

                                    if (defItem(items.get("" + nr).get(0))) {
                                        msg.arg1 = 1;
                                    }
                                    myHandler.sendMessage(msg);
                                }
                            }.start();

                        } catch (Throwable t) {
                            displayError(t);
                        }
                        return true; // continuing consuming the long click
                    }
                });

        ImageButton buttonF = (ImageButton) findViewById(R.id.buttonF);

        buttonF.setOnLongClickListener(
                new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        try {
                            // At the last item, forward opens the summary instead of moving past
                            // the end of the map.
                            if (itemNr < items.size()) {
                                itemNr++;
                                populateFields("" + itemNr);
                            } else {
                                showSummaryPanel();
                            }
                        } catch (Throwable t) {
                            displayError(t);
                        }
                        return true; // continuing consuming the long click
                    }
                });

        EditText barcode = (EditText) findViewById(R.id.barcode);

        // Only when scanning is enabled does the barcode field react to the IME send action.
        // Otherwise the field is removed from the layout.
        if (MainActivity.useBarcodeScan()) {
            barcode.setOnEditorActionListener(new OnEditorActionListener() {

                public boolean onEditorAction(TextView v, int actionId,
                        KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_SEND) {

                        // Resetting the cursor to -1 lets the next() call below land on the first
                        // row of the new result.
                        logic.setCurrentRow(-1);
                        // Runs the barcode lookup on the UI thread for the item shown. Field 0 of
                        // the first row is taken as its barcode. With no rows the entry is ignored
                        // and the text stays in the field.
                        logic.findSearchData("getBarcodeForSi", null, items.get("" + itemNr).get(0), null, true);
                        int rows = logic.getRowCount();
                        if (rows > 0) {
                            logic.next();
                            String barcode = logic.getField(0);

                            String scannedCode = v.getEditableText().toString();


                            // On a match, the product text stays white, the keyboard hides and a
                            // beep plays. On a mismatch, the product turns red, "WRONG" is shown
                            // and an error tone plays. The field is cleared either way, ready for
                            // the next scan.
                            if (barcode.equals(scannedCode)) {
                                v.setText("");
                                EditText product1 = (EditText) findViewById(R.id.product);
                                product1.setTextColor(Color.WHITE);

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                                ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
                                toneGen1.startTone(ToneGenerator.TONE_PROP_BEEP, 1000);


                                scannedOk = true;
                            } else {
                                ItemActivity.this.getResources().getDrawable(R.drawable.bullet_red1);
                                EditText product1 = (EditText) findViewById(R.id.product);
                                product1.setTextColor(Color.RED);

                                scannedOk = false;
                                v.setText("");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                Toast.makeText(ItemActivity.this, "WRONG", Toast.LENGTH_SHORT).show();
                                ToneGenerator toneGen1 = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
                                toneGen1.startTone(ToneGenerator.TONE_SUP_ERROR, 1000);

                            }
                           
                        }
                    }
                    // Every editor action is consumed here, including ones other than send.
                    return true;
                }
            });
        } else {
            //hide barcode field
            barcode.setVisibility(EditText.GONE);
        }


    }

    private void displayError(Throwable t) {
        String message = t.getMessage();
        showMessage("Error", message);
    }

    /**
     * Inside a tab host the dialog is built on the parent activity, so it gets a window context
     * from the activity that owns the window.
     */
    public void showMessage(String title, String message) {
        AlertDialog mDialog;
        if (getParent() != null) {
            mDialog = DialogCreator.createDialog(getParent(), 10);
        } else {
            mDialog = DialogCreator.createDialog(this, 10);
        }
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * A two-button dialog. OK picks the current item directly on the UI thread, then updates the
     * flags and moves on as message 3 does. Cancel only closes the dialog.
     */
    public void showBarcodeWarning(String title, String message) {
        AlertDialog mDialog;
        if (getParent() != null) {
            mDialog = new android.app.AlertDialog.Builder(getParent()).create();
        } else {
            mDialog = new android.app.AlertDialog.Builder(this).create();
        }
        mDialog.setTitle(title);
        mDialog.setMessage(message);


        mDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Map<String, List<String>> items = saleslogic.getItems();

                if (pickItem(items.get("" + itemNr).get(0))) {

                    items.get("" + itemNr).set(8, "Yes");
                    items.get("" + itemNr).set(9, "No");
                    if (itemNr < items.size()) {
                        itemNr++;
                        populateFields("" + itemNr);
                    } else {
                        showSummaryPanel();
                    }
                } else {
                    showMessage("Error", "Picking item failed!");
                }
            }
        });

        mDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                dialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Forward to PickItemLogic. They return true on success, and the callers turn that into arg1
     * == 1.
     */
    private boolean pickItem(String id) {
        return saleslogic.pickItem(id);
    }

    private boolean defItem(String id) {
        return saleslogic.defItem(id);
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Replaces the item form with pick_summary. Counts come from the flag columns of items
     * 1..size. An item flagged both ways would count as picked, but the handler never sets both.
     */
    private void showSummaryPanel() {
        setTitle("Order Summary");
        setContentView(R.layout.pick_summary);


        EditText salesr = (EditText) findViewById(R.id.pickedSalesRef);
        salesr.setText(salesRef);
        salesr.setEnabled(false);

        EditText custn1 = (EditText) findViewById(R.id.pick1);
        custn1.setText(custName + " for " + date);
        custn1.setEnabled(false);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // The customer text may use at most six sevenths of the screen width, in integer pixels.
        // For example, a 700 px wide display gives 600.
        custn1.setMaxWidth(width * 6 / 7);

        EditText nr = (EditText) findViewById(R.id.pickedOrderNr);
        Map<String, List<String>> items = saleslogic.getItems();
        nr.setText(items.size() + "");
        nr.setEnabled(false);

        int total = items.size();
        int pickedI = 0;
        int deferedI = 0;

        for (int i = 1; i <= total; i++) {
            List<String> values = items.get(i + "");

            // Items that are neither picked nor deferred count as missed. For example, 7 items
            // with 4 picked and 2 deferred leave 1 missed.
            if (values.get(8).equals("Yes")) {
                pickedI++;
            } else if (values.get(9).equals("Yes")) {
                deferedI++;
            }
        }

        EditText picked = (EditText) findViewById(R.id.picked);
        picked.setText(pickedI + "");
        picked.setEnabled(false);

        EditText defered = (EditText) findViewById(R.id.defered);
        defered.setText(deferedI + "");
        defered.setEnabled(false);


        EditText missed = (EditText) findViewById(R.id.missed);
        missed.setText((total - (pickedI + deferedI)) + "");
        missed.setEnabled(false);

        // creating button listeners

        OnLongClickListener Ylistener =
                new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        // Creating the packing note goes to the server, so it runs on a worker
                        // thread. Message 2 then leaves the screen on success or shows an error.
                        new Thread() {

                            public void run() {
                                Message msg = myHandler.obtainMessage(2);
                                if (saleslogic.createPackingNote(shId, true, false, null, "0", "OrderPicked")) {
                                    msg.arg1 = 1;
                                }
                                myHandler.sendMessage(msg);
                            }
                        }.start();

                        return true; // continuing consuming the long click
                    }
                };
        OnLongClickListener Nlistener =
                new OnLongClickListener() {
                    // Leaves for the order list without creating a packing note. The same listener
                    // serves both the F and N buttons of the summary.
                    public boolean onLongClick(View v) {



                        ItemActivity.this.setResult(RESULT_OK);

                        if (getParent() != null) {
                            ((Cust1TabActivity) getParent()).clearHistory(false, null, null);

                            final Intent orderlist = new Intent(ItemActivity.this, OrderActivity.class);
                            orderlist.putExtra("newScreen", "yes");
                            orderlist.putExtra("date", ((Cust1TabActivity) getParent()).getTDY());
                            ((Cust1TabActivity) getParent()).clearHistory(false, null, null);
                            ((Cust1TabActivity) getParent()).replaceContentView("id", orderlist);
                        } else {
                            finish();
                        }


                        return true; // continuing consuming the long click
                    }
                };
        ImageButton buttonY = (ImageButton) findViewById(R.id.buttonpY);
        buttonY.setOnLongClickListener(Ylistener);
        ImageButton buttonF = (ImageButton) findViewById(R.id.buttonpF);
        buttonF.setOnLongClickListener(Nlistener);
        OnLongClickListener listenerBack =
                new OnLongClickListener() {
                    // Goes back to the item form at the last item, with the flags restored from
                    // the map. Unlike the entry from the comments panel, the field sizes are not
                    // increased here.
                    public boolean onLongClick(View v) {
                        setContentView(R.layout.citemview_form);
                        initButtons();
                        Map<String, List<String>> items = saleslogic.getItems();
                        itemNr = items.size();
                        populateFields("" + itemNr);
                        return true; // continuing consuming the long click
                    }
                };
        ImageButton buttonNorder = (ImageButton) findViewById(R.id.buttonpN);
        buttonNorder.setOnLongClickListener(Nlistener);

        ImageButton buttonB = (ImageButton) findViewById(R.id.buttonpB);
        buttonB.setOnLongClickListener(listenerBack);

    }

    /**
     * Shows the order-level comments before the first item and resets the walk to item 1. Both
     * comment fields are filled at once on the UI thread. The worker thread below then runs the
     * same queries again, and message 1 writes their results into the same fields.
     */
    void initCommentsPanel() {
        itemNr = 1;
        setContentView(R.layout.sh_comments);

        EditText pick = (EditText) findViewById(R.id.pickComment);
        pick.setEnabled(false);

        EditText cust = (EditText) findViewById(R.id.custComment);
        cust.setEnabled(false);

        setTitle("Order " + salesRef);

        try {
            // The display date is parsed back with the pattern onCreate used to make it. A
            // ParseException is only logged and leaves the customer comment empty.
            Date tdy = new SimpleDateFormat("EEEE,d MMM , ''yy").parse(date);

            String text = getOrderIssuesForLastMonth(custid, tdy);

            cust.setText(text);
        } catch (ParseException ex) {
            Logger.e(ItemActivity.class.getName(), ex.getMessage());
        }

        pick.setText(getPackingMemo(shId));


        OnLongClickListener listener =
                new OnLongClickListener() {
                    // Opens the item form at itemNr and builds its listeners. Then it enlarges the
                    // key fields and the comments text, and puts focus on the barcode field so a
                    // scan can go straight in.
                    public boolean onLongClick(View v) {

                        setContentView(R.layout.citemview_form);
                        initButtons();
                        populateFields("" + itemNr);
                        increaseHeight((EditText) findViewById(R.id.qty));
                        increaseHeight((EditText) findViewById(R.id.bulkDesc));
                        increaseHeight((EditText) findViewById(R.id.size));
                        increaseHeight((EditText) findViewById(R.id.product));
                        EditText barcode = (EditText) findViewById(R.id.barcode);
                        increaseHeight(barcode);
                        barcode.requestFocus();

                        EditText comm = (EditText) findViewById(R.id.comments);
                        comm.setTextSize(comm.getTextSize() + 3.0f);
                        return true; // continuing consuming the long click
                    }
                };

        Button buttonY = (Button) findViewById(R.id.buttonY);
        buttonY.setOnLongClickListener(listener);
        ImageButton buttonF = (ImageButton) findViewById(R.id.buttonF);
        buttonF.setOnLongClickListener(listener);


        OnLongClickListener backlistener =
                new OnLongClickListener() {
                    // Leaves without picking anything. Inside a tab host it reports RESULT_OK and
                    // replaces this screen with the order list for the host's date. Otherwise it
                    // just finishes.
                    public boolean onLongClick(View v) {


                        if (getParent() != null) {
                            ItemActivity.this.setResult(RESULT_OK);
                            ((Cust1TabActivity) getParent()).clearHistory(false, null, null);
                            final Intent orderlist = new Intent(ItemActivity.this, OrderActivity.class);
                            orderlist.putExtra("newScreen", "yes");
                            orderlist.putExtra("date", ((Cust1TabActivity) getParent()).getTDY());
                            ((Cust1TabActivity) getParent()).clearHistory(false, null, null);
                            ((Cust1TabActivity) getParent()).replaceContentView("id", orderlist);
                        } else {
                            finish();
                        }



                        return (true); // continuing consuming the long click
                    }
                };

        Button buttonN = (Button) findViewById(R.id.buttonN);
        buttonN.setOnLongClickListener(backlistener);

        ImageButton buttonB = (ImageButton) findViewById(R.id.buttonB);
        buttonB.setOnLongClickListener(backlistener);

        new Thread() {

            public void run() {

                try {
                    Date tdy = new SimpleDateFormat("EEEE,d MMM , ''yy").parse(date);


                    String textOrder = getOrderIssuesForLastMonth(custid, tdy);
                    String textPick = getPackingMemo(shId);

                    Message msg = myHandler.obtainMessage(1);

                    List list = new ArrayList();
                    list.add(textOrder);
                    list.add(textPick);
                    msg.obj = list;
                    myHandler.sendMessage(msg);

                } catch (ParseException ex) {
                    Logger.e(ItemActivity.class.getName(), ex.getMessage());
                }



            }
        }.start();
    }

    /**
     * Lists the customer's order issues with delivery dates from 30 days before the trading date
     * up to the trading date. Each result row becomes "  -  field0  -  field1" followed by the
     * system line separator.
     */
    private String getOrderIssuesForLastMonth(String custId, Date tradingDate) {
        SearchLogic searchTeamLogic = new SearchLogic(connection, tag, serverId);
        String NEWLINE = System.getProperty("line.separator");

        String issues = "";
        String filter = "";

        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        Calendar tradingDay = Calendar.getInstance();
        String tdy = df.format(tradingDate);
        try {

            tradingDay.setTime(tradingDate);
            // The range start is the trading date minus 30 calendar days; add() rolls back across
            // month and year ends.
            tradingDay.add(Calendar.DAY_OF_MONTH, -30);
            String earlierDate = df.format(tradingDay.getTime());

            filter += " SalesHeader.DeliveryDate between '" + earlierDate + "' and '" + tdy + "'";

        } catch (Exception e) {
            showMessage("error", "getOrderIssuesForLastMonth : error on parsing trading Day");
        }

        String custKey = custId == null ? "" : custId.trim();
        // The customer filter is added only for an id made of digits, so the id can be placed
        // unquoted in the filter. Any other id, including null or empty, skips the query and
        // returns an empty string.
        if (custKey.matches("\\d+")) {
            filter += "and SalesHeader.CustId="
                    + custKey;

            searchTeamLogic.findSearchData("findOrderIssues", null, "\\", filter, false);
            int rows = searchTeamLogic.getRowCount();
            if (rows > 0) {
                for (int i = 0; i < rows; i++) {
                    searchTeamLogic.next();
                    for (int j = 0; j < 2; j++) {
                        issues += "  -  " + searchTeamLogic.getField(j);
                    }
                    issues += NEWLINE;
                }
            }
        }

        return issues;
    }

    /**
     * Returns the first row's two fields of the packing memo for the order, joined by a newline,
     * or an empty string when the order has none.
     */
    private String getPackingMemo(String shId) {
        SearchLogic searchTeamLogic = new SearchLogic(connection, tag, serverId);

        searchTeamLogic.findSearchData("getPackMemo", null, shId, null, true);
        int rows = searchTeamLogic.getRowCount();


        String s;
        if (rows > 0) {
            searchTeamLogic.next();
            s = searchTeamLogic.getField(0) + "\n" + searchTeamLogic.getField(1);
        } else {
            s = "";
        }

        return s;

    }
    /**
     * Key-recording state. The pound key switches recording on and off, and forwardKey collects
     * the characters typed in between.
     */
    boolean recordStarted = false;
    String forwardKey = "";

    /**
     * While recording, every key is consumed. CLEAR removes the last character, and other keys add
     * their Unicode character. A key with no character gives getUnicodeChar() == 0, so it adds a
     * '\0'. The closing pound key shows the collected text in a toast but keeps it until recording
     * starts again.
     */
    @Override
    public boolean onKeyDown(final int keyCode,
            final KeyEvent keyEvent) {

        if (!recordStarted && keyCode == KeyEvent.KEYCODE_POUND) {
            recordStarted = true;
            forwardKey = "";
            return true;
        } else if (recordStarted && keyCode == KeyEvent.KEYCODE_POUND) {
            recordStarted = false;
            Toast.makeText(this, forwardKey, Toast.LENGTH_LONG).show();
            return true;
        } else if (recordStarted) {
            if (keyCode == KeyEvent.KEYCODE_CLEAR) {
                if (forwardKey.length() > 0) {
                    forwardKey = forwardKey.substring(0, forwardKey.length() - 1);
                }
            } else {
                char keyCodec = (char) keyEvent.getUnicodeChar();
                forwardKey += keyCodec;
            }

            return true;

        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
