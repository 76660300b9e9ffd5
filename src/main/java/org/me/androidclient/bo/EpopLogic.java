package org.me.androidclient.bo;

import com.veltatra.hht.GeneralSearch;
import com.veltatra.hht.SalesHeaderLogic;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.util.DateFormatUtil;
import com.veltatra.hht.util.ParseXMLInterface;

import java.util.ArrayList;

/* Business logic for epop records; the row data is delegated to EpopXML.
 */

public class EpopLogic extends SalesHeaderLogic
{

	/**
	 * This date is converted with DateFormatUtil.defaultDB2defaultShort before each stock
	 * reference search, and it starts empty.
	 */
	String tdy = "";
	private String epopPlist="";
	private String plConsFilter="";
	private String transNr="";
	EpopXML epopXML;

	/**
	 * This constructor leaves epopXML unset, so the delegating methods need the three-argument
	 * constructor.
	 */
	public EpopLogic(){}
	public EpopLogic( Connection hhtServerConnection, String panelTag, String serverId )
	{
		super( hhtServerConnection, panelTag, serverId );
		epopXML = new EpopXML( hhtServerConnection, panelTag, serverId );
	}

	public void setTransNr(String transNr){
		this.transNr = transNr;
	}

	public String getPlConsFilter()
	{
		return plConsFilter;
	}

	/**
	 * The parser goes to epopXML, which holds the row data, rather than to the superclass.
	 */
	@Override
	public void setParseXML( ParseXMLInterface xmlParser )
	{
		epopXML.setParseXML( xmlParser );
	}
	public String getEpopPlist() {
		return epopPlist;
	}

	public void setEpopPlist(String epopPlist) {
		this.epopPlist = epopPlist;
	}

	public String getTdy() {
		return tdy;
	}

	public void setTdy(String tdy) {
		this.tdy = tdy;
	}

	/**
	 * find the data for the stock reference product code
	 * 
	 * @param searchString
	 *            search box string
	 * @param autoQuery
	 *            flag passed on to the stock reference search
	 * @param avoidNextIdZero
	 *            flag indicates whether we don't want get stockrefs with nextid = 0
	 * @param locId
	 *            location filter
	 * @param buyerFilter
	 *            not used here
	 * @return stock reference data list
	 */
	@Override
	public ArrayList findStockRefData( String searchString, boolean autoQuery, boolean avoidNextIdZero, String locId, String buyerFilter )
	{
		GeneralSearch stockRefSearch =
				new GeneralSearch( getServerConnection(), getPanelTag(), "0" );

		String convertedDate=DateFormatUtil.defaultDB2defaultShort(tdy );

		// - load record
		stockRefSearch.hhtStockRefTsFind( "findStockRef",
				searchString,
				null,
				"Orders",
				"FirmSale",  // we use the "Firm Sale" type for all tradingtype cases
				convertedDate,
				"1",
				autoQuery,
				avoidNextIdZero,
				"1",
				epopPlist,
				locId,
				null
		);

		// - transform resultset to an ArrayList of String[]
		stockRefsList = new ArrayList();
		while( stockRefSearch.hasNext() )
		{
			stockRefSearch.next();        // moves the cursor

			// Slots 0-27 are filled and 28-29 stay null. FASTAKEY is stored at both 7 and 13.
			String row[] = new String[30];

			row[ 0 ] = stockRefSearch.getField( "VARIETY" );
			row[ 1 ] = stockRefSearch.getField( "SIZE" );
			row[ 2 ] = stockRefSearch.getField( "QTYINSTOCK" );
			row[ 3 ] = stockRefSearch.getField( "PFASTAKEY" );
			row[ 4 ] = stockRefSearch.getField( "PRODID" );
			row[ 5 ] = stockRefSearch.getField( "DESCRIPTION" );
			row[ 6 ] = stockRefSearch.getField( "MARK" );
			row[ 7 ] = stockRefSearch.getField( "FASTAKEY" );
			row[ 8 ] = stockRefSearch.getField( "TRADINGTYPE" );
			row[ 9 ] = stockRefSearch.getField( "QUANTITYRECEIVED" );

			// falls back to the cost when there is no box cost price
			String notional = stockRefSearch.getField( "BOXCOSTPRICE" );
			// Only the exact text "0.00" triggers the fallback, so "0" or null are kept as they
			// are.
			if("0.00".equals(notional))
				notional = stockRefSearch.getField( "COST" );
			row[ 10 ] = notional;
			row[ 11 ] = stockRefSearch.getField( "TAG" );
			row[ 12 ] = stockRefSearch.getField( "STOCKREF" );
			row[ 13 ] = stockRefSearch.getField( "FASTAKEY" );

			row[ 14 ] = stockRefSearch.getField( "DELDATE" );
			row[ 15 ] = stockRefSearch.getField( "AVGSALEPRICE" );
			row[ 16 ] = stockRefSearch.getField( "COUNTRY" );
			row[ 17 ] = stockRefSearch.getField( "STOCKTYPE" );
			row[ 18 ] = stockRefSearch.getField( "CONID" );

			row[ 19 ] = stockRefSearch.getField( "AVGSALESVALUE" );   // average value

			row[ 20 ] = stockRefSearch.getField( "AVGSALESQTY" );  // average qty
			row[ 21 ] = stockRefSearch.getField( "VATCODE" );    // vatcode
			row[ 22 ] = stockRefSearch.getField( "AVGWEIGHT" );    // average weight
			row[ 23 ] = stockRefSearch.getField( "DEFER" );     // defer

			row[ 24 ] = stockRefSearch.getField( "LOADSEQ" );    // loadseq

			row[ 25 ] = stockRefSearch.getField( "BOXCOSTPRICE" );   // boxcostprice
			row[ 26 ] = stockRefSearch.getField( "BULKGROUP" );      // bulkgroup
			row[ 27 ] = stockRefSearch.getField( "BULKSECTION" );    // bulksection


			stockRefsList.add( row );
		}

		return stockRefsList;
	}  // the end of for findStockRefData


