/*
 * Runs customer searches for an EditText. When the field loses focus, its text is searched on a
 * worker thread through CustomerLogic, and the result list comes back through a Handler to the
 * thread that built this object. No match clears the field, and one match is selected directly.
 * Several matches replace the activity's content with a table, and tapping a row selects that
 * customer by index. The previousQuery and search fields together stop the same text from being
 * searched twice and allow a single search to be skipped.
 */
package org.me.androidclient.search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veltatra.hht.CustomerLogic;
import com.veltatra.hht.CustomerTSInterface;

import java.util.ArrayList;

import org.me.androidclient.util.Common;
import org.me.androidclientv8.MainActivity;
import org.me.androidclientv8.R;
import org.me.androidclientv8.ShDetail;

public class AndroidCustomerTS extends TextViewCreator
{
    private EditText customer;
    private CustomerTSInterface parent = null;
    /**
     * The last query that returned results, or the field text at focus gain; a search for
     * identical text is skipped.
     */
    private String previousQuery = "";
    private int currentRow;
    private boolean nonTradingSearch;
    /**
     * Set to "." unless this is a non-trading search, so a lone "." is not searched there.
     */
    private String avoidInSearch = "";
    /**
     * When false, the next searchData call skips its search once and then resets the flag to true.
     */
    private boolean search = true;
    private Activity activity;
    private int height = 0;

