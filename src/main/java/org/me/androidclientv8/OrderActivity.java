/*
 * Shows pick orders as rows of a landscape table and lets the user lock one for picking. onResume
 * and Refresh_Action load orders through PickOrderLogic on worker threads, then post to myHandler,
 * which redraws the table on the UI thread. Long-pressing the Y button locks the focused row's
 * order inside a transaction on a worker thread; the handler then opens ItemActivity or shows an
 * error. currentRow is shared by row clicks, key input and redraws, and decides which row gets
 * focus and which picked rows are hidden. Extra buttons and a '#'-delimited key recording both
 * feed forwardExtraKey, which finds an order by sales reference and triggers the lock.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatra.hht.comm.Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.me.androidclient.bo.PickOrderLogic;
import org.me.androidclient.util.Logger;

public class OrderActivity extends Activity {
	/**
	 * Read from MainActivity once, when the activity object is built, and handed to PickOrderLogic
	 * in onCreate.
	 */
	private Connection connection = MainActivity.getConnection();
	/**
	 * Set from the "date" intent extra, passed to every refreshOrders call and forwarded to
	 * ItemActivity as "tdy".
	 */
	private String tdy;

	private PickOrderLogic shLogic;
	private String tag;

	private boolean runTimer = true;

	/**
	 * Index of the order row to focus on the next redraw; earlier rows whose order is marked "yes"
	 * are hidden.
	 */
	private int currentRow;

	/**
	 * Buttons added to layout ll at runtime, kept so they can be removed again before a rebuild or
	 * on collapse.
	 */
	private List<Button> extraButtons = new ArrayList<Button>();

	/**
	 * Static, so the expanded state carries over to other instances; showOrderScreen rebuilds the
	 * extra buttons while it is true.
	 */
	private static boolean buttonsExpanded = false;

	TimerTask task;

	public String getTag() {
		return tag;
	}

	public String getServerId() {
		return "0";
	}

	/**
	 * Every action is bound to a long click, and most handlers do nothing while
	 * MainActivity.CALL_IN_PROGRESS is set.
	 */
	private void initButtons() {
		ImageButton buttoniB = (ImageButton) findViewById(R.id.buttonoB);
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(buttoniB, InputMethodManager.SHOW_FORCED);

		buttoniB.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				runTimer = false;
				if (!MainActivity.CALL_IN_PROGRESS) {
					// Inside a tab host the parent handles going back; standing alone the activity
					// just finishes.
					if (getParent() != null) {
						((Cust1TabActivity) getParent()).back();
					}
					else {
						finish();
					}
				}
				return true;
			}
		});

		final Button buttoniY = (Button) findViewById(R.id.buttonoY);
		buttoniY.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!MainActivity.CALL_IN_PROGRESS) {

					// The selection is the focused row, so nothing happens if no order row has
					// focus.
					final TableRow selectedRow = getSelectedRow();
					if (selectedRow != null) {

						// Column 3 holds the hidden order index and column 0 the hidden order id,
						// both written by showOrderScreen.
						String rowNum = ((TextView) selectedRow.getChildAt(3))
								.getText().toString();
						currentRow = Integer.parseInt(rowNum);
						final String shId = ((TextView) selectedRow
								.getChildAt(0)).getText().toString();
						selectedRow.setBackgroundColor(Color.WHITE);
						// Filled by the worker thread: arg1 1 means locked, with the row as obj; 2
						// carries the server's reply as obj; 3 means no transaction could be
						// started.
						final Message msg = myHandler.obtainMessage(2);
						new Thread() {
							@SuppressWarnings("unchecked")
							public void run() {
								boolean transactionStarted = shLogic
										.startTransaction();
								if (transactionStarted) {
									String strMsg = shLogic
											.lockOrderForPicking(shId);
									// Only the exact string "true" counts as success; any other
									// reply is shown as the error text.
									if ("true".equals(strMsg)) {
										msg.arg1 = 1;
										msg.obj = selectedRow;
									} else {
										msg.arg1 = 2;
										msg.obj = strMsg;
									}
								} else {
									msg.arg1 = 3;
								}
								myHandler.sendMessage(msg);
							}
						}.start();
					}

				}
				return true;
			}
		});

		ImageButton buttoniN = (ImageButton) findViewById(R.id.buttonoN);
		buttoniN.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!MainActivity.CALL_IN_PROGRESS) {
					Refresh_Action();
				}
				return true;
			}
		});
		ImageButton buttonFW = (ImageButton) findViewById(R.id.buttonoF);
		buttonFW.setEnabled(false);

		final Button buttonMore = (Button) findViewById(R.id.buttonoM);
		buttonMore.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!MainActivity.CALL_IN_PROGRESS) {
					LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
					// The label works as the toggle state: "More" expands, anything else
					// collapses.
					boolean isMore = buttonMore.getText().toString().equals(
							"More");
					showExtraButtons(ll, isMore);
				}
				return true;
			}
		});

	}
	/**
	 * Asks for a numeric value; OK with a non-empty value calls forwardExtraKey with the button
	 * label, so a "GET" button with "123" looks up sales reference 123.
	 */
	private void showInputDialog(final String label) {
		AlertDialog mDialog = null;
		// Hosted inside a parent activity, the dialog is built on the parent's context.
		if (getParent() != null) {
			mDialog = new AlertDialog.Builder(getParent()).create();
		}
		else {
			mDialog = new AlertDialog.Builder(this).create();
		}
		mDialog.setTitle("Input");
		mDialog.setMessage("Value:");
		
		final EditText input = new EditText(this);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mDialog.setView(input);
		
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		final AlertDialog focusDialog = mDialog;
		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focusDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		
		mDialog.setButton("OK", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
            	String value = input.getText().toString();
            	if (value != null && !value.equals("")) {
            		forwardExtraKey(label, value);
            	}
             dialog.dismiss();                      
               return; 
            }          
          });        
          mDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {             
            public void onClick(DialogInterface dialog, int which) {             
                dialog.dismiss();
                 return;                
            }
          });
          // The keyboard is forced visible and focus moved to the field, so typing can start at
          // once.
          mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
          mDialog.show();
          input.requestFocus();
          InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(input, InputMethodManager.SHOW_FORCED);
			input.beginBatchEdit();
	}

	/**
	 * Expanding builds one button per comma-separated label from MainActivity.getExtraButtons();
	 * "GET,QTY" gives two buttons, each of which opens the input dialog under its own label.
	 * Collapsing removes them and resets the label.
	 */
	private void showExtraButtons(LinearLayout ll, boolean isMore) {
		if (isMore) {
			Button buttonMore = (Button) findViewById(R.id.buttonoM);
			ImageButton buttoniF = (ImageButton) findViewById(R.id.buttonoF);

			LayoutParams lp;
			float wt = ((LinearLayout.LayoutParams) buttoniF.getLayoutParams()).weight;
			buttonMore.setText("Less");
			// Old buttons are removed first so repeated expansion, such as on every redraw, does
			// not add duplicates.
			for (Button button : extraButtons) {
				ll.removeView(button);
			}
			extraButtons.clear();

			String buttonsText = MainActivity.getExtraButtons();
			final String[] buttonArray = buttonsText.split(",");
			for (int i = 0; i < buttonArray.length; i++) {
				final Button button = new Button(OrderActivity.this);
				
				button.setText(buttonArray[i]);
				button.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showInputDialog(button.getText().toString());
						return true;
					}
				});
				lp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, wt);
				extraButtons.add(button);
				ll.addView(button);
			}
			buttonsExpanded = true;
		} else {
			for (Button button : extraButtons) {
				ll.removeView(button);
			}
			Button buttonMore = (Button) findViewById(R.id.buttonoM);
			buttonMore.setText("More");
			extraButtons.clear();
			buttonsExpanded = false;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// tag stays null unless the parent is a Cust1TabActivity.
		if (getParent() != null && getParent() instanceof Cust1TabActivity) {
			tag = ((Cust1TabActivity) getParent()).getTag();
		}
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		runTimer = true;
		shLogic = new PickOrderLogic(connection, getTag(), getServerId());
		Bundle extra = getIntent().getExtras();
		// The date is taken only when PickOrderLogic has no orders yet; without extras, currentRow
		// goes from 0 to 1, and the handler resets it to 0 once orders arrive.
		if (extra != null) {
			if (shLogic.getOrders() == null) {
				tdy = extra.getString("date");
			}
		} else {
			currentRow++;
		}
		setContentView(R.layout.order);
		initButtons();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			new Thread() {
				@SuppressWarnings("unchecked")
				public void run() {
					// Counted before the refresh because each old order holds two table children,
					// a row and a separator; 3 old orders give 6 children to remove.
					int rowCount = 0;
					if (shLogic.getOrders() != null) {
						rowCount = shLogic.getOrders().size() * 2;
					}
					// The refresh runs off the UI thread; the table itself is touched only inside
					// myHandler.
					shLogic.refreshOrders(tdy);
					Message msg = myHandler.obtainMessage(1);
					msg.arg1 = rowCount;
					myHandler.sendMessage(msg);
				}
			}.start();

		} catch (Exception e) {
			Logger.e("OrderActivity", e.getMessage());
		}
	}

	/**
	 * Same as the load in onResume, but message 0 always removes old rows, even when the count is
	 * 0.
	 */
	public void Refresh_Action() {
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				int rowCount = 0;
				if (shLogic.getOrders() != null) {
					rowCount = shLogic.getOrders().size() * 2;
				}
				shLogic.refreshOrders(tdy);
				Message msg = myHandler.obtainMessage(0);
				msg.arg1 = rowCount;
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shLogic != null) {
			// Rolls back through shLogic when the screen goes away; whether a transaction is open
			// is not checked here.
			shLogic.rollBackTransaction();
		}
		runTimer = false;
	}

	/**
	 * Returns the first focused TableRow; separators are plain TextViews and are skipped. Returns
	 * null when no row has focus.
	 */
	private TableRow getSelectedRow() {
		TableLayout tl = (TableLayout) findViewById(R.id.myTableLayout);
		for (int i = 0; i < tl.getChildCount(); i++) {
			if (tl.getChildAt(i) instanceof TableRow) {
				TableRow tr = (TableRow) tl.getChildAt(i);
				if (tr.isFocused()) {
					return tr;
				}
			}
		}
		return null;
	}

	/**
	 * The view stays in the row so its text can still be read by child index, but it takes no
	 * space.
	 */
	private void hideTextView(TextView widget) {
		widget.setWidth(0);
		widget.setHeight(0);
	}

	/**
	 * Orders keyed by their index as a string ("0", "1", ...); each list holds the order's fields.
	 * Set by showOrderScreen and searched by forwardExtraKey.
	 */
	Map<String, List<String>> orders = null;

	/**
	 * Must run on the UI thread; with removeView it deletes rowCount children starting at index 1,
	 * so child 0 is kept.
	 */
	private void showOrderScreen(boolean removeView, int rowCount) {
		TableLayout tl = (TableLayout) findViewById(R.id.myTableLayout);
		if (removeView)
			tl.removeViewsInLayout(1, rowCount);
		// Draw one row per order, each followed by a separator line
		TableRow tr;

		Display display = getWindowManager().getDefaultDisplay();

		int windowWidth = display.getWidth();
		int windowHeight = display.getHeight();


		/*
		 * 50px for header thus adjustments. Also we have 5 rows per screen
		 * (height/5 = cell height);
		 */
		int cellHeight = (windowHeight - 50) / 5;
		orders = shLogic.getOrders();
		TextView shId_tv, cust_tv, rep_po_tv, count_tv, printed_tv, status_tv;

		for (int i = 0; i < orders.size(); i++) {

			tr = new TableRow(OrderActivity.this);
			tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			List<String> row = orders.get(i + "");
			// Child order matters: other code reads child 0 (order id), 1 (customer), 2 (sales
			// reference) and 3 (index) by position.
			shId_tv = createTextView(row.get(0), Gravity.LEFT, cellHeight, 0);
			cust_tv = createTextView(row.get(1), Gravity.CENTER, cellHeight, 2);
			cust_tv.setMaxWidth(windowWidth/2);
			rep_po_tv = createTextView(row.get(2), Gravity.RIGHT, cellHeight, 0);
			count_tv = createTextView(i + "", Gravity.RIGHT, cellHeight, 0);
			status_tv = createTextView(row.get(3), Gravity.RIGHT, cellHeight, 0);
			printed_tv = createTextView(row.get(7), Gravity.RIGHT, cellHeight, 0);
			hideTextView(shId_tv);
			hideTextView(count_tv);
			tr.addView(shId_tv);
			tr.addView(cust_tv);
			tr.addView(rep_po_tv);
			tr.addView(count_tv);
			tr.addView(status_tv);
			tr.addView(printed_tv);
			tr.setFocusable(true);
			tr.setFocusableInTouchMode(true);
			tr.setOnFocusChangeListener(new RowHighlighter(shId_tv));
			tr.setOnClickListener(new RowSelector(shId_tv));
			tl.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			TextView tv = new TextView(this);
			tv.setHeight(2);
			tv.setBackgroundColor(Color.WHITE);
			tl.addView(tv, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Field 4 is set to "yes" after a successful lock, so picked orders above the current
			// row drop out of view along with their separators.
			if (i == currentRow) {
				tr.requestFocus();
			} else if (i < currentRow && (row.get(4).equals("yes"))) {
				tr.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
			}
		}
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// The extra buttons are rebuilt because expansion state outlives a redraw.
		if (buttonsExpanded) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
			showExtraButtons(ll, true);
		} else {
			extraButtons.clear();
		}
	}

	/**
	 * Every cell is bold 20sp text with the shared fixed height.
	 */
	private TextView createTextView(String value, int gravity, int cellHeight,
			int ems) {
		TextView tv = new TextView(this);
		
		tv.setText(value);
		tv.setPadding(1, 1, 10, 1);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		tv.setHeight(cellHeight);
		tv.setTextSize(20f);

		return tv;
	}

	private void displayError(Throwable t) {
		String message = t.getMessage();
		showMessage("Error", message);
	}

	public void showMessage(String title, String message) {
		AlertDialog mDialog = null;
		if (getParent() != null) {
			mDialog = new AlertDialog.Builder(getParent()).create();
		}
		else {
			mDialog = new AlertDialog.Builder(this).create();
		}

		mDialog.setTitle(title);
		mDialog.setMessage(message);
		mDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});
		mDialog.show();
	}

	/**
	 * A click makes the row current by reading its hidden index column.
	 */
	private class RowSelector implements View.OnClickListener {
		private final TextView association;

		public RowSelector(TextView first) {
			this.association = first;
		}

		public void onClick(View v) {
			TableRow tr = (TableRow) v;

			String rowNum = ((TextView) tr.getChildAt(3)).getText().toString();
			currentRow = Integer.parseInt(rowNum);
		}
	}

	/**
	 * Focused rows turn gray and unfocused rows transparent.
	 */
	private class RowHighlighter implements View.OnFocusChangeListener,
			View.OnTouchListener {
		private final TextView association;

		public RowHighlighter(TextView first) {
			this.association = first;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int focusColor = hasFocus ? Color.GRAY : Color.TRANSPARENT;
			v.setBackgroundColor(focusColor);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch action other than ACTION_UP gives the row focus.
			if (event.getAction() != MotionEvent.ACTION_UP) {
				v.requestFocus();
			}
			return false; // do not swallow, propagate to ON_CLICK
		}
	}

	/**
	 * A first '#' starts recording and a second '#' ends it: typing "#GET=123#" toasts "GET=123"
	 * and calls forwardExtraKey("GET", "123"). While recording, only letters, digits and '=' are
	 * kept, DEL removes the last character, and every key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_POUND) {
			if (!recordStarted) {
				recordStarted = true;
				forwardKey = "";
				return true;
			} else {
				Toast.makeText(this, forwardKey, Toast.LENGTH_LONG).show();
				String[] pair = forwardKey.split("=");
				if (pair.length > 1) {
					forwardExtraKey(pair[0], pair[1]);
				}
				recordStarted = false;
				return true;
			}
		} else if (recordStarted) {
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				if (forwardKey.length() > 0) {
					forwardKey = forwardKey
							.substring(0, forwardKey.length() - 1);
				}
			} else {
				char pressedKey = (char) event.getUnicodeChar();
				if (Character.isLetterOrDigit(event.getUnicodeChar())
						|| keyCode == KeyEvent.KEYCODE_EQUALS) {
					forwardKey += pressedKey;
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event); // Forward other keys
		}
	}

	/**
	 * Runs before onKeyDown, so all keys are dropped while a server call is in progress.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (MainActivity.CALL_IN_PROGRESS) // Disable Device Keypress while waiting for server
								// response
			return true;

		return super.dispatchKeyEvent(event);
	}

	boolean recordStarted = false;
	String forwardKey = "";

	/**
	 * Only "GET" is handled: it takes the first order whose field 2 equals the value, makes it
	 * current, redraws so the row gets focus, then long-clicks Y to lock it. orders must already
	 * have been filled by a draw.
	 */
	private void forwardExtraKey(String label, String value) {
		if (label.equals("GET")) {
			boolean notProcessed = true;
			for (int i = 0; i < orders.size() && notProcessed; i++) {
				String salesRef = orders.get(i+"").get(2);
				if (salesRef.equals(value)) {
					notProcessed = false;
					currentRow = i;
					showOrderScreen(true,orders.size()*2);
					Button buttonY = (Button) findViewById(R.id.buttonoY);
					buttonY.performLongClick();
				}

			}
		}
	}
	
	/**
	 * Created as a field on the UI thread, so handleMessage runs there; message 1 removes old rows
	 * only when there were previous orders.
	 */
	final Handler myHandler = new Handler() {
		// what: 0 = refresh, 1 = resume, 2 = result of locking an order
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int rowCount = msg.arg1;
				currentRow = 0;
				showOrderScreen(true, rowCount);
			} else if (msg.what == 1) {
				currentRow = 0;
				int rowCount = msg.arg1;
				if (rowCount > 0) {
					showOrderScreen(true, rowCount);
				} else {
					showOrderScreen(false, 0);
				}
			} else if (msg.what == 2) {
				if (msg.arg1 == 1) {

					TableRow selectedRow = (TableRow) msg.obj;
					String rowNum = ((TextView) selectedRow.getChildAt(3))
							.getText().toString();
					Map<String, List<String>> ordersMap = shLogic.getOrders();
					List<String> row = ordersMap.get(rowNum);

					String shId = ((TextView) selectedRow.getChildAt(0))
							.getText().toString();
					// Marking the order "yes" hides its row on later redraws once it lies before
					// currentRow.
					row.set(4, "yes");
					runTimer = false;

					Intent myIntent = new Intent(OrderActivity.this,
							ItemActivity.class);
					myIntent.putExtra("sh", shId);
					myIntent.putExtra("custId", row.get(6));
					myIntent.putExtra("tdy", tdy);
					myIntent.putExtra("tag", tag);
					
					String customerName = ((TextView) selectedRow
							.getChildAt(1)).getText().toString();
					String salesRef = ((TextView) selectedRow
							.getChildAt(2)).getText().toString();
					
					myIntent.putExtra("custName", customerName);
					myIntent.putExtra("salesRef", salesRef);
					myIntent.putExtra("newSh", shId);
					// Inside a tab host the parent shows the item screen under "comm"; standing
					// alone it is started for a result with request code 0.
					if (getParent() != null) {
						((Cust1TabActivity) getParent()).replaceContentView(
								"comm", myIntent);
					} else {
						OrderActivity.this.startActivityForResult(myIntent, 0);
					}
				} else if (msg.arg1 == 2) {
					String error = (String) msg.obj;
					showMessage("Error", error);
					// After a failed lock the list is reloaded, which also resets currentRow to 0.
					Refresh_Action();
				} else if (msg.arg1 == 3) {
					showMessage("Error", "Couldn't start transaction!!!");
				}

			}
		}
	};

}
