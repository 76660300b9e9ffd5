/*
 * Drives the detail screen for one item row of a consignment or purchase order; the row lives in
 * headerLogic and is addressed by currentRow. showCiDetailPanel inflates the layout and wires the
 * listeners, populateValuesFromLogic copies the row into the widgets, and setEditableFields plus
 * the quantity and price focus-lost handlers write edits back. A product or country picked in a
 * type-ahead search arrives through setTSResultField. Picking a product also starts a background
 * lookup, and its result returns to the UI thread through the Handler h. The navigation buttons
 * first flush any pending focus-lost work and the editable fields, then move currentRow; the menu
 * string chooses order fields for "po" and delivery fields otherwise.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltatra.hht.GeneralSearch;
import com.veltatra.hht.ProductLogic;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.me.androidclient.bo.ConsFmLogic;
import org.me.androidclient.bo.ConsignmentHeaderXML;
import org.me.androidclient.bo.SearchLogic;
import org.me.androidclient.search.AndroidTeamSearch;
import org.me.androidclient.search.TSListener;
import org.me.androidclient.search.TSLogic;
import org.me.androidclient.util.Common;
import org.me.androidclient.util.Logger;
import org.me.androidclient.util.TrafficLightListener;

/**
 * Implements TSListener and passes itself to the two type-ahead searches, so chosen rows are
 * handled by setTSResultField.
 */
public class CiDetail implements TSListener
{

    // ACTIONS

    private static final String BoxPrice = "B";

    // OUTLETS

    private Button backButton;

    /**
     * Next and previous move currentRow by one. enableBackButton disables both, together with back
     * and labels, while a background thread runs.
     */
    private ImageButton nextButton;

    private ImageButton prevButton;

    /**
     * Runs handleF6, which may open the box-count dialog and print labels.
     */
    private Button labelsButton;

    /**
     * Read-only; shows the header's supplier.
     */
    EditText textfieldSup;

    EditText tsStockRef;

    EditText desc;

    EditText quantityTextField;

    EditText priceTextField;

    /**
     * Read-only; written by the quantity and price focus-lost handlers.
     */
    EditText totalTextField;

    EditText notesTextField;

    EditText commentTextField;

    EditText varietyTextField;

    EditText sizeTextField;

    EditText cooTextField;

    EditText markTextField;

    /**
     * Read-only; shows the row's NOTIONAL value.
     */
    EditText notionalTextField;

    /**
     * Holds three stock statuses; the selected text is stored as STOCKSTATUS and matched by string
     * when a row is loaded.
     */
    private Spinner transaction;

    /**
     * Type-ahead on the stock ref field; its chosen rows come back under the id
     * "findProductWithDummy".
     */
    private AndroidTeamSearch stockRefTS;

    /**
     * Type-ahead on the country field; its chosen rows come back under the id "findCountry".
     */
    private AndroidTeamSearch cooTS;

    // PRIVATE VARIABLES

    private boolean large;

    /**
     * Half the display height. On large screens it caps the scroll view, and each field gets one
     * eighth of it.
     */
    private int usedHeight;

    /**
     * Compared with "po" to choose the Order* field names; any other value uses the Del* names.
     */
    private String menu; // Allow Purchase Order or Consignments

    private String previousPrice = "";

    private String previousQuantity = "";

    /**
     * Stays -1 until setCurrentRow runs; every read and write of headerLogic in this class uses it
     * as the row index.
     */
    private int currentRow = -1;

    /**
     * One search object shared by every product selection, so setProduct resets its cursor before
     * reading.
     */
    private GeneralSearch searchLogic;

    /**
     * Set true while the price field has focus, or by the "@" form of the quantity field; a true
     * value means the price handler still has to run.
     */
    private boolean priceFLostCalled; // Stopping Focus_Lost from being called
    // Twice

    private boolean qtyFLostCalled; // Stopping Focus_Lost from being called
    // Twice

    private ProductLogic productLogic = null;

    /**
     * Holds the header and all item rows; every field this screen shows or edits is read from it
     * and written back to it.
     */
    private ConsFmLogic headerLogic;

    /**
     * Holds the rows found by the type-ahead searches; setProduct and setCountry read them by the
     * index they are given.
     */
    TSLogic tsLogic;

    /**
     * Five sixths of the display width, minus 5 pixels; the stock ref gets a third of it and the
     * description two thirds.
     */
    int width;

    int height;

    private Activity parent;

    /**
     * Set by the constructor in "dd/MM" form; stays null if the given text cannot be parsed.
     */
    String tdy;

