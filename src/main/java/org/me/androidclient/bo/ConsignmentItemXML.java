/*
 * Keeps consignment item rows in memory as parallel lists: one string array of values per row,
 * laid out by a fixed column-to-tag map, plus matching arrays of xsi:nil attribute values and
 * saved flags. Rows are loaded by calling the server's findAllWithFilter, parsing the XML reply
 * through the injected parser into rows, and then adding product details with one search per row.
 * Edits made through setField record changed rows in a map keyed by row index.
 * saveCurrentConsignmentItem turns one row back into XML and sends it to the server's save call.
 * setParseXML must be called before loading, and the three row lists must stay the same length
 * because they are indexed together.
 */
package org.me.androidclient.bo;

import com.veltatra.hht.GeneralSearch;
import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.ParseXMLInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access class for ConsignmentItems
 * 
 */

public class ConsignmentItemXML
{
	/**
	 * For these tags an empty value is always written as xsi:nil. Any other tag with an empty
	 * value is written as nil only when the loaded row carried an xsi:nil attribute for it;
	 * otherwise it becomes an empty element.
	 */
	private static final List canBeEmptyFields = Arrays.asList( "ExDesc",
			"OrderOuter", "OrderInner", "OrderUnitPrice",
			"DelOuter", "DelInner", "DelUnitPrice", "IntraStat",
			"Commodity", "NextId", "Split1", "Split2", "Split3" );

	/**
	 * The connection, panel tag and server id are passed on every callServer made by this class.
	 */
	private Connection hhtServerConnection_ = null;
	private String    panelTag_             = null;
	private String    serverId_             = null;

	/**
	 * Stays null until setParseXML is called, and findSalesItmesforSalesHeader and fillData use
	 * it.
	 */
	private ParseXMLInterface parseXMLDocument_ = null;

	/**
	 * Each entry is a String[] with one slot per entry in columnMapping_ (50 slots), all non-null
	 * when built by addEmptyRow or fillData.
	 */
	public ArrayList consignmentItems_    = null;
	/**
	 * Runs parallel to consignmentItems_ and holds the xsi:nil attribute read for each cell, or ""
	 * when there was none; createXML reads it to choose between nil and empty elements.
	 */
	private ArrayList attributeList_         = null;
	private HashMap   columnMapping_         = null;
	/**
	 * Runs parallel to consignmentItems_; rows are added and reset as false, and no method here
	 * sets true.
	 */
	private ArrayList savedFlags             = null; ;

	/**
	 * fillData rebuilds this with one false per row and hasChangedItem reads it; the string-keyed
	 * changed map below is kept separately.
	 */
	private ArrayList changedFlag_ = null; // whether any of the consignment
	// items have been changed

	private Map<String, Boolean> changed = new HashMap<String, Boolean>();

	/**
	 * init must run first, because the row lists depend on columnMapping_ for their width; the
	 * object starts with no rows.
	 */
	public ConsignmentItemXML( Connection hhtServerConnection, String panelTag, String serverId )
	{
		hhtServerConnection_ = hhtServerConnection;
		panelTag_ = panelTag;
		serverId_ = serverId;

		init();

		consignmentItems_ = new ArrayList();
		attributeList_    = new ArrayList();
		savedFlags        = new ArrayList();
		changedFlag_      = new ArrayList();
	}

	public void setChanged( String index, boolean change )
	{
		// setField uses keys of the form ""+row, so callers must pass the row index as a decimal
		// string to match.
		changed.put( index, change );
	}

	// rows never marked as changed report false
	public boolean isChanged( String index )
	{
		boolean change = false;
		if( changed.containsKey( index ) )
		{
			change = changed.get( index ).booleanValue();
		}
		return change;
	}

	public void setParseXML( ParseXMLInterface xmlParser )
	{
		parseXMLDocument_ = xmlParser;
	}

