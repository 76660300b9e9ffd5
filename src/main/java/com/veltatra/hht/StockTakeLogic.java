package com.veltatra.hht;

import com.veltatra.hht.comm.CommunicationWithServerException;
import com.veltatra.hht.comm.Connection;
import com.veltatra.hht.logging.Level;
import com.veltatra.hht.logging.Log;
import com.veltatra.hht.logging.LogFactory;
import com.veltatra.hht.util.DateFormatUtil;
import com.veltatra.hht.util.ParseXMLInterface;

import java.util.ArrayList;

/** 
 * Class that provides logic for Stock take module.
 * It delegates actual logic to more specific classes.
 */
public class StockTakeLogic
{
	private static final Log LOG = LogFactory.getLogger(StockTakeLogic.class, "[CVS] $Revision: 1.1 $");
	
	private Connection hhtServerConnection = null;
	private String panelTag = null;
	private String serverId = null;
	private HHTClientInterface hHTClient = null;
	private ParseXMLInterface parseXMLDocument = null;
	/**
	 * Constructor
	 * @param a_hHTClient
	 * @param a_panelTag
	 * @param a_serverId
	 */
	public StockTakeLogic(HHTClientInterface a_hHTClient, String a_panelTag, String a_serverId)
	{
	  // The connection is taken once here, so later searches and transactions use this same
	  // connection object for the life of this instance.
	  this.hhtServerConnection = a_hHTClient.getServerConnection();
	  this.panelTag = a_panelTag;
	  this.serverId = a_serverId;
	  this.hHTClient = a_hHTClient;
	}
 /**
  * Method sets parse XML document
  * @param xmlParser The Parser xml document
  */
  public void setParseXML(ParseXMLInterface xmlParser){
    // getSessions and saveSession pass this parser to StockSessionsXML. Until it is set they pass
    // null.
    parseXMLDocument = xmlParser;
  }
	/************************************************************************
	 * Methods for searching for values in field                            *  
	 ************************************************************************/
	
	/**
	 * Finds buyers for passed conditions
	 * 
	 * @param query query for searching buyers
	 * @param prodGrFilter product group filter for searching buyers
	 * @param binFilter bin filter for searching buyers
	 * @param ciStatusFilter consignment item stock status filter for searching buyers
	 * 
	 * @return buyers matching search criteria or null if none found
	 */
	public ArrayList findBuyers(String query, String prodGrFilter, String binFilter, String ciStatusFilter)
	{
		// The check keeps the message from being built when debug logging is off.
		final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
		if (DEBUG)
		{
			LOG.log(Level.DEBUG, "findBuyers(query" + ": " + query + 
									 ", prodGr: " + prodGrFilter + 
								   ", bin: " + binFilter + 
								   ", ciStatus: " + ciStatusFilter + ")");
		}
		
		StringBuffer joins = new StringBuffer();
		StringBuffer where = new StringBuffer();
		
		String separator = " ";
		// Every filter goes through consignment items. The CONSIGNMENTITEM join is added whenever
		// any filter is set, and it comes before the Product join because that join's ON clause
		// uses alias ci. The base query is assumed to alias the consignment header as ch.
		if (prodGrFilter != null || binFilter != null || ciStatusFilter != null)
		{
			joins.append(" inner join CONSIGNMENTITEM ci on ch.ID = ci.HEADERID ");
			
			if (ciStatusFilter != null)
			{
			  where.append(separator).append("ci.StockStatus ").append(ciStatusFilter);
			  // The separator becomes " AND " only after a condition has been written, so the
			  // first condition never starts with AND. After the last possible condition in a
			  // block it does not need to change.
			  separator = " AND ";
			}
						
			if (prodGrFilter != null || binFilter != null)
			{
			  joins.append(" inner join Product P on ci.PRODID = P.ID ");
			  
				if (binFilter != null)
				{
				  where.append(separator).append("P.bin ").append(binFilter);
           separator = " AND ";
				}
				
				if (prodGrFilter != null)
				{
				  where.append(separator).append("P.PAGID ").append(prodGrFilter);
				}
			}
		}
		if(query != null){
		  query = query.trim();
		  // A lone "." means no text query and is sent as null.
		  if(".".equals(query)){
		    query = null;
		  }
		}
	  
	  // Each search creates its own GeneralSearch, so no cursor state carries over between calls.
	  GeneralSearch search = new GeneralSearch(hhtServerConnection,
																						 panelTag,
																						 serverId);
	  
	  search.setSearchModule("StockTake");
	  
	  ArrayList result = null;
	  
	  // The server gets joins and WHERE text in one string split by " # ". Either side may be
	  // empty, as in " # " when no filter is set.
	  boolean callResult = search.hhtTsFind("stockTakeFindBuyers",
			  								query, joins.toString() + " # " + where.toString());
	  
	  // null is returned only when the call fails. A successful call with no rows yields an empty
	  // list. Each row holds ID, FASTAKEY and NAME in that order.
	  if (callResult)
	  {
	  	result = new ArrayList();
	  	while (search.hasNext())
	  	{
      	search.next();
      	
      	String[] buyerData = new String[]{search.getField("ID"),
                                        	search.getField("FASTAKEY"),
                                        	search.getField("NAME")}; 
	  		
	      result.add(buyerData);
	  	}
	  }
	  return result;
	}
	
