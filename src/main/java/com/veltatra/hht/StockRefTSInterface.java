/*
 * Declares operations for visibility, back-button state, parent tab index, stock-reference
 * selection and sales-header logic.
 */
package com.veltatra.hht;

public interface StockRefTSInterface {
	
	void setVisibility(boolean visible);

	void disableBackButton();

	void enableBackButton();

	int getParentTabIndex();

	void setSelectedStockRef(int rowNo, int listIdx);

	SalesHeaderLogic getSalesHeaderLogic();
}
