/*
 * Checks the format of the two clock strings from GKChannelFactory.
 */
package it.gk.core.channel;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The clock as milliseconds, date and time, and time of day.
 */
public class GKChannelFactoryTest {

	@Test
	public void clockStrings() {
		long before = System.currentTimeMillis();
		String both = GKChannelFactory.getCurrentTimeDate();
		String time = GKChannelFactory.getCurrentTime();
		assertTrue(both, both.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		// The date part is compared with the day taken before the call; the second alternative
		// covers midnight passing between the two reads.
		assertTrue(both.startsWith(new SimpleDateFormat("dd/MM/yyyy ").format(new Date(before))) || time.startsWith("00:00"));
		assertTrue(time, time.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d"));
	}
}
