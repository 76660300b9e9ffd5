package org.me.androidclientv8;

/**
 * A salesman of the buyer filter: selected when in the filter, read-only when always in it.
 */
public class Salesman {

	private String id;
	private String name;
	private boolean selected;
	private boolean readOnly;

	/**
	 * There are no setters, so a change of selection needs a new Salesman.
	 */
	public Salesman(String id, String name, boolean selected, boolean readOnly) {
		this.id = id;
		this.name = name;
		this.selected = selected;
		this.readOnly = readOnly;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isReadOnly() {
		return readOnly;
	}
}