	/**
	 * Finds consignment item stock statuses for passed conditions
	 * 
	 * @param query query for searching stock status
	 * @param prodGrFilter product group filter for searching stock status
	 * @param binFilter bin filter for searching stock status
	 * @param buyerFilter buyer filter for searching stock status
	 * 
	 * @return stock statuses matching search criteria or null if none found
	 */
	public ArrayList findCIStatus(String query, String prodGrFilter, String binFilter, String buyerFilter)
	{
	  final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
    if (DEBUG)
    {
      LOG.log(Level.DEBUG, "findCIStatus(query = " + query + 
                           ", prodGr: " + prodGrFilter + 
                           ", bin: " + binFilter + 
                           ", buyer: " + buyerFilter + ")");
    }
    
    StringBuffer joins = new StringBuffer();
    StringBuffer where = new StringBuffer();
    
    String separator = " ";
    // The joins assume the base query aliases the consignment item as ci; the header is joined
    // only for the buyer filter.
    if (buyerFilter != null)
    {
      joins.append(" inner join CONSIGNMENTHEADER ch on ci.HEADERID = ch.ID ");
      
      where.append(separator).append("ch.SMANID").append(buyerFilter);
      separator = " AND ";
    }
                
    if (prodGrFilter != null || binFilter != null)
    {
      joins.append(" inner join Product P on ci.PRODID = P.ID ");
      
      if (binFilter != null)
      {
        where.append(separator).append("P.bin ").append(binFilter);
        separator = " AND ";
      }
      
      if (prodGrFilter != null)
      {
        where.append(separator).append("P.PAGID ").append(prodGrFilter);
      }
    }
		if(query != null){
			query = query.trim();
			if(".".equals(query)){
				query = null;
			}
		}
	  
		GeneralSearch search = new GeneralSearch(hhtServerConnection,
																						 panelTag,
																						 serverId);
	  search.setSearchModule("StockTake");
	  
	  ArrayList result = null;
	  
	  boolean callResult = search.hhtTsFind("stockTakeFindCItemStockStatus",
			  								query, joins.toString() + " # " + where.toString());
	  if (callResult)
	  {
	  	result = new ArrayList();
	  	while (search.hasNext())
	  	{
      	search.next();
	      String[] row = new String[]{search.getField("STATUS")}; 
	      result.add(row);
	  	}
	  }
	  return result;
	}
	
