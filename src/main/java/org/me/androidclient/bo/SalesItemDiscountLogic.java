/*
 * Wraps the server calls for the discounts of one sales item. Deletion calls the server directly,
 * while saving goes through a SalesItemDiscountXML that holds the parsed rows. setParseXML must be
 * called before saveAllDiscountRows, because the rows are parsed by the parser handed on to that
 * helper.
 */
package org.me.androidclient.bo;

import android.util.Log;

import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.ParseXMLInterface;

/**
 * Server calls for the discounts of sales items.
 */
public class SalesItemDiscountLogic {
  private Connection serverConnection = null;
  private String panelTag             = null;
  private String serverId             = null;
  private SalesItemDiscountXML itemXML = null;
  private ParseXMLInterface parseXMLDocument_;
  
  public SalesItemDiscountLogic(Connection hhtServerConnection, String panelTag, String serverId) {
    super();
    this.serverConnection = hhtServerConnection;
    this.panelTag = panelTag;
    this.serverId = serverId;
    itemXML = new SalesItemDiscountXML(hhtServerConnection, panelTag, serverId);
    // parseXMLDocument_ is still null at this point, so the helper has no parser until setParseXML
    // is called.
    itemXML.setParseXML(parseXMLDocument_);
  }

  public void setParseXML(ParseXMLInterface xmlParser) {
    this.parseXMLDocument_ = xmlParser;
    itemXML.setParseXML(xmlParser);
  }

  private String getModuleName() {
    return "SalesItemDiscounts";
  }
  

  Connection getServerConnection() {
    return serverConnection;
  }
  
  private String getPanelTag() {
    return panelTag;
  }

  private String getServerId() {
    return serverId;
  }
  
  /**The method clears the itemXML data structure*/
  public void clearAll() {
    itemXML.clearAll();
  }
  
  /**The method deletes all discounts of the given sales item on the server*/
  public boolean deleteSitemDiscounts(String salesItemId) {
    boolean isDelete = false;
    try {
    String[] res = serverConnection.callServer("SalesItemDiscounts.deleteSitemDiscounts", panelTag, serverId, new String[]{salesItemId});

        // An "ok" reply whose text contains "No record found." counts as failure, so an item with
        // no discounts gives false.
        if(res.length == 2 && res[0].equals("ok") && !res[1].contains("No record found.")) {
          isDelete = true;
        } else {
          isDelete = false;
          // If the reply has fewer than two elements, reading res[1] throws here, and the catch
          // logs that exception instead.
          Log.e(SearchLogic.class.getName(), "delete sitem discounts failed "+res[1]);
        }
    }
    
    catch (Exception e) {
      Log.e(SearchLogic.class.getName(), e.getMessage());
    }
    return isDelete;
  }
  
  /**The method saves all discount rows for a particular sales item
   * @return true if all discount rows were saved correctly*/
  public boolean saveAllDiscountRows(String sitemId, String discountsDoc) {
    boolean result = true;
    // fillData clears the helper's earlier rows and reloads them from discountsDoc; a document
    // with three SalesItemDiscount nodes gives rows 0 to 2.
    itemXML.fillData(discountsDoc);
    int items = itemXML.numberRow();
    for (int i = 0; i < items; i++) {
      // Every row is bound to sitemId before saving, whatever SitemId the document held. Rows
      // whose Id is "-1" are saved as new and take the Id the server returns.
      itemXML.setField(i, "SitemId", sitemId);
      if (!itemXML.saveCurrentSalesItemDiscount(i)) {
        // A failed row does not stop the loop, so later rows are still saved; a document with no
        // rows returns true.
        result = false;
        Log.e(SearchLogic.class.getName(), "saving discount row failed on item="+i+"  "+discountsDoc+" sitemid="+sitemId);
      }
    }
    return result;
  }
  
  
}