	protected void init()
	{
		// Each key is a position in every row array, and the order also fixes the element order in
		// createXML; fillData hard-codes positions 16–18 and 20–22 for numeric clean-up, so
		// renumbering needs changes there too.
		columnMapping_ = new HashMap();

		columnMapping_.put( new Integer( 0  ), "Id" );
		columnMapping_.put( new Integer( 1  ), "HeaderId" );
		columnMapping_.put( new Integer( 2  ), "Prodid" );
		columnMapping_.put( new Integer( 3  ), "SSCId" );
		columnMapping_.put( new Integer( 4  ), "ProdFastAKey" );
		columnMapping_.put( new Integer( 5  ), "SupAcc" );
		columnMapping_.put( new Integer( 6  ), "SupTermsId" );
		columnMapping_.put( new Integer( 7  ), "Variety" );
		columnMapping_.put( new Integer( 8  ), "Mark" );
		columnMapping_.put( new Integer( 9  ), "Size" );
		columnMapping_.put( new Integer( 10 ), "CooId" );
		columnMapping_.put( new Integer( 11 ), "ExDesc" );
		columnMapping_.put( new Integer( 12 ), "Split1" );
		columnMapping_.put( new Integer( 13 ), "Split2" );
		columnMapping_.put( new Integer( 14 ), "Split3" );
		columnMapping_.put( new Integer( 15 ), "UserTag" );
		columnMapping_.put( new Integer( 16 ), "OrderOuter" );
		columnMapping_.put( new Integer( 17 ), "OrderInner" );
		columnMapping_.put( new Integer( 18 ), "OrderUnitPrice" );
		columnMapping_.put( new Integer( 19 ), "OrderDate" );
		columnMapping_.put( new Integer( 20 ), "DelOuter" );
		columnMapping_.put( new Integer( 21 ), "DelInner" );
		columnMapping_.put( new Integer( 22 ), "DelUnitPrice" );
		columnMapping_.put( new Integer( 23 ), "DelDate" );
		columnMapping_.put( new Integer( 24 ), "DeliveryNote" );
		columnMapping_.put( new Integer( 25 ), "Comment" );
		columnMapping_.put( new Integer( 26 ), "Transport" );
		columnMapping_.put( new Integer( 27 ), "Uplift" );
		columnMapping_.put( new Integer( 28 ), "Notional" );
		columnMapping_.put( new Integer( 29 ), "Comm" );
		columnMapping_.put( new Integer( 30 ), "Hndlng" );
		columnMapping_.put( new Integer( 31 ), "Other" );
		columnMapping_.put( new Integer( 32 ), "StockStatus" );
		columnMapping_.put( new Integer( 33 ), "AcctStatus" );
		columnMapping_.put( new Integer( 34 ), "Stock" );
		columnMapping_.put( new Integer( 35 ), "Url" );
		columnMapping_.put( new Integer( 36 ), "LineDiscTotal" );
		columnMapping_.put( new Integer( 37 ), "Weight" );
		columnMapping_.put( new Integer( 38 ), "IntraStat" );
		columnMapping_.put( new Integer( 39 ), "Commodity" );
		columnMapping_.put( new Integer( 40 ), "OnPriceList" );
		columnMapping_.put( new Integer( 41 ), "NextId" );
		columnMapping_.put( new Integer( 42 ), "LocId" );
		columnMapping_.put( new Integer( 43 ), "LocDesc" );
		columnMapping_.put( new Integer( 44 ), "Userid" );
		columnMapping_.put( new Integer( 45 ), "ModifiedTime" );

		// These four columns are filled after loading by populateProductDetails through
		// setFieldNew.
		columnMapping_.put( new Integer( 46 ), "Description" );
		columnMapping_.put( new Integer( 47 ), "Total" );
		columnMapping_.put( new Integer( 48 ), "PagId" );
		columnMapping_.put( new Integer( 49 ), "Country" );

	}// the end of init

	/**
	 * @return String
	 */
	private String getModuleName()
	{
		return "ConsignmentItem";
	}

	/**
	 * @return Connection
	 */
	Connection getServerConnection()
	{
		return hhtServerConnection_;
	}

	/**
	 * @return String
	 */
	private String getPanelTag()
	{
		return panelTag_;
	}

	/**
	 * @return String
	 */
	private String getServerId()
	{
		return serverId_;
	}

