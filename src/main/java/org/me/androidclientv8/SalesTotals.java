/*
 * Runs the totals and payment screen of a sales ticket. showTotalDetailPanel lays out the screen,
 * locks every field except the payment field and wires the buttons, then calls init. init loads
 * the totals on a worker thread and hands them to totalsHandler, which fills the fields on the
 * main thread, rebuilds receiptXml and enables the buttons. Payment edits and radio changes reach
 * receiptXml through Payment_Textfield_focuslost, which uses previousPayment and previousRadio to
 * tell what changed. Print saves the receipt and runs handlePrint on another thread, which reports
 * back through printHandler; the printed flag stops a second print of the same ticket.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.veltatra.hht.FMLogic;
import com.veltatra.hht.SalesHeaderXML;
import com.veltatra.hht.SalesItemXML;
import com.veltatra.hht.SalesReceiptXML;
import com.veltatra.hht.comm.Connection;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;

import org.me.androidclient.bo.SearchLogic;
import org.me.androidclient.util.Common;
import org.me.androidclient.util.DomParser;
import org.me.androidclient.util.Logger;

public class SalesTotals {

    /**
     * Shared default-locale format used to parse and show every amount, so the decimal separator
     * follows the device locale; in a comma locale "12,5" parses to 12.5.
     */
    public static NumberFormat localNumberFormat = NumberFormat.getNumberInstance();
    /**
     * Field references stay null until showTotalDetailPanel binds them, so init and both handlers
     * need that method to have run first.
     */
    private EditText custname, ticket, pay, nr, goods, vat, ticketTotal, cost, margin, marginp, nonStockValue;
    private Button printButton, backButton, abortButton;
    private final Handler h = new Handler();
    /**
     * The last amount and radio id written to receiptXml. A write happens only when the field text
     * or the checked radio differs from these.
     */
    private String previousPayment = "";
    private int previousRadio = 0;
    /**
     * Rebuilt by createNewReceipt each time totals arrive. Before the first totals it is null, and
     * a payment write then fails into the catch of Payment_Textfield_focuslost.
     */
    SalesReceiptXML receiptXml = null;
    /**
     * Set by the first Print press so later presses neither save nor print again. init clears it,
     * and so does the invalid-data branch of Print.
     */
    private boolean printed = false;
    /**
     * Copied from MainActivity.large. When true, totalsHandler sizes the scroll view and six
     * fields from usedHeight.
     */
    boolean large = false;
    /**
     * True once the payment was written while the field no longer had focus. Print writes the
     * payment itself when this is false.
     */
    private boolean payFocusLostCalled = false;
    /**
     * Set by the Yes and No buttons of showYesNoDialog and read by the code that opened the
     * dialog.
     */
    private boolean clear = false;
    /**
     * Created with no looper argument, so it runs on the thread that builds this object. what 0
     * means handlePrint returned true, and obj holds the text it gathered. Each outcome goes
     * through showMessage, whose OK clears the panel.
     */
    final Handler printHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean ok = false;
            if (msg.what == 0) {
                ok = true;
            }

            String printResult = (String) msg.obj;
            if (ok) {
                String title;
                String text;
                // The text is empty unless the server replied with the printing-failed error, so a
                // normal print shows "Done!".
                if (printResult.length() == 0) {
                    title = "Printing and saving...";
                    text = "Done!";
                } else {
                    title = "Problem with Printer...";
                    text = "Retrieve Ticket and print again";

                }
                showMessage(title, text);
            } else {
                showMessage("Print failed...", "Retrieve Ticket and print again");

            }

        }
    };

  
    /**
     * width is five sixths of the screen width less 12: on a 480-pixel screen that gives 400 - 12
     * = 388.
     */
    private int width;
    private int height;
    /**
     * Half the screen height. On an 800-pixel screen it is 400, and each resized field gets 400 /
     * 6 = 66 pixels under integer division.
     */
    private int usedHeight;
    /**
     * Reads the list that init builds: the rows from getTotals, then the header id, then the pay
     * type. Both values are taken off the end, last one first. The first remaining row is a
     * String[] whose slots are 0 for the count, 3 for goods, 4 for VAT, 5 for the default cash
     * amount and 6 for the non-stock value.
     */
    final Handler totalsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                ArrayList list = (ArrayList) msg.obj;
                String payType = (String) list.get(list.size() - 1);
                list.remove(list.size() - 1);
                String salesHeaderId = (String) list.get(list.size() - 1);
                list.remove(list.size() - 1);

                RadioGroup g = (RadioGroup) parent.findViewById(R.id.radiogroup);

                // With no totals rows the fields and receiptXml are left as they were, but the
                // listeners, buttons and focus below are still set up.
                if (list != null && list.size() > 0) {
                    String[] totalsData = (String[]) list.get(0);
                    nr.setText(totalsData[0]);

                    // An empty goods or VAT value is shown as "0" so the sum below can parse it;
                    // an empty non-stock value leaves that field unchanged.
                    if (!"".equals(totalsData[3])) {
                        goods.setText(totalsData[3]);
                    } else {
                        goods.setText("0");
                    }
                    if (!"".equals(totalsData[4])) {
                        vat.setText(totalsData[4]);
                    } else {
                        vat.setText("0");
                    }
                    if (!"".equals(totalsData[6])) {
                        nonStockValue.setText(totalsData[6]);
                    }
                    // If either value fails to parse, sum stays 0. With goods "100" and VAT "20",
                    // the total field shows "120".
                    double sum = 0;

                    try {
                        sum = localNumberFormat.parse(goods.getText().toString()).doubleValue()
                                + localNumberFormat.parse(vat.getText().toString()).doubleValue();
                    } catch (Exception ex) {
                        Logger.e("SalesTotals error parisng totals", ex.getMessage());
                        
                    }
                    ticketTotal.setText(localNumberFormat.format(sum));
                    // A fresh receipt takes over any amount and type typed earlier; then
                    // receiptXml looks up the receipt stored for this header, and its Amount is
                    // read next.
                    createNewReceipt(salesHeaderId);
                    receiptXml.findSalesReceiptForSH(salesHeaderId);
                    String payment = receiptXml.getField("Amount");
                    // A cash ticket with an empty SalesRef takes its amount from slot 5 of the
                    // totals, and that amount is written straight into the receipt.
                    if ("Cash".equalsIgnoreCase(payType) && ticket.getText().toString().trim().length() == 0) {
                        payment = totalsData[5];
                        receiptXml.setField("Amount", payment);
                    }
                    if (payment == null) {
                        payment = "";
                    }
                    String type = receiptXml.getField("ReceiptType");
                    pay.setText(payment);
                    previousPayment = payment;
                    
                    int radioId;
                    
                    // Cash selects radio 1, Cheque radio 2, and any other type, including null,
                    // radio 3. previousRadio records the choice so a later check only reacts to a
                    // different button.
                    if ("Cash".equals(type)) {
                        radioId = R.id.radiobutton1;
                    } else if ("Cheque".equals(type)) {
                        radioId = R.id.radiobutton2;
                    } else {
                        radioId = R.id.radiobutton3;
                    }
                    RadioButton b = (RadioButton) parent.findViewById(radioId);
                    b.setChecked(true);
                    previousRadio = radioId;

                }
                // This replaces the focus listener set in showTotalDetailPanel. From here on,
                // focus changes grow or shrink the text by Common.INCREASE and no longer write
                // the payment; gaining focus still leaves the payment to be written at Print.
                pay.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus == false) {

                            pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, (pay.getTextSize() - Common.INCREASE));
                        } else {
                            pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, (pay.getTextSize() + Common.INCREASE));
                            payFocusLostCalled = false;
                        }

                    }
                });

                // A change of radio writes the payment only when the new selection differs from
                // the one last recorded.
                g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        try {
                            int selected = group.getCheckedRadioButtonId();
                            if (selected != previousRadio) {
                                Payment_Textfield_focuslost();
                            }
                        } catch (Exception e) {
                            Logger.e(" radio changed " + previousRadio, e.getMessage());
                        }
                    }
                });

                
                // Print is allowed only if both the header and every item pass validation;
                // otherwise an error dialog explains why the button is disabled.
                boolean printEnabled = false;
                if (salesLogic.getSalesHeaderXML().isValid() && salesLogic.isValidAll()) {
                    printEnabled = true;
                }
                 

                printButton.setEnabled(printEnabled);
                backButton.setEnabled(true);
                if (!printEnabled) {
                    showMessage1("Error", "Ticket is incomplete !");
                }
                // On a read-only ticket the payment field can neither be edited nor focused.
                pay.setEnabled(!salesLogic.isReadOnly());
                pay.setFocusable(!salesLogic.isReadOnly());
                calcProfitMarginFields();
                if (large) {
                    ScrollView scroll = (ScrollView) parent.findViewById(R.id.scroll);
                    ViewGroup.LayoutParams params = scroll.getLayoutParams();
                    params.height = usedHeight;
                    scroll.setLayoutParams(params);
                    pay.setHeight(usedHeight / 6);
                    custname.setHeight(usedHeight / 6);
                    ticket.setHeight(usedHeight / 6);
                    nr.setHeight(usedHeight / 6);
                    goods.setHeight(usedHeight / 6);
                    vat.setHeight(usedHeight / 6);
                    
                }
                // init disabled Abort and Back; they are enabled here once the totals are shown.
                abortButton.setEnabled(true);
                backButton.setEnabled(true);
                pay.requestFocus();
            } catch (Exception e) {
                Logger.e("Error on handler", e.getMessage());
            }

        }
    };
    private Activity parent;
    private FMLogic salesLogic;
    boolean porterageActive;

    /**
     * Runs a server lookup of the PORTERAGETRUE company property on the calling thread. parent has
     * to be a SalesFMActivity, because getConnection, getTag and getServerId cast it to that type.
     */
    public SalesTotals(Activity parent, FMLogic sLogic) {
        this.parent = parent;
        this.salesLogic = sLogic;

        Display display = parent.getWindowManager().getDefaultDisplay();
        width = display.getWidth() * 5 / 6 - 12;
        height = display.getHeight();
        large = MainActivity.large;
        usedHeight = height / 2;
        porterageActive = "Yes".equalsIgnoreCase(
                new SearchLogic(getConnection(), getTag(), getServerId())
                .getCompanyProperty("PORTERAGETRUE"));

    }

    /**
     * Turning off both enabled and focusable takes the field out of focus order, which leaves the
     * payment field as the one that takes focus.
     */
    private void disableTextField(EditText t) {
        t.setEnabled(false);
        t.setFocusable(false);

    }

    /**
     * Replaces the activity's content with the totals layout. Every button ignores clicks while
     * MainActivity.CALL_IN_PROGRESS is set.
     */
    void showTotalDetailPanel() {
        parent.setContentView(R.layout.total_detail);
        custname = (EditText) parent.findViewById(R.id.custname);
        disableTextField(custname);

        ticket = (EditText) parent.findViewById(R.id.ticket);
        disableTextField(ticket);

        pay = (EditText) parent.findViewById(R.id.pay);
        pay.setMinWidth(width);

        nr = (EditText) parent.findViewById(R.id.nr);
        disableTextField(nr);

        goods = (EditText) parent.findViewById(R.id.goods);
        disableTextField(goods);

        nonStockValue = (EditText) parent.findViewById(R.id.nonStock);
        disableTextField(nonStockValue);

        vat = (EditText) parent.findViewById(R.id.vat);
        disableTextField(vat);

        ticketTotal = (EditText) parent.findViewById(R.id.ticketTotal);
        disableTextField(ticketTotal);

        cost = (EditText) parent.findViewById(R.id.cost);
        disableTextField(cost);

        margin = (EditText) parent.findViewById(R.id.margin);
        disableTextField(margin);


        marginp = (EditText) parent.findViewById(R.id.marginp);
        disableTextField(marginp);

        // This first listener writes the payment whenever the field loses focus; it lasts until
        // totalsHandler installs its own.
        pay.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {
                    Payment_Textfield_focuslost();
                } else {
                    payFocusLostCalled = false;
                }

            }
        });


        backButton = (Button) parent.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View viewParam) {
                if (!MainActivity.CALL_IN_PROGRESS) {
                    Back_Button_action();
                }
            }
        });


        abortButton = (Button) parent.findViewById(R.id.abort);
        abortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View viewParam) {
                if (!MainActivity.CALL_IN_PROGRESS) {
                    CancelAll_Button_action();
                }
            }
        });


        printButton = (Button) parent.findViewById(R.id.print);
        printButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View viewParam) {
                if (!MainActivity.CALL_IN_PROGRESS) {
                    Print_Button_action();
                }
            }
        });
        // init has to follow the field lookups, because it writes into custname and ticket and
        // disables abortButton and backButton.
        init();
        InputMethodManager imm
                = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pay, 0);
    }

    /**
     * Loads totals on a background thread. The result is posted to totalsHandler, which fills the
     * UI on the main thread. Abort and Back stay disabled until that happens, or until the
     * totals fail to load.
     */
    public void init() {
        // The header id and pay type are read on the main thread into finals, so the worker thread
        // does not touch the header.
        printed = false;
        custname.setText(salesLogic.getCustomer());
        final String salesHeaderId = salesLogic.getSalesHeaderXML().getField("Id");
        ticket.setText(salesLogic.getSalesHeaderXML().getField("SalesRef"));
        final String payType = salesLogic.getSalesHeaderXML().getField("PayType");
        abortButton.setEnabled(false);
        backButton.setEnabled(false);
        // When porterage is active, the recharge runs first on this thread, so getTotals is only
        // called after it returns.
        Thread t=new Thread() {

            @Override
            public void run() {
                if(porterageActive)
                    ((SalesFMActivity)parent).rechargePorterage();
                try {
                    ArrayList list = salesLogic.getTotals(salesHeaderId, salesLogic.isReadOnly(), true);
                    Message msg = totalsHandler.obtainMessage();
                    list.add(salesHeaderId);
                    list.add(payType);
                    msg.obj = list;
                    totalsHandler.sendMessage(msg);
                } catch (Exception e) {
                    Logger.e("Error getting totals ", e.getMessage());
                    // No totals: Abort and Back are enabled again so the screen can be left.
                    h.post(new Runnable() {

                        public void run() {
                            abortButton.setEnabled(true);
                            backButton.setEnabled(true);
                            showMessage1("Error", "Totals could not be read");
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * Adds up the Margin1 and Prcnt1 values of every item row. A row is skipped when either value
     * is null or empty, and a value that fails to parse adds 0. Margins "1.5" and "2.25" give
     * 3.75. Percentages are summed, not averaged, so 10 and 20 show as "30.0", because
     * Double.toString always prints a decimal part.
     */
    private void calcProfitMarginFields() {

        int sitemCnt = salesLogic.numberRow();
        double prcntSum = 0;
        double marginSum = 0;
        double dMargin1 = 0;
        double dPrcnt1 = 0;

        for (int i = 0; i < sitemCnt; i++) {
            String margin1 = salesLogic.getField(i, "Margin1");
            String prcnt1 = salesLogic.getField(i, "Prcnt1");
            if (margin1 != null && !"".equals(margin1) && prcnt1 != null && !"".equals(prcnt1)) {

                dMargin1 = 0;
                try {
                    dMargin1 = localNumberFormat.parse(margin1).doubleValue();
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    Logger.e("SalesTotals error parisng margins", ex.getMessage());
                }
                marginSum += dMargin1;
                dPrcnt1 = 0;
                try {
                    dPrcnt1 = localNumberFormat.parse(prcnt1).doubleValue();
                } catch (ParseException ex) {
                    Logger.e("SalesTotals error parisng margins", ex.getMessage());
                    ex.printStackTrace();
                }
                prcntSum += dPrcnt1;
            }
        }
        // Rounded with a '.' separator whatever the locale, as Double.valueOf reads it back.
        DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        margin.setText(Double.valueOf(twoDForm.format(marginSum)).toString());
        marginp.setText(Double.valueOf(twoDForm.format(prcntSum)).toString());
    }

    /**
     * Writes the typed amount and the checked radio's label into receiptXml, but only if either
     * differs from what was last recorded. Text that fails to parse empties the field and leaves
     * the receipt unchanged. The label "CCard" is stored as "CreditCard".
     */
    public void Payment_Textfield_focuslost() {
        try {
            String pay = this.pay.getText().toString();
            RadioGroup g = (RadioGroup) parent.findViewById(R.id.radiogroup);
            int selected = g.getCheckedRadioButtonId();
            // An empty field that was already empty is not written again unless the radio changed;
            // an empty field after a real amount fails to parse and stays empty.
            if (!pay.equals(previousPayment) || selected != previousRadio) {
                try {
                    Number n = localNumberFormat.parse(pay);
                    receiptXml.setField("Amount", pay);
                    RadioButton b = (RadioButton) parent.findViewById(selected);
                    String receiptType = b.getText().toString().replaceAll("CCard", "CreditCard");
                    receiptXml.setField("ReceiptType", receiptType);
                } catch (ParseException ex) {
                    Logger.e("SalesTotals error parisng payment", ex.getMessage());
                    pay = "";
                    this.pay.setText(pay);
                }

                previousPayment = pay;
                previousRadio = selected;
            }
            // Print checks this flag to decide whether the payment still has to be written before
            // saving; while the field has focus the amount can still change.
            payFocusLostCalled = !this.pay.hasFocus();
        } catch (Exception ex) {
            Logger.e(" error parisng payment " + this.pay.getText().toString(), ex.getMessage());
        }
    }

    private void rollbackAll() {
        salesLogic.rollBackTransaction();
    }

    /**
     * (Cancel Button) CancelAll Button:
     */
    public void CancelAll_Button_action() {
        // show() returns before the user answers, so this check reads clear as left by an earlier
        // answer. The Yes handler rolls back and clears the panel itself.
        showYesNoDialog("Cancel all!", "Are you sure ?");
        if (clear) {
            rollbackAll();
            clearPanel();
        }
    }

    /**
     * These four accessors cast parent to SalesFMActivity and fail with a ClassCastException for
     * any other activity.
     */
    protected String getUserId() {
        return ((SalesFMActivity) parent).getUserId_2();
    }

    protected String getTag() {
        return ((SalesFMActivity) parent).getTag();

    }

    protected String getServerId() {
        return ((SalesFMActivity) parent).getServerId();

    }

    protected Connection getConnection() {
        return ((SalesFMActivity) parent).getConnection();
    }

    /**
     * Starts a new receipt with Id -1 for the given header, Cash as the default type, and the
     * current user.
     */
    private void createNewReceipt(String salesHeaderId) {
        String oldPay = null;
        String oldType = null;
        if (receiptXml != null) {
            oldPay = receiptXml.getField("Amount");
            oldType = receiptXml.getField("ReceiptType");
        }
        receiptXml = new SalesReceiptXML(getConnection(), getTag(), getUserId());
        receiptXml.setParseXML(new DomParser());
        receiptXml.setField("Id", "-1");
        receiptXml.setField("SHDRId", salesHeaderId);
        receiptXml.setField("Userid", getUserId());
        receiptXml.setField("AnalysisReq", "Yes");
        receiptXml.setField("ReceiptType", "Cash");
        // A previous non-empty amount is carried over together with its type. For example, 50 as
        // Cheque survives a reload of the totals.
        if (oldPay != null && !oldPay.equals("") && oldType != null) {
            receiptXml.setField("ReceiptType", oldType);
            receiptXml.setField("Amount", oldPay);
        }

    }

    /**
     * When the activity is embedded, the dialog is attached to its parent activity, which is
     * presumably the tab host that clearPanel uses.
     */
    private void showYesNoDialog(String dlgTitle, String dlgText) {
        AlertDialog mDialog;
        if (parent.getParent() != null) {
            mDialog = new AlertDialog.Builder(parent.getParent()).create();
        } else {
            mDialog = new AlertDialog.Builder(parent).create();
        }
        mDialog.setTitle(dlgTitle);
        mDialog.setMessage(dlgText);
        // While a call is in progress, Yes and No do nothing and the dialog stays open.
        mDialog.setButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!MainActivity.CALL_IN_PROGRESS) {
                    dialog.dismiss();
                    returnvalue(true);
                    clear = true;
                    rollbackAll();
                    clearPanel();
                }
            }
        });

        mDialog.setButton2("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!MainActivity.CALL_IN_PROGRESS) {
                    dialog.dismiss();
                    clear = false;
                }
            }
        });
        mDialog.show();
    }

    private boolean returnvalue(boolean bo) {
        return bo;
    }

    private void saveReceipt() {
        receiptXml.saveSalesReceipt();
    }

    /**
     * (Cash & Carry) PrintButton:
     */
    public synchronized void Print_Button_action() {
        final Message msg = printHandler.obtainMessage();
        abortButton.setEnabled(false);
        backButton.setEnabled(false);
        // Writes a payment still pending in the field, so saveReceipt sends the current amount and
        // type.
        if (!payFocusLostCalled) {
            Payment_Textfield_focuslost();
        }

        if (!printed) {
            printed = true;
            final SalesHeaderXML salesHeaderXMl = salesLogic.getSalesHeaderXML();
            // With an empty payment field, no receipt is saved, but printing still goes ahead.
            if (!"".equals(pay.getText().toString())) {
                saveReceipt();
            }
            if (salesHeaderXMl.isValid() && salesLogic.isValidAll()) {
                final StringBuffer printResult = new StringBuffer();
                // Printing runs off the main thread. The result comes back through printHandler,
                // which shows the outcome and clears the panel when OK is pressed.
                new Thread(new Runnable() {

                    public void run() {
                        boolean ok = handlePrint(printResult);
                        msg.obj = printResult.toString();
                        msg.what = ok ? 0 : 1;
                        printHandler.sendMessage(msg);
                    }
                }).start();
            } else {

                // The dialog does not wait: Yes rolls back in its own handler, and printed is reset
                // here so that after No the user can go on and print again.
                showYesNoDialog("Invalid data!", "Abort(Yes) or continue(No)?");
                if (clear) {
                    rollbackAll();
                } else {
                    printed = false;
                }
            }
        }
    }

    /**
     * The OK button clears the panel before closing, so each print outcome leaves the ticket.
     */
    public void showMessage(String title, String message) {
        AlertDialog mDialog;
        if (parent.getParent() != null) {
            mDialog = DialogCreator.createDialog(parent.getParent(), 10);
        } else {
            mDialog = DialogCreator.createDialog(parent, 10);
        }
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearPanel();
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Unlike showMessage, OK only closes the dialog and keeps the screen as it is.
     */
    public void showMessage1(String title, String message) {
        AlertDialog mDialog;
        if (parent.getParent() != null) {
            mDialog = new AlertDialog.Builder(parent.getParent()).create();
        } else {
            mDialog = new AlertDialog.Builder(parent).create();
        }
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Runs on the print thread. It generates sales references, commits stock for each item row
     * whose id in slot 0 is not "-1", then prints and commits the ticket. It returns whether the
     * ticket was despatched. printResult gets text only for the exact reply "error: printing
     * failed"; a reply that holds a warning leaves it empty.
     */
    private boolean handlePrint(StringBuffer printResult) {

        salesLogic.getSalesHeaderXML().generateSalesReferences();
        String shId = salesLogic.getSalesHeaderXML().getField("Id");

        SalesItemXML siXml = salesLogic.getSalesItemXML();
        for (int i = 0; i < siXml.salesItems_.size(); i++) {
            String[] salesItem = (String[]) siXml.salesItems_.get(i);
            String siId = salesItem[0];
            if (!"-1".equals(siId)) {
                String s = salesLogic.commitStock(shId, siId);
                System.out.println(s);
            }
        }
        StringBuffer returnedIds = new StringBuffer();
        boolean despatched = salesLogic.printAndCommit(shId, salesLogic.isReadOnly(), returnedIds);

        if (despatched) {
            if ("error: printing failed".equals(returnedIds.toString())) {
                printResult.append("error: printing failed");
            } else {
                if (returnedIds.toString().indexOf("Warning") > -1) {
                    String[] words = Common.split(returnedIds.toString(), "#");
                    if ("Warning".equals(words[0])) {
                    }

                }


            }
        }
        return despatched;
    }

    /**
     * Saves the sales, commits reserved stock, then commits the transaction, stopping at the first
     * false. On a read-only ticket the first two steps are skipped, so the transaction commit
     * alone decides the result.
     */
    private boolean handleSave(boolean mustGenSalesRef) {

        boolean ok = true;
        String shId = salesLogic.getSalesHeaderXML().getField("Id");
        if (mustGenSalesRef) {
            salesLogic.getSalesHeaderXML().generateSalesReferences();
        }
        if (!salesLogic.isReadOnly()) {
            ok = salesLogic.saveSales(shId);
        }
        if (ok) {
            if (!salesLogic.isReadOnly()) {
                ok = salesLogic.commitReservedStock(shId);
            }
            if (ok && salesLogic.commitTransaction()) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    
}


    /**
     * Back Button
     */
    public void Back_Button_action() {
        String payment = pay.getText().toString();
        if (!payment.equals("")) {
            try {
                Number n = localNumberFormat.parse(payment);
            } catch (ParseException ex) {
                java.util.logging.Logger.getLogger(SalesTotals.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The text is stored even when it did not parse, and then the sales panel is shown
            // again.
            receiptXml.setField("Amount", payment);
            RadioGroup g = (RadioGroup) parent.findViewById(R.id.radiogroup);
            int selected = g.getCheckedRadioButtonId();
            RadioButton b = (RadioButton) parent.findViewById(selected);
            String receiptType = b.getText().toString().replaceAll("CCard", "CreditCard");
            receiptXml.setField("ReceiptType", receiptType);
        }


        ((SalesFMActivity) parent).showSalesFMPanel();
    }

    /**
     * The panel is cleared only when a Cust1TabActivity hosts this activity; without a parent,
     * nothing happens.
     */
    private void clearPanel() {
        if (parent.getParent() != null) {
            ((Cust1TabActivity) parent.getParent()).clearHistory(true, parent, null);
        }
    }

    /**
     * Moves focus to the payment field, the field that stays focusable.
     */
    void focusFirstComponent() {
        pay.requestFocus();
    }
}
