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
     * Returns false when the reserved stock for the buyer could not be committed.
     */
    public abstract boolean commitReservedStock(String buyer);
    public abstract String commitStock(String consolId,String psId);
    public abstract boolean commitTransaction();
    /**
     * Errors are written into ref_err, whose text is meant to be read when false is returned.
     */
    public abstract boolean createDespatchNote(String consol,boolean dNotePrinted,StringBuffer ref_err);
    public abstract boolean findSalesItmesforSalesHeader(String ciRef, String aSalesItemFilter);
    public abstract ArrayList findStockRefData(String query, boolean addRatePlistFilters, boolean freeStockFilterActive,
                                               String ratePlistFilter, String plistId);
    public abstract String getCustomer();
    public abstract String getField(int row,String field);
    public abstract ArrayList getProductList(boolean freeStockFilterActive);
    public abstract SalesHeaderXML getSalesHeaderXML();
    public abstract SalesItemXML getSalesItemXML();
    public abstract ArrayList getTotals(String userId2,boolean foreignCarrier,boolean addItemDiscountToTotal);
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
     * Prints and commits in one call; like createDespatchNote, failures go into ref_err.
     */
    public abstract boolean printAndCommit(String consolId, boolean dNotePrinted,StringBuffer ref_err);
    public abstract boolean rollBackTransaction();
    public abstract boolean saveCurrentSalesItem(int ptr);
    public abstract boolean saveSales(String consolId);
    public abstract void setChanged(int parseInt);
    public abstract void setCustomer(String name_text);
    public abstract void setField(int row, String field, String value);
    public abstract void setParseXML(ParseXMLInterface parseXMLObj);
    public abstract void setSaved(int parseInt);
    /**
     * Starts a transaction, later ended by commitTransaction or rollBackTransaction.
     */
    public abstract boolean startTransaction();
    
}