	/**
	 * Get column index for column name
	 * 
	 * @param columnName
	 * @return column index value
	 */
	protected int getColumnIndex( String columnName )
	{
		// Linear scan that ignores case, so "ID" gives 0 and "total" gives 47. An unknown name
		// gives -1, and callers that use it as an array index then throw
		// ArrayIndexOutOfBoundsException.
		int columnIndex = 0;

		while( ( columnIndex < columnMapping_.size() )  &&
				( ! ( ( (String)columnMapping_.get( new Integer( columnIndex ) ) ).equalsIgnoreCase( columnName ) ) ) )
		{
			columnIndex ++;
		}

		return ( columnIndex < columnMapping_.size() )? columnIndex: -1;
	}

	/**
	 * @param row
	 * @param fieldName
	 * @param newValue marks the row as changed when it differs from the old value.
	 */
	public void setField( int row, String fieldName, String newValue )
	{
		try
		{
			// Only a real difference marks the row as changed, and nothing here clears the mark.
			// Any exception from a bad row or field is swallowed, but the assignment below repeats
			// the same lookup and throws for the same input.
			String oldValue = ( (String[]) consignmentItems_.get( row ) )[ getColumnIndex( fieldName ) ];
			if( ! oldValue.equals( newValue ) )
			{
				this.setChanged( "" + row, true );
			}
		}
		catch( Exception e )
		{
			// ok nothing.
		}
		( (String[]) consignmentItems_.get( row ) )[ getColumnIndex( fieldName ) ] = newValue;


	}

	/**
	 * Writes without touching the changed map, so values filled in by populateProductDetails do
	 * not count as user edits.
	 */
	public void setFieldNew( int row, String fieldName, String newValue )
	{
		( (String[]) consignmentItems_.get( row ) )[ getColumnIndex( fieldName ) ] = newValue;
	}

	/**
	 * @param row
	 * @param fieldName
	 * @return
	 */
	public String getField( int row, String fieldName )
	{
		// Throws for an unknown field name or an out-of-range row.
		return ( (String[]) consignmentItems_.get( row ) )[ getColumnIndex( fieldName ) ];
	}

	/**
	 * @return
	 */
	public int numberRow()
	{
		return consignmentItems_.size();
	}



	/**
	 * Determines whether the <code>consignmentItems_.get(index)</code> row is valid: that means
	 * whether this is ok to be saved to database.
	 * 
	 * @param index the index of the row being checked
	 * @return <code>true</code> if the row specified by index parameter is valid
	 * <code>false</code> if the row specified by index parameter isn't valid
	 */
	public boolean isValidConsItem( int index )
	{
		// For example, ProdFastAKey "A1" with DelInner "" but OrderInner "5" and OrderUnitPrice
		// "2.50" passes through the order branch; outer quantities are not checked.
		boolean valid;

		// a product code plus either delivery or order inner quantity and unit price is required
		if ( ( ! getField(index, "ProdFastAKey").equals("") ) &&
				( ( ( ! getField(index, "DelInner").equals("") ) && ( ! getField(index, "DelUnitPrice").equals("") ) ) ||
				( ( ! getField(index, "OrderInner").equals("") ) && ( ! getField(index, "OrderUnitPrice").equals("") ) ) ) )
		{
			valid = true;
		}
		else
		{
			valid = false;
		}

		return valid;
	}

	/**
	 * Determines whether the <code>consignmentItems_</code> rows are valid: that means
	 * whether these are ok to be saved to database
	 * 
	 * @return <code>true</code> if every row is valid
	 * <code>false</code> if any of the rows isn't valid
	 */
	public boolean isValidAll()
	{
		// the last row is not validated
		boolean validAll;

		// The last row is skipped. With one row, size-1 is 0, so the result is false; with no
		// rows, size-1 is -1, so validAll starts true and the loop never runs.
		if( ( consignmentItems_.size() - 1 ) != 0 )
		{
			validAll = true;
		}
		else
		{
			validAll = false;
		}

		int ndx = 0;
		// Stops at the first invalid row.
		while( ndx < ( consignmentItems_.size() - 1 ) && validAll )
		{
			validAll = isValidConsItem( ndx );
			ndx++;
		}

		return validAll;
	}

