// Part of the stand-in for the device: Robolectric fakes TabHost.TabSpec by default; this empty
// shadow takes its place so the real tab indicators and contents are made.
package launcher;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
