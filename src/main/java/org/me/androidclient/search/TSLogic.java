/*
 * Runs a named server search through GeneralSearch and keeps the returned rows, so single fields
 * can later be read back by column name. getSeachList must run before getField, because it fills
 * both the row list and the column names that getField matches against.
 */
package org.me.androidclient.search;

import com.veltatra.hht.GeneralSearch;
import com.veltatra.hht.comm.Connection;

import java.util.ArrayList;

public class TSLogic {

	private Connection connection;

	private String tag_ = null;

	ArrayList list;

	private String[] selectedRow = null;

	String[] resultFields;

	
	public TSLogic(Connection conn, String tag, String serverId) {
		connection = conn;
		tag_ = tag;

	}
	
	/**
	 * Matches column names case-insensitively and returns null if none matches; rowIndex must be
	 * within the list from the last search.
	 */
	public String getField(int rowIndex, String fieldName) {
		String rval = null;

		String[] row = (String[]) list.get(rowIndex);
		
		for (int j = 0; j < resultFields.length; j++) {
			if (fieldName.equalsIgnoreCase(resultFields[j])) {
				rval = row[j];
				break;
			}
		}
		return rval;
	}
	
	public ArrayList getSeachList(String command, String condition, String[] resultFields,
			String externalFilter) {

		// A fresh GeneralSearch is built for each call, so no cursor state carries over between
		// searches.
		GeneralSearch generalSearch = new GeneralSearch(connection, tag_, "0"); // no
		// ts

		this.resultFields = new String[resultFields.length];
		// The copy means later changes to the caller's array do not affect column lookup in
		// getField.
		System.arraycopy(resultFields, 0, this.resultFields, 0, resultFields.length);

		generalSearch.hhtTsFind(command, condition, externalFilter);

		list = new ArrayList();
		selectedRow = null;

		while (generalSearch.hasNext()) {
			generalSearch.next();

			int length = resultFields.length;
			// Each row has one slot more than the columns; the extra last slot is filled with an
			// empty string.
			String[] row = new String[length + 1];
			int i = 0;
			for (i = 0; i < length; i++) {

				row[i] = generalSearch.getField(resultFields[i]);
			}
			row[i] = ""; // is preferred
			list.add(row);
		}
		return list;
	}
}
