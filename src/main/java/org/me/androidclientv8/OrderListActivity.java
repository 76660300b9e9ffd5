/*
 * Shows six fixed placeholder strings in the list view of the orderlist_form layout.
 */
package org.me.androidclientv8;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OrderListActivity extends Activity {
	        // Test string array
	        private String[] listViewArray = { "aaa", "bbb", "ccc", "ddd", "eee", "fff"};
	                
	        public void onCreate(Bundle savedInstanceState) {
	                super.onCreate(savedInstanceState);
	                
	                setContentView(R.layout.orderlist_form);
	        
	                // Loading default adapter view
	                ListView lv1 = (ListView)findViewById(R.id.list);
	                
	                // The adapter makes one list_item view per array element, showing its text.
	                lv1.setAdapter(new ArrayAdapter(this, R.layout.list_item, listViewArray));
	        }
	}
