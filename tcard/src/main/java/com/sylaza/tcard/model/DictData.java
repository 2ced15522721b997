package com.sylaza.tcard.model;

/**
 * One entry of a choice list: the id sent to the service and the text shown.
 */
public class DictData {
	private String id;
	private String text;

	public DictData(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
