/*
 * Binds a list of Salesman items to rows showing the id, the name and a checkbox, and records each
 * row's tick in selectedRows by list position, which callers read through getSelectedRows.
 * Read-only salesmen are always shown ticked, cannot be clicked and are recorded as true. A
 * position the user has not touched falls back to the item's own selected flag.
 */
package org.me.androidclientv8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TeamListViewAdapter extends ArrayAdapter<Salesman> {

	/**
	 * Keys are list positions, not salesman ids; a missing key means the user has not changed that
	 * row.
	 */
	private Map<Integer,Boolean> selectedRows = new HashMap<Integer,Boolean>();
	View row;
	List<Salesman> mySalesmans;
	int resLayout;
	Context context;

	public TeamListViewAdapter(Context context, int textViewResourceId,
			List<Salesman> mySalesmans) {
		super(context, textViewResourceId, mySalesmans);
		this.mySalesmans = mySalesmans;
		resLayout = textViewResourceId;
		this.context = context;
	}

	public Map<Integer,Boolean> getSelectedRows()
	{
		return selectedRows;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Overwritten on every call, so this field only holds the most recently returned row.
		row = convertView;
		if (row == null) {
			LayoutInflater ll = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = ll.inflate(resLayout, parent, false);

		}

		Salesman item = mySalesmans.get(position);

		// A null item leaves the row as inflated or recycled, with no text or checkbox update.
		if (item != null) {
			
			TextView id = (TextView) row.findViewById(R.id.listview_id);
			TextView name = (TextView) row.findViewById(R.id.listview_name);
			
			// The null checks let layouts without these views still be used.
			if (id != null) {
				id.setText("" + item.getId());
			}
			if (name != null) {
				name.setText(item.getName());
			}
			
			CheckBox check = ((CheckBox) row.findViewById(R.id.myCheckBox));
			
			// a recycled row still carries the listener of its previous position
			check.setOnCheckedChangeListener(null);
			
			// The recorded true here is set on every draw, whatever the user did before.
			if (item.isReadOnly()) {
				check.setClickable(false);
				check.setChecked(true);
				selectedRows.put(position, true);
			}
			// A row drawn again shows the tick the user gave it.
			else if (selectedRows.containsKey(position) ? selectedRows.get(position) : item.isSelected()) { 
				check.setChecked(true);
			    selectedRows.put(position, true);
				check.setClickable(true);
			}
			else {
				check.setChecked(false);
				check.setClickable(true);
			}
			// The listener is attached only after setChecked has set the state, so drawing the row
			// never writes to selectedRows through it; the final position ties each tick to the
			// row's current item.
			check.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {

	           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	   
	        	   if (isChecked) {
	        	     selectedRows.put(position, true);
	        	   }
	        	   else {
		        	 selectedRows.put(position, false);
	        	   }
	           }
	        });
		}
		
		return row;
	}


}
