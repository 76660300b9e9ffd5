/*
 * Shows green or red bullet icons on form labels and on one tab's icon. The tab is green only
 * while the header is valid, every recorded sales item is valid and the product panel is valid.
 * refresh recomputes the tab icon from these flags, and most setters end by calling it. The bullet
 * drawables are static, so each constructor call reloads them for all instances.
 */
package org.me.androidclient.util;

import android.app.TabActivity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import org.me.androidclientv8.R;

public class TrafficLightAndroid {
	private static int BulletGreen = R.drawable.bullet_green1;
	private static int BulletRed = R.drawable.bullet_red1;

	private static Drawable green_bullet;
	private static Drawable red_bullet;

	private boolean isValidSalesHeader = false;
	private boolean isValidAllSalesItem = false;
	/**
	 * Validity of each sales item as a Boolean, indexed by the item's position.
	 */
	private ArrayList isValidSalesItems = null;
	private boolean isValidProductPanel = true;

	private TabActivity activity = null;
	/**
	 * Index of the tab widget child whose icon shows the overall light.
	 */
	private int tabNumber;

	public TrafficLightAndroid(TabActivity _activity, int _tabNumber) {
		activity = _activity;
		tabNumber = _tabNumber;

		isValidSalesItems = new ArrayList();

		Resources res = activity.getResources();
		// The drawables are loaded before init because init ends in refresh, which sets the tab
		// icon.
		green_bullet = res.getDrawable(BulletGreen);
		red_bullet = res.getDrawable(BulletRed);
		init();
	}

	/**
	 * Resets to the starting state: header invalid, no sales items and product panel valid, so the
	 * tab turns red.
	 */
	public void init() {
		isValidSalesHeader = false;
		isValidAllSalesItem = false;

		isValidSalesItems.clear();
		isValidProductPanel = true;
		refresh();
	}

	private void refreshTabTrafficLight(Drawable light) {
		TabHost tabHost = activity.getTabHost();
		ImageView iv = (ImageView) tabHost
				.getTabWidget()
				.getChildAt(tabNumber)
				.findViewById(android.R.id.icon);
		iv.setImageDrawable(light);
	}

	private void refreshTrafficLight(TextView component, Drawable light) {
		component.setCompoundDrawablesWithIntrinsicBounds(light, null, null,
				null);
	}

	/**
	 * An empty list counts as all valid; the loop stops at the first false.
	 */
	private boolean checkAllSalesItems() {
		boolean bAll = true;

		for (int ndx = 0; ndx < isValidSalesItems.size() && bAll; ndx++) {
			bAll = bAll && ((Boolean) isValidSalesItems.get(ndx));
		}

		return bAll;
	}

	// Performs the traffic light's calculation per Tab
	public void refresh() {
		isValidAllSalesItem = checkAllSalesItems();

		if (isValidSalesHeader && isValidAllSalesItem && isValidProductPanel) {
			refreshTabTrafficLight(green_bullet);
		} else {
			refreshTabTrafficLight(red_bullet);
		}
	}

	public void refreshCustumerTrafficLight(TextView component,
			boolean isValid) {
		isValidSalesHeader = isValid;

		if (isValidSalesHeader) {
			refreshTrafficLight(component, green_bullet);
		} else {
			refreshTrafficLight(component, red_bullet);
		}

		refresh();
	}

	public void refreshProductTrafficLight(TextView component, boolean isValid,
			boolean productPanelRequired) {
		// A panel that isn't required counts as valid for the tab, while the label still shows
		// isValid.
		isValidProductPanel = productPanelRequired ? isValid : true;

		if (isValid) {
			refreshTrafficLight(component, green_bullet);
		} else {
			refreshTrafficLight(component, red_bullet);
		}

		refresh();
	}

	public void refreshSalesItem(TextView component, boolean isValid,
			int salesItemIndex) {
		// An index at or past the end appends, so index 5 on a list of two items fills slot 2. The
		// tab icon is not recomputed here; it changes on the next refresh.
		if (salesItemIndex >= isValidSalesItems.size())
			isValidSalesItems.add(new Boolean(isValid));
		else
			isValidSalesItems.set(salesItemIndex, new Boolean(isValid));

		if (isValid) {
			refreshTrafficLight(component, green_bullet);
		} else {
			refreshTrafficLight(component, red_bullet);
		}
	}

	public void removeTabTrafficLight() {
		refreshTabTrafficLight(null);
	}

	public void removeTrafficLight(TextView component, boolean removeTabToo) {
		refreshTrafficLight(component, null);
		if (removeTabToo)
			removeTabTrafficLight();

	}

	public void setTrafficLight(TextView component, boolean isValid,
			boolean setTabToo) {
		// Sets the tab icon directly without changing the stored flags, so the next refresh can
		// override it.
		if (isValid) {
			refreshTrafficLight(component, green_bullet);
			if (setTabToo)
				refreshTabTrafficLight(green_bullet);
		} else {
			refreshTrafficLight(component, red_bullet);
			if (setTabToo)
				refreshTabTrafficLight(red_bullet);
		}

	}
}
