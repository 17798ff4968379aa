package com.ralrazo.CommData;

/**
 * One row of the city search list: the shown text, a note under it, a recent-search mark and the
 * object the row stands for (a CityStruct, or none for message rows).
 */
public class SearchInfo {
	private String text;
	private String note;
	private boolean recent;
	private Object tag;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isRecent() {
		return recent;
	}

	public void setRecent(boolean recent) {
		this.recent = recent;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
