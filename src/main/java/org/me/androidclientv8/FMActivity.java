/*
 * Base activity for screens hosted inside a tab activity; it fills a parent's TableLayout with
 * product rows and sends row clicks to an index hook. fillItems sizes the cells from the display,
 * puts a two-pixel dark-grey line before each row and after the last, and ends each row with a
 * hidden cell holding the row's list index. It also attaches focus highlighting and a click
 * handler to each row. A click reads that hidden index and passes it to product_Table_perform. The
 * class also creates at most one traffic light tied to the enclosing tab activity, consumes Back
 * and Home key presses, and passes on the logged-in ids kept by MainActivity.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import org.me.androidclient.util.Common;
import org.me.androidclient.util.TrafficLightAndroid;

public class FMActivity extends Activity {

    private TrafficLightAndroid trafficLight = null;

    /**
     * Looks at the parent and then the grandparent, so the activity is found when a group activity
     * sits between this activity and the tabs; returns null when neither is a TabActivity.
     */
    protected TabActivity getTabActivity() {
        if (getParent() instanceof TabActivity) {
            return (TabActivity) getParent();
        } else {
            if (getParent() != null && getParent().getParent() instanceof TabActivity)
                return (TabActivity) getParent().getParent();
        }
        return null;
    }

    /**
     * Requires the direct parent to be a Cust1TabActivity; any other parent makes the cast throw,
     * and a null parent makes the call throw.
     */
    protected TabHost getTabHost() {
        Cust1TabActivity parentActivity = (Cust1TabActivity) getParent();
        return parentActivity.getTabHost();
    }

    /**
     * Creates the traffic light only once and only when a tab activity is found, binding it to the
     * tab that is current at that moment.
     */
    public void createTrafficLight() {
        TabActivity tab = getTabActivity();
        if (trafficLight == null && tab != null)
            trafficLight = new TrafficLightAndroid(tab, tab.getTabHost().getCurrentTab());
    }

    public TrafficLightAndroid getTrafficLight() {
        return trafficLight;
    }


    /**
     * Returning true consumes the key, so the default Back handling never runs for this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Each list element must be a String array, and each string becomes one cell.
     */
    void fillItems(ArrayList productList, boolean lastRow, Activity parent) {
        TableLayout orderTableLayout = (TableLayout) parent.findViewById(R.id.orderTableLayout);

        if (orderTableLayout.getChildCount() > 0) {
        }
        Display display = getWindowManager().getDefaultDisplay();
        // Example: for a display 480 wide and 800 high, itemWidth is (480 - 20) / 4 = 115 and
        // itemHeight is (800 - 100) / 4 / 2 = 87.
        int maxWidth = (display.getWidth() - 20);
        int itemWidth = maxWidth / 4;

        int itemHeight = (display.getHeight() - 100) / 4 / 2;

        for (int i = 0; i < productList.size(); i++) {

            TextView line = new TextView(parent);
            line.setHeight(2);
            line.setBackgroundColor(Color.DKGRAY);
            orderTableLayout.addView(line, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

            TableRow tr = new TableRow(parent);
            tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            String[] item = (String[]) productList.get(i);
            TextView stateTextView = createTextView(" ", Gravity.RIGHT, 20, itemHeight, parent);
            tr.addView(stateTextView);
            String cellItem;
            for (int j = 0; j < item.length; j++) {
                cellItem = item[j];
                TextView textViewD = createTextView(cellItem, Gravity.LEFT, itemWidth, itemHeight, parent);
                tr.addView(textViewD);
            }

            // Hidden cell that keeps the row's list index as text, so the click handler can
            // recover which product was chosen.
            TextView indexTextView = createTextView(i + "", Gravity.RIGHT, 0, itemHeight, parent);
            indexTextView.setVisibility(View.GONE);
            tr.addView(indexTextView);
            //set focus and selection
            tr.setFocusable(true);
            // Without focus in touch mode, a tap would not move focus to the row, and the focus
            // highlight would not follow touches.
            tr.setFocusableInTouchMode(true);
            tr.setOnFocusChangeListener(new RowHighlighter(indexTextView));
            tr.setOnClickListener(new RowSelector(indexTextView));

            // Add row to TableLayout.
            orderTableLayout.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView line2 = new TextView(parent);
        line2.setHeight(2);
        line2.setBackgroundColor(Color.DKGRAY);
        orderTableLayout.addView(line2, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

    }

    private class RowSelector implements OnClickListener {
        private final TextView association;

        public RowSelector(TextView association) {
            this.association = association;
        }

        public void onClick(View view) {
            TableRow tableRow = (TableRow) view;
            // Child 0 is the state cell and the item cells follow, so index 5 is the hidden cell
            // only when each item array has four entries.
            TextView sel = (TextView) tableRow.getChildAt(5); // hidden row-index column
            String selectedIndex = sel.getText().toString();

            product_Table_perform(selectedIndex);
        }

    }

    /**
     * Does nothing in this class; it receives the clicked row's index as a string, and a subclass
     * can override it to act on that index.
     */
    public void product_Table_perform(String s) {
    }


    private class RowHighlighter implements OnFocusChangeListener, OnTouchListener {
        private final TextView association;

        public RowHighlighter(TextView association) {
            this.association = association;
        }

        public void onFocusChange(View view, boolean hasFocus) {
            int bgColor = Color.TRANSPARENT;
            // A focused row gets a grey background and text size 25; losing focus restores a
            // transparent background and Common.TEXT_SIZE.
            int textSize = Common.TEXT_SIZE;
            if (hasFocus) {
                bgColor = Color.GRAY;
                textSize = 25;
            }
            if (view instanceof TableRow) {
                TableRow row = (TableRow) view;
                for (int c = 0; c < row.getChildCount(); c++) {
                    View v = row.getChildAt(c);
                    if (v instanceof TextView) {
                        TextView tv = (TextView) row.getChildAt(c);
                        tv.setTextSize(textSize);
                    }
                }
            }
            view.setBackgroundColor(bgColor);
        }

        public boolean onTouch(View view, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the normal click handling still runs
            // after focus is requested.
            if (event.getAction() != MotionEvent.ACTION_UP)
                view.requestFocus();


            return false;
        }

    }

    /**
     * Every cell is bold white text at Common.TEXT_SIZE, centred vertically, with its height fixed
     * to the computed row height.
     */
    protected TextView createTextView(String text, int gravity, int width, int height, Activity parent) {
        TextView textView = new TextView(parent);
        textView.setText(text);
        textView.setPadding(1, 1, 10, 1); //left top right bottom
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setHeight(height);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(Common.TEXT_SIZE);
        return textView;
    }

    public String getUserId_2() {
        return MainActivity.getLoggedUserId();
    }

    public String getSmanId() {
        return MainActivity.getLoggedSmanId();
    }

}