	/**
	 * Finds product bins for passed conditions
	 * 
	 * @param queryString query for searching product bins
	 * @param prodGrFilter product group filter for searching product bins
	 * @param ciStatusFilter consignment item stock status filter for searching product bins
	 * @param buyerFilter buyer filter for searching product bins
	 * 
	 * @return product bins matching search criteria or null if none found
	 */
	public ArrayList findProductBin(String queryString, String prodGrFilter, String ciStatusFilter, String buyerFilter)
	{
	  final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
		if (DEBUG)
		{
			LOG.log(Level.DEBUG, "findProductBin(query = " + queryString + 
							   						   ", prodGr = " + prodGrFilter + 
							   						   ", ciStatus = " + ciStatusFilter + 
							   						   ", buyer = " + buyerFilter + ")");
		}
		
		StringBuffer joins = new StringBuffer();
		StringBuffer where = new StringBuffer();
		
		String separator = " ";
		// The base query here aliases the product as P, so the product group filter needs no join.
		// The header join is added after CONSIGNMENTITEM because its ON clause uses ci.
		if (prodGrFilter != null)
    {
    	where.append(separator).append("P.PAGID").append(prodGrFilter);
      separator = " AND ";
    }
			
		if (ciStatusFilter != null || buyerFilter != null)
		{
			joins.append(" inner join CONSIGNMENTITEM ci on P.ID = ci.PRODID ");
			
			if (ciStatusFilter != null)
			{
      	where.append(separator).append("ci.STOCKSTATUS").append(ciStatusFilter);
        separator = " AND ";
			}
				
			if (buyerFilter != null)
			{
	      joins.append(" inner join CONSIGNMENTHEADER ch on ci.HEADERID = ch.ID ");
	      
	      where.append(separator).append("ch.SMANID").append(buyerFilter);
			}
		}
		
		if(queryString != null){
		  queryString = queryString.trim();
		  if(".".equals(queryString)){
		    queryString = null;
		  }
		}
	  
	  GeneralSearch search = new GeneralSearch(hhtServerConnection,
																						 panelTag,
																						 serverId);
	  search.setSearchModule("StockTake");
	  
	  ArrayList result = null;
	  
	  boolean callResult = search.hhtTsFind("stockTakeFindBin",
			  								queryString, joins.toString() + " # " + where.toString());
	  
	  if (callResult)
	  {
	  	result = new ArrayList();
	  	while (search.hasNext())
	  	{
      	search.next();
	      String[] row = new String[]{search.getField("BIN")}; 
	      result.add(row);
	  	}
	  }
	  return result;
	}
	
	/**
	 * Finds product groups for passed conditions
	 * 
	 * @param queryString query for searching product groups
	 * @param prodBinFilter product bin filter for searching product groups
	 * @param ciStatusFilter consignment item stock status filter for searching product groups
	 * @param buyerFilter buyer filter for searching product groups
	 * 
	 * @return product groups matching search criteria or null if none found
	 */
	public ArrayList findProductGroup(String queryString, String prodBinFilter, String ciStatusFilter, String buyerFilter)
	{
	  final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
	  if (DEBUG)
	  {
	    LOG.log(Level.DEBUG, "findProductGroup(query = " + queryString + 
	                         ", prodBin = " + prodBinFilter + 
	                         ", ciStatus = " + ciStatusFilter + 
	                         ", buyer = " + buyerFilter + ")");
	  }
	  
	  StringBuffer joins = new StringBuffer();
	  StringBuffer where = new StringBuffer();
	  
	  String separator = " ";
	  // The base query aliases the product group as PAG. Every filter reaches its table through
	  // PRODUCT, so that join is added whenever any filter is set, then CONSIGNMENTITEM, then
	  // CONSIGNMENTHEADER, each depending on the alias before it.
	  if (prodBinFilter != null || ciStatusFilter != null || buyerFilter != null)
	  {
	    joins.append(" inner join PRODUCT P on PAG.ID = P.PAGID ");
	    
	    if (prodBinFilter != null)
	    {
	      where.append(separator).append("P.bin").append(prodBinFilter);
	      separator = " AND ";
	    }
	        
	    if (ciStatusFilter != null || buyerFilter != null)
	    {
	      joins.append(" inner join CONSIGNMENTITEM ci on P.ID = ci.PRODID ");
	      
	      if (ciStatusFilter != null)
	      {
	        where.append(separator).append("ci.STOCKSTATUS").append(ciStatusFilter);
	        separator = " AND ";
	      }
	        
	      if (buyerFilter != null)
	      {
	        joins.append(" inner join CONSIGNMENTHEADER ch on ci.HEADERID = ch.ID ");
	        
	        where.append(separator).append("ch.SMANID").append(buyerFilter);
	      }
	    }
	  }
			
		if(queryString != null){
      queryString = queryString.trim();
      if(".".equals(queryString)){
        queryString = null;
      }
    }
		
		GeneralSearch search = new GeneralSearch(hhtServerConnection,
                                             panelTag,
                                             serverId);
    search.setSearchModule("StockTake");
    
    ArrayList result = null;
    
    boolean callResult = search.hhtTsFind("stockTakeFindProductGroup",
                                          queryString, joins.toString() + " # " + where.toString());
    if (callResult)
    {
      result = new ArrayList();
      
      while (search.hasNext())
      {
        search.next();
        
        String[] row = new String[]{search.getField("ID"),
                                    search.getField("FASTAKEY"),
                                    search.getField("DSCR")};
        
        result.add(row);
      }
    }
	  return result;
	}
	
