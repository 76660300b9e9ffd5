package com.veltatra.hht;

import com.veltatra.hht.util.ParseXMLInterface;

import java.util.ArrayList;

/**
 * This class contains all field manager logic not present in the FM itself.
 */

public abstract class FMLogic{
    
    /**
     * Gets the end total to be displayed in the FM.
     */
    public abstract double calculateTotalPrice();
    /**
     * Removes every row held by the field manager.
     */
    public abstract void clearAll();
    public abstract void clearCurrentRow(int row);
    /**
     * Returns false when the reserved stock for the sales header could not be committed.
     */
    public abstract boolean commitReservedStock(String headerId);
    public abstract String commitStock(String headerId,String itemId);
    public abstract boolean commitTransaction();
    /**
     * Text of the server's reply, such as a warning, is appended to returnedId.
     */
    public abstract boolean createDespatchNote(String id,boolean readOnly,StringBuffer returnedId);
    public abstract boolean findSalesItmesforSalesHeader(String id, String suffix);
    public abstract ArrayList findStockRefData(String searchString, boolean autoQuery, boolean avoidNextIdZero,
                                               String locId, String buyerFilter);
    public abstract String getCustomer();
    public abstract String getField(int row,String field);
    public abstract ArrayList getProductList(boolean addEmptyRow);
    public abstract SalesHeaderXML getSalesHeaderXML();
    public abstract SalesItemXML getSalesItemXML();
    public abstract ArrayList getTotals(String shdrId,boolean isReadOnly,boolean isChanged);
    public abstract boolean hasChangedItem();
    public abstract boolean isDNotePrinted();
    public abstract boolean isNewlyCreated(int row);
    public abstract boolean isReadOnly();
    public abstract boolean isSaved(int row);
    public abstract boolean isValidAll();
    public abstract boolean isValidSalesItem(int aRow);
    /**
     * Declares Exception, so callers must handle lock failures as well as a false result.
     */
    public abstract boolean lockSalesHeader(String aSalesHeaderReference) throws Exception;
    /**
     * Gives the number of rows, the bound for every row index passed to the row methods here.
     */
    public abstract int numberRow();
    /**
     * Prints and commits in one call; like createDespatchNote, the reply text goes into returnedId.
     */
    public abstract boolean printAndCommit(String id, boolean readOnly,StringBuffer returnedId);
    public abstract boolean rollBackTransaction();
    public abstract boolean saveCurrentSalesItem(int index);
    public abstract boolean saveSales(String shId);
    public abstract void setChanged(int index);
    public abstract void setCustomer(String customer);
    public abstract void setField(int row, String field, String value);
    public abstract void setParseXML(ParseXMLInterface parseXMLObj);
    public abstract void setSaved(int index);
    /**
     * Starts a transaction, later ended by commitTransaction or rollBackTransaction.
     */
    public abstract boolean startTransaction();
    
}
