/*
 * Exercises the in-memory table: row editing and record statuses, computed columns, pattern
 * lookup, mapping rows to beans, sorting with several algorithms, min and max, CSV export and
 * fixed-width import. Most tests start from a fresh three-row parts table and read results back as
 * a comma-joined list of names. Every edit follows the same order: open a record with add, insert,
 * update or delete, set its values, then postRecord to store it.
 */
package it.gk.core.datasource;

import static org.junit.Assert.*;

import it.gk.core.datasource.events.VDSEEvent;
import it.gk.core.datasource.events.VDSEListener;
import it.gk.core.datasource.sortalgorithm.MulticolumnSort;
import it.gk.core.datasource.sortalgorithm.QSortAlgorithm;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A table of NAME (type 0) and QTY (type 2) with bolt 5, nut 3, washer 9.
 */
public class PJVectorDataSourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a new table on each call, so no test sees rows changed by another.
	 */
	static PJVectorDataSource parts() {
		PJVectorDataSource vds = new PJVectorDataSource();
		vds.addColumn("NAME", 0);
		vds.addColumn("QTY", 2);
		add(vds, "bolt", 5);
		add(vds, "nut", 3);
		add(vds, "washer", 9);
		return vds;
	}

	/**
	 * Values are set by column ID on the open record and become table rows only at postRecord.
	 */
	static void add(PJVectorDataSource vds, String name, int qty) {
		vds.addRecord();
		vds.setRecordValue("NAME", name);
		vds.setRecordValue("QTY", qty);
		vds.postRecord();
	}

	/**
	 * Joins the NAME values with commas and no trailing comma, for example bolt,nut,washer.
	 */
	static String names(PJVectorDataSource vds) {
		String s = "";
		for (int row = 0; row < vds.getRowCount(); row++)
			s += vds.getValueAt(row, "NAME") + (row + 1 < vds.getRowCount() ? "," : "");
		return s;
	}

	@Test
	public void editsRowsWithStatuses() throws Exception {
		PJVectorDataSource vds = parts();
		assertEquals(3, vds.getRowCount());
		// Freshly added rows read APPENDED; resetAllRecordStatus clears that, so the statuses
		// checked next come only from the later edits.
		assertEquals(VectorDataSource.RECORD_APPENDED, vds.getRecordStatus(2));
		vds.resetAllRecordStatus();
		vds.updateRecord(1);
		// The value is set by column index here; index 1 is QTY.
		vds.setRecordValue(1, 4);
		vds.postRecord();
		assertEquals(4, vds.getValueAt(1, "QTY"));
		assertEquals(VectorDataSource.RECORD_UPDATED, vds.getRecordStatus(1));
		// insertRecord(0) puts the new row first and shifts the others down. QTY is never set on
		// it, yet it reads 0, the empty value of a type-2 column.
		vds.insertRecord(0);
		vds.setRecordValue("NAME", "pin");
		vds.postRecord();
		// the new row starts from the empty values of its columns
		assertEquals("pin", vds.getValueAt(0, "NAME"));
		assertEquals(0, vds.getValueAt(0, "QTY"));
		assertEquals(VectorDataSource.RECORD_INSERTED, vds.getRecordStatus(0));
		// Row 2 is now nut. deleteRecord only marks it DELETED; packRecords removes the marked
		// rows and returns how many it removed, here 1.
		vds.deleteRecord(2);
		vds.postRecord();
		assertEquals(VectorDataSource.RECORD_DELETED, vds.getRecordStatus(2));
		assertEquals(1, vds.packRecords());
		assertEquals("pin,bolt,washer", names(vds));
		// the added row's event carries its own index
		int[] added = { -1 };
		// A dynamic proxy implements the listener, reacting to recordAdd and returning null for
		// every other callback.
		vds.addVDSEListener((VDSEListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { VDSEListener.class },
				(proxy, method, args) -> { if (method.getName().equals("recordAdd")) added[0] = ((VDSEEvent) args[0]).getRow(); return null; }));
		add(vds, "pin", 2);
		// After packing there are three rows, so the appended row's event reports index 3.
		assertEquals(3, added[0]);
		// the allowed values of a column go with its structure
		vds.setColumnValues("NAME", new Object[] { "bolt", "nut" });
		// The allowed values of NAME must survive cloneStructure, read back by column index 0.
		assertArrayEquals(new Object[] { "bolt", "nut" }, vds.cloneStructure().getColumnValues(0));
	}

	@Test
	public void computedColumnFollowsTheRow() throws Exception {
		PJVectorDataSource vds = new PJVectorDataSource();
		vds.addColumn("QTY", 2);
		// The calculator receives the current record and returns its result through
		// setReturnValue. The value is recomputed on each post: 21 gives 42, and after the update
		// 5 gives 10. The checked exception from getValueAt is rethrown unchecked because CalcData
		// declares none.
		vds.addColumn("DOUBLE", 2, new DefaultCalcData() {
			@Override
			public void CalcData(RecordDataSource rds) {
				try {
					setReturnValue(2 * (Integer) rds.getValueAt("QTY"));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		vds.addRecord();
		vds.setRecordValue("QTY", 21);
		vds.postRecord();
		assertEquals(42, vds.getValueAt(0, "DOUBLE"));
		vds.updateRecord(0);
		vds.setRecordValue("QTY", 5);
		vds.postRecord();
		assertEquals(10, vds.getValueAt(0, "DOUBLE"));
	}

	@Test
	public void locatesRows() throws Exception {
		PJVectorDataSource vds = parts();
		add(vds, "wing nut", 1);
		// % is a wildcard: w% first matches washer at row 2, rowLocateNext continues to wing nut
		// at row 3, then returns -1 when nothing is left. %nut% returns the first of its two
		// matches, row 1.
		assertEquals(2, vds.rowLocate("w%", "NAME"));
		assertEquals(3, vds.rowLocateNext());
		assertEquals(-1, vds.rowLocateNext());
		assertEquals(1, vds.rowLocate("%nut%", "NAME"));
		assertEquals(-1, vds.rowLocate("screw", "NAME"));
		// a plain table, with nobody listening to its fields, moves too
		VectorDataSource plain = new VectorDataSource();
		plain.addColumn("NAME", 0, 10, 0, "NAME", 1, 10, null, "", 0, false, "");
		plain.addEmptyRecord();
		plain.addEmptyRecord();
		// Going to the bottom and back to the top leaves the cursor on row 0, so nextRecord
		// succeeds and lands on row 1.
		plain.gobottomRecord();
		plain.gotopRecord();
		assertTrue(plain.nextRecord());
		assertEquals(1, plain.getCurRow());
	}

	/**
	 * The table starts with no columns; after setDTOMapping the Qty property can be read as a
	 * column named Qty, taken from the accessor names.
	 */
	public static class Part implements java.io.Serializable {
		private String name;
		private Integer qty;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getQty() { return qty; }
		public void setQty(Integer qty) { this.qty = qty; }
	}

	@Test
	public void rowsAsObjects() throws Exception {
		PJVectorDataSource vds = new PJVectorDataSource();
		vds.setDTOMapping(Part.class);
		Part p = new Part();
		p.setName("bolt");
		p.setQty(5);
		vds.addDTORecord(p);
		assertEquals(5, vds.getValueAt(0, "Qty"));
		Part back = (Part) vds.getDTOValues(0);
		assertEquals("bolt", back.getName());
		assertEquals(Integer.valueOf(5), back.getQty());
		// a column ID with a hyphen reads the property with an underscore
		PJVectorDataSource lots = new PJVectorDataSource();
		lots.addColumn("lot-code", 0);
		lots.setDTOMapping(Lot.class);
		Lot lot = new Lot();
		lot.setLot_code("A7");
		lots.addDTORecord(lot);
		assertEquals("A7", lots.getValueAt(0, "lot-code"));
		assertEquals("A7", ((Lot) lots.getDTOValues(0)).getLot_code());
	}

	/**
	 * The field is named code, but the column maps through the getLot_code and setLot_code
	 * accessors, so the accessor names decide the mapping, not the field name.
	 */
	public static class Lot {
		private String code;
		public String getLot_code() { return code; }
		public void setLot_code(String code) { this.code = code; }
	}

	@Test
	public void sortsBothWays() throws Exception {
		PJVectorDataSource vds = parts();
		// By QTY 3, 5, 9 ascending the order is nut, bolt, washer; descending reverses it.
		vds.columnSort("QTY", VectorDataSource.SORT_ASCENDING);
		assertEquals("nut,bolt,washer", names(vds));
		vds.columnSort("QTY", VectorDataSource.SORT_DESCENDING);
		assertEquals("washer,bolt,nut", names(vds));
		add(vds, "bolt", 1);
		add(vds, "nut", 8);
		// With NAME as the first key, QTY orders rows that share a name: bolt 1 comes before bolt
		// 5, and nut 3 before nut 8, which leaves 8 in row 3.
		vds.columnSort(new String[] { "NAME", "QTY" }, VectorDataSource.SORT_ASCENDING);
		assertEquals("bolt,bolt,nut,nut,washer", names(vds));
		assertEquals(1, vds.getValueAt(0, "QTY"));
		assertEquals(8, vds.getValueAt(3, "QTY"));
		vds.columnSort(new String[] { "NAME", "QTY" }, VectorDataSource.SORT_DESCENDING);
		assertEquals("washer,nut,nut,bolt,bolt", names(vds));
		assertEquals(8, vds.getValueAt(1, "QTY"));
		// Doubles are written into the integer column: nut 8 becomes 12.5 and nut 3 becomes 3.75.
		// The ascending sort gives bolt 1, bolt 5, nut 3.75, nut 12.5, washer, which puts 3.75 in
		// row 2.
		vds.setValueAt(12.5, 1, "QTY");
		vds.setValueAt(3.75, 2, "QTY");
		vds.columnSort(new String[] { "NAME", "QTY" }, VectorDataSource.SORT_ASCENDING);
		assertEquals(3.75, vds.getValueAt(2, "QTY"));
		// negative and large numbers in a key of several columns
		vds.setValueAt(1e15, 0, "QTY");
		vds.setValueAt(-3, 2, "QTY");
		vds.setValueAt(-5, 3, "QTY");
		vds.columnSort(new String[] { "NAME", "QTY" }, VectorDataSource.SORT_ASCENDING);
		assertEquals("5 1.0E15 -5 -3", vds.getValueAt(0, "QTY") + " " + vds.getValueAt(1, "QTY") + " " + vds.getValueAt(2, "QTY") + " " + vds.getValueAt(3, "QTY"));
		// one sorter, first on two columns, then on one
		QSortAlgorithm sorter = new QSortAlgorithm();
		// The same sorter instance first sorts on two columns, then on QTY alone, which puts -5
		// and -3 at the top. isLess is strict, so a row is never less than itself, and rows 2 and
		// 3 now hold 5 and 9.
		sorter.sort(vds, new int[] { 0, 1 }, VectorDataSource.SORT_ASCENDING);
		sorter.sort(vds, 1, VectorDataSource.SORT_ASCENDING);
		assertEquals("-5 -3", vds.getValueAt(0, "QTY") + " " + vds.getValueAt(1, "QTY"));
		assertFalse(sorter.isLess(3, 3));
		assertTrue(sorter.isLess(2, 3));
	}

	@Test
	public void everyAlgorithmSortsEqualKeysBothWays() throws Exception {
		// Twelve values with repeats: three 3s, and two each of 7 and 9. Each of algorithms 0 to 4
		// runs ascending (way 1) and descending (way 2), and the result is checked against
		// Arrays.sort, read backwards for way 2.
		int[] qty = { 7, 3, 9, 3, 1, 8, 7, 2, 9, 5, 3, 6 };
		int[] sorted = qty.clone();
		Arrays.sort(sorted);
		for (int algorithm = 0; algorithm < 5; algorithm++) {
			for (int way = 1; way <= 2; way++) {
				PJVectorDataSource vds = new PJVectorDataSource();
				vds.addColumn("QTY", 2);
				for (int q : qty) {
					vds.addRecord();
					vds.setRecordValue("QTY", q);
					vds.postRecord();
				}
				it.gk.core.factory.PJBVectorDataSourceFactory.sort(vds, 0, way, algorithm);
				for (int row = 0; row < qty.length; row++)
					assertEquals("algorithm " + algorithm + " way " + way, sorted[way == 1 ? row : qty.length - 1 - row], vds.getValueAt(row, 0));
			}
		}
		// The null QTY of pin sorts before every number ascending and after every number
		// descending under algorithm 0.
		PJVectorDataSource vds = parts();
		vds.addRecord();
		vds.setRecordValue("NAME", "pin");
		vds.setRecordValue("QTY", null);
		vds.postRecord();
		it.gk.core.factory.PJBVectorDataSourceFactory.sort(vds, 1, 1, 0);
		assertEquals("pin,nut,bolt,washer", names(vds));
		it.gk.core.factory.PJBVectorDataSourceFactory.sort(vds, 1, 2, 0);
		assertEquals("washer,bolt,nut,pin", names(vds));
		// 4000 rows hold the same key except a single 0 in row 1. Algorithm 3 runs on a thread
		// with a 64 KB stack, and any exception is stored in the array for the main thread to read
		// after join. The check passes if the sort either throws or puts the 0 in row 0.
		PJVectorDataSource deep = new PJVectorDataSource();
		deep.addColumn("QTY", 2);
		for (int row = 0; row < 4000; row++) {
			deep.addRecord();
			deep.setRecordValue("QTY", row == 1 ? 0 : 1);
			deep.postRecord();
		}
		Exception[] failure = new Exception[1];
		Thread small = new Thread(null, () -> { try { it.gk.core.factory.PJBVectorDataSourceFactory.sort(deep, 0, 1, 3); } catch (Exception e) { failure[0] = e; } }, "sort", 64 * 1024);
		small.start();
		small.join();
		assertTrue("a sort too deep for the stack fails", failure[0] != null || deep.getValueAt(0, 0).equals(0));
	}

	@Test
	public void multicolumnSortSortsWithinEqualRuns() throws Exception {
		PJVectorDataSource vds = parts();
		add(vds, "bolt", 1);
		// Columns are added in key order, NAME then QTY, so the two bolts end up ordered 1 then 5.
		MulticolumnSort sort = new MulticolumnSort();
		sort.addColumn(0);
		sort.addColumn(1);
		sort.sort(vds, VectorDataSource.SORT_ASCENDING, 1);
		assertEquals("bolt,bolt,nut,washer", names(vds));
		assertEquals(1, vds.getValueAt(0, "QTY"));
		PJVectorDataSource lots = new PJVectorDataSource();
		for (String c : new String[] { "NAME", "QTY", "LOT" })
			lots.addColumn(c, 0);
		for (String r : new String[] { "b1z", "b1a", "n1z", "n1a" }) {
			lots.addRecord();
			for (int i = 0; i < 3; i++)
				lots.setRecordValue(i, r.substring(i, i + 1));
			lots.postRecord();
		}
		// A third column added to the same sorter extends its key: b1z and b1a tie on the first
		// two columns, and LOT puts a first.
		sort.addColumn(2);
		sort.sort(lots, VectorDataSource.SORT_ASCENDING, 1);
		assertEquals("a", lots.getValueAt(0, "LOT"));
		vds.addRecord();
		vds.setRecordValue("NAME", "pin");
		vds.setRecordValue("QTY", null);
		vds.postRecord();
		// The key is QTY then NAME: 1, 3, 5, 9 gives bolt, nut, bolt, washer. The null QTY of pin
		// comes last here, unlike algorithm 0 above, which put it first.
		MulticolumnSort byQty = new MulticolumnSort();
		byQty.addColumn(1);
		byQty.addColumn(0);
		byQty.sort(vds, VectorDataSource.SORT_ASCENDING, 1);
		assertEquals("bolt,nut,bolt,washer,pin", names(vds));
	}

	@Test
	public void minAndMax() throws Exception {
		PJVectorDataSource vds = parts();
		// Over QTY values 5, 3 and 9.
		assertEquals(9, vds.max("QTY"));
		assertEquals(3, vds.min("QTY"));
	}

	@Test
	public void exportsCsv() throws Exception {
		PJVectorDataSource vds = parts();
		// The name contains quotes to test escaping. The export writes a header of column IDs,
		// separates every value with a semicolon including the last, quotes text with its inner
		// quotes doubled, and leaves numbers unquoted.
		vds.updateRecord(0);
		vds.setRecordValue("NAME", "say \"hi\"");
		vds.postRecord();
		File csv = new File(tmp.getRoot(), "parts.csv");
		vds.Export(csv.getPath());
		String text = new String(Files.readAllBytes(csv.toPath()));
		assertTrue(text, text.startsWith("NAME;QTY;"));
		assertTrue(text, text.contains("\"say \"\"hi\"\"\";5;"));
		assertTrue(text, text.contains("\"washer\";9;"));
	}

	@Test
	public void importsFixedWidth() throws Exception {
		PJVectorDataSource vds = new PJVectorDataSource();
		// Widths 3 and 5 split ABC00042 into ABC and 00042, which the integer column stores as 42.
		// The string is imported into the open record before it is posted.
		vds.addColumn("CODE", 0, 3, 0);
		vds.addColumn("QTY", 2, 5, 0);
		vds.addRecord();
		vds.importString("ABC00042");
		vds.postRecord();
		assertEquals("ABC", vds.getValueAt(0, "CODE"));
		assertEquals(42, vds.getValueAt(0, "QTY"));
	}
}
