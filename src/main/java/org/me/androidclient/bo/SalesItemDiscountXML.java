package org.me.androidclient.bo;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.ParseXMLInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesItemDiscountXML {

  /**
   * The array stands for columns which are allowed to have empty values in
   * XML, if their attributes 'xsi:nil' are not empty strings.
   */
  private static final List canBeEmptyFields = Arrays.asList(new String[] {});

  /**
   * The field stands for a connection to hht server to perform CDS operations -
   * service calls.
   */
  private Connection hhtServerConnection_ = null;

  /**
   * This field identifies a server-side panel within the scope of which all CDS
   * requests will be executed.
   */
  private String panelTag_ = null;

  /**
   * This field identifies a connected HHT as a server terminal from within the
   * scope of which all CDS requests will be executed for
   */
  private String serverId_ = null;

  /**
   * The field stands for an interface providing methods that are used to parse
   * DOM documents produced by any CDS response from hht server.
   */
  private ParseXMLInterface parseXMLDocument_ = null;

  /**
   * Each item of this array list is a string array with all column values of a
   * correspondent row.
   */
  public ArrayList discountItems_ = null;
  /**
   * Each item of this array list is a list of additional XML node's attribute
   * values stored within a correspondent row.
   */
  private ArrayList attributeList_ = null;
  /**
   * Each item of this map maps the index (a key) of each XML node to its tag name
   * (a value).
   */
  private HashMap columnMapping_ = null;
  
  private ArrayList savedFlags = null;
  
  /**This field identifies all rows that has been changed for this session
   * if any*/
  private ArrayList changedFlag_ = null;
  
  /**
   * Keyed by the row index written as a string. A missing key reads as unchanged.
   */
  private Map<String, Boolean> changed = new HashMap<String, Boolean>();
 
  /** Constructor */
  public SalesItemDiscountXML(Connection hhtServerConnection, String panelTag, String serverId) {
    hhtServerConnection_ = hhtServerConnection;
    panelTag_ = panelTag;
    serverId_ = serverId;
    init();
    discountItems_ = new ArrayList();
    attributeList_ = new ArrayList();
    savedFlags = new ArrayList();
    changedFlag_ = new ArrayList();
  }
  
  public void setChanged(String index, boolean change) {
    changed.put(index, change);
  }
  
  public boolean isChanged(String index) {
    boolean change = false;
    if (changed.containsKey(index)) {
      change = changed.get(index);
    }
    return change;
  }

  /**
   * Assign XML parser to be used within the XML managing unit.
   * 
   * @param xmlParser an instance of XML parser.
   */
  public void setParseXML(ParseXMLInterface xmlParser) {
    this.parseXMLDocument_ = xmlParser;
  }

  /**
   * Initializes the mapping of column indexes to tag names.
   */
  protected void init() {
    // The keys 0 to 11 set both the position of each value in a row array and the order of
    // elements in the generated XML.
    columnMapping_ = new HashMap();
    columnMapping_.put(new Integer(0), "Id");
    columnMapping_.put(new Integer(1), "SitemId");
    columnMapping_.put(new Integer(2), "DiscReason");
    columnMapping_.put(new Integer(3), "DiscPresentation");
    columnMapping_.put(new Integer(4), "DiscRateType");
    columnMapping_.put(new Integer(5), "DiscType");
    columnMapping_.put(new Integer(6), "DiscRate");
    columnMapping_.put(new Integer(7), "DiscAmount");
    columnMapping_.put(new Integer(8), "UserAdjusted");
    columnMapping_.put(new Integer(9), "VATCodeId");
    columnMapping_.put(new Integer(10), "Userid");
    columnMapping_.put(new Integer(11), "ModifiedTime");
  }

  /**
   * @return the module (service) name used for server calls.
   */
  private String getModuleName() {
    return "SalesItemDiscounts";
  }

  /**
   * Get the instance that storing a connection to hht server to perform CDS
   * operations - service calls.
   * 
   * @return an object of class <code>Connection</code> that stores a connection
   *         to hht server to perform CDS operations.
   */
  Connection getServerConnection() {
    return hhtServerConnection_;
  }

  /**
   * Get a server-side panel within the scope of which
   * all CDS requests will be executed.
   * 
   * @return <code>String</code> - a panel tag value within the scope of which CDS requests
   *         will be executed.
   */
  private String getPanelTag() {
    return panelTag_;
  }
  

  /**
   * Get the HHT identifier value that performs CDS requests.
   * 
   * @return an HHT identifier value within the scope of which CDS requests will
   *         be executed.
   */
  private String getServerId() {
    return serverId_;
  }

  /**
   * Get the index of the column with the given name (case insensitive).
   * 
   * @param columnName name of the given row column.
   * @return result a real index of a column that is given or a value -1, if it
   *     fails to be found.
   **/
  protected int getColumnIndex(String columnName) {
    // Linear, case-insensitive search. It returns -1 when nothing matches, so setField and
    // getField then fail with an index error.
    int result = 0;

    while (result < columnMapping_.size()) {
      String item = (String) columnMapping_.get(new Integer(result));
      if (item.equalsIgnoreCase(columnName))
        break;
      result++;
    }
    result = result < columnMapping_.size() ? result : -1;
    return result;
  }
  
  /**
   * Set the given value to the field that belongs to a row identified by
   * its 'row' index. The field is identified by the column name.
   * 
   * @param row a row index within the scope of which the particular field
   *     should be set.
   * @param fieldName a name of a column the particular field belongs to.
   * @param newValue a value to be set.
   **/
  public void setField(int row, String fieldName, String newValue) {
    try {
    // The row is marked changed only when the old value differs. If reading the old value throws,
    // for example on null, the flag is skipped but the write below still happens.
    String oldValue = ((String[])discountItems_.get(row))[getColumnIndex(fieldName)];
    if (!oldValue.equals(newValue)) {
      setChanged(""+row, true);
    }
    } catch (Exception ex) {}
    ((String[])discountItems_.get(row))[getColumnIndex(fieldName)] = newValue;
    
  }
  
  /**
   * Writes the value without touching the changed flags.
   */
  public void setFieldNew(int row, String fieldName, String newValue) {
    ((String[])discountItems_.get(row))[getColumnIndex(fieldName)] = newValue;
    
  }
  
  /**
   * Get the field's value that belongs to a row identified by
   * its 'row' position. The field is identified by the column name.
   * 
   * @param row a row index within the scope of which the particular field
   *     should be received.
   * @param fieldName a name of a column the particular field belongs to.
   **/
  public String getField(int row, String fieldName) {
    return ((String[])discountItems_.get(row))[getColumnIndex(fieldName)];
  }
  
  /**
   * Get the number of discount rows.
   * 
   * @return an integer representing number of discount rows.
   **/
  public int numberRow() {
    return (discountItems_.size() );
  }
  
  
  public boolean isValidConsItem(int index) {
    boolean valid = true;
    
    // A row is valid only when both SitemId and DiscAmount are non-empty.
    if (getField(index, "SitemId").equals("") || getField(index, "DiscAmount").equals("") ) { 
      
        valid = false;
    } 
    
    return valid;
  }
  
  public boolean isValidAll() {
    boolean validAll = true;
    
    if (discountItems_.size() - 1 == 0) {
      validAll = false;
    }
    
    for(int i=0; i < discountItems_.size() - 1; i++) {
      if(!validAll) {
        break;
      }
      validAll = isValidConsItem(i);
    }
    return validAll;
  }
  
  
  
  /**
   * Save the discount row with the specified index on HHT server.
   * 
   * @param item an index of a row in the discount data structure.
   * @return true if the row was saved.
   */
  public boolean saveCurrentSalesItemDiscount(int item) {
    boolean response = false;
    String[] parameters = new String[5];
    // An Id of "-1" marks a row not yet stored on the server. It is sent as the new-item flag, and
    // on success column 0 receives the id the server returns.
    boolean newItem = ((String[]) discountItems_.get(item))[0].equals("-1");
    
    parameters[0] = getDocToSave(item); // An XML document representing one
                                        // discount row
    parameters[1] = Integer.toString(0);
    parameters[2] = Boolean.toString(true);
    parameters[3] = null;
    parameters[4] = Boolean.toString(newItem);
    
    try {
      String[] res = getServerConnection().callServer(getModuleName() + ".save", getPanelTag(), getServerId(), parameters);

      if(res.length == 2) {
        if(res[0].equals("ok") && res[1].indexOf("No record found.") == -1) {
          
          if(newItem) {
            ((String[]) discountItems_.get(item))[0] = res[1];
          }

          response = true;
        } 
      }
    } catch (CommunicationWithServerException ex) {
      response = false;
    } catch (Exception e) {
      e.printStackTrace();
      response = false;
    }
    return response;
  }
  /**
   * Create the XML document of the given row wrapped in a CDATA section.
   * 
   * @param row an index of a discount row.
   * @return the document to send to HHT server while saving the row.
   */
  public String getDocToSave(int row) {
    // The row's markup is sent as a CDATA section inside the call parameter.
    return "<![CDATA[" + createXML(row) + "]]>";
  }
  
  /**
   * Create an XML document string of the given discount row that will be sent to
   * HHT server.
   * 
   * @param row an index of a discount row.
   * @return a string that represents the SalesItemDiscountTable node.
   */
  public String createXML(int row) {
    StringBuffer salesItemXML = new StringBuffer();

    salesItemXML.append("<SalesItemDiscountTable xmlns = \"http://xml.veltatra.com/SalesItemDiscount\"");
    salesItemXML.append(" xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\">");

        salesItemXML.append("<SalesItemDiscount xmlns = \"\">");

        String[] salesItemRow = (String[]) discountItems_.get(row);
        String[] attributeList = (String[]) attributeList_.get(row);

        for (int j = 0; j < columnMapping_.size(); j++) {

            String text = salesItemRow[j];
            String attribute = attributeList[j];
            String tagname = (String) columnMapping_.get(new Integer(j));
            
            // An empty Id is written as -1, the same value that marks a new row.
            if (tagname.equals("Id")) {
              if (text.equals("")) {
                text = Integer.toString(-1);
              }
            }

            salesItemXML.append("<");
            salesItemXML.append(tagname);
            // && binds before ||. A value is written as a full element when the text is non-empty,
            // or when no xsi:nil attribute was recorded. An empty DiscRate with nil "true" becomes
            // <DiscRate xsi:nil = "true"/>, and one with no attribute becomes
            // <DiscRate></DiscRate>.
            if (attribute.equals("") && !canBeEmptyFields.contains(tagname) || !text.equals("")) {
                salesItemXML.append(">");
                salesItemXML.append(ConsignmentHeaderXML.escapeXml(text));
                salesItemXML.append("</");
                salesItemXML.append(tagname);
                salesItemXML.append(">");
            }
            else {
                salesItemXML.append(" xsi:nil = \"");
                salesItemXML.append("true");
                salesItemXML.append("\"/>");
            }
        }
        salesItemXML.append("</SalesItemDiscount>");
    salesItemXML.append("</SalesItemDiscountTable>");
    return salesItemXML.toString();
  }

  public void clearAll() {
    discountItems_.clear();
    attributeList_.clear();
    savedFlags.clear();
}
  
  public void clearCurrentRow(int row) {
    int size = columnMapping_.size();
    String[] currentRow = (String[])discountItems_.get(row);
    // Starts at 1 so the Id in column 0 survives and the row still refers to its server record.
    for (int i = 1; i < size; i++) {
      currentRow[i] = "";
    }
    savedFlags.set(row, Boolean.FALSE);
  }

  
  public void addEmptyRow() {
    int columnCount = columnMapping_.size() ;
    String[] emptySalesItemRow = new String[columnCount];
    String[] emptyAttribListRow = new String[columnCount];
    // "-1" makes saveCurrentSalesItemDiscount treat the row as new.
    emptySalesItemRow[0] = "-1";
    emptyAttribListRow[0] = "";
    for (int i = 1; i < columnCount ; i++) {
        emptySalesItemRow[i] = "";
        emptyAttribListRow[i] = "";
    }
    discountItems_.add(emptySalesItemRow);
    attributeList_.add(emptyAttribListRow);
    savedFlags.add(new Boolean(false));

}

  /**The method sets the saved flag of the item located at 'index' position
   * to false */
  public void setChanged(int index) {
    savedFlags.set(index, Boolean.FALSE);
  }
  
  public boolean hasChangedItem() {
    int i = 0;
    // Stops at the first true flag, so the result is true if any row is flagged.
    while ((i < changedFlag_.size()) && (!((Boolean)changedFlag_.get(i)).booleanValue())) {
      i++;
    }
    return (i < changedFlag_.size());
 }


  public void fillData(String doc) {
    parseXMLDocument_.parseDOMDocument(doc);
    fillData();
    
  }
  
  /**
   * Fill the data structure with the discount rows
   */
  protected void fillData() {
    // Earlier rows are discarded. The row, attribute and saved-flag lists grow together, so one
    // index addresses all three.
    clearAll();
    int salesItemCount = parseXMLDocument_.getCount(parseXMLDocument_.getRootNode(), "SalesItemDiscount");
    for (int i = 0 ; i < salesItemCount; i++) {
      Object salesItem = parseXMLDocument_.getNode(parseXMLDocument_.getRootNode(), "SalesItemDiscount", i);
      // Get the discount row fields
      int columnCount = columnMapping_.size() ;
      String[] salesItemRow = new String[columnCount];
      String[] attributeRow = new String[columnCount];
      for (int j = 0; j < columnCount; j++) {
        // A missing element is stored as an empty string.
        String text = parseXMLDocument_.getText(parseXMLDocument_.getNode(salesItem, (String) columnMapping_.get(new Integer(j)), 0));

        if (text == null) {
          salesItemRow[j] = "";
        }
        else {
            if (j == 16 || j == 17 || j == 18 || j == 20 || j == 21 || j == 22) {
                
                try {
                BigDecimal nr = new BigDecimal(text);
                text = nr.stripTrailingZeros().toPlainString();
                } catch (Exception e) {}
            } 
              salesItemRow[j] = text;
        }
        String attribute = parseXMLDocument_.getAttribute(parseXMLDocument_.getNode(salesItem, (String) columnMapping_.get(new Integer(j)), 0), "xsi:nil");
        // A missing xsi:nil attribute is stored as "", which createXML treats as not nil.
        if (attribute == null) {
            attributeRow[j] = "";
        }
        else {
            attributeRow[j] = attribute;
        }
      }
      discountItems_.add(salesItemRow);
      attributeList_.add(attributeRow);

      savedFlags.add(new Boolean(false));
    }
    
    changedFlag_ = new ArrayList();
    for (int i = 0; i < discountItems_.size(); i++) {
        changedFlag_.add(new Boolean(false));
    }
  }
  
  
}