	/**
	 * @param index
	 * @return
	 */
	public boolean saveCurrentConsignmentItem( int index )
	{

		boolean result = false;

			// "-1" in the Id column marks a row that has not been stored yet, which is the default
			// addEmptyRow writes.
			boolean newConsignmentItem = ( (String[]) consignmentItems_.get( index ) )[0].equals( "-1" );

			String[] parameters = new String[ 5 ];

			parameters[ 0 ] = getDocToSave( index );
			parameters[ 1 ] = Integer.toString( 0 );
			parameters[ 2 ] = Boolean.toString( true );
			parameters[ 3 ] = null;
			parameters[ 4 ] = Boolean.toString( newConsignmentItem );

			try
			{
				String[] res = getServerConnection().callServer( getModuleName() + ".save", getPanelTag(), getServerId(), parameters );

				// Success needs exactly two results, "ok" first, and a second that does not
				// contain "No record found.". For a new row the second result is stored as its Id,
				// so the next save sends false for the new-record flag.
				if( ( res.length == 2 ) && ( res[ 0 ].equals( "ok" ) ) && ( res[ 1 ].indexOf( "No record found." ) == -1 ) )
				{
					if( newConsignmentItem )
					{
						( (String[]) consignmentItems_.get( index ) )[ 0 ] = res[ 1 ];
					}

					result = true;
				}
			}
			catch( CommunicationWithServerException e )
			{
				result = false;                                                 // not needed but makes the intention
				// more clear
			}
			catch( Exception e )
			{
				e.printStackTrace();
				result = false;
			}

		return result;
	}

	/**
	 * @param row
	 * @return
	 */
	public String getDocToSave( int row )
	{
		// The row XML is wrapped in a CDATA section so it travels as text inside the call's
		// parameters.
		return "<![CDATA[" + createXML( row ) + "]]>";
	}

	/**
	 * @param row
	 * @return
	 */
	public String createXML( int row )
	{
		// Builds a ConsignmentItemTable wrapper with a single ConsignmentItem holding one child
		// element per mapped column, in index order. Values are escaped with
		// ConsignmentHeaderXML.escapeXml.
		StringBuffer salesItemXML = new StringBuffer();

		salesItemXML.append( "<ConsignmentItemTable xmlns = \"http://xml.veltatra.com/ConsignmentItem\""
				+ " xmlns:xsi = \"http://www.w3.org/2001/XMLSchema-instance\">" );
		salesItemXML.append( "<ConsignmentItem xmlns = \"\">" );

		String salesItemRow[] = (String[])consignmentItems_.get( row );
		String attributeList[] = (String[])attributeList_.get( row );

		for(int ndy = 0; ndy < columnMapping_.size(); ndy++ )
		{
			String text      = salesItemRow[ ndy ];
			String attribute = attributeList[ ndy ];
			String tagname   = (String)columnMapping_.get( new Integer( ndy ) );
			// An empty Id is sent as -1, which the server side treats as a new record, as the
			// existing comment notes.
			if( tagname.equals( "Id" ) )
			{
				if( text.equals( "" ) )     // this field cannot be null
				{
					text = Integer.toString( -1 );
				}
			}

			salesItemXML.append( "<" );
			salesItemXML.append( tagname );
			// Examples: Comment "x" gives <Comment>x</Comment>; Comment "" with no attribute gives
			// <Comment></Comment>; ExDesc "" gives <ExDesc xsi:nil = "true"/> because it is in
			// canBeEmptyFields; any tag that is empty and was loaded with xsi:nil gives a nil
			// element.
			if( ( attribute.equals( "" )  && ( ! canBeEmptyFields.contains( tagname ) ) ) || ( ! text.equals( "" ) ) )
			{
				salesItemXML.append( ">" );
				salesItemXML.append( ConsignmentHeaderXML.escapeXml( text ) );
				salesItemXML.append( "</" );
				salesItemXML.append( tagname );
				salesItemXML.append( ">" );
			}
			else
			{
				salesItemXML.append( " xsi:nil = \"" );
				salesItemXML.append( "true" );
				salesItemXML.append( "\"/>" );
			}
		}

		salesItemXML.append( "</ConsignmentItem>" );
		salesItemXML.append( "</ConsignmentItemTable>" );

		return salesItemXML.toString();
	}