	/**
	 * Finds consignent item or pallet that matches search criteria
	 * 
	 * @param query query for serching consignments
   * @param palletSearch this will be a pallet search else a Consignent item
   * @param orderFilter order filter for searching consignments
   * @param prodGrFilter product group filter for searching consignments
   * @param prodBinFilter product bin filter for searching consignments
   * @param ciStatusFilter consignment item stock status filter for searching consignments
   * @param buyerFilter buyer filter for searching consignments
	 * 
	 * @return consignments that matches search criteria or null if none found
	 */
	public ArrayList findCandidateCItemAndPallet(boolean palletSearch, String query, String orderFilter, 
                                         String prodGrFilter, String prodBinFilter, 
                                         String ciStatusFilter, String buyerFilter)
	{
		final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
		if (DEBUG)
		{
			LOG.log(Level.DEBUG, "findCandidateCItemAndPallet" +
                  "(query = " + query + 
                  ", palletSearch = " + palletSearch +
					        ", order = " + orderFilter + 
					        ", prodGr: " + prodGrFilter + 
					        ", prodBin: " + prodBinFilter + 
					        ", ciStatus: " + ciStatusFilter +
					        ", buyer: " + buyerFilter + ")");
		}
		
		ArrayList result = null;


		GeneralSearch stockRefSearch = new GeneralSearch(hhtServerConnection,
	  																					     panelTag,
																   							     serverId);
	   stockRefSearch.setSearchModule("StockTake");
     String findMethod;
     // The flag picks the server method. Both return rows with the same field layout read below.
     if(palletSearch){
       findMethod = "findCandidatePallet";
     }else{
       findMethod = "findCandidateCItem";
     }
	   boolean callResult = stockRefSearch.hhtStockTakeTsFindCandidateCItem(findMethod,
                                                                         query, orderFilter,
                                                                         prodGrFilter, prodBinFilter,
                                                                         ciStatusFilter, buyerFilter);
		if (callResult)
	  {
	  	result = new ArrayList();
	  	while (stockRefSearch.hasNext())
	  	{
	      stockRefSearch.next();
	      // Callers read this row by position. Index 15 is always an empty string and keeps the
	      // later fields at fixed indices. The last entry, PALLETID, is index 29, so each row has
	      // 30 entries.
	      String[] row = new String[]{stockRefSearch.getField("PALLETREF"),//0 
	      														stockRefSearch.getField("VARIETY"),//1
	                    								stockRefSearch.getField("SIZE"),//2
	                    								stockRefSearch.getField("QTYINSTOCK"),//3
	                    								stockRefSearch.getField("PFASTAKEY"),//4
	                    								stockRefSearch.getField("PRODID"),//5
	                    								stockRefSearch.getField("DESCRIPTION"),//6
	                    								stockRefSearch.getField("MARK"),//7
	                    								stockRefSearch.getField("TAG"),//8
	                    								stockRefSearch.getField("TRADINGTYPE"),//9
	                    								stockRefSearch.getField("QUANTITYRECEIVED"),//10
	                    								stockRefSearch.getField("COST"),//11
	                    								stockRefSearch.getField("OVRSELL"),//12
	                    								stockRefSearch.getField("STOCKREF"),//13
	                    								stockRefSearch.getField("ORIGINALQTY"),//14
	                    								"", //15
	                    								stockRefSearch.getField("FASTAKEY"),//16
	                    								stockRefSearch.getField("DELDATE"),//17
	                    								stockRefSearch.getField("AVGSALEPRICE"),//18
	                    								stockRefSearch.getField("COUNTRY"),//19
	                    								stockRefSearch.getField("STOCKTYPE"),//20
	                    								stockRefSearch.getField("CONID"),//21
	                    								stockRefSearch.getField("AVGSALESVALUE"),//22
	                    								stockRefSearch.getField("AVGSALESQTY"),//23
	                    								stockRefSearch.getField("VATCODE"),//24
	                    								stockRefSearch.getField("AVGWEIGHT"),//25
	                    								stockRefSearch.getField("DEFER"),//26
	                    								stockRefSearch.getField("LOADSEQ"),//27
	                    								stockRefSearch.getField("BOXCOSTPRICE"),//28
	                    								stockRefSearch.getField("PALLETID")}; 
	      result.add(row);
	  	}
	  }
	  return result;
	}
	
