package it.gk.core.factory;

import it.gk.core.common.PJBasicType;
import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtstring;
import it.gk.core.datasource.DefaultCalcData;
import it.gk.core.datasource.PJVectorDataSource;
import it.gk.core.datasource.VectorDataSource;
import it.gk.core.datasource.VectorDataSourceSortAbstract;
import it.gk.core.datasource.sortalgorithm.BubbleSortAlgorithm;
import it.gk.core.datasource.sortalgorithm.EQSortAlgorithm;
import it.gk.core.datasource.sortalgorithm.QSortAlgorithm;
import it.gk.core.datasource.sortalgorithm.QubbleSortAlgorithm;
import it.gk.core.datasource.sortalgorithm.QuickSortAlgorithm;
import it.gk.core.exception.ApplicationException;
import it.gk.core.xml.PJRecXml;
import it.gk.core.xml.VectorDataSourceParser;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

/**
 * 
 * Servizi dei VectorDataSource: valori delle colonne secondo il tipo, ordinamento, minimo e
 * massimo, XML e JSON in uscita, XML in entrata.
 * <p>
 * Tipi di colonna: 0 e 1 stringa, 2 Integer, 3 Double, 4 Long, 5 Float, 6 7 11 12 18 BigDecimal,
 * 9 data, 10 Boolean, 22 Timestamp.
 *
 */
public class PJBVectorDataSourceFactory {

	/**
	 * Formati provati, in ordine, per leggere una data da una stringa
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd", "dd/MM/yyyy",
			"EEE MMM dd HH:mm:ss zzz yyyy" };

	private static boolean isDecimal(int type) {
		return type == PJBasicType.NUMERIC || type == PJBasicType.CURRENCY || type == PJBasicType.PERCENT || type == PJBasicType.UNSIGNEDNUM
				|| type == PJBasicType.GPXLOCATION;
	}

	/**
	 * valore iniziale di una cella della colonna
	 */
	public static Object initObjectValue(VectorDataSource vds, int column) {
		if (vds.getColumnCalcData(column) != null)
			return new DefaultCalcData();
		int type = vds.getColumnType(column);
		if (type == PJBasicType.STRING || type == PJBasicType.CHAR)
			return "";
		if (type == PJBasicType.INTEGER)
			return Integer.valueOf(0);
		if (type == PJBasicType.DOUBLE)
			return Double.valueOf(0);
		if (type == PJBasicType.LONG)
			return Long.valueOf(0);
		if (type == PJBasicType.FLOAT)
			return Float.valueOf(0);
		if (isDecimal(type))
			return BigDecimal.ZERO.setScale(Math.max(0, vds.getColumnNumDec(column)));
		if (type == PJBasicType.BOOLEAN)
			return Boolean.FALSE;
		return null;
	}

