package it.gk.core.common.tools;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Operazioni sulle date.<br>
 * Patterns use the Italian letters: aaaa year, mm month, gg day, HH hour, NN minutes, SS seconds
 * (e.g. "aaaammgg", "aaaammggHHNNSS", "aaaa-mm-gg").
 */
public class jtdate {

	/**
	 * Month names, January at index 0 (as Calendar.MONTH).
	 */
	public static final Vector<String> Mesi = new Vector<String>(Arrays.asList("gennaio", "febbraio", "marzo", "aprile", "maggio", "giugno",
			"luglio", "agosto", "settembre", "ottobre", "novembre", "dicembre"));

	private static long lastStamp = 0;

	/**
	 * The current date or time as text.
	 * @param type 0 the date dd/MM/yyyy, 5 the time HH:mm:ss.SSS (log lines), 6 a time stamp
	 * yyyyMMddHHmmssSSS that differs from every earlier one (unique ids)
	 * @return String
	 */
	public static String TimeDateS(int type) {
		switch (type) {
		case 5:
			return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
		case 6:
			long t = System.currentTimeMillis();
			synchronized (jtdate.class) {
				// two calls within the same millisecond take the next one, so ids never repeat
				t = lastStamp = Math.max(t, lastStamp + 1);
			}
			return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(t));
		default:
			return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		}
	}

	public static Date CurDate() {
		return new Date();
	}

	/**
	 * Time between two dates as HH:MM:SS (hours may exceed 24).
	 */
	public static String elapsedTime(Date from, Date to) {
		long s = Math.abs(to.getTime() - from.getTime()) / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/**
	 * A Date as text in the Italian pattern fmt; "" for null or any other object.
	 */
	public static String DtoS(Object date, String fmt) {
		if (!(date instanceof Date))
			return "";
		return new SimpleDateFormat(toJava(fmt)).format((Date) date);
	}

	/**
	 * The text read with the Italian pattern fmt; null when it does not match.
	 */
	public static Date StoD(String date, String fmt) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(toJava(fmt));
			sdf.setLenient(false);
			return sdf.parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	// aaaa/mm/gg/HH/NN/SS into the letters of SimpleDateFormat
	private static String toJava(String fmt) {
		return fmt.replace("mm", "MM").replace("NN", "mm").replace("SS", "ss").replace("gg", "dd").replace('a', 'y');
	}
}