	/**
	 * Gets details for passed sessionID and consignment id
	 *  
	 * @param session session these details belong to
	 * @param ID if details should be retrieved for pallet; then
	 * 				   pallet reference else consignment item
	 * @param pallet
	 * 
	 * @return details for session or null if none found
	 */
	public ArrayList getDetails(ActiveStockTakeSession session, String ID, boolean pallet)
	{
		final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
		if (DEBUG)
		{
			LOG.log(Level.DEBUG, "getDetails(ID = " + ID + ", pallet = " + pallet + ")");
		}
	  
		ArrayList result = null;
	  
		GeneralSearch search = new GeneralSearch(hhtServerConnection,
																						 panelTag,
																						 serverId);
		
		search.setSearchModule("StockTake");
		
		String callType;
		String externalFilter;
		if (pallet)
		{
			callType = "stockTakeGetDetailsForPallet";
			externalFilter = "T.StkRefId = " + session.getCurrentSessionID();
		}
		else
		{
			callType = "stockTakeGetDetailsForConsignment";
			// For a consignment item the filter holds two parts split by " # ", both tied to the
			// session. For session 12 and item 7 it reads "T.StkRefId = 12 # T.CItemID = 7 and
			// T.StkRefId = 12". For a pallet only the session part is sent, and the pallet
			// reference goes in as the query.
			externalFilter = "T.StkRefId = " + session.getCurrentSessionID() + " # " + 
											 "T.CItemID = " + ID + " and T.StkRefId = " + session.getCurrentSessionID();
		}
	  boolean callResult = search.hhtTsFind(callType, ID, externalFilter);
	  if (callResult)
	  {
	  	result = new ArrayList();
	  	while (search.hasNext())
	  	{
      	search.next();
	      String[] row = new String[]{search.getField("NUMBER"),
                                  	search.getField("QTY"),
                                  	search.getField("STATUS"),
                                  	search.getField("STKREF"),
                                  	search.getField("USERNAME")}; 
	      result.add(row);
	  	}
	  }
	  return result;
	}
	
	/************************************************************************
	 * Methods for searching for sessions / storing / updating sessions     *  
	 ************************************************************************/

	/**
	 * Gets sessions for passed query string
	 * 
	 * @param query query for searching sessions
	 * @param openSessions if this is a open session search
	 * 
	 * @return sessions that matches search criteria or null if none found
	 */
	public ArrayList getSessions(String query, Boolean openSessions)
	{
	  final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
	  if (DEBUG)
	  {
	    LOG.log(Level.DEBUG, "getSessions(query = " + query + ", openSessions = " + openSessions +")");
	  }

	  StockSessionsXML sessionsXML = new StockSessionsXML(hhtServerConnection,
                            															panelTag,
                            															serverId); 
	  sessionsXML.setParseXML(parseXMLDocument);

	  // A query that parses as a long, including a negative one such as "-5", is looked up as a
	  // session ID. Long.parseLong throws on null and on padded text such as " 12 ", so those take
	  // the name path instead.
	  boolean isID = false;/**Boolean to indicate this is a session search based on Id*/ 
	  try{
	    Long.parseLong(query);
	    isID = true;
	  }catch(Exception e){
	    isID = false;
	  }
	  boolean callResult = false;
	  
	  if(isID){
	    callResult = sessionsXML.getSessionByID(query);
	  }else{
  	  // On the name path, null and "." match every session ("%"). Any other text is trimmed,
  	  // upper-cased and used as a prefix, so "abc " becomes "ABC%".
  	  if(query == null){
  	    query = "%";
  	  }else{
  	    query = query.trim();
  	    if(".".equals(query)){
  	      query = "%";
  	    }else{
  	      query = query.toUpperCase() + "%";
  	    }
  	  }
  		callResult = sessionsXML.getSessions(query, openSessions);
	  }
	  
	  ArrayList result = null;
	  
	  if (callResult)
	  {
	    result = sessionsXML.getSessions();
	  }
	  return result;
	}
	
