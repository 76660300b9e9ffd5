// Part of the stand-in for the device: Robolectric has no activity thread that can start an
// embedded activity, so this shadow starts the activities of a tab or an ActivityGroup itself,
// with their parent set, as LocalActivityManager does on a device.
package launcher;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class LocalActivities {

	@RealObject
	private LocalActivityManager realManager;

	private Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
	private Map<String, Intent> intents = new HashMap<String, Intent>();
	private String current;

	/**
	 * An activity already started under the id is kept for the same intent; CLEAR_TOP or
	 * another intent destroys it and starts a new one.
	 */
	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> controller = started.get(id);
		// No onNewIntent is delivered here; LocalActivityManager delivers it for singleTop.
		if (controller != null && intents.get(id).filterEquals(intent)
				&& (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			current = id;
			return controller.get().getWindow();
		}
		if (controller != null) {
			destroyActivity(id, true);
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			controller = Robolectric.buildActivity(type, intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		Activity parent = ReflectionHelpers.getField(realManager, "mParent");
		Shadows.shadowOf(controller.get()).setParent(parent);
		started.put(id, controller);
		intents.put(id, intent);
		current = id;
		controller.create().start().postCreate(null).resume();
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = started.get(id);
		return controller == null ? null : controller.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : getActivity(current);
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		ActivityController<? extends Activity> controller = started.remove(id);
		intents.remove(id);
		if (controller == null) {
			return null;
		}
		Window window = controller.get().getWindow();
		// finish is ignored here; LocalActivityManager marks the activity finishing.
		controller.pause().stop().destroy();
		return window;
	}
}
