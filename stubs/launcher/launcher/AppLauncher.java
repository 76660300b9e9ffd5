// Stand-in for the handheld: starts the app under Robolectric, as the device's launcher would,
// and prints the screen it shows. Run it with `mvn test -Dtest=AppLauncher -Dport=...`.
package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.androidclientv8.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	/**
	 * Points the preferences at the server given by the properties host, port and http, then
	 * starts the launcher activity.
	 */
	@Test
	public void start() {
		SharedPreferences myPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		myPrefs.edit().putString("host", System.getProperty("host", "127.0.0.1"))
				.putString("port", System.getProperty("port", "8081"))
				.putString("HTTP", System.getProperty("http", "yes")).commit();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), activity);
	}

	private void print(View v, Activity activity) {
		if (v.getId() != View.NO_ID && v.getId() != android.R.id.content && v instanceof TextView) {
			TextView t = (TextView) v;
			System.out.println("  " + v.getClass().getSimpleName() + " "
					+ activity.getResources().getResourceEntryName(v.getId()) + " [" + t.getText() + "]"
					+ (v.getVisibility() == View.VISIBLE ? "" : " hidden") + (v.isEnabled() ? "" : " disabled"));
		} else if (v.getId() != View.NO_ID && v.getId() != android.R.id.content) {
			System.out.println("  " + v.getClass().getSimpleName() + " "
					+ activity.getResources().getResourceEntryName(v.getId()) + (v.isEnabled() ? "" : " disabled"));
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), activity);
			}
		}
	}
}