	/**
	 * 
	 */
	public void clearAll()
	{
		// changedFlag_ and the changed map are left as they are; fillData rebuilds changedFlag_
		// after calling this.
		consignmentItems_.clear();
		attributeList_.clear();
		savedFlags.clear();
	}

	/**
	 * @param index
	 */
	public void clearCurrentRow( int index )
	{
		// Blanks every value except the Id, so the row keeps its identity for the next save;
		// attributeList_ for the row is left unchanged.
		int size        = columnMapping_.size();
		String currentRow[] = (String[])consignmentItems_.get( index );

		for( int ndx = 1; ndx < size; ndx++ )     // 0 now is ID and hence is
		{
			// ignored
			currentRow[ndx] = "";
		}
		savedFlags.set( index, Boolean.FALSE );
	}

	/**
	 * 
	 */
	public void addEmptyRow()
	{
		// The new row gets Id "-1", so saveCurrentConsignmentItem treats it as new, and all
		// attributes are "", so empty fields not in canBeEmptyFields serialise as empty elements.
		int  columnCount       = columnMapping_.size();
		String emptySalesItemRow[] = new String[columnCount];
		String emptyAttribListRow[] = new String[columnCount];

		emptySalesItemRow[0] = "-1";      // default value as null not allowed
		emptyAttribListRow[0] = "";

		for( int ndx = 1; ndx < columnCount; ndx++ )
		{
			emptySalesItemRow[ndx] = "";
			emptyAttribListRow[ndx] = "";
		}

		consignmentItems_.add( emptySalesItemRow );
		attributeList_.add( emptyAttribListRow );
		// The saved flag is added so the three lists keep the same length.
		savedFlags.add( new Boolean( false ) );

	}

	/**
	 * @param index
	 */
	public void setChanged( int index )
	{
		// This overload resets the saved flag only; it does not touch the changed map used by
		// setChanged(String, boolean).
		savedFlags.set( index, Boolean.FALSE );
	}

	public boolean hasChangedItem()
	{
		// Returns true as soon as one flag is true; an empty list gives false.
		int ndx = 0;
		while( ndx < changedFlag_.size() && ( ! ( (Boolean) changedFlag_.get( ndx ) ).booleanValue() ) )
		{
			ndx++;
		}

		return ( ndx < changedFlag_.size() );
	}

	/**
	 * get consignment items for the whole sales Header
	 * @param id
	 * @param suffix
	 * @param menu
	 * @return
	 */
	public boolean findSalesItmesforSalesHeader( String id, String suffix,String menu )
	{
		// When id is null only the suffix is sent. Otherwise suffix, id and filter are sent, and
		// for menu "cpo" the filter limits results to rows whose stockstatus is 'On Order'. A null
		// menu throws, which the outer catch prints, and the method returns false.
		boolean result = false;
		try{
		try
		{
			String filter=null;
			
					if(  menu.equals( "cpo" ))
					{
						filter= " and ConsignmentItem.stockstatus='On Order'";
					}
					else{
						filter= "  ";
					}
			String res[] = getServerConnection().callServer( getModuleName() + ".findAllWithFilter", getPanelTag(), getServerId(),
					( id == null ) ? new String[]
							{ suffix } // get all consignmentitems for this headerrecord
					: new String[]
							{
							suffix,
							id 
							,
							filter
							} );

			// The reply must have two parts, start with "ok" and not contain "No record found."
			// before it is parsed.
			if( ( res.length == 2 ) && ( res[ 0 ].equals( "ok" ) ) && ( res[ 1 ].indexOf( "No record found." ) == -1 ) )
			{

				try
				{
					// The order of steps matters: populateProductDetails reads rows that fillData
					// has just built. The finally clears the DOM even if a step throws, and result
					// becomes true only when all of them complete.
					parseXMLDocument_.parseDOMDocument( res[ 1 ] );
					fillData();
					populateProductDetails(menu);
				}
				finally
				{
					parseXMLDocument_.clearDOM();
				}
				result = true;
			}
		}
		catch( CommunicationWithServerException e )
		{
		}
		}catch(Exception e){
			System.out.println(e.toString());
		}

		return result;
	}