	@Override
	public int numberRow()
	{
		return epopXML.numberRow();
	}

	@Override
	public void addEmptyRow()
	{
		epopXML.addEmptyRow();
	}
	@Override
	public void clearAll()
	{
		epopXML.clearAll();
	}
	// every item counts as valid
	public boolean isValidItem(int index)
	{
		return true;
	}

	@Override
	public boolean isValidAll()
	{
		boolean validAll;

		// Read-only records always count as valid without checking rows.
		if( isReadOnly() )
		{
			validAll = true;
		}
		else
		{
			validAll = epopXML.isValidAll();
		}

		return validAll;
	}

	@Override
	protected void fillData( ){
		epopXML.fillData( );

	}

	@Override
	protected int getColumnIndex( String columnName )
	{
		return epopXML.getColumnIndex(columnName);
	}

	@Override
	public void setField( int row, String fieldName, String newValue )
	{
		epopXML.setField(row, fieldName, newValue);
	}
	@Override
	public String getField(int row, String fieldName){
		return epopXML.getField( row, fieldName );
	}

	public EpopXML getEpopXML(){
		return this.epopXML;
	}

	/**
	 * Only row 0 is saved.
	 */
	public boolean saveEpop(){
		return this.epopXML.saveCurrentConsignmentItem( 0 );
	}
	public boolean findEpop( String id ){
		return this.epopXML.findEpop( id );
	}
	public String getAFS( String sscid ){

		return this.epopXML.getAFS( sscid );
	}
	public boolean publish(){

		// transNr must be set through setTransNr first, otherwise it is empty. The price list id
		// and the consignment filter set earlier are appended to the filter text as they are.
		return this.epopXML.callEpopPrint( transNr, false, "PUBLISH", 0, " # e.transactionno=? and e.id is not  null and  version='Current'  and  pli.plistid="+epopPlist+plConsFilter);
	}
	public void setPlConsFilter( String plConsFilter )
	{
		this.plConsFilter = plConsFilter;
	}

	public ArrayList<String> lockRows( String filter ){
		return epopXML.lockRows( filter );
	}
}
