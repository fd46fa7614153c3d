/*
 * Builds a table mapped to the Part DTO, deletes its middle row, and writes it with
 * GKDataSerializer. It reads the file into a fresh table with the same mapping, then copies it
 * into a zip entry and reads that through GKZipDataSerializer. Both reads must give the two
 * remaining rows in order.
 */
package it.gk.core.serializer;

import static org.junit.Assert.*;

import it.gk.core.datasource.PJVectorDataSource;
import it.gk.core.datasource.PJVectorDataSourceTest.Part;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A table to a file and back, also from inside a zip.
 */
public class SerializerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The Part mapping gives each table its Name and Qty columns, so writing and reading both see
	 * the same layout.
	 */
	static PJVectorDataSource table() {
		PJVectorDataSource vds = new PJVectorDataSource();
		vds.setDTOMapping(Part.class);
		return vds;
	}

	static String rows(PJVectorDataSource vds) {
		String s = "";
		for (int row = 0; row < vds.getRowCount(); row++)
			s += vds.getValueAt(row, "Name") + " " + vds.getValueAt(row, "Qty") + ";";
		return s;
	}

	@Test
	public void tableToFileAndBackAlsoFromAZip() throws Exception {
		PJVectorDataSource vds = table();
		String[] names = { "bolt", "nut", "washer" };
		for (int i = 0; i < 3; i++) {
			Part p = new Part();
			p.setName(names[i]);
			p.setQty(i + 1);
			vds.addDTORecord(p);
		}
		// Deleting row 1, "nut", before posting leaves bolt and washer, which both reads expect.
		vds.deleteRecord(1);
		vds.postRecord();
		File file = new File(tmp.getRoot(), "parts.dat");
		GKDataSerializer out = new GKDataSerializer();
		out.open(file.getPath(), vds);
		out.commit();

		PJVectorDataSource back = table();
		GKDataSerializer in = new GKDataSerializer();
		in.open(file.getPath(), back);
		in.read();
		assertEquals("bolt 1;washer 3;", rows(back));

		File zip = new File(tmp.getRoot(), "parts.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("data/parts.dat"));
			z.write(Files.readAllBytes(file.toPath()));
		}
		PJVectorDataSource fromZip = table();
		GKZipDataSerializer zin = new GKZipDataSerializer(zip.getPath());
		// The entry path inside the zip takes the place of a file path.
		zin.open("data/parts.dat", fromZip);
		zin.read();
		assertEquals("bolt 1;washer 3;", rows(fromZip));
	}
}
