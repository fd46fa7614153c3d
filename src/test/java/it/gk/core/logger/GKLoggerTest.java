/*
 * Drives one GKLogger through three outputs in turn: the console, captured by swapping System.out;
 * a file in a temporary folder; and the message manager, read by a listener. The same logger
 * instance is reused throughout, so the level and class filter set in one step still apply in the
 * next.
 */
package it.gk.core.logger;

import static org.junit.Assert.*;

import it.gk.core.channel.manager.GKMessageManager;
import it.gk.core.channel.message.GKMessageType;
import it.gk.core.channel.message.listener.GKMessageEvent;
import it.gk.core.channel.message.listener.GKMessageListener;
import it.gk.core.logger.impl.GKOutputManagerConsole;
import it.gk.core.logger.impl.GKOutputManagerFile;
import it.gk.core.logger.impl.GKOutputManagerMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One logger per id, its level and class filter, and lines to the console, a file and the
 * message manager.
 */
public class GKLoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void levelsFiltersAndEachOutput() throws Exception {
		GKLogger log = GKLogger.getLogger("GKLoggerTest");
		assertSame(log, GKLogger.getLogger("GKLoggerTest"));
		// A blank id gives the same logger as the call with no argument.
		assertSame(GKLogger.getLogger(), GKLogger.getLogger(" "));

		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The real stream is put back in finally, so an exception from the logging calls cannot
		// leave System.out writing into the buffer.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			log.setOutput(new GKOutputManagerConsole());
			log.setLevel("WARNING");
			log.info(this, "not shown");
			log.warning(this, "shown");
		} finally {
			System.setOut(out);
		}
		String line = console.toString("UTF-8");
		// The expected line is date, time, level, the caller's class, the method with its source
		// line in parentheses, then the text. The info call was dropped by the WARNING level, so
		// this is the only line.
		assertTrue(line, line.matches("\\d\\d/\\d\\d/\\d{4} [\\d:.]+ : WARNING - it\\.gk\\.core\\.logger\\.GKLoggerTest - levelsFiltersAndEachOutput\\(\\d+\\) - shown\\R"));

		File file = new File(tmp.getRoot(), "log.txt");
		// The old content lets the last assertion show that the file output starts the file afresh
		// instead of appending.
		Files.write(file.toPath(), "old\n".getBytes());
		GKOutputManagerFile fm = new GKOutputManagerFile();
		fm.setFileName(file.getPath());
		log.setOutput(fm);
		log.setLevel(GKLogger.TYPE.DEBUG);
		// A filter on another package drops the info call; switching it to this class's name lets
		// the later calls through.
		log.setFilterClasse("it.gk.core.channel");
		log.info(this, "filtered out");
		log.setFilterClasse(getClass().getName());
		log.debug(this, "one");
		// deeptrace is finer than DEBUG, so it writes nothing. The exception passed with "two"
		// adds its toString as the next line of the file.
		log.deeptrace(this, "above the level");
		log.debug(this, "two", new IllegalStateException("bad"));
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertTrue(lines.get(0), lines.get(0).endsWith("] - one"));
		assertTrue(lines.get(1), lines.get(1).endsWith("] - two"));
		assertEquals("java.lang.IllegalStateException: bad", lines.get(2));
		assertFalse(lines.contains("old"));

		final List<GKMessageEvent> events = new ArrayList<GKMessageEvent>();
		GKMessageListener l = events::add;
		// The listener is registered for the debug type only, yet the info line reaches it, so the
		// message output sends under that type. The listener is removed in finally so the global
		// manager is left as it was.
		GKMessageManager.getInstance().addGKMessageListener(new GKMessageType[] { GKMessageType.debug }, l);
		try {
			log.setOutput(new GKOutputManagerMessage());
			log.info(this, "to the manager");
		} finally {
			GKMessageManager.getInstance().removeGKMessageListener(l);
		}
		assertEquals(1, events.size());
		assertEquals("OVERWRITE", events.get(0).getMessage().getFrom());
		assertTrue(events.get(0).getMessage().getBody().endsWith(" - to the manager"));
	}
}
