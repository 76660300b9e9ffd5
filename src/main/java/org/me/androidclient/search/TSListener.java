/*
 * Callbacks a team search uses to report picks, visibility and empty results.
 */
package org.me.androidclient.search;

public interface TSListener {
	
	public void setTSResultField(String fieldName, int rowIndex);
	
	public void setVisible(boolean ts);
	
	public void onNoRecordFound(String msg, String fieldName);

}