	/**
	 * Method saves the session and physical quantities and cost
	 * @param session The stock take session
	 * @param generateDummyCItems Boolean value to indicate whether to store dummy consginment item
	 * @return A Boolean if successful or not successful
	 */
	public Boolean saveSession(String[] session, boolean generateDummyCItems)
	{
	  Boolean success = null;
	  
	  /*
	   * Session and dummy items shall be saved in one transaction - start transaction
	   */
	  if (generateDummyCItems)
	  {
	    // The session and its dummy consignment items are written in one server transaction.
	    // Without dummy items the save runs outside any transaction. If the transaction cannot
	    // start, null is returned and nothing is saved.
	    if (!startTransaction())
	    {
	      LOG.log(Level.ERROR , "Error starting transactions for Save Session");
	      return success;
	    }
	  }
	  
	  StockSessionsXML sessionsXML = new StockSessionsXML(hhtServerConnection,
                      													  panelTag,
                      													  serverId); 
	  sessionsXML.setParseXML(parseXMLDocument);
	  
	  success = sessionsXML.saveSession(session, generateDummyCItems);
	  
	  /*
	   * If a transaction was started: if successfully saved then commit transaction
	   * If not yet rollback
	   */
	  if (generateDummyCItems && !finalizeTransaction(success != null && Boolean.TRUE.equals(success)))
	  {
	    return null;
	  }
	  
	  return success;
	}
	
	/**
	 * Checks if a session with the given ref already exists
	 * @param ref The session ref to check
	 * @return 1 if a record is found | 0 if no record is found | null error
	 */
	public Integer checkSessionRef(String ref)
	{
	  final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
	  if (DEBUG)
	  {
	    LOG.log(Level.DEBUG, "checkSessionRef(ref = " + ref + ")");
	  }
	  try {
      String[] res = hhtServerConnection.callServer("StockTake.find",
                                                    panelTag, serverId,
                                                    new String[] {ref, "4" });
      // The reply must have exactly two entries with "ok" first. The answer is 0 only when the
      // second entry contains "No record found."; any other text counts as a match. A
      // communication failure or any other reply yields null.
      if (res.length == 2 && res[0].equals("ok"))
      {
        return res[1].indexOf("No record found.") == -1 ? new Integer(1) : new Integer(0);
      }
    } catch (CommunicationWithServerException e) {
    } catch (Exception e) {
      LOG.log(Level.ERROR, "Error checking duplicate session ref = " + ref, e);
    }
    return null;
	}
	
