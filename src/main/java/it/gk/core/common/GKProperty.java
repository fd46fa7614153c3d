/*
 * Adds descriptive settings to a GKPropertyValue: caption, basic type, length, required and
 * file-selection flags, on/off values, a value list and getter/setter method names. The
 * constructors start the value from the default, and the default is stored separately, so later
 * setValue calls leave it unchanged. getInputField turns basicType and len into a field picture
 * through jtstring. merge copies another property's caption and value into this one.
 */
package it.gk.core.common;

import it.gk.core.common.tools.jtstring;

import java.io.Serializable;

/**
 * Describes one editable setting: caption, basic type, field length, default value and optional
 * on/off values. The value itself is held in GKPropertyValue; it starts as the default.
 */
public class GKProperty extends GKPropertyValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cCaption = "";
	private String methodSet = "";
	private String methodGet = "";
	private boolean required = false;
	private String onValue = null;
	private String offValue = null;
	private boolean fileSelection = false;
	/**
	 * Held as given, unlike the value, which GKPropertyValue stores in scrambled form when it is a
	 * String.
	 */
	private Object defaultValue = "";
	private int basicType = 0;
	/**
	 * Field length passed into the picture in getInputField; it stays 100 unless a constructor or
	 * setLen changes it.
	 */
	private int len = 100;
	private String inputField = null;
	private Object values[] = null;

	/**
	 * The value starts null, while defaultValue stays an empty string, the caption stays empty and
	 * basicType stays 0.
	 */
	public GKProperty(String ID) {
		super(ID, null);
	}

	public GKProperty(String ID, String cCaption, int basicType, int nlen, Object defaultValue) {
		super(ID, defaultValue);
		this.cCaption = cCaption;
		this.defaultValue = defaultValue;
		this.basicType = basicType;
		this.len = nlen;
	}

	public GKProperty(String ID, String cCaption, int basicType, int nlen, Object defaultValue, boolean password) {
		super(ID, defaultValue);
		this.cCaption = cCaption;
		this.defaultValue = defaultValue;
		this.basicType = basicType;
		this.len = nlen;
	}

	public GKProperty(String ID, String cCaption, String onValue, String offValue, int basicType, int nlen, Object defaultValue) {
		super(ID, defaultValue);
		this.cCaption = cCaption;
		this.defaultValue = defaultValue;
		this.basicType = basicType;
		this.len = nlen;
		this.onValue = onValue;
		this.offValue = offValue;
	}

	public GKProperty(String ID, String cCaption, String onValue, String offValue, int basicType, int nlen, Object defaultValue, boolean password) {
		super(ID, defaultValue);
		this.cCaption = cCaption;
		this.defaultValue = defaultValue;
		this.basicType = basicType;
		this.len = nlen;
		this.onValue = onValue;
		this.offValue = offValue;
	}

	public String getOnValue() {
		return onValue;
	}

	public void setOnValue(String onValue) {
		this.onValue = onValue;
	}

	public String getOffValue() {
		return offValue;
	}

	public void setOffValue(String offValue) {
		this.offValue = offValue;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isFileSelection() {
		return fileSelection;
	}

	public void setFileSelection(boolean fileSelection) {
		this.fileSelection = fileSelection;
	}

	public Object[] getValues() {
		return this.values;
	}

	public void setValues(Object values[]) {
		this.values = values;
	}

	public String getInputField() {
		String rit = "";
		try {
			// If this call fails, the failure is printed and rit stays empty. The substring below
			// then fails too, so the result stays empty even when inputField is set.
			rit = jtstring.getTextFieldPicture(getLen(), 0, getBasicType(), -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!jtstring.Empty(inputField))
			try {
				// inputField replaces only the first character of the picture; for example,
				// inputField X on picture ABC gives XBC.
				rit = inputField + rit.substring(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return rit;
	}

	public void setInputField(String inputField) {
		this.inputField = inputField;
	}

	public String getCaption() {
		return cCaption;
	}

	public void setCaption(String caption) {
		cCaption = caption;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getMethodSet() {
		return methodSet;
	}

	public void setMethodSet(String methodSet) {
		this.methodSet = methodSet;
	}

	public String getMethodGet() {
		return methodGet;
	}

	public void setMethodGet(String methodGet) {
		this.methodGet = methodGet;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getBasicType() {
		return basicType;
	}

	public void setBasicType(int basicType) {
		this.basicType = basicType;
	}

	public void merge(GKProperty prop) {
		if (!jtstring.Empty(prop.getCaption()))
			setCaption(prop.getCaption());
		// The value is copied even when null, replacing this property's own value; defaultValue,
		// type and length are not merged.
		setValue(prop.getValue());
	}

}
