/*
 * Holds one named value plus display metadata: label, length, decimals, a values string, a
 * readonly flag and a preferred input kind. It also holds an integer type code from PJBasicType
 * that starts at -1, meaning unset. The type is fixed by one of the setType overloads, or inferred
 * from the value's class when isValid runs on an unset type. getXml writes the fields as one
 * variable element, and GKStack.exportToXml joins these elements.
 */
package it.gk.core.common.memory;

import it.gk.core.common.PJBasicType;
import it.gk.core.common.tools.jtstring;

import java.util.Date;

/**
 * Wrapper contenitore di variabili generico
 */
public class GKVariable implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Object value = null;
	private int lenght = 0, decimal = 0;
	private int type = -1;
	private String label = null;
	private String values = null;

	private boolean readonly = false;
	
	private InputTypes preferredInputType = null;
	
	/**
	 * The id never changes after construction, and GKStack uses it as the map key.
	 */
	private final String id;

	/**
	 * This constructor leaves label null, while the two-argument one sets it to an empty string.
	 */
	public GKVariable(String id) {
		this.id = id;
	}
	
	public GKVariable(String id, Object value) {
		this.id = id;
		this.value = value;
		
		this.label = "";
	}

	public GKVariable(String id, Object value, String label) {
		this.id = id;
		this.value = value;
		
		this.label = label;
	}

	public String toString() {
		return "ID= " + getId() + " TYPE=" + getType() + " LEN=" + getLenght() + " DEC=" + getDecimal() + " VALORE:" + getValue();
	}
	
	/**
	 * It either throws or returns true. Its side effect is to fix an unset type from the value, so
	 * an Integer value makes the type NUMERIC.
	 */
	public boolean isValid() throws Exception {
		if (getId() == null)
			throw new Exception("ID non definito per " + hashCode());

		if (type == -1)
			autoSetType();
		
		return true;
	}
	
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getLenght() {
		return lenght;
	}

	public void setLenght(int lenght) {
		this.lenght = lenght;
	}

	public int getDecimal() {
		return decimal;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	/**
	 * The first call with a code sets it. A later call must pass the same code or it throws; for
	 * example, setType(3) followed by setType(5) throws. Passing -1 while unset leaves the type
	 * unset.
	 */
	public void setType(int type) throws Exception {
		if (this.type == -1) {
			this.type = type;
		} else if (this.type != type) {
			throw new Exception("Incongurenza nella definizione della variabile " + id + ": prima " + this.type + " ora " + type);
		}
	}

	/**
	 * Unlike the int overload, this one overwrites any existing type without a consistency check.
	 */
	public void setType(String tfFormat) throws Exception {
		// converte il formato TF nel tipo intero
		
		if (jtstring.Empty(tfFormat))
			throw new Exception("Impossibile determinare il tipo di variabile per (TFFormat vuoto) " + id);
		
		// Only the first character counts: "N12" maps to NUMERIC, "D" to DATE, and S, P, T or M to
		// STRING. Any other letter throws.
		String tipo = jtstring.SubString(tfFormat, 0, 1);

		if (tipo.equals("S"))
			this.type = PJBasicType.STRING;
		else if (tipo.equals("P"))
			this.type = PJBasicType.STRING;
		else if (tipo.equals("N"))
			this.type = PJBasicType.NUMERIC;
		else if (tipo.equals("D"))
			this.type = PJBasicType.DATE;
		else if (tipo.equals("T"))
			this.type = PJBasicType.STRING;
		else if (tipo.equals("M"))
			this.type = PJBasicType.STRING;
		else
			throw new Exception("Impossibile determinare il tipo di variabile per (TFFormat='" + tfFormat + "') " + id);

	}

	/**
	 * The checks run in the order Number, Date, String. A null value or any other class throws.
	 */
	private void autoSetType() throws Exception {
		// determina il tipo di variabile a seconda del valore
		if (getValue() == null)
			throw new Exception("Impossibile determinare il tipo di variabile per (null value) " + id);
		
		if (getValue() instanceof Number) {
			this.type = PJBasicType.NUMERIC;
		} else if (getValue() instanceof Date) {
			this.type = PJBasicType.DATE;
		} else if (getValue() instanceof String) {
			this.type = PJBasicType.STRING;
		} else
			throw new Exception("Impossibile determinare il tipo di variabile per (" + getValue().getClass() + ") " + id);

	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public InputTypes getPreferredInputType() {
		return preferredInputType;
	}

	public void setPreferredInputType(InputTypes preferredInputType) {
		this.preferredInputType = preferredInputType;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public enum InputTypes {
		TFSTRING, TFDATE, TFNUMBER, COMBOBOX, CHECKBOX, GRID, SEPARATOR, LABEL
	}

	public StringBuffer getXml() {
		StringBuffer sb = new StringBuffer();
		
		String svalue = "";
		// A null value is written as an empty string, and any other value through its toString.
		if (value != null)
			svalue = value + "";
		
		sb = sb.append("<variable id='" + id + "' lenght='" + lenght + "' decimal='" + decimal + "' value='" + jtstring.norm2UTF8(svalue) + "' type='" + type + "' label='" + jtstring.norm2UTF8(label) + "' readonly='" + readonly + "'/>");
		
		return sb;
	}
	
	/**
	 * The copy shares the same value object and carries id, label, length, decimals, values and
	 * the readonly flag.
	 */
	public GKVariable clone() {
		GKVariable var = new GKVariable(id, value, label);
		
		var.setLenght(lenght);
		var.setDecimal(decimal);
		try {
			// On a fresh variable the type is already -1, so the copy's type stays unset until
			// isValid or setType fixes it.
			var.setType(-1);
		} catch (Exception e) { }
		var.setValues(values);
		
		var.setReadonly(readonly);
		
		return var;
	}
	
}