	/**
	 * Method closes the session and imbalances against stock
	 * @param sessionID The session ID
	 * @param memo The session memo
	 * @param customerLogic The customer logic object
	 * @param selectedCustomer The selected customer, -1 if no stock adjustment is required
	 * @return true for success, false for failure
	 */
	public boolean closeSession(String sessionID, String memo, CustomerLogic customerLogic,
	                            int selectedCustomer)
  {
	  final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
    if (DEBUG)
    {
      LOG.log(Level.DEBUG, "closeSession(ID = " + sessionID + ", memo = " + memo + 
                           ", selectedCustomer = " +selectedCustomer + ")");
    }
    boolean dataSaved = false;
    /*
     * Session close and stock adjustments shall be saved in one transaction - start transaction if stock adjustments required
     */
    if (selectedCustomer > -1)
    {
      if (!startTransaction())
      {
        LOG.log(Level.ERROR , "Could not start transaction for Session Close (ID = " + sessionID + 
                              ", memo = " + memo + 
                              ", selectedCustomer = " + selectedCustomer + ")");
        return false;
      }
    }
    try
    {
      //save the session  
      String[] res = hhtServerConnection.callServer("StockTake.closeSession",
                                                    panelTag,
                                                    serverId,
                                                    new String[]{ sessionID, memo, null });
      
      if (res.length == 2 && res[0].equals("ok"))
      {
        dataSaved = true;
      }
      //Generate the stock imbalances
      if (dataSaved && selectedCustomer > -1)
      {
        //Create a sales header logic object
        SalesHeaderLogic logic = new SalesHeaderLogic(hhtServerConnection, panelTag, serverId);
        //get the sales header xml 
        SalesHeaderXML shXML = logic.getSalesHeaderXML();
        //configure the sales header
        configureStockAdjustSH(shXML,customerLogic,selectedCustomer);
        
        dataSaved = shXML.saveSalesHeader();
      }
    }
    catch (CommunicationWithServerException e)
    {
      dataSaved = false;
    }
    catch (Exception e)
    {
      dataSaved = false;
      LOG.log(Level.ERROR, "Error closing session ID = " + sessionID, e);
    }
    if (selectedCustomer > -1)
    {
      // dataSaved decides commit or rollback. Any exception above has already set it to false. A
      // failed commit or rollback returns false even if both writes reported success.
      if (!finalizeTransaction(dataSaved))
      {
        LOG.log(Level.ERROR , "Cound not finalyze transaction for closeSession(ID = " + sessionID + 
                              ", memo = " + memo + 
                              ", selectedCustomer = " + selectedCustomer + ")");
        return false;
      }
    }
    return dataSaved;
  }
	/**
	 * Method used to configure the sales header element for stock adjustment
	 * @param salesHeaderXML The sales header xml doc
	 * @param customerLogic The customer logic object
	 * @param selectedCustomer The selected customer
	 */
	private void configureStockAdjustSH(SalesHeaderXML salesHeaderXML, CustomerLogic customerLogic,
	                                    int selectedCustomer)
  {
	  // Customer, pay type, trading type and price list come from the customer chosen at index
	  // selectedCustomer. The user and salesman come from the client. The delivery date is the
	  // client's system date converted to the database format.
	  salesHeaderXML.setField("Id", "-1");
	  salesHeaderXML.setField("SalesRef", DateFormatUtil.getCurrentDateTimeAsNumber());
	  salesHeaderXML.setField("CustId", customerLogic.getSelectedCustomerId(selectedCustomer));
	  salesHeaderXML.setField("PayType", customerLogic.getSelectedPayType());
	  salesHeaderXML.setField("TradeType", customerLogic.getSelectedTradingType());
	  salesHeaderXML.setField("DeliveryDate", DateFormatUtil.defaultShort2defaultDB(hHTClient.getSystemDate()));
	  salesHeaderXML.setField("CACId", customerLogic.getCACId());
    salesHeaderXML.setField("OCurId", customerLogic.getOCurId());
    salesHeaderXML.setField("OcRate", customerLogic.getOcRate());
    salesHeaderXML.setField("PList", customerLogic.getPriceListId());
    salesHeaderXML.setField("Userid", hHTClient.getUserId_2());
    salesHeaderXML.setField("SManid", hHTClient.getSManId()); 
    salesHeaderXML.setField("AnalysisReq", "Yes");
    salesHeaderXML.setField("Origin", "HHT" );
    salesHeaderXML.setField("Transaction", "StkTake");
    salesHeaderXML.setField("CustOrd", "");
  }
  /**
	 * Method gets information about the quantities for the
	 * selected pallet or consignment item.
	 * @param inPalletSearch Boolean value 
	 * @param palletID The Pallet ID
	 * @param consID The Consignment ID
	 * @param session The stock take session
	 * @return Information about the quantitie(s)
	 */
	public String[] getQuantitiesFor(boolean inPalletSearch,String palletID,String consID,
	                                 ActiveStockTakeSession session)
  {
    final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
    if (DEBUG) 
    {
      LOG.log(Level.DEBUG , "getQuantitiesFor(palletSearch = " + inPalletSearch + 
                            ", palletID = " + palletID +
                            ", consID = " + consID + 
                            ", session = " + session +")");
    }
    GeneralSearch search = new GeneralSearch(hhtServerConnection,
                                             panelTag,
                                             serverId);
    search.setSearchModule("StockTake");
    
    String[] result = null;
    
    boolean callResult = search.findQuantitiesFor(inPalletSearch, palletID, consID, session);
    
    if (callResult)
    {
      // Once the call succeeds the array always has 8 slots. If no row came back, all slots stay
      // null. Only the first row is read. Slots 0-1 hold the pallet qty and status for this
      // session, 2-3 the consignment item qty and status, 4-5 the last check, and 6-7 the current
      // pallet and item IDs.
      result = new String[8];
      if (search.hasNext())
      {
        search.next();
        //The pallet or consignment qty checked in this session
        result[0] = search.getField("PALLETQTYCRT");
        result[1] = search.getField("PALLETSTATUSCRT");
        result[2] = search.getField("CITEMQTYCRT");
        result[3] = search.getField("CITEMSTATUSCRT");
        
        //The last pallet or consignment qty checked
        if (palletID != null && palletID.trim().length() > 0)
        {
          result[4] = search.getField("PALLETQTYLAST");
          result[5] = search.getField("PALLETSTATUSLAST");
        }
        else
        {
          result[4] = search.getField("CITEMQTYLAST");
          result[5] = search.getField("CITEMSTATUSLAST");
        }
        result[6] = search.getField("PALLETIDCRT");
        result[7] = search.getField("CITEMIDCRT");
      }
    }
    return result;
  }