	/**
	 * 
	 */
	protected void fillData()
	{
		// Replaces all rows with those found under the parsed root. A missing element leaves an
		// empty string, and every row starts unsaved.
		clearAll(); // remove all current items
		Object salesItem;
		String salesItemRow[];
		String attributeRow[];

		int ndy;
		int ndx;
		String text;
		String attribute;

		int salesItemCount = parseXMLDocument_.getCount( parseXMLDocument_.getRootNode(), "ConsignmentItem" );

		for( ndx = 0; ndx < salesItemCount; ndx++ )
		{
			salesItem = parseXMLDocument_.getNode( parseXMLDocument_.getRootNode(), "ConsignmentItem", ndx );

			int columnCount = columnMapping_.size();

			salesItemRow  = new String[columnCount];
			attributeRow = new String[columnCount];

			for( ndy = 0; ndy < columnCount; ndy++ )
			{
				text = parseXMLDocument_.getText( parseXMLDocument_.getNode( salesItem, (String)columnMapping_.get( new Integer( ndy ) ), 0 ) );
				if( text == null )
				{
					salesItemRow[ ndy ] = "";
				}
				else
				{
					// Quantity and price columns are normalised, so "12.500" becomes "12.5" and
					// "100.00" becomes "100" (stripTrailingZeros alone would give 1E+2, which
					// toPlainString writes out).
					if( ( ndy == 16 ) || ( ndy == 17 ) || ( ndy == 18 ) || ( ndy == 20 ) || ( ndy == 21 ) || ( ndy == 22 ) )
					{
						// OrderOuter, OrderInner, OrderUnitPrice, DelOuter, DelInner, DelUnitPrice
						try
						{
							BigDecimal nr = new BigDecimal( text );
							text = nr.stripTrailingZeros().toPlainString();
						}
						catch( Exception e )
						{
							// value isn't a number: just keeps the original string
						}
					}

					salesItemRow[ ndy ] = text;
				}
				// The xsi:nil value is stored so createXML can write the same cell back as nil.
				attribute = parseXMLDocument_.getAttribute( parseXMLDocument_.getNode( salesItem, (String)columnMapping_.get( new Integer( ndy ) ), 0 ), "xsi:nil" );
				if( attribute == null )
				{
					attributeRow[ ndy ] = "";
				}
				else
				{
					attributeRow[ ndy ] = attribute;
				}
			}

			consignmentItems_.add( salesItemRow );
			attributeList_.add( attributeRow );
			savedFlags.add( new Boolean( false ) );
		}//  the end of the for loop

		// Rebuilt with one false per loaded row; the changed map is not reset here.
		changedFlag_ = new ArrayList();

		for( ndx = 0; ndx < consignmentItems_.size(); ndx++ )
		{
			changedFlag_.add( new Boolean( false ) );
		}

	}

	/**
	 * Each result row holds product code, total quantity, unit price and comment. Menus "dsr" and
	 * "cpo" read the delivery columns; any other menu reads the order columns. For example,
	 * DelOuter "3" and DelInner "12" give "36", while an empty or non-numeric value leaves the
	 * quantity "".
	 */
	public ArrayList getProductList( boolean addEmptyRow ,String menu)
	{
		ArrayList productList = new ArrayList();
		String salesItemRow[];
		String productRow[];

		for( int ndx = 0; ndx < consignmentItems_.size(); ndx++ )
		{
			salesItemRow = (String[])consignmentItems_.get( ndx );
			productRow = new String[4];

			productRow[ 0 ] = salesItemRow[ getColumnIndex( "ProdFastAKey" ) ];
			
			if(  menu.equals( "dsr" )|| menu.equals( "cpo" ))
			{
				
			String totalq="";
			try {
					
					
					BigDecimal outer = new BigDecimal(salesItemRow[ getColumnIndex( "DelOuter" ) ]);
					BigDecimal inner = new BigDecimal(salesItemRow[ getColumnIndex( "DelInner" ) ]);
					BigDecimal totalqty = outer.multiply(inner);
					 totalq= totalqty.toPlainString();
					
				} catch (Exception e) {
				}
			
			
			productRow[ 1 ] = totalq;
			
			productRow[ 2 ] = salesItemRow[ getColumnIndex( "DelUnitPrice" ) ];
			}else{
				
				String totalq="";
				try {
						
						
						BigDecimal outer = new BigDecimal(salesItemRow[ getColumnIndex( "OrderOuter" ) ]);
						BigDecimal inner = new BigDecimal(salesItemRow[ getColumnIndex( "OrderInner" ) ]);
						BigDecimal totalqty = outer.multiply(inner);
						 totalq= totalqty.toPlainString();
						
					} catch (Exception e) {
					}
				
				
				productRow[ 1 ] = totalq;
				productRow[ 2 ] = salesItemRow[ getColumnIndex( "OrderUnitPrice" ) ];
			}
			productRow[ 3 ] = salesItemRow[ getColumnIndex( "Comment" ) ];
			productList.add( productRow );
		}

		return productList;
	}
	