    /**
     * Stores the collaborators and reads the display size once, so later rotation or resizing is
     * not seen by the width and height fields.
     */
    public CiDetail(Activity parent, ProductLogic productLogic,
            ConsFmLogic logic, TSLogic tslogic, String tdy,
            GeneralSearch searchLogic, String menu)
    {
        this.parent = parent;
        this.productLogic = productLogic;
        this.headerLogic = logic;
        this.tsLogic = tslogic;
        this.menu = menu;
        this.searchLogic = searchLogic;
        final Display display = parent.getWindowManager().getDefaultDisplay();
        // Integer arithmetic multiplies before it divides: a display 601 pixels wide gives 3005 /
        // 6 = 500, minus 5 = 495.
        width = display.getWidth() * 5 / 6 - 5;
        height = display.getHeight();
        // Copied from the static flag at construction; later changes to MainActivity.large do not
        // affect this screen.
        large = MainActivity.large;
        usedHeight = height / 2;
        try
        {
            // The input must be in "yyyy-MM-dd" form; on a ParseException the error is logged and
            // tdy stays null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(tdy);
            sdf = new SimpleDateFormat("dd/MM");
            this.tdy = sdf.format(d);
        } catch (ParseException ex)
        {
            Logger.e(CiDetail.class.getName(), ex.getMessage());
        }

    }

    /**
     * Turns off both enabled and focusable, so the field is skipped when focus moves and cannot
     * raise the keyboard.
     */
    private void disableTextField(EditText t)
    {
        t.setEnabled(false);
        t.setFocusable(false);
    }