	/**
	 * converte una stringa nel tipo della colonna; una stringa vuota da' null per i tipi non stringa
	 */
	public static Object convertObjectValueFromString(VectorDataSource vds, int column, String cValue) {
		int type = vds.getColumnType(column);
		if (type == PJBasicType.STRING || type == PJBasicType.CHAR || cValue == null)
			return cValue;
		String s = cValue.trim();
		if (s.length() == 0)
			return null;
		if (type == PJBasicType.INTEGER)
			return Integer.valueOf(s);
		if (type == PJBasicType.DOUBLE)
			return Double.valueOf(s);
		if (type == PJBasicType.LONG)
			return Long.valueOf(s);
		if (type == PJBasicType.FLOAT)
			return Float.valueOf(s);
		if (isDecimal(type))
			return new BigDecimal(s);
		if (type == PJBasicType.BOOLEAN)
			return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("S"));
		if (type == PJBasicType.DATE || type == PJBasicType.TIMESTAMP) {
			for (String fmt : DATE_FORMATS) {
				ParsePosition pos = new ParsePosition(0);
				SimpleDateFormat df = new SimpleDateFormat(fmt, Locale.US);
				df.setLenient(false);
				Date d = df.parse(s, pos);
				if (d != null && pos.getIndex() == s.length())
					return type == PJBasicType.TIMESTAMP ? new Timestamp(d.getTime()) : d;
			}
			throw new IllegalArgumentException("data non valida: " + s);
		}
		return cValue;
	}

	/**
	 * formato predefinito della colonna (lettere italiane per le date, come jtdate.DtoS)
	 */
	public static String initFormatValue(VectorDataSource vds, int column) {
		int type = vds.getColumnType(column);
		if (type >= PJBasicType.INTEGER && type <= PJBasicType.CURRENCY || type == PJBasicType.PERCENT || type == PJBasicType.UNSIGNEDNUM
				|| type == PJBasicType.GPXLOCATION) {
			int dec = Math.max(0, vds.getColumnNumDec(column));
			return dec > 0 ? "0." + jtstring.Replicate("0", dec) : "0";
		}
		if (type == PJBasicType.DATE)
			return "gg/mm/aaaa";
		if (type == PJBasicType.TIMESTAMP)
			return "gg/mm/aaaa HH:NN:SS";
		return "";
	}

	/**
	 * valore formattato: i numeri con DecimalFormat, le date con jtdate.DtoS; senza formato il
	 * valore resta com'e'. Con lsaveFormat il formato diventa quello della colonna.
	 */
	public static Object getFormatValue(VectorDataSource vds, int column, Object value, String cFormat, boolean lsaveFormat) throws Exception {
		if (lsaveFormat)
			vds.setColumnFormat(column, cFormat);
		if (jtstring.Empty(cFormat) || value == null)
			return value;
		if (value instanceof Number)
			return new DecimalFormat(cFormat).format(value);
		if (value instanceof Date)
			return jtdate.DtoS(value, cFormat);
		return value;
	}

	public static String getColumnTypeString(VectorDataSource vds, int column) {
		int type = vds.getColumnType(column);
		return type == PJBasicType.STRING || type == PJBasicType.CHAR ? "String" : type == PJBasicType.INTEGER ? "Integer"
				: type == PJBasicType.DOUBLE ? "Double" : type == PJBasicType.LONG ? "Long" : type == PJBasicType.FLOAT ? "Float"
				: isDecimal(type) ? "BigDecimal" : type == PJBasicType.DATE ? "Date" : type == PJBasicType.BOOLEAN ? "Boolean"
				: type == PJBasicType.TIMESTAMP ? "Timestamp" : "Object";
	}

	/**
	 * true se il valore (o null) e' del tipo della colonna
	 */
	public static boolean isCorrectType(VectorDataSource vds, Object value, int column) {
		if (value == null || vds.getColumnCalcData(column) != null && value instanceof DefaultCalcData)
			return true;
		String name = getColumnTypeString(vds, column);
		if (name.equals("Object"))
			return true;
		Class<?> c = value.getClass();
		while (c != null && !c.getSimpleName().equals(name))
			c = c.getSuperclass();
		return c != null;
	}

	public static Number max(VectorDataSource vds, String columnName) throws Exception {
		return extreme(vds, columnName, 1);
	}

	public static Number min(VectorDataSource vds, String columnName) throws Exception {
		return extreme(vds, columnName, -1);
	}

	// Valore numerico piu' grande (sign 1) o piu' piccolo (sign -1) della colonna; null se non ci sono numeri
	private static Number extreme(VectorDataSource vds, String columnName, int sign) throws Exception {
		if (vds.getColumnByID(columnName) == -1)
			throw new ApplicationException("colonna " + columnName + " non trovata!");
		Number rit = null;
		for (int row = 0; row < vds.getRowCount(); row++) {
			Object o = vds.getValueAt(row, columnName);
			if (o instanceof Number && (rit == null || new BigDecimal(o.toString()).compareTo(new BigDecimal(rit.toString())) * sign > 0))
				rit = (Number) o;
		}
		return rit;
	}

	/**
	 * Algoritmi di ordinamento: 0 bubble, 1 qsort, 2 quick sort, 3 qubble, 4 eqsort.
	 */
	private static VectorDataSourceSortAbstract getSortAlgorithm(int algorithm) {
		switch (algorithm) {
			case 0: return new BubbleSortAlgorithm();
			case 2: return new QuickSortAlgorithm();
			case 3: return new QubbleSortAlgorithm();
			case 4: return new EQSortAlgorithm();
			default: return new QSortAlgorithm();
		}
	}

	/**
	 * ordina tutte le righe sulla colonna; sortType 1 ascendente, 2 discendente.
	 * @return millisecondi impiegati
	 */
	public static long sort(PJVectorDataSource vds, int column, int sortType, int algorithm) throws Exception {
		return sort(vds, column, 0, vds.getTotRecord() - 1, sortType, algorithm);
	}

	/**
	 * ordina le righe da from a to (compresa)
	 */
	public static long sort(PJVectorDataSource vds, int column, int from, int to, int sortType, int algorithm) throws Exception {
		long start = System.currentTimeMillis();
		getSortAlgorithm(algorithm).sort(vds, column, from, to, sortType);
		return System.currentTimeMillis() - start;
	}

	/**
	 * ordina su piu' colonne, con la chiave composta dei loro valori
	 */
	public static long sort(PJVectorDataSource vds, int[] columns, int sortType, int algorithm) throws Exception {
		long start = System.currentTimeMillis();
		getSortAlgorithm(algorithm).sort(vds, columns, sortType);
		return System.currentTimeMillis() - start;
	}

	/**
	 * struttura delle colonne, nella forma che VectorDataSourceParser legge
	 */
	public static String getStructXML(VectorDataSource vds) {
		StringBuffer sb = new StringBuffer("<head>");
		for (int i = 0; i < vds.getColumnCount(); i++) {
			sb.append("<column name=\"" + jtstring.norm2UTF8(vds.getColumnID(i)) + "\" type=\"" + vds.getColumnType(i) + "\" int=\""
					+ vds.getColumnNumInt(i) + "\" dec=\"" + vds.getColumnNumDec(i) + "\" width=\"" + vds.getColumnSize(i) + "\" descr=\""
					+ jtstring.norm2UTF8(vds.getColumnNameFull(i)) + "\" format=\"" + jtstring.norm2UTF8(vds.getColumnFormat(i))
					+ "\" editmode=\"" + vds.getColumnEditMode(i) + "\"/>");
		}
		return sb.append("</head>").toString();
	}

	public static StringBuffer getXML(VectorDataSource vds, String idRec, Properties recordAttributes) throws Exception {
		return getXML(vds, idRec, null, recordAttributes);
	}

	public static StringBuffer getXML(VectorDataSource vds, String idRec, PJRecXml recXml) throws Exception {
		return getXML(vds, idRec, recXml, null);
	}

	/**
	 * XML delle righe (saltate quelle escluse dal filtro XML). Senza recXml ogni riga e' un tag
	 * record con tutte le colonne e gli attributi recordAttributes. Con idRec l'XML e' un
	 * documento completo: radice idRec, struttura (head) e righe (records), che loadXML rilegge;
	 * senza idRec sono solo le righe.
	 */
	public static StringBuffer getXML(VectorDataSource vds, String idRec, PJRecXml recXml, Properties recordAttributes) throws Exception {
		if (recXml == null) {
			recXml = new PJRecXml("record", recordAttributes);
			recXml.setVDS(vds);
			recXml.addAllFields();
		} else if (recXml.getVDS() == null)
			recXml.setVDS(vds);
		StringBuffer sb = new StringBuffer();
		boolean document = !jtstring.Empty(idRec);
		if (document)
			sb.append("<" + idRec + ">").append(getStructXML(vds)).append(recXml.getXMLStruct()).append("<records>");
		vds.rsource_start();
		while (vds.rsource_nextRecord()) {
			if (!vds.isXMLFilter())
				sb.append(recXml.getXML());
		}
		if (document)
			sb.append("</records></" + idRec + ">");
		return sb;
	}

	/**
	 * colonne in JSON: [{"name":..,"type":..,"int":..,"dec":..,"label":..,"format":..},..]
	 */
	public static StringBuffer getJSONHeader(VectorDataSource vds) throws Exception {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < vds.getColumnCount(); i++) {
			sb.append(i > 0 ? "," : "").append("{\"name\":" + json(vds.getColumnID(i)) + ",\"type\":" + vds.getColumnType(i) + ",\"int\":"
					+ vds.getColumnNumInt(i) + ",\"dec\":" + vds.getColumnNumDec(i) + ",\"label\":" + json(vds.getColumnNameFull(i))
					+ ",\"format\":" + json(vds.getColumnFormat(i)) + "}");
		}
		return sb.append("]");
	}

	/**
	 * righe in JSON, una per oggetto {"colonna":valore,..}, dentro {"cresults":[..]}
	 */
	public static StringBuffer getJSONData(VectorDataSource vds, String cresults) throws Exception {
		StringBuffer sb = new StringBuffer("{" + json(cresults) + ":");
		return sb.append(getJSONData(vds)).append("}");
	}

	/**
	 * righe in JSON: [{"colonna":valore,..},..]
	 */
	public static StringBuffer getJSONData(VectorDataSource vds) throws Exception {
		StringBuffer sb = new StringBuffer("[");
		for (int row = 0; row < vds.getRowCount(); row++) {
			sb.append(row > 0 ? ",{" : "{");
			for (int col = 0; col < vds.getColumnCount(); col++) {
				String id = vds.getColumnID(col);
				sb.append(col > 0 ? "," : "").append(json(id) + ":" + json(vds.getValueAt(row, id)));
			}
			sb.append("}");
		}
		return sb.append("]");
	}

	private static String json(Object o) {
		if (o == null)
			return "null";
		if (o instanceof BigDecimal)
			return ((BigDecimal) o).toPlainString();
		if (o instanceof Number || o instanceof Boolean)
			return o.toString();
		StringBuffer sb = new StringBuffer("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < ' ')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	/**
	 * carica colonne e righe dal file XML scritto da getXML
	 */
	public static void loadXML(PJVectorDataSource vds, String cFileName) throws Exception {
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		// nessuna entita' esterna
		saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxFactory.newSAXParser().parse(new File(cFileName), new VectorDataSourceParser(vds));
	}
}
