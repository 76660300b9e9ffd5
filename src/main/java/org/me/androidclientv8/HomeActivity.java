/*
 * Activity that shows the salesfm layout each time it starts.
 */
package org.me.androidclientv8;

import android.app.Activity;

public class HomeActivity extends Activity {


    @Override
    public void onStart()
    {
        super.onStart();
        setContentView(R.layout.salesfm);
    }
}