  /**
   * Method is used to save the stock take record and 
   * update the value of the record. This method will
   * be used to save the stock take session ref for
   * barcode scanners and update the qty or status 
   * for the scanned consignment or pallet.
   * @param session Current session
   * @param recordId Current stock take record id
   * @param palletId Pallet id
   * @param cItemID Consignment id
   * @param qty Quantity to save
   * @param status The status for the record
   * @param thisQty Quantity
   * @param thisStatus The status for the record
   * @return java.lang.String error message for failure.null for success
   */
  public String saveStockRecord(String session, String recordId, String palletId, String cItemID, String qty, String status, String thisQty, String thisStatus)
  {
    final boolean DEBUG = LOG.isLevelEnabled(Level.DEBUG);
    if (DEBUG) 
    {
      LOG.log(Level.DEBUG , "saveStockRecord(session = " + session + ", recordId = " + recordId + 
                            ", palletId = " + palletId + ", cItemID = " + cItemID +
                            ", qty = " +  qty + ", status = " + status +
                            ", thisQty = " + thisQty + ", thisStatus = " + thisStatus + ")");
    }
    
    // A blank quantity clears this record's status as well, so the server never receives a status
    // without a quantity.
    if(thisQty == null || thisQty.trim().length() == 0)
    {
      thisQty = null;
      thisStatus = null;
    }
    if(status != null)
    {
      status = status.trim();
    }
    if(thisStatus != null)
    {
      thisStatus = thisStatus.trim();
    }
    
    try
    {
      String[] res = hhtServerConnection.callServer("StockTake.save3",
                                                    panelTag, serverId,
                                                    new String[]{session, recordId,
                                                                 palletId, cItemID,
                                                                 qty, status,
                                                                 thisQty, thisStatus});
      
      // Success returns null. A non-"ok" reply returns the server's second entry as the message. A
      // communication failure or a reply that does not have exactly two entries falls through to
      // the generic message at the end.
      if (res.length == 2)
      {
        return res[0].equals("ok") ? null : res[1];
      }
    }
    catch (CommunicationWithServerException e)
    {
    }
    catch (Exception e)
    {
      LOG.log(Level.ERROR, "saveStockRecord(session = " + session + ", recordId = " + recordId + 
                           ", palletId = " + palletId + ", cItemID = " + cItemID +
                           ", qty = " +  qty + ", status = " + status +
                           ", thisQty = " + thisQty + ", thisStatus = " + thisStatus + ")", e);
      return e.getMessage();
    }
    return "Unknwn error, try again!";
  }
  
  /**
   * Method is used to start database transaction.
   * If transaction can not be started or if some of RPC parameters are not expected
   * method returns anything other than ok <code>false</code> is returned;
   * otherwise <code>true</code>.
   * 
   * @return <code>false</code> if transaction can not be started,
   *         if some of RPC parameters are not expected
   *         or if result is returned anything other than ok;
   *         otherwise <code>true</code>.
   */
  private boolean startTransaction()
  {
    try
    {
      // The reply must have exactly two entries with "ok" first. Communication failures return
      // false without logging here; other exceptions are logged.
      String[] res = hhtServerConnection.callServer("Despatcher.startTransaction",
                                                    panelTag, serverId,
                                                    new String[]{});
      if (res.length == 2)
      {
        return res[0].equals("ok");
      }
    }
    catch (CommunicationWithServerException e)
    {
    }
    catch (Exception e)
    {
      LOG.log(Level.ERROR, "Error starting transaction", e);
    }
    return false;
  }
  
  /**
   * Method is used to commit database transaction.
   * If transaction is not committed or if some of RPC parameters are not expected
   * method returns anything other than ok <code>false</code> is returned;
   * otherwise <code>true</code>.
   * 
   * @param commit if transaction should be committed
   * 
   * @return <code>false</code> if transaction can not be committed (or rolledbacked),
   *         if some of RPC parameters are not expected
   *         or if result is returned anything other than ok;
   *         otherwise <code>true</code>.
   */
  private boolean finalizeTransaction(boolean commit)
  {
    LOG.log(Level.DEBUG , "Finalize transaction: commit = " + commit);
    
    String methodName;
    if (commit)
    {
      methodName = "commitTransaction";
    }
    else
    {
      methodName = "rollbackTransaction";
    }
    try
    {
      // Same reply rule as startTransaction. A false result means the transaction's final state is
      // unknown to this client.
      String[] res = hhtServerConnection.callServer("Despatcher." + methodName,
                                                    panelTag, serverId,
                                                    new String[]{});
      if (res.length == 2)
      {
        return res[0].equals("ok");
      }
    }
    catch (CommunicationWithServerException e)
    {
    }
    catch (Exception e)
    {
      LOG.log(Level.ERROR, "Error finilizing transaction", e);
    }
    return false;
  }
}
