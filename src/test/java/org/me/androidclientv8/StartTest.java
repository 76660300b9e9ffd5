/*
 * Starts the launcher activity under Robolectric with connection settings already stored. It then
 * checks that the login screen appears and that the stored settings are read.
 */
package org.me.androidclientv8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheLoginScreen() {
		// commit writes synchronously, so the settings exist before the activity is built and
		// reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
				.putString("host", "127.0.0.1").putString("port", "9").putString("HTTP", "yes").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.entryName));
		assertNotNull(activity.findViewById(R.id.buttonY));
		EditText logged = (EditText) activity.findViewById(R.id.entryLogged);
		// The logged-in field shows state and is not editable at start.
		assertFalse(logged.isEnabled());
		// The stored "yes" wins over the default "no".
		assertEquals("yes", MainActivity.getClientProperty("HTTP", "no"));
	}
}
