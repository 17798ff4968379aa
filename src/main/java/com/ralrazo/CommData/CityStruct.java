package com.ralrazo.CommData;

/**
 * A city as the city list, search and the city database give it: code, name and province.
 */
public class CityStruct {
	private String code;
	private String name;
	private String provName;
	private boolean selected;

	public CityStruct() {
	}

	public CityStruct(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
