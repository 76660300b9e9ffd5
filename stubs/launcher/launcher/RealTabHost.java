// Part of the stand-in for the device: Robolectric fakes TabHost by default (no tab views, no tab
// activities); this empty shadow takes its place so the real framework TabHost runs.
package launcher;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
