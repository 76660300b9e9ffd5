/*
 * Holds label records fetched from the server module ModuleEpop as parallel lists. Each row is a
 * String array indexed by the column numbers set up in init, and it is paired with an array of the
 * xsi:nil attributes read for those columns. findEpop and findSalesItmesforSalesHeader fetch XML,
 * fillData rebuilds every list from it, and callers then read and edit cells by column name.
 * saveCurrentConsignmentItem turns one row back into XML through createXML and sends it.
 * setParseXML must be called before any fetch, since loading goes through that parser.
 */
package org.me.androidclient.bo;

import com.veltatra.hht.GeneralSearch;
import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.DateFormatUtil;
import com.veltatra.hht.util.ParseXMLInterface;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpopXML
{
	/**
	 * Tags that createXML writes as xsi:nil, rather than as an empty element, when their text is
	 * empty.
	 */
	private static final List canBeEmptyFields =  Arrays.asList("StockRef1", "StockRef2", "StockRef3", 
						"Prodid1", "Prodid2", "Prodid3",
						"Desc1", "Desc2", "Desc3",
						"Sup1", "Sup2", "Sup3",
						"Var1", "Var2", "Var3",
						"Date1", "Date2", "Date3",
						"Mark1", "Mark2", "Mark3",
						"Size1", "Size2", "Size3",
						"StockQty1", "StockQty2", "StockQty3",
						"Outer1", "Outer2", "Outer3",
						"Inner1", "Inner2", "Inner3",
						"Cost1", "Cost2", "Cost3",
						"Price1", "Price2", "Price3",
						"Updated1", "Updated2", "Updated3");
	private Connection hhtServerConnection_ = null;
	private String panelTag_ = null;
	private String serverId_ = null;
	private ParseXMLInterface parseXMLDocument_ = null;
	
	/**
	 * One String[] per row, one entry per column of columnMapping_. It is kept in step, index by
	 * index, with attributeList_ and savedFlags.
	 */
	public ArrayList epops_ = null;
	/**
	 * For each row, the xsi:nil attribute text read for each column, or "" when there was none.
	 * createXML uses it to decide whether an empty value is sent as nil.
	 */
	private ArrayList attributeList_ = null;
	/**
	 * Maps column number to tag name; its size is also the length of every row array.
	 */
	private HashMap columnMapping_ = null;
	/**
	 * One Boolean per row, set false when a row is loaded, added, cleared or passed to
	 * setChanged(int).
	 */
	private ArrayList savedFlags = null;
	/**
	 * One Boolean per loaded row, rebuilt as all false by fillData and scanned by hasChangedItem.
	 */
	private ArrayList changedFlag_ = null;
	/**
	 * Row numbers, as text, that setField has seen given a different value. Unlike the lists,
	 * clearAll and fillData leave this map as it is.
	 */
	private Map<String, Boolean> changed = new HashMap<String, Boolean>();	

	
	public EpopXML(Connection hhtServerConnection, String panelTag, String serverId)
	{
		this.hhtServerConnection_ = hhtServerConnection;
		this.panelTag_ = panelTag;
		this.serverId_ = serverId;
		// init must run first, because the row builders size their arrays from columnMapping_.
		this.init();
		this.epops_ = new ArrayList();
		this.attributeList_ = new ArrayList();
		savedFlags = new ArrayList();
		changedFlag_ = new ArrayList();
	}
	
	public void setChanged(String index, boolean change)
	{
		changed.put(index, change);
	}
	
	/**
	 * A row that was never recorded reads as false.
	 */
	public boolean isChanged(String index)
	{
		boolean change = false;
		if(changed.containsKey(index))
		{
			change = changed.get(index);
		}
		return change;
	}
	
	public void setParseXML(ParseXMLInterface parseXMLDocument)
	{
		this.parseXMLDocument_ = parseXMLDocument;
	}
	
	/**
	 * Each column number is the position of that value in every row array and the order in which
	 * createXML writes the tags. fillData and createXML treat positions 21 to 23 as the date
	 * columns, so any renumbering must keep those checks in step.
	 */
	protected void init()
	{
		this.columnMapping_ = new HashMap();
		this.columnMapping_.put(new Integer(0), "Id");
		this.columnMapping_.put(new Integer(1), "LabelRef");
		this.columnMapping_.put(new Integer(2), "Memo");
		this.columnMapping_.put(new Integer(3), "StockRef1");
		this.columnMapping_.put(new Integer(4), "Memo1");
		this.columnMapping_.put(new Integer(5), "Updated1");
		this.columnMapping_.put(new Integer(6), "StockRef2");
		this.columnMapping_.put(new Integer(7), "Memo2");
		this.columnMapping_.put(new Integer(8), "Updated2");
		this.columnMapping_.put(new Integer(9), "StockRef3");
		this.columnMapping_.put(new Integer(10), "Memo3");
		this.columnMapping_.put(new Integer(11), "Updated3");
		this.columnMapping_.put(new Integer(12), "Desc1");
		this.columnMapping_.put(new Integer(13), "Desc2");
		this.columnMapping_.put(new Integer(14), "Desc3");
		this.columnMapping_.put(new Integer(15), "Sup1");
		this.columnMapping_.put(new Integer(16), "Sup2");
		this.columnMapping_.put(new Integer(17), "Sup3");
		this.columnMapping_.put(new Integer(18), "Var1");
		this.columnMapping_.put(new Integer(19), "Var2");
		this.columnMapping_.put(new Integer(20), "Var3");
		this.columnMapping_.put(new Integer(21), "Date1");
		this.columnMapping_.put(new Integer(22), "Date2");
		this.columnMapping_.put(new Integer(23), "Date3");
		this.columnMapping_.put(new Integer(24), "Mark1");
		this.columnMapping_.put(new Integer(25), "Mark2");
		this.columnMapping_.put(new Integer(26), "Mark3");
		this.columnMapping_.put(new Integer(27), "Size1");
		this.columnMapping_.put(new Integer(28), "Size2");
		this.columnMapping_.put(new Integer(29), "Size3");
		this.columnMapping_.put(new Integer(30), "StockQty1");
		this.columnMapping_.put(new Integer(31), "StockQty2");
		this.columnMapping_.put(new Integer(32), "StockQty3");
		this.columnMapping_.put(new Integer(33), "Outer1");
		this.columnMapping_.put(new Integer(34), "Outer2");
		this.columnMapping_.put(new Integer(35), "Outer3");
		this.columnMapping_.put(new Integer(36), "Inner1");
		this.columnMapping_.put(new Integer(37), "Inner2");
		this.columnMapping_.put(new Integer(38), "Inner3");
		this.columnMapping_.put(new Integer(39), "Cost1");
		this.columnMapping_.put(new Integer(40), "Cost2");
		this.columnMapping_.put(new Integer(41), "Cost3");
		this.columnMapping_.put(new Integer(42), "Price1");
		this.columnMapping_.put(new Integer(43), "Price2");
		this.columnMapping_.put(new Integer(44), "Price3");
		this.columnMapping_.put(new Integer(45), "Prodid1");
		this.columnMapping_.put(new Integer(46), "Prodid2");
		this.columnMapping_.put(new Integer(47), "Prodid3");
                this.columnMapping_.put(new Integer(48), "UserId");
		

	}
	
	private String getModuleName()
	{
		return "ModuleEpop";	
	}
	
	Connection getServerConnection()
	{
		return this.hhtServerConnection_;
	}
	
	private String getPanelTag()
	{
		return this.panelTag_;
	}
	
	private String getServerId()
	{
		return this.serverId_;
	}
	
	/**
	 * Scans column numbers from 0 upward, comparing names while ignoring case, so "ID" finds
	 * column 0 ("Id"). Returns -1 when no column matches. Every call walks the whole map again.
	 */
	protected int getColumnIndex(String columnName)
	{
		int result = 0;
		while(result < this.columnMapping_.size() && !((String)this.columnMapping_.get(new Integer(result))).equalsIgnoreCase(columnName))
		{
			result++;
		}
		return result < this.columnMapping_.size() ? result : -1;
	}

        /**
         * Records the row in the changed map, under its number as text, only when the new value
         * differs from the old one. Errors in that check, such as a null old value, are swallowed.
         * The write itself sits outside the try, so fieldName must name a mapped column.
         */
        public void setField(int row, String fieldName, String newValue)
	{
          try{  
		String oldValue =  ((String[])this.epops_.get(row))[getColumnIndex(fieldName)];
          
                 if(!oldValue.equals(newValue))//checked for detecting what field has been changed               
                    setChanged(row+"", true);
          
               }catch(Exception e){}
                 
                ((String[])this.epops_.get(row))[getColumnIndex(fieldName)] = newValue;
	}
        public void setFieldNew(int row, String fieldName, String newValue)
	{
                // A column a label does not have (the consignment ones) is not written.
                if(getColumnIndex(fieldName) != -1)
                ((String[])this.epops_.get(row))[getColumnIndex(fieldName)] = newValue;
	}
	
	/**
	 * A column a label does not have, such as the consignment columns, reads "".
	 */
	public String getField(int row, String fieldName)
	{
		return getColumnIndex(fieldName) == -1 ? "" : ((String[])this.epops_.get(row))[getColumnIndex(fieldName)];		
	}
	
	
	
	public int numberRow()
	{
		return this.epops_.size();		
	}
	
	/**
	 * Because && binds tighter than ||, a row passes when it has a fast key and also either both
	 * delivery inner and unit price or both order inner and unit price. Each name goes through
	 * getField, so a name outside columnMapping_ reads "" and counts as missing.
	 */
	public boolean isValidConsItem(int index)
	{
		boolean valid;
		valid = (!getField(index, "ProdFastAKey").equals("")) && 
		((!getField(index, "DelInner").equals("")) && (!getField(index, "DelUnitPrice").equals("")) ||
		(!getField(index, "OrderInner").equals("")) && (!getField(index, "OrderUnitPrice").equals("")));
		return valid;
	}
		
	/**
	 * Checks every row except the last. A list of exactly one row is invalid. An empty list gives
	 * size-1 = -1, which is not 0, and the loop never runs, so it returns true. With 3 rows, rows
	 * 0 and 1 are checked.
	 */
	public boolean isValidAll()
	{
		boolean validAll = true;
		validAll = (this.epops_.size()-1) != 0;
		for(int ndx = 0; ndx < ( this.epops_.size()-1) && validAll; ndx++)
		{
			validAll = isValidConsItem(ndx);
		}
		return validAll;
	}
	
	/**
	 * Sends one row as XML to ModuleEpop.save. A row whose Id is "-1", as addEmptyRow sets, is
	 * sent as new, and on an ok reply its Id is replaced by the reply text. A failed reply, a "No
	 * record found." reply or any exception gives false. Communication errors are dropped
	 * silently, while others print a stack trace.
	 */
	public boolean saveCurrentConsignmentItem(int index)
	{
		String[] parameters = new String[5];
		boolean newConsignmentItem = ((String[])this.epops_.get(index))[0].equals("-1");
		parameters[0] = getDocToSave(index);
		parameters[1] = Integer.toString(0);
		parameters[2] = Boolean.toString(true);// skip field permission validation
		parameters[3] = null; //document id
		parameters[4] = Boolean.toString(newConsignmentItem);

			try {
				String[] res = getServerConnection().callServer(getModuleName() + ".save", getPanelTag(),getServerId(),parameters);		
				if(res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1)
				{
					if(newConsignmentItem) ((String[])this.epops_.get(index))[0] = res[1];
					return true;
				}
			} catch (CommunicationWithServerException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		return false;		
	}
		
	public String getDocToSave(int row)
	{
		// The CDATA wrapper lets the XML travel as one text parameter without being parsed as
		// markup on the way.
		return "<![CDATA[" + createXML(row) + "]]>";
	}
	
	/**
	 * Builds one EpopTable document holding a single Epop element, with one child tag per column
	 * in column-number order.
	 */
	public String createXML(int row)
	{
		StringBuffer salesItemXML = new StringBuffer();
		salesItemXML.append("<EpopTable xmlns = \"http://xml.veltatra.com/epop\" xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\">");
		salesItemXML.append("<Epop xmlns = \"\">");
		int ndy;
		String text;
		String attribute;
		String tagname;
		String[] salesItemRow = ((String[])this.epops_.get(row));
		String[] attributeList = ((String[])this.attributeList_.get(row));
		for(ndy = 0; ndy < this.columnMapping_.size(); ndy++)
		{
			text = salesItemRow[ndy];
			attribute = attributeList[ndy];
			
			tagname = (String)this.columnMapping_.get(new Integer(ndy));
			// An empty Id is sent as -1, the same value that marks a new row on save.
			if(tagname.equals("Id") && text.equals("")) {
				text = Integer.toString(-1);
			}
			// Date1..Date3 are held as dd/MM (see fillData) but stored as yyyy-MM-dd, so they are
			// sent with the year of the last such day on or before today, as a delivery date is.
			if((ndy==21 || ndy==22 || ndy==23) && text.matches("\\d\\d/\\d\\d")) {
				// The first five characters of today are the year and its dash, and the dd/MM text
				// is reordered to MM-dd after them. Equal-width yyyy-MM-dd text compares in date
				// order, so a day that falls after today in the current year is moved back one
				// year.
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				text = today.substring(0, 5) + text.substring(3, 5) + "-" + text.substring(0, 2);
				if(text.compareTo(today) > 0)
					text = (Integer.parseInt(today.substring(0, 4)) - 1) + text.substring(4);
			}
			salesItemXML.append("<");
			salesItemXML.append(tagname);
			// Reads as (no nil attribute and not a can-be-empty tag) or non-empty text. Non-empty
			// text is always written. Empty text becomes an empty element only for a tag that is
			// not in canBeEmptyFields and was not nil when read; every other empty value becomes
			// xsi:nil.
			if(attribute.equals("") && !canBeEmptyFields.contains(tagname) || !text.equals(""))
			{
				salesItemXML.append(">");
				salesItemXML.append(ConsignmentHeaderXML.escapeXml(text));
				salesItemXML.append("</");
				salesItemXML.append(tagname);
				salesItemXML.append(">");
			}
			else
			{
				salesItemXML.append(" xsi:nil = \"");
				salesItemXML.append("true");
				salesItemXML.append("\"/>");
			}
		}
		salesItemXML.append("</Epop>");
		salesItemXML.append("</EpopTable>");
		return salesItemXML.toString();
	}		
		
	
	/**
	 * Empties the three row-aligned lists. changedFlag_ and the changed map are left alone.
	 */
	public void clearAll()
	{
		this.epops_.clear();
		this.attributeList_.clear();
		this.savedFlags.clear();
	}
	
	/**
	 * Blanks every column except column 0, so the row keeps its Id and is later saved as the same
	 * record. Its nil attributes are left as they were read.
	 */
	public void clearCurrentRow(int index)
	{
		int ndx;
		String[] currentRow;
		int size = this.columnMapping_.size();
		currentRow = (String[])this.epops_.get(index);
		for(ndx = 1; ndx < size; ndx++)
		{
			currentRow[ndx] = "";
		}		
		this.savedFlags.set(index, Boolean.FALSE);
	}
		
	/**
	 * Appends a row with Id "-1", which saveCurrentConsignmentItem treats as new, with all other
	 * columns "" and no nil attributes. All three lists grow together, so they stay the same
	 * length.
	 */
	public void addEmptyRow()
	{
		int ndx;
		int columnCount = this.columnMapping_.size();
		String[] emptySalesItemRow = new String[columnCount];
		String[] emptyAttribListRow = new String[columnCount];
		{
			emptySalesItemRow[0] = "-1";
			emptyAttribListRow[0] = "";
			for(ndx = 1; ndx < columnCount; ndx++)
			{
				emptySalesItemRow[ndx] = "";
				emptyAttribListRow[ndx] = "";
			}		
		
			this.epops_.add(emptySalesItemRow);
			this.attributeList_.add(emptyAttribListRow);
			this.savedFlags.add(new Boolean(false));
		}
	}
	
	/**
	 * Marks a row unsaved in savedFlags. This differs from the String overload, which writes the
	 * changed map.
	 */
	public void setChanged(int index)
	{
		this.savedFlags.set(index, Boolean.FALSE);
	}
				
	
	public boolean hasChangedItem()
	{
		int ndx;
		// Stops at the first true flag, so the index ends short of the size only when one was
		// found.
		for(ndx = 0; ndx < this.changedFlag_.size() && !((Boolean)this.changedFlag_.get(ndx)).booleanValue(); ndx++) {};
		return ndx < this.changedFlag_.size();
	}

        /**
         * Fetches rows through ModuleEpop.findAllWithFilter. With a null id only the suffix is
         * sent; otherwise the suffix, the id and a filter are sent, and for menu "cpo" the filter
         * narrows results to stock status 'On Order', otherwise it is blank. On success the rows
         * replace the current ones and product data is added. The DOM is cleared in finally, and
         * any failure returns false.
         */
        public boolean findSalesItmesforSalesHeader(String id,String suffix,String menu)
   
	{
		String filter ="  ";
		try
                {
                     
                        if(menu.equals("cpo"))
                         filter = " and ConsignmentItem.stockstatus='On Order'";
                    
			String[] res = getServerConnection().callServer(getModuleName() + ".findAllWithFilter", getPanelTag(),getServerId(),id == null ? new String[] {suffix} : new String[] {suffix,id,filter});
			if(res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1)
			{
				try
				{
					this.parseXMLDocument_.parseDOMDocument(res[1]);
					this.fillData();
                                        populateProductDetails(menu);
				}
				finally
				{
					this.parseXMLDocument_.clearDOM();
				}
				return true;
			}
		} 
		catch (CommunicationWithServerException e) 
		{
		} 
                catch (Exception e) 
		{
		 System.out.println(e.toString());
		}
		return false;		
	}	        
	   
		
	/**
	 * Rebuilds every list from the parsed document, with one row per Epop element and each column
	 * read from the child tag of that name. A missing tag gives "" and an absent xsi:nil attribute
	 * gives "".
	 */
	protected void fillData()
	{
		this.clearAll();		
		Object salesItem;
		int ndx;
		int ndy;
		int salesItemCount = this.parseXMLDocument_.getCount(this.parseXMLDocument_.getRootNode(), "Epop");
		String text;
		String attribute;
		for(ndx = 0; ndx < salesItemCount; ndx++)
		{
			salesItem =  this.parseXMLDocument_.getNode(this.parseXMLDocument_.getRootNode(), "Epop", ndx);		
			int columnCount = this.columnMapping_.size();
			String[] salesItemRow = new String[columnCount];
			String[] attributeRow = new String[columnCount];
			for(ndy = 0; ndy < columnCount; ndy++)				
			{
				
				text = this.parseXMLDocument_.getText(this.parseXMLDocument_.getNode(salesItem, (String)this.columnMapping_.get(new Integer(ndy)), 0));
				if(text == null)
				{
					salesItemRow[ndy] = "";
				}
				else
				{
                                        // Date1..Date3 are shown without the year
                                        if(ndy==21 || ndy==22 || ndy==23){
                                         
                                            try{
                                                // A value the conversion rejects is kept exactly as
                                                // the server sent it.
                                                text = DateFormatUtil.defaultDB2defaultNoYear(text);
                                                }catch(Exception e){}
                                        }
					salesItemRow[ndy] = text;
				}
				attribute = this.parseXMLDocument_.getAttribute(this.parseXMLDocument_.getNode(salesItem,(String)this.columnMapping_.get(new Integer(ndy)), 0), "xsi:nil");
				if(attribute == null)
				{
					attributeRow[ndy] = "";
				}
				else
				{
					attributeRow[ndy] = attribute;
				}
			}
			this.epops_.add(salesItemRow);
			this.attributeList_.add(attributeRow);
			this.savedFlags.add(new Boolean(false));
		}
		// Gives one fresh false flag per row, so hasChangedItem reports false right after a load.
		this.changedFlag_ = new ArrayList();
		for(ndx = 0; ndx < this.epops_.size(); ndx++)
		{
			this.changedFlag_.add(new Boolean(false));
		}
	}
        
        /**
         * Returns one String[4] per row: fast key, total quantity (outer times inner), unit price
         * and comment. Menus "dsr" and "cpo" read the delivery columns, and all other menus read
         * the order columns.
         */
        public ArrayList getProductList(boolean addEmptyRow, String menu)
	{
		BigDecimal outer=null;
                BigDecimal inner=null;
                BigDecimal totalqty=null;
		ArrayList productList = new ArrayList();
		for (int ndx = 0; ndx < this.epops_.size(); ndx++)
		{
			String[] salesItemRow = (String[])this.epops_.get(ndx);
			String[] productRow = new String[4];
			productRow[0] = this.getField(ndx, "ProdFastAKey");
			if((menu.equals("dsr") || menu.equals("cpo"))){
				String totalq = "";
 
				try{
                           
					// Any failure here, such as a name with no column (index -1) or text that
					// BigDecimal cannot parse, leaves the quantity "". For example, outer 2 and
					// inner 12 give "24", and toPlainString keeps large results out of exponent
					// form.
					outer = new BigDecimal(salesItemRow[this.getColumnIndex("DelOuter")]);
                           		inner = new BigDecimal(salesItemRow[this.getColumnIndex("DelInner")]);
                           		totalqty = outer.multiply(inner);
					totalq = totalqty.toPlainString() ;
				 
				   }catch (Exception e) {}
				   productRow[1]= totalq;
                                   productRow[2] = this.getField(ndx, "DelUnitPrice");
				
				}
                        else {
				String totalq = "";
                           
				try{
                                
                                   
					outer = new BigDecimal(salesItemRow[this.getColumnIndex("OrderOuter")]);
                           		inner = new BigDecimal(salesItemRow[this.getColumnIndex("OrderInner")]);
		               		totalqty = outer.multiply(inner);
					totalq = totalqty.toPlainString() ;
				   
					}
					catch (Exception e) {}
				   	productRow[1]= totalq;
                                   	productRow[2] = this.getField(ndx, "OrderUnitPrice");	
                               }
                        
			productRow[3] = this.getField(ndx, "Comment");                       
			productList.add(productRow);
		}
		return productList;
	}
        
       /**
        * For each row, looks up product data by the row's Id through a new GeneralSearch, then
        * copies name, PAGID, fast key and country with setFieldNew, which skips unmapped names. It
        * sets total = outer × inner × price from the order columns for "cpo" and "po", and from
        * the delivery columns otherwise; "cpo" also copies the order values into the delivery
        * columns. For example, 2 × 12 × 0.50 = 12.00.
        */
       private void populateProductDetails(String menu){
          
            
           for(int i=0;i < this.numberRow();i++){
               
               String ciId = this.getField(i, "ID");               
          
            
               GeneralSearch searchTeamLogic =  new GeneralSearch(this.hhtServerConnection_,this.panelTag_,"0");

               searchTeamLogic.findSearchData("findCiProdData",null,ciId,null,true);
               BigDecimal outer=null;
               BigDecimal inner=null;
               BigDecimal price=null;
               BigDecimal total=null;
               
               if(searchTeamLogic.hasNext()){   
             
               searchTeamLogic.next();
               
                setFieldNew(i, "Description",searchTeamLogic.getField("NAME"));
                setFieldNew(i, "PagId",searchTeamLogic.getField("PAGID"));
                setFieldNew(i, "ProdFastAKey",searchTeamLogic.getField("FASTAKEY"));
                setFieldNew(i, "Country",searchTeamLogic.getField("COUNTRY")); 
                 
                
                // A value that fails to parse stops the work for that row only, and values already
                // copied stay.
                try{   
                    if(menu.equals("cpo")){
                         
                           outer = new BigDecimal(this.getField(i, "OrderOuter"));
                           inner = new BigDecimal(this.getField(i, "OrderInner"));
                           price = new BigDecimal(this.getField(i, "OrderUnitPrice"));
                           total = (outer.multiply(inner)).multiply(price);
                            
                           this.setFieldNew(i, "total", total+"");                          
                            
                           this.setFieldNew(i, "DelInner",inner+"");
                           this.setFieldNew(i, "DelOuter",outer+"");
                           this.setFieldNew(i, "DelUnitPrice",price+"");
                     
                    }
                    
                   else if(menu.equals("po")){
                           outer = new BigDecimal(this.getField(i, "OrderOuter"));
                           inner = new BigDecimal(this.getField(i, "OrderInner"));
                           price = new BigDecimal(this.getField(i, "OrderUnitPrice"));
                           total = (outer.multiply(inner)).multiply(price);
                      
                           this.setFieldNew(i, "total", total+"");
                          
                            }
                          else{
                              
                           outer = new BigDecimal(this.getField(i, "DelOuter"));
                           inner = new BigDecimal(this.getField(i, "DelInner"));
                           price = new BigDecimal(this.getField(i, "DelUnitPrice"));
                           total = (outer.multiply(inner)).multiply(price);                          
                           this.setFieldNew(i, "total", total+"");
                          
                            } 
                   
                
                    
                 
               }catch(Exception e){}  

           } 
           
          }            
   }
        
	
       
        /**
         * Follows the same fetch-and-load path by id through ModuleEpop.find, but without the
         * product lookup.
         */
        public boolean findEpop(String id)
	{
		try
		{
			String[] res = getServerConnection().callServer(getModuleName() + ".find", getPanelTag(),getServerId(),new String[]{id, null});
			if(res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1)
			{
				try
				{
					this.parseXMLDocument_.parseDOMDocument(res[1]);
					this.fillData();
				}
				finally
				{
					this.parseXMLDocument_.clearDOM();
				}
				return true;
			}
		} 
		catch (CommunicationWithServerException e) 
		{
		} 
		catch (Exception e) 
		{
		  System.out.println(e.toString());
		}
		return false;		
	}
        
        /**
         * Returns the reply text of Stock.getAfs for the given id, or "" on a failed reply or any
         * exception.
         */
        public String getAFS(String sscid)
	{
           
		String[] parameters={sscid,"Orders","FirmSale"};
		 String[] res;                   
		 try
		{
                      res = getServerConnection().callServer("Stock" + ".getAfs", getPanelTag(),getServerId(),parameters);
		       if(res.length == 2 && res[0].equals("ok") && res[1].indexOf("No record found.") == -1)
			{
				return res[1];
                                
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}  
		return "";
	}

        /**
         * Returns true only for an ok two-part reply; an exception is printed and gives false.
         */
        public boolean callEpopPrint(String transNr,boolean preview,String docName,int printer,String filter)
         {
            boolean ok=false;
            try {
				String[] res = getServerConnection().callServer(getModuleName() + ".epopPrint", getPanelTag(), getServerId(),new String[]{transNr,String.valueOf(preview),docName,""+printer,filter});
				if(res.length == 2 && res[0].equals("ok")) 
				{
					return true;
				}
				else return false;
	   	} 
		catch (Exception e) 
		{
			System.out.println(e.toString());
		}
            return ok;
        }
        /**
         * Splits the reply on '#' into a list of the first part, the second part, and the third
         * part or "". For example, "3#42" gives ["3", "42", ""]. A non-ok reply returns null,
         * while an exception, including one from a reply with no '#', leaves the list empty or
         * only partly filled.
         */
        public ArrayList<String> lockRows(String filter){
             ArrayList<String> rowsLockedAndTransactionNo = new ArrayList<String>();    
        try{      
				String[] res = getServerConnection().callServer(getModuleName() + ".lockRows", getPanelTag(), getServerId(),new String[]{filter});
				if(res.length == 2 && res[0].equals("ok")) 
				{
                                    String[] numbers=res[1].split("#");
                                    rowsLockedAndTransactionNo.add(numbers[0]);//acutual number of rows locked
                                    rowsLockedAndTransactionNo.add(numbers[1]);
                                    rowsLockedAndTransactionNo.add(numbers.length>2?numbers[2]:"");
                                    
				}
				else{
                                    
                                	return null;                                  
                               }
	   	} 
		catch (Exception e) 
		{
			System.out.println(e.toString());
		}
             return rowsLockedAndTransactionNo;
        }
}
