// Part of the stand-in for the device: Robolectric's TabActivity hands out a detached TabHost;
// this empty shadow takes its place so the one of the layout is used, as on a device.
package launcher;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