	/**
	 * populates extra product info for every row: description, price group,
	 * fastakey, country and the line total
	 *
	 */
	private void populateProductDetails( String menu)
	{
 
		// Runs one findCiProdData search per row, keyed by the row's Id ("ID" matches "Id" because
		// the lookup ignores case), and copies name, PagId, fast key and country into the row. The
		// total is outer × inner × price: for "cpo" it uses the order columns and also copies
		// those three values into the delivery columns; for "po" it uses the order columns only;
		// for any other menu it uses the delivery columns. For example, 2 × 10 × 1.5 stores "30.0"
		// in Total.
		for (int i=0; i<numberRow(); i++)
		{
			String ciId = getField(i,"ID");
			
			GeneralSearch searchTeamLogic =
					new GeneralSearch( hhtServerConnection_, panelTag_, "0" );
			searchTeamLogic.findSearchData( "findCiProdData", null, ciId, null, true);
			if( searchTeamLogic.hasNext() )
			{				
				// getField returns values from the current record only after next() has moved onto
				// it.
				searchTeamLogic.next();        // moves the cursor
				setFieldNew(i, "Description", searchTeamLogic.getField("NAME"));
				setFieldNew(i, "PagId", searchTeamLogic.getField("PAGID"));
				setFieldNew(i, "ProdFastAKey", searchTeamLogic.getField("FASTAKEY"));
				setFieldNew(i, "Country", searchTeamLogic.getField("COUNTRY"));
				
				try {
				
					if ((menu.equals("cpo"))) {
						
						
						BigDecimal outer = new   BigDecimal(getField( i, "OrderOuter"));
						BigDecimal inner = new   BigDecimal(getField( i, "OrderInner"));
						BigDecimal price = new   BigDecimal(getField( i, "OrderUnitPrice"));
						
						BigDecimal total= outer.multiply(inner).multiply(price);
						
						setFieldNew( i, "total",""+ total );
						setFieldNew( i, "DelInner",""+ inner );
						setFieldNew( i, "DelOuter",""+ outer );
						setFieldNew( i, "DelUnitPrice",""+ price );
					} else if((menu.equals("po"))) {
						
						
						BigDecimal outer = new   BigDecimal(getField( i, "OrderOuter"));
						BigDecimal inner = new   BigDecimal(getField( i, "OrderInner"));
						BigDecimal price = new   BigDecimal(getField( i, "OrderUnitPrice"));
						
						BigDecimal total= outer.multiply(inner).multiply(price);
						
						setFieldNew(i, "total",""+ total );
					}
					else
					{
						
						BigDecimal outer = new   BigDecimal(getField( i, "DelOuter"));
						BigDecimal inner = new   BigDecimal(getField( i, "DelInner"));
						BigDecimal price = new   BigDecimal(getField( i, "DelUnitPrice"));
						
						BigDecimal total= outer.multiply(inner).multiply(price);
						
						setFieldNew( i, "total",""+ total );						

						
					}
				
				} catch (Exception e) {
					// non-numeric quantities or prices leave the total unset
				}
			}
			
		}
	
	}

}
