/*
 * Callbacks for a supplier search: supply logic, apply a picked row, toggle visibility.
 */
package org.me.androidclient.search;

import org.me.androidclient.bo.SupplierLogic;

public interface SupplierTSInterface {
	
	SupplierLogic getSupplierLogic();
	
	void setSupplier(int rowIndex);
	
	void setVisible(boolean value);
	
	Object getParentPanel();

}
