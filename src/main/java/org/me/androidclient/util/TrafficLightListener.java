/*
 * Callbacks through which a screen creates its traffic lights and updates them for the customer,
 * product and sales item parts.
 */
package org.me.androidclient.util;

import android.widget.TextView;

public interface TrafficLightListener {
	public void createTrafficLight();

	public void refreshCustomerTrafficLight(TextView tv, boolean validComplete);

	public void refreshProductTrafficLight(TextView tv, int date,
			boolean complete);

	public void refreshSalesItemTrafficLight();
}