    /**
     * Receives the worker's result list, whose last element is the query that produced it; that
     * element is removed before the entries are counted.
     */
    final Handler myHandler = new Handler()
    {
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg)
	{
            ArrayList customerList = (ArrayList) msg.obj;
            String searchQuery = (String) customerList.get(customerList.size()-1);
            customerList.remove (customerList.size()-1);
            int count = customerList.size();
            if (count == 0)
            {
                customer.setText("");
            }
            else if (count == 1)
            {
                // A single match is selected directly as index 0, without showing the list.
                parent.setCustomer(0);
                previousQuery = searchQuery;
            }
            else
            {
                showCustomerTSPanel(parent, customerList,searchQuery);
                previousQuery = searchQuery;

            }
            // For the query "." the field is set to previousQuery: the earlier query when nothing
            // matched, or "." itself once a match has updated it.
            if (".".equals(searchQuery))
                customer.setText(previousQuery);
            search = true;

	}
    };
    /**
     * The focus listener grows the text size by Common.INCREASE on focus gain and shrinks it by
     * the same amount on focus loss, so each cycle ends at the original size.
     */
    public AndroidCustomerTS(Activity activity, final EditText customer, final ShDetail parent, final boolean nonTradingSearch, final Button back)
    {
        avoidInSearch = nonTradingSearch ? "" : ".";
        this.parent = parent;
        this.customer = customer;
        this.nonTradingSearch = nonTradingSearch;
        this.activity = activity;
        customer.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    customer.setTextSize(TypedValue.COMPLEX_UNIT_PX, customer.getTextSize() - Common.INCREASE);
                    searchData();
                }
                else
                {
                    customer.setTextSize(TypedValue.COMPLEX_UNIT_PX, customer.getTextSize() + Common.INCREASE);
                    // Records the text at focus gain, so leaving the field with the text unchanged
                    // does not search again.
                    setPreviousSearch();
                }
            }
        });


        customer.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void afterTextChanged(Editable s)
            {
                // Once the text differs from the parent's customer id while searching is armed,
                // the back button is disabled.
                if (!customer.getText().toString().equals(parent.getCustId()) && search){
                    back.setEnabled(false);
                }
            }
        });

    }

    public void setSearch(boolean value)
    {
        search = value;
    }

    public void setPreviousQuery(String query)
    {
        previousQuery = query;
    }


    private void search(final String searchQuery, final CustomerLogic customerLogic)
    {
        // Empty, unchanged or excluded queries are skipped, and the flag is re-armed so the next
        // focus loss can search.
        if ("".equals(searchQuery) || searchQuery.compareTo(previousQuery) == 0 || avoidInSearch.equals(searchQuery))
        {
            search = true;
		return;
	}
        // The message is obtained here but filled in and sent by the worker thread.
        final Message msg = myHandler.obtainMessage();
        new Thread(
	    new Runnable()
            {

		public void run()
		{
                    // create the result list of arrays of string
                    ArrayList customerList = customerLogic.customersSearch(searchQuery,nonTradingSearch);
                    // The query is appended as the last element so the handler knows which text
                    // produced the list; the handler strips it off again.
                    customerList.add(searchQuery);
                    // create a message and send it to outer class
                    msg.obj = customerList;
                    myHandler.sendMessage(msg);
		}
	    }
	).start();
    }

    /**
     * Searches only when armed; otherwise it uses up the one-time skip and re-arms.
     */
    public void searchData()
    {
        String searchQuery = customer.getText().toString();
        if (search){
            search(searchQuery, parent.getCustomerLogic());
        }else{
            search = true;
        }
    }

    private void setPreviousSearch()
    {
        setPreviousQuery(customer.getText().toString());
    }

    private void initButton()
    {
        // Looks up a view in the customerts layout, so it is only found after that layout has been
        // set as the content view.
        final Button button = (Button)activity.findViewById(R.id.buttonB);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View viewParam)
            {
                parent.setVisible(true);
          }
        });
    }


    /**
     * Replaces the activity's whole content view with the result table, so the previous screen,
     * the customer field included, is no longer shown.
     */
    private void showCustomerTSPanel(CustomerTSInterface parent, ArrayList customers, String searchQuery)
    {
        activity.setContentView(R.layout.customerts);

        initButton();
        final EditText search = (EditText)activity.findViewById(R.id.search);
        search.setEnabled(false);
        search.setFocusable(false);
        search.setText(searchQuery);


        InputMethodManager imm = (InputMethodManager)activity.getSystemService( android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);


        TableLayout tl = (TableLayout) activity.findViewById(R.id.myTableLayoutT);
        final Display display = activity.getWindowManager().getDefaultDisplay();
        // Each column gets a quarter of the display width. Row height is (display height − 50) /
        // 4, or / 8 on large screens: for an 800 px display that gives 187 px, or 93 px when
        // large.
        int width = display.getWidth();
        width /= 4;
        int height = display.getHeight();
        boolean large = MainActivity.large;
        if (!large)
        {
            height = (height - 50) / 4;
        } else
        {
            height = (height - 50) / 8;
        }
        // Each entry is a String[] holding at least four values, shown as name, contact and two
        // address columns.
        for (int i = 0; i < customers.size(); i++)
        {
            TextView separator1 = new TextView(activity);
            separator1.setHeight(2);
            separator1.setBackgroundColor(Color.RED);

            tl.addView(separator1, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TableRow tr = new TableRow(activity);
            tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            String[] values = (String[]) customers.get(i);
            final TextView nameView = this.createTextView(activity, values[0], width, height);
            TextView contactView = this.createTextView(activity, values[1], width, height);
            TextView address2View = this.createTextView(activity, values[2], width, height);
            TextView address3View = this.createTextView(activity, values[3], width, height);
            // hidden column holding the row index
            TextView indexView = this.createTextView(activity, i + "", 0, height);
            // add each textview to the row
            tr.addView(nameView);
            tr.addView(contactView);
            tr.addView(address2View);
            tr.addView(address3View);
            tr.addView(indexView);

            // Rows start out disabled and unfocusable; enableRows turns them on after the whole
            // table is built.
            tr.setFocusable(false);
            tr.setFocusableInTouchMode(false);
            tr.setEnabled(false);

            tr.setOnFocusChangeListener(new RowSelectorColor(nameView));
            tr.setOnClickListener(new RowSelector(nameView));
            tl.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        TextView separator = new TextView(activity);
        separator.setHeight(2);
        separator.setBackgroundColor(Color.RED);
        separator.setMinWidth(display.getWidth());
        // A closing separator stretched to the full display width.
        tl.addView(separator, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        enableRows(tl);
    }

    /**
     * Turns on every child of the table, separators included, and makes each one focusable.
     */
    void enableRows(TableLayout tl)
    {
        for (int i = 0; i < tl.getChildCount(); i++)
        {
            View v = tl.getChildAt(i);
            v.setEnabled(true);
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
    }



    private class RowSelector implements View.OnClickListener
    {
        private final TextView association;

        public RowSelector(TextView association)
        {
            this.association = association;
        }

        public void onClick(View v)
        {
            // Reads the index from the fifth child, the hidden index column, and passes it to the
            // parent to select that customer.
            TableRow selectedRow = (TableRow) v;
            String row = ((TextView) selectedRow.getChildAt(4)).getText().toString();
            currentRow = Integer.parseInt(row);
            parent.setCustomer(currentRow);
        }
    }

}