    /**
     * Replaces the activity's content with a freshly inflated layout, so every widget field and
     * listener is bound again. Any text shown before is lost, which is why setCountry and
     * setProduct reload the row after calling this.
     */
    void showCiDetailPanel()
    {

        parent.setContentView(
                LayoutInflater.from(parent.getParent()).inflate(R.layout.ci_detail, null));
        // On large screens the scroll view's height is fixed to half the display height.
        if (large)
        {
            ScrollView scroll = (ScrollView) parent.findViewById(R.id.scroll);
            ViewGroup.LayoutParams params = scroll.getLayoutParams();
            params.height = usedHeight;
            scroll.setLayoutParams(params);
        }
        textfieldSup = (EditText) parent.findViewById(R.id.supname);
        disableTextField(textfieldSup);
        textfieldSup.setText(headerLogic.getSupplier());

        tsStockRef = (EditText) parent.findViewById(R.id.stockRef);

        InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the stock ref field as soon as the layout is shown.
        imm.showSoftInput(tsStockRef, 0);

        tsStockRef.setMinWidth(width / 3);

        // Builds the product type-ahead on the stock ref field and passes this class as its
        // listener.
        stockRefTS = Common.createProductTS(this, tsStockRef, parent, tsLogic);
        quantityTextField = (EditText) parent.findViewById(R.id.qty);
        desc = (EditText) parent.findViewById(R.id.desc);
        desc.setMinWidth(width * 2 / 3);
        disableTextField(desc);

        priceTextField = (EditText) parent.findViewById(R.id.price1);

        totalTextField = (EditText) parent.findViewById(R.id.total);
        disableTextField(totalTextField);

        notionalTextField = (EditText) parent.findViewById(R.id.notional);
        disableTextField(notionalTextField);
        notesTextField = (EditText) parent.findViewById(R.id.notes);
        commentTextField = (EditText) parent.findViewById(R.id.comment);

        varietyTextField = (EditText) parent.findViewById(R.id.var);
        sizeTextField = (EditText) parent.findViewById(R.id.size);

        markTextField = (EditText) parent.findViewById(R.id.mark);

        cooTextField = (EditText) parent.findViewById(R.id.coo);
        cooTS = Common.createCountryTS(this, cooTextField, parent, tsLogic);

        // Enlarges the text by Common.INCREASE on focus and shrinks it on loss, so the size
        // returns to where it started. Gaining focus marks the quantity handler as owed, and
        // losing focus runs it and clears the mark so callFocusLost does not run it a second time.
        quantityTextField.setOnFocusChangeListener(
                new View.OnFocusChangeListener()
                {

                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        if (!hasFocus)
                        {
                            quantityTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    (quantityTextField.getTextSize() - Common.INCREASE));
                            Quantity_Textfield_focuslost();
                            qtyFLostCalled = false;
                        } else
                        {
                            quantityTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    (quantityTextField.getTextSize() + Common.INCREASE));
                            qtyFLostCalled = true;
                        }
                    }
                });

        // Works the same way as the quantity listener; losing focus stores the price and
        // recomputes the total from the stored counts.
        priceTextField.setOnFocusChangeListener(
                new View.OnFocusChangeListener()
                {

                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        if (!hasFocus)
                        {
                            priceTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    (priceTextField.getTextSize() - Common.INCREASE));
                            Price_Textfield_focuslost();
                            priceFLostCalled = false;
                        } else
                        {
                            priceFLostCalled = true;
                            priceTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    (priceTextField.getTextSize() + Common.INCREASE));
                        }
                    }
                });

        // Restricts typing to the characters the quantity syntax uses: digits, "." for decimals,
        // "*" (or "x") for outer*inner, "@" to give a price and "=" to give a total.
        quantityTextField.setKeyListener(
                new DigitsKeyListener()
                {
                    // Passes straight to the default filter; the set of allowed characters comes
                    // only from getAcceptedChars.
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                            int end, Spanned dest, int dstart, int dend)
                    {
                        return super.filter(source, start, end, dest, dstart, dend);
                    }

                    // Builds a fresh array on each call; "x" and "X" are accepted as the same
                    // separator as "*".
                    @Override
                    protected char[] getAcceptedChars()
                    {
                        final String s = "0123456789@.=*xX";
                        char[] buffer = new char[s.length()];
                        s.getChars(0, s.length(), buffer, 0);
                        return buffer;
                    }
                });

        // The next action moves focus to the country field. Returning true consumes every editor
        // action, not only next.
        sizeTextField.setOnEditorActionListener(
                new TextView.OnEditorActionListener()
                {

                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event)
                    {
                        if (actionId == EditorInfo.IME_ACTION_NEXT)
                        {
                            cooTextField.requestFocus();
                        }
                        return true;
                    }
                });

        // The next action moves focus to the mark field; every action is consumed here as well.
        cooTextField.setOnEditorActionListener(
                new TextView.OnEditorActionListener()
                {

                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event)
                    {
                        if (actionId == EditorInfo.IME_ACTION_NEXT)
                        {
                            markTextField.requestFocus();
                        }
                        return true;
                    }
                });

        // These fields only change text size with focus; their text is stored by
        // setEditableFields.
        varietyTextField.setOnFocusChangeListener(new IncreaseSizeListener(
                varietyTextField));
        sizeTextField.setOnFocusChangeListener(new IncreaseSizeListener(sizeTextField));
        markTextField.setOnFocusChangeListener(new IncreaseSizeListener(markTextField));
        notesTextField.setOnFocusChangeListener(new IncreaseSizeListener(notesTextField));
        commentTextField.setOnFocusChangeListener(new IncreaseSizeListener(commentTextField));

        backButton = (Button) parent.findViewById(R.id.back);
        // All four buttons ignore clicks while MainActivity.CALL_IN_PROGRESS is set.
        backButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View viewParam)
                    {
                        if (!MainActivity.CALL_IN_PROGRESS)
                        {
                            Back_Button_action();
                        }
                    }
                });

        labelsButton = (Button) parent.findViewById(R.id.labels);
        labelsButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View viewParam)
                    {
                        if (!MainActivity.CALL_IN_PROGRESS)
                        {
                            Labels_Button_action();
                        }
                    }
                });

        nextButton = (ImageButton) parent.findViewById(R.id.next);
        nextButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View viewParam)
                    {
                        if (!MainActivity.CALL_IN_PROGRESS)
                        {
                            Next_Button_action();
                        }
                    }
                });

        prevButton = (ImageButton) parent.findViewById(R.id.prev);
        prevButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View viewParam)
                    {
                        if (!MainActivity.CALL_IN_PROGRESS)
                        {
                            Prev_Button_action();
                        }
                    }
                });
        // The adapter uses the parent's parent activity as its context. These texts must equal the
        // stored StockStatus values, because populateValuesFromLogic selects by string equality.
        transaction = (Spinner) parent.findViewById(R.id.trans);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent.getParent(),
                R.layout.list_item);
        adapter.add("In Stock");
        adapter.add("On Order");
        adapter.add("Finished");
        transaction.setAdapter(adapter);

        // Each field's height becomes one eighth of usedHeight; for example, an 800-pixel display
        // gives usedHeight 400 and h 50.
        if (large)
        {
            final int h = usedHeight / 8;
            tsStockRef.setHeight(h);
            desc.setHeight(h);
            textfieldSup.setHeight(h);
            totalTextField.setHeight(h);
            quantityTextField.setHeight(h);
            priceTextField.setHeight(h);
            varietyTextField.setHeight(h);
            sizeTextField.setHeight(h);
            cooTextField.setHeight(h);
            markTextField.setHeight(h);
            notionalTextField.setHeight(h);
            notesTextField.setHeight(h);
            commentTextField.setHeight(h);
        }
    }

    /**
     * Takes the index as text; anything that is not an integer throws NumberFormatException.
     * Callers in this class pass "" + an int.
     */
    void setCurrentRow(String selectedIndex)
    {
        currentRow = Integer.parseInt(selectedIndex);
    }

    /**
     * Loads the row into the widgets first, then locks or unlocks it according to whether the
     * header is read-only.
     */
    protected void updateComponents()
    {
        populateValuesFromLogic(currentRow);
        setPanelEditable(!headerLogic.isReadOnly());
    }

    /**
     * Only stock ref, quantity and price are locked; the other text fields stay editable even on a
     * read-only header.
     */
    protected void setPanelEditable(boolean editable)
    {
        tsStockRef.setEnabled(editable);
        tsStockRef.setFocusable(editable);
        quantityTextField.setEnabled(editable);
        quantityTextField.setFocusable(editable);
        priceTextField.setEnabled(editable);
        priceTextField.setFocusable(editable);
    }

    void focusFirstComponent()
    {
        tsStockRef.requestFocus();
    }

    /**
     * Passes the back button and the current row to the activity, which updates the status display
     * for that row.
     */
    private void refreshTrafficLight(boolean withProductPanel)
    {
        getTrafficLightListener().refreshProductTrafficLight(backButton,
                currentRow, withProductPanel);
    }

    /**
     * The parent activity must implement TrafficLightListener, or this cast throws
     * ClassCastException.
     */
    protected TrafficLightListener getTrafficLightListener()
    {
        return (TrafficLightListener) parent;
    }

    public ConsFmLogic getHeaderLogic()
    {
        return headerLogic;
    }

    /**
     * Focuses the stock ref field and asks for the soft keyboard on it.
     */
    public void setFocus()
    {
        focusFirstComponent();
        InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(tsStockRef, 0);
    }

    /**
     * Copies the free-text fields, the user id and the spinner status into the current row.
     * Product, quantity and price are not written here; those are stored by the search selection
     * and the focus-lost handlers. The parent must be a ConsignmentFMActivity.
     */
    void setEditableFields()
    {
        headerLogic.setField(currentRow, "VARIETY",
                varietyTextField.getText().toString());
        headerLogic.setField(currentRow, "MARK",
                markTextField.getText().toString());
        headerLogic.setField(currentRow, "SIZE",
                sizeTextField.getText().toString());
        headerLogic.setField(currentRow, "DELIVERYNOTE",
                notesTextField.getText().toString());
        headerLogic.setField(currentRow, "COMMENT",
                commentTextField.getText().toString());
        headerLogic.setField(currentRow, "Userid",
                ((ConsignmentFMActivity) parent).getUserId_2());
        headerLogic.setField(currentRow, "NOTIONAL",
                notionalTextField.getText().toString());
        headerLogic.setField(currentRow, "STOCKSTATUS",
                transaction.getSelectedItem().toString());

    }

    /**
     * A button can be clicked while quantity or price still has focus, before the focus listener
     * fires, and the flags record which handler is owed. Each runs at most once and is then
     * cleared. Quantity runs first so that the price handler reads the new counts.
     */
    private void callFocusLost()
    {
        if (qtyFLostCalled)
        {
            Quantity_Textfield_focuslost();
            qtyFLostCalled = false;
        }
        if (priceFLostCalled)
        {
            Price_Textfield_focuslost();
            priceFLostCalled = false;
        }
    }

    /**
     * Flushes pending input, then returns to the list. For example, with 3 rows, currentRow 2 and
     * a valid item, the activity is asked to add an empty row.
     */
    public void Back_Button_action()
    {
        callFocusLost();
        setEditableFields();
        boolean addEmptyRow = false;
        if (headerLogic.getConsignmentItemXML().numberRow() - 1 == currentRow && headerLogic.isValidConsItem(currentRow))
        {
            addEmptyRow = true;
        }
        ((ConsignmentFMActivity) parent).showConsFMPanel(addEmptyRow);
        ((ConsignmentFMActivity) parent).setTotalFieldStatus();
        // Passes false because the product panel is no longer shown.
        refreshTrafficLight(false);
    }

    public void Labels_Button_action()
    {
        handleF6();
    }

    /**
     * Moves forward only when both the header and the current item are valid; otherwise the edits
     * are stored but the screen stays on this row.
     */
    public void Next_Button_action()
    {
        callFocusLost();
        setEditableFields();
        ConsignmentHeaderXML headerXML = headerLogic.getConsignmentHeaderXML();
        if (headerXML.isValid() && headerLogic.isValidConsItem(currentRow))
        {
            if (headerLogic.getConsignmentItemXML().numberRow() - 1 == currentRow)
            {
                // On the last row an empty row is appended first, so the row at currentRow + 1
                // exists before it is loaded.
                headerLogic.addEmptyRow(menu);
            }
            setCurrentRow("" + (currentRow + 1));
            updateComponents();
            // Runs after updateComponents, so the type-ahead gets the new row's stock ref rather
            // than the old one.
            stockRefTS.setPreviousQuery(tsStockRef.getText().toString());
            // A new row needs a product, so focus goes to stock ref; an existing row keeps focus
            // on the next button for quick stepping.
            if (headerLogic.isNewlyCreated(currentRow))
            {
                tsStockRef.requestFocus();
            } else
            {
                nextButton.requestFocus();
            }
        }
    }

    /**
     * Edits are always stored; at row 0 the screen stays where it is.
     */
    public void Prev_Button_action()
    {
        callFocusLost();
        setEditableFields();
        if (currentRow > 0)
        {
            setCurrentRow("" + (currentRow - 1));
            updateComponents();
            tsStockRef.requestFocus();
            stockRefTS.setPreviousQuery(tsStockRef.getText().toString());
        }
    }

    private void SaveItem(boolean quickSave)
    {
        if (!headerLogic.isReadOnly())
        {
            ConsignmentHeaderXML headerXML = headerLogic.getConsignmentHeaderXML();
            if (headerXML.isValid())
            {
                String headerId = headerXML.getField("Id");
                headerLogic.setField(currentRow, "HeaderId", headerId);
                if ("".equals(headerLogic.getField(currentRow, "Userid")))
                {
                    headerLogic.setField(currentRow, "Userid",
                            ((ConsignmentFMActivity) parent).getUserId_2());
                }
                if (headerLogic.isValidConsItem(currentRow))
                {
                }
            }
        }
    }

    /**
     * Passing false does nothing; only true rebuilds the panel and focuses stock ref.
     */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            showCiDetailPanel();
            focusFirstComponent();
        }
    }

    /**
     * Reads the country's ID and FASTAKEY from the search row, rebuilds the panel and stores both
     * in the current row. It then reloads the row so the other fields show in the fresh layout,
     * and moves focus to mark.
     */
    private void setCountry(final int index)
    {
        final String selectedCooId = tsLogic.getField(index, "ID");
        final String selectedCooFasta = tsLogic.getField(index, "FASTAKEY");
        showCiDetailPanel();
        headerLogic.setField(currentRow, "Country", selectedCooFasta);
        headerLogic.setField(currentRow, "CooId", selectedCooId);
        cooTextField.setText(selectedCooFasta);
        populateValuesFromLogic(currentRow);
        markTextField.requestFocus();
    }

    /**
     * Copies the chosen product's search fields into the current row, then loads more product
     * details and supplier terms on a background thread. The buttons stay disabled until the
     * handler receives message 0. Quantity gets focus at once, so typing can go on during the
     * lookup.
     */
    private void setProduct(final int index)
    {
        final String selectedProdId = tsLogic.getField(index, "ID");
        tsLogic.getField(index, "FASTAKEY");
        showCiDetailPanel();
        String ean13 = tsLogic.getField(index, "EAN13");
        // EAN13 is stored as UserTag only when it is not blank, so a blank value never replaces an
        // existing tag.
        if (ean13.trim().length() > 0)
        {
            headerLogic.setField(currentRow, "UserTag", ean13);
        }
        headerLogic.setField(currentRow, "Description", tsLogic.getField(index, "NAME"));
        headerLogic.setField(currentRow, "Variety", tsLogic.getField(index, "VAR"));
        headerLogic.setField(currentRow, "Mark", tsLogic.getField(index, "MARK"));
        headerLogic.setField(currentRow, "Size", tsLogic.getField(index, "SIZE"));
        // The product cost becomes OrderUnitPrice for "po" and DelUnitPrice otherwise, matching
        // the field that populateValuesFromLogic shows as price.
        if (menu.equals("po"))
        {
            headerLogic.setField(currentRow, "OrderUnitPrice", tsLogic.getField(index, "COST"));
        } else
        {
            headerLogic.setField(currentRow, "DelUnitPrice", tsLogic.getField(index, "COST"));
        }
        headerLogic.setField(currentRow, "Notional", tsLogic.getField(index, "NOTIONALCOST"));
        headerLogic.setField(currentRow, "ProdId", tsLogic.getField(index, "ID"));
        headerLogic.setField(currentRow, "ProdFastAKey", tsLogic.getField(index, "FASTAKEY"));
        enableBackButton(false);
        // The lookups run off the UI thread; widgets are updated later by the handler.
        new Thread()
        {
            public void run()
            {
                searchLogic.findSearchData(
                        "findConsItemProduct", null, selectedProdId, null, true);
                // The search object is kept for the screen, so its cursor is put back before the
                // first row of this product's details.
                searchLogic.setCurrentRow(-1);
                // Only the first row of the result is used.
                if (searchLogic.hasNext())
                {
                    searchLogic.next();
                    headerLogic.setField(currentRow, "Split1", searchLogic.getField("SPLIT1"));
                    headerLogic.setField(currentRow, "Split2", searchLogic.getField("SPLIT2"));
                    headerLogic.setField(currentRow, "Split3", searchLogic.getField("SPLIT3"));
                    headerLogic.setField(currentRow, "CooId", searchLogic.getField("CTRYCDEID"));
                    headerLogic.setField(currentRow, "PagId", searchLogic.getField("PAGID"));
                    headerLogic.setField(currentRow, "Country", searchLogic.getField("NAME"));
                    headerLogic.setField(currentRow, "ExDesc", searchLogic.getField("EXDESC"));
                    headerLogic.setField(currentRow, "Weight", searchLogic.getField("WEIGHT"));
                    headerLogic.setField(currentRow, "Commodity", searchLogic.getField("Commodity"));
                    headerLogic.setField(currentRow, "OnPriceList", searchLogic.getField("OnPriceList"));
                    headerLogic.setField(currentRow, "IntraStat", searchLogic.getField("IntraStat"));
                    headerLogic.setField(currentRow, "Url", searchLogic.getField("URL"));
                }
                // The navigation buttons are disabled, so currentRow is still the row the product
                // was chosen for.
                final String supAccId = headerLogic.getField(currentRow, "SupAcc");
                if (supAccId != null && supAccId.trim().length() > 0)
                {
                    // Terms are looked up only when the row has a non-blank supplier account.
                    findAndSetValuesForTerms(supAccId, searchLogic.getField("PAGID"), currentRow);
                }
                // Message 0 tells the handler to reload the row and re-enable the buttons.
                final Message msg = h.obtainMessage(0);
                h.sendMessage(msg);
            }
        }
                .start();
        quantityTextField.requestFocus();
        InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(quantityTextField, 0);
    }

    /**
     * Created on the thread that builds this object, so handleMessage runs on that thread's looper
     * and may touch widgets. Message 0 follows the product lookup; message 1 follows label
     * printing.
     */
    private final Handler h = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                // The lookup sets neither quantity nor price, so what was typed into them
                // meanwhile is put back after the reload.
                final String qty = quantityTextField.getText().toString();
                final String price = priceTextField.getText().toString();
                populateValuesFromLogic(currentRow);
                quantityTextField.setText(qty);
                // The typed price is put back only while the price field still owes its handler.
                // Otherwise the reloaded price from the product's cost stays.
                if (priceFLostCalled)
                {
                    priceTextField.setText(price);
                }
                quantityTextField.requestFocus();
                InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(quantityTextField, 0);
                enableBackButton(true);
            } else if (msg.what == 1)
            {
                // Label printing changes only UserTag, which is not shown, so the buttons are
                // re-enabled without a reload.
                enableBackButton(true);
            }
        }
    };

    /**
     * Fills every widget from the given row; reading the fields has no side effects apart from
     * refreshing the status display at the end.
     */
    private void populateValuesFromLogic(final int index)
    {
        textfieldSup.setText(headerLogic.getSupplier());
        tsStockRef.setText(headerLogic.getField(index, "PRODFASTAKEY"));
        desc.setText(headerLogic.getField(index, "DESCRIPTION"));
        varietyTextField.setText(headerLogic.getField(index, "VARIETY"));
        markTextField.setText(headerLogic.getField(index, "MARK"));
        sizeTextField.setText(headerLogic.getField(index, "SIZE"));
        notionalTextField.setText(headerLogic.getField(index, "NOTIONAL"));
        notesTextField.setText(headerLogic.getField(index, "DeliveryNote"));
        commentTextField.setText(headerLogic.getField(index, "Comment"));
        totalTextField.setText(headerLogic.getField(index, "Total"));
        cooTextField.setText(headerLogic.getField(index, "Country"));
        String outer = null;
        String inner = null;
        if (menu.equals("po"))
        {
            priceTextField.setText(headerLogic.getField(index, "ORDERUNITPRICE"));
            outer = headerLogic.getField(index, "ORDEROUTER");
            inner = headerLogic.getField(index, "ORDERINNER");

        } else
        {
            priceTextField.setText(headerLogic.getField(index, "DELUNITPRICE"));
            outer = headerLogic.getField(index, "DELOUTER");
            inner = headerLogic.getField(index, "DELINNER");
        }
        // The quantity shows as "outer*inner" only when both parts are non-empty; outer 2 and
        // inner 12 show "2*12".
        if (outer != null && !outer.equals("") && inner != null && !inner.equals(""))
        {
            quantityTextField.setText(outer + "*" + inner);
        } else
        {
            quantityTextField.setText("");
        }
        // A status that matches none of the three spinner texts leaves the spinner on its previous
        // selection.
        String status = headerLogic.getField(index, "StockStatus");
        for (int i = 0; i < transaction.getAdapter().getCount(); i++)
        {
            if (status.equals(transaction.getAdapter().getItem(i).toString()))
            {
                transaction.setSelection(i);
            }
        }
        refreshTrafficLight(true);
    }

    /**
     * Finds commission, handling and other terms for the supplier account and pagId; if none are
     * found, it tries pagId 0. When both searches are empty, it stores "0.0" for the three terms
     * and "0" for the terms id. Columns 0, 2, 4 and 6 are read by position.
     */
    private void findAndSetValuesForTerms(final String supAccId,
            final String pagId, final int logicRow)
    {
        String comm = "0.0";
        String hndlng = "0.0";
        String other = "0.0";
        String termsId = "0";
        // The filter is built as text; for example, pagId 7 and account 12 give " pagId = 7 and
        // sacId = 12".
        final StringBuffer filter = new StringBuffer(" pagId = ");
        filter.append(pagId).append(" and sacId = ").append(supAccId);
        // A separate search object is used, so the cursor of the shared searchLogic is left alone.
        GeneralSearch searchTeamLogic = new GeneralSearch(headerLogic.getConnection(),
                headerLogic.getTag(), "0");
        searchTeamLogic.findSearchData("findCommissionsOnSupplierAccount", null,
                "\\", filter.toString(), false);
        if (searchTeamLogic.hasNext())
        {
            searchTeamLogic.next();
            comm = searchTeamLogic.getField(0);
            hndlng = searchTeamLogic.getField(2);
            other = searchTeamLogic.getField(4);
            termsId = searchTeamLogic.getField(6);
        } else
        {
            // Fall back to the supplier account's terms with pagId = 0
            StringBuffer filter1 = new StringBuffer(" sacId = ");
            filter1.append(supAccId).append(" and pagId = 0");
            searchTeamLogic.findSearchData("findCommissionsOnSupplierAccount", null,
                    "\\", filter1.toString(), false);
            if (searchTeamLogic.hasNext())
            {
                searchTeamLogic.next();
                comm = searchTeamLogic.getField(0);
                hndlng = searchTeamLogic.getField(2);
                other = searchTeamLogic.getField(4);
                termsId = searchTeamLogic.getField(6);
            }
        }
        // All four fields are always written, so an earlier product's terms never stay on the row.
        headerLogic.setField(logicRow, "SupTermsId", termsId);
        headerLogic.setField(logicRow, "Comm", comm);
        headerLogic.setField(logicRow, "Hndlng", hndlng);
        headerLogic.setField(logicRow, "Other", other);
    }

    /**
     * Enables or disables all four buttons together, not only back.
     */
    private void enableBackButton(final boolean enabled)
    {
        backButton.setEnabled(enabled);
        prevButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        labelsButton.setEnabled(enabled);
    }

    /**
     * Parses quantity input in the order "@", then "=", then "*" (or "x"). Example: "2*5@3" sets
     * price 3, outer 2, inner 5 and total 30; "10" gives outer 1, inner 10. Any parse error is
     * logged and leaves the rest untouched.
     */
    public void Quantity_Textfield_focuslost()
    {
        // Text ending in "@" or "=" has no second part, so split[1] throws and is caught below;
        // anything already set before that point stays set.
        String qty = quantityTextField.getText().toString();
        // With no separator, outer stays 1; for example, "10" becomes 1 and 10.
        BigDecimal outer = BigDecimal.ONE;
        BigDecimal inner = BigDecimal.ZERO;
        try
        {
            if (qty.contains("@"))
            {
                String split[] = qty.split("@");
                String price = split[1];
                qty = split[0];
                priceTextField.setText(price); // Add it to the Price.
                // Owes the price's focus-lost, which stores it in the row with the new total;
                // it runs below once the counts are stored.
                priceFLostCalled = true;
            }
            if (qty.contains("="))
            {
                String split[] = qty.split("=");
                String total = split[1];
                qty = split[0];
                // The price is cleared so that the given total is not recomputed below; "12=30"
                // stores total 30 and shows "1*12".
                priceTextField.setText("");
                totalTextField.setText(total);
                headerLogic.setField(currentRow, "Total", total);
            }
            if (qty.contains("*") || qty.contains("x") || qty.contains("X"))
            {
                // Splits on any one of "*", "x" or "X"; "3x4" gives outer 3 and inner 4. In
                // "2*3*4", only 2 and 3 are used.
                String split[] = qty.split("[*xX]");
                outer = new BigDecimal(split[0]);
                inner = new BigDecimal(split[1]);
            } else
            {
                // Empty or non-numeric text throws here, so neither the counts nor the total are
                // stored.
                inner = new BigDecimal(qty);
            }
            // Shows the normalised form, so "10" is redisplayed as "1*10".
            quantityTextField.setText(outer + "*" + inner);
            if (!priceTextField.getText().toString().equals(""))
            {
                BigDecimal price = new BigDecimal(priceTextField.getText().toString());
                // For example, 2 × 5 × 1.50 = 15.00, which is stripped to "15". Plain string
                // output keeps 150 from showing as "1.5E+2".
                BigDecimal total = outer.multiply(inner).multiply(price).stripTrailingZeros();
                headerLogic.setField(currentRow, "Total", total.toPlainString());
                totalTextField.setText(total.toPlainString());
            }

            if (menu.equals("po"))
            {
                headerLogic.setField(currentRow, "OrderOuter", outer.toString());
                headerLogic.setField(currentRow, "OrderInner", inner.toString());
            } else
            {
                headerLogic.setField(currentRow, "DelOuter", outer.toString());
                headerLogic.setField(currentRow, "DelInner", inner.toString());
            }
            // A price given with "@" is stored now, with the counts, as leaving the price field
            // would store it; a later reload of the row then shows it.
            if (priceFLostCalled)
            {
                Price_Textfield_focuslost();
                priceFLostCalled = false;
            }
        } catch (Exception e)
        {
            Logger.e(CiDetail.class.getName(), e.getMessage());
        }

        // Runs even when parsing failed, so the status display reflects whatever was stored.
        refreshTrafficLight(true);
    }

    /**
     * Reads the counts from the row, not from the quantity text, so the quantity must be stored
     * first; this is why both callFocusLost and the "@" path run quantity first. An empty price or
     * missing counts throw, and the error is logged without storing anything. For example, counts
     * 2 and 6 at 0.50 give 6.00, shown as "6".
     */
    public void Price_Textfield_focuslost()
    {
        try
        {
            BigDecimal price = new BigDecimal(priceTextField.getText().toString());
            BigDecimal outer;
            BigDecimal inner;
            if (menu.equals("po"))
            {
                outer = new BigDecimal(headerLogic.getField(currentRow, "OrderOuter"));
                inner = new BigDecimal(headerLogic.getField(currentRow, "OrderInner"));
                headerLogic.setField(currentRow, "OrderUnitPrice",
                        price.toString());
            } else
            {
                outer = new BigDecimal(headerLogic.getField(currentRow, "DelOuter"));
                inner = new BigDecimal(headerLogic.getField(currentRow, "DelInner"));
                headerLogic.setField(currentRow, "DelUnitPrice", price.toString());
            }

            BigDecimal total = outer.multiply(inner).multiply(price).stripTrailingZeros();

            headerLogic.setField(currentRow, "Total", total.toPlainString());
            totalTextField.setText(total.toPlainString());
            refreshTrafficLight(true);
        } catch (Exception e)
        {
            Logger.e(CiDetail.class.getName(), e.getMessage());
        }
    }

    /**
     * Dispatches on the search id; any other id is ignored.
     */
    public void setTSResultField(String tsid, int index)
    {
        if (tsid.equals("findProductWithDummy"))
        {
            setProduct(index);
        } else if (tsid.equals("findCountry"))
        {
            setCountry(index);
        }
    }

    /**
     * No action is taken when a search finds nothing.
     */
    public void onNoRecordFound(String searchCommand, String searchQuery)
    {
    }

    /**
     * Opens the box-count dialog only when the company property UnitBarCodes is "yes", in any
     * letter case. Pending focus-lost work is flushed first so that the delivery counts are
     * current; the delivery counts are used whatever the menu is.
     */
    void handleF6()
    {
        SearchLogic searchLogic = new SearchLogic(headerLogic.getConnection(), headerLogic.getTag(), "0");
        searchLogic.getCompanyProperty("Pallets");
        String strUnitBarCode = searchLogic.getCompanyProperty("UnitBarCodes");

        if (!"".equals(strUnitBarCode) && "yes".equalsIgnoreCase(strUnitBarCode))
        {
            callFocusLost();
            try
            {
                BigDecimal outer = BigDecimal.ONE;
                BigDecimal inner = BigDecimal.ZERO;
                try
                {
                    inner = new BigDecimal(headerLogic.getField(currentRow, "DelInner"));
                    outer = new BigDecimal(headerLogic.getField(currentRow, "DelOuter"));
                } catch (Exception e)
                {
                    Logger.e(CiDetail.class.getName(), e.getMessage());
                }
                // The box count is inner × outer, for example 2 × 12 = 24. setScale(0) throws for
                // a fractional product such as 2.5; that is caught below and no dialog opens.
                // Missing counts leave the defaults 1 and 0, so the dialog starts at "0".
                BigDecimal nrOfBoxes = inner.multiply(outer).setScale(0);
                showBarCodeDialog(nrOfBoxes.toPlainString());
            } catch (Exception e)
            {
                Logger.e(CiDetail.class.getName(), e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Uses the parent's parent activity as the dialog owner when there is one, and the parent
     * otherwise. The field is prefilled with the computed count and can be changed before
     * printing.
     */
    private void showBarCodeDialog(final String boxes)
    {
        AlertDialog mDialog;
        if (parent.getParent() != null)
        {
            mDialog = new AlertDialog.Builder(parent.getParent()).create();
        } else
        {
            mDialog = new AlertDialog.Builder(parent).create();
        }

        mDialog.setTitle("Input");
        mDialog.setMessage("Number of boxes ");
        final EditText input = new EditText(parent);

        mDialog.setView(input);

        input.setText(boxes);
        // Limits the keyboard to numbers; the text is passed on to printing as typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        final AlertDialog dialog = mDialog;
        input.setOnFocusChangeListener(
                new View.OnFocusChangeListener()
                {

                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        if (hasFocus)
                        {
                            // Forces the soft keyboard to stay visible while the dialog's field
                            // has focus.
                            dialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
        input.setOnEditorActionListener(
                new TextView.OnEditorActionListener()
                {

                    // Consumes every editor action, so the done key neither closes the dialog nor
                    // moves focus; only the buttons act.
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event)
                    {
                        // catch the done key
                        return true;
                    }
                });
        mDialog.setButton("OK",
                new DialogInterface.OnClickListener()
                {

                    // Dismisses the dialog first, then prints with the number in the field at that
                    // moment.
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        final String boxesNr = input.getText().toString();
                        printBarcode(boxesNr);

                    }
                });
        mDialog.setButton2("Cancel",
                new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

        mDialog.show();
    }

    /**
     * Prints off the UI thread and keeps the buttons disabled until the handler gets message 1.
     * The barcode comes back through the StringBuffer and is stored as UserTag only when printing
     * succeeds and the barcode is not empty.
     */
    private void printBarcode(final String nrOfBoxes)
    {
        enableBackButton(false);
        new Thread()
        {
            public void run()
            {
                final StringBuffer barCode = new StringBuffer("");
                if (headerLogic.printBoxLabels(currentRow, nrOfBoxes, barCode))
                {
                    if (barCode.length() > 0)
                    {
                        headerLogic.setField(currentRow, "UserTag", barCode.toString());
                    }
                }
                final Message msg = h.obtainMessage(1);
                h.sendMessage(msg);
            }
        }
                .start();
    }

    /**
     * Enlarges the text by Common.INCREASE on focus and reduces it by the same amount on loss, so
     * each field returns to its starting size.
     */
    private class IncreaseSizeListener implements View.OnFocusChangeListener
    {

        EditText textField;

        IncreaseSizeListener(final EditText text)
        {
            textField = text;
        }

        public void onFocusChange(View v, boolean hasFocus)
        {
            if (!hasFocus)
            {
                textField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (textField.getTextSize() - Common.INCREASE));
            } else
            {
                textField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (textField.getTextSize() + Common.INCREASE));
            }
        }
    }
}
