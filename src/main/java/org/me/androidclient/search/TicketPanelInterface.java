/*
 * Operations a ticket panel offers: lookups, back-button control, ticket selection, trade-method
 * text.
 */
package org.me.androidclient.search;

public interface TicketPanelInterface{

	String getSelectedCustomerId();

	void setVisible(boolean b);
	
	void disableBackButton();
	
	void enableBackButton();

	void setTicket(int rowIndex);
	
	String getSystemDate();
	
	String getSManId();
	
	void setTSTradeMethodText(String tradeMethodText);
	

}
