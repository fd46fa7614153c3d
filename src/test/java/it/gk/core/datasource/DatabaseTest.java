package it.gk.core.datasource;

import static org.junit.Assert.*;

import it.gk.core.exception.ApplicationException;
import it.gk.core.factory.FastVDSUtils;

import java.sql.Date;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Runs on the servers that .ci/databases starts. Host, port, user, password and database come
 * from the system properties pg.host, pg.port, mysql.host, mysql.port, db.user, db.password and
 * db.name, or from the same names upper-cased with '_' (PG_HOST, DB_USER, ...); an unset port is
 * the type's own default.
 */
@RunWith(Parameterized.class)
public class DatabaseTest {

	static final String SELECT="select id, name, born from gk_item order by id";
	static final String ROWS="1 uno 2024-01-31|2 due 2024-02-29|3 tre 2024-03-31|";

	@Parameters(name="{0}")
	public static Collection<Object[]> servers() {
		return Arrays.asList(new Object[][] {{"POSTGRESQL", "pg"}, {"MYSQL", "mysql"}});
	}

	/** The pool of the test's server, and a second one in autocommit on its own connection. */
	final String pool, check;

	public DatabaseTest(String type, String prefix) {
		pool=type;
		check=type+"_CHECK";
		PJDatabaseManager manager=PJDatabaseManager.getInstance();
		manager.addInfo(pool, info(type, prefix, false));
		manager.addInfo(check, info(type, prefix, true));
		manager.addApplicationMapping(pool, pool);
		manager.addApplicationMapping(check, check);
	}

	static PJDataSourceInfo info(String type, String prefix, boolean autoCommit) {
		PJDataSourceInfo info=new PJDataSourceInfo();
		info.setType(type);
		info.setAddress(setting(prefix+".host", "127.0.0.1"));
		info.setPort(setting(prefix+".port", ""));
		info.setName(setting("db.name", "mathexp"));
		info.setDriver("");
		info.setUser(setting("db.user", "mathexp"));
		info.setPassword(setting("db.password", "mathexp"));
		info.setAutoCommit(autoCommit);
		// the rows written back bind their dates as yyyymmdd strings
		if (type.equals("POSTGRESQL")) info.setProperty("stringtype", "unspecified");
		return info;
	}

	static String setting(String key, String def) {
		String v=System.getProperty(key, System.getenv(key.toUpperCase().replace('.', '_')));
		return v==null || v.isEmpty() ? def : v;
	}

	static PJVectorDataSource table(String pool) throws Exception {
		PJVectorDataSource vds=new PJVectorDataSource();
		vds.setPJDataSourceIDPool(pool);
		vds.query(SELECT);
		return vds;
	}

	static String rows(PJVectorDataSource vds) {
		StringBuilder sb=new StringBuilder();
		for (int row=0; row<vds.getRowCount(); row++)
			sb.append(vds.getValueAt(row, 0)+" "+vds.getValueAt(row, 1)+" "+vds.getValueAt(row, 2)+"|");
		return sb.toString();
	}

	@Before
	public void createTable() throws Exception {
		PJVectorDataSource vds=new PJVectorDataSource();
		vds.setPJDataSourceIDPool(pool);
		vds.rollback();
		vds.execute("drop table if exists gk_item");
		vds.execute("create table gk_item (id integer primary key, name varchar(40), born date, memo "+(pool.equals("MYSQL") ? "blob" : "bytea")+")");
		String[] names={"uno", "due", "tre"};
		for (int i=0; i<3; i++)
			vds.execute("insert into gk_item (id, name, born) values (?, ?, ?)",
					new Object[] {i+1, names[i], Date.valueOf("2024-0"+(i+1)+"-"+(i==1 ? 29 : 31))});
		vds.commit();
	}

	/** A query fills the table and its columns, with and without parameters. */
	@Test
	public void queryFillsTable() throws Exception {
		PJVectorDataSource vds=table(pool);
		assertEquals(ROWS, rows(vds));
		assertEquals("id name born", vds.getColumnID(0)+" "+vds.getColumnID(1)+" "+vds.getColumnID(2));
		assertEquals(2, vds.getColumnType(0));
		assertEquals(0, vds.getColumnType(1));
		assertEquals(9, vds.getColumnType(2));
		assertEquals(2, vds.getValueAt(1, "ID"));

		assertEquals(ROWS, rows(FastVDSUtils.query(pool, SELECT)));
		vds=FastVDSUtils.query(pool, "select id, name, born from gk_item where id > ? and name <> ? order by id", new Object[] {1, "tre"});
		assertEquals("2 due 2024-02-29|", rows(vds));
		vds=new PJVectorDataSource();
		vds.setPJDataSourceIDPool(pool);
		vds.query("select id, name, born from gk_item where born = ?", new Object[] {Date.valueOf("2024-03-31")});
		assertEquals("3 tre 2024-03-31|", rows(vds));
		// decimal, smallint, text and boolean columns, and a blob where the server has one
		boolean my=pool.equals("MYSQL");
		vds=new PJVectorDataSource();
		vds.setPJDataSourceIDPool(pool);
		vds.execute("drop table if exists gk_kinds");
		vds.execute("create table gk_kinds (d decimal(5,2), s smallint, t text, b boolean"+(my ? ", x blob)" : ")"));
		vds.execute("insert into gk_kinds values (1.25, 7, 'sette', true"+(my ? ", 'abc')" : ")"));
		vds.query("select * from gk_kinds");
		assertEquals("6 2 0 10", vds.getColumnType(0)+" "+vds.getColumnType(1)+" "+vds.getColumnType(2)+" "+vds.getColumnType(3));
		assertEquals("1.25 7 sette true", vds.getValueAt(0, 0)+" "+vds.getValueAt(0, 1)+" "+vds.getValueAt(0, 2)+" "+vds.getValueAt(0, 3));
		if (my) assertEquals("abc", new String((byte[]) vds.getValueAt(0, 4)));
		// a pool built from url, user and password keeps its one connection through a check,
		// and closes every connection it holds
		PJDataSourceInfo i=PJDatabaseManager.getInstance().getInfo(pool);
		PJDataSourcePool p=new PJDataSourcePool(i.getUrl(), i.getUser(), i.getPassword(), i.getDriver());
		PJDataSource first=p.getPJDataSource();
		p.makeCheckConnections();
		assertSame(first, p.getPJDataSource());
		first.lockConnection();
		PJDataSource second=p.getPJDataSource();
		p.closeConnections();
		assertNotSame(second, p.getPJDataSource());
		p.closeConnections();
		p.close();
	}

	/** Statements with and without parameters, and the rows they touch. */
	@Test
	public void statementsChangeRows() throws Exception {
		assertTrue(FastVDSUtils.execute(pool, "update gk_item set name = upper(name)"));
		PJVectorDataSource vds=new PJVectorDataSource();
		vds.setPJDataSourceIDPool(pool);
		vds.execute("update gk_item set name = ? where id = ?", new Object[] {"quattro", 2});
		assertEquals(1, vds.getRowUpdated());
		assertTrue(FastVDSUtils.execute(pool, "delete from gk_item where id = ?", new Object[] {3}));
		vds.execute("update gk_item set name = concat(name, name)");
		assertEquals(2, vds.getRowUpdated());
		assertEquals("1 UNOUNO 2024-01-31|2 quattroquattro 2024-02-29|", rows(table(pool)));
		// texts with accented letters are stored whole
		vds.execute("update gk_item set memo = ? where id = ?", new Object[] {new StringBuffer("città"), 1});
		vds.setMemoST("memo", "gk_item", "id = 2", "perché");
		vds.query("select id, length(memo) as n from gk_item order by id");
		assertEquals("6 7", vds.getValueAt(0, 1)+" "+vds.getValueAt(1, 1));
	}

	/** An added, a changed and a deleted row go back to the table, seen by others after commit. */
	@Test
	public void editedRowsWrittenBack() throws Exception {
		PJVectorDataSource vds=table(pool);
		vds.setTableName("gk_item");
		vds.setTableKey("id");
		vds.addRecord();
		vds.setRecordValue("id", 4);
		vds.setRecordValue("name", "quattro");
		vds.setRecordValue("born", Date.valueOf("2024-04-30"));
		vds.postRecord();
		vds.updateRecord(1);
		vds.setRecordValue("name", "DUE");
		vds.setRecordValue("born", Date.valueOf("2025-02-28"));
		vds.postRecord();
		vds.deleteRecord(2);
		vds.postRecord();

		assertEquals(3, vds.dataCommit());
		String after="1 uno 2024-01-31|2 DUE 2025-02-28|4 quattro 2024-04-30|";
		assertEquals(after, rows(vds));
		assertEquals(VectorDataSource.RECORD_NOTMODIFIED, vds.getRecordStatus(2));
		assertEquals(after, rows(table(pool)));
		assertEquals(ROWS, rows(table(check)));
		vds.commit();
		assertEquals(after, rows(table(check)));
		// a row whose last column is empty is added, then changed
		vds.addRecord();
		vds.setRecordValue("id", 5);
		vds.setRecordValue("name", "cinque");
		vds.setRecordValue("born", null);
		vds.postRecord();
		assertEquals(1, vds.dataCommit());
		vds.updateRecord(3);
		vds.setRecordValue("name", "CINQUE");
		vds.postRecord();
		assertEquals(1, vds.dataCommit());
		assertEquals(after+"5 CINQUE null|", rows(table(pool)));
	}

	/** Without a table name, or a key of its columns, nothing is written back. */
	@Test
	public void writeBackNeedsNameAndKey() throws Exception {
		PJVectorDataSource vds=table(pool);
		vds.deleteRecord(0);
		vds.postRecord();
		for (String key : new String[] {null, "", "code"}) {
			if (key!=null) vds.setTableName("gk_item");
			vds.setTableKey(key);
			try {
				vds.dataCommit();
				fail(key);
			} catch (ApplicationException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(key==null ? "setTableName" : key.isEmpty() ? "setTableKey" : "colonna code"));
			}
		}
		assertEquals(ROWS, rows(table(pool)));
	}

	/** A rollback inside a nested transaction undoes the written rows and the statements. */
	@Test
	public void transactionRolledBack() throws Exception {
		PJVectorDataSource vds=table(check);
		vds.setTableName("gk_item");
		vds.setTableKey("id");
		vds.transactionStart();
		vds.transactionStart();
		vds.deleteRecord(0);
		vds.postRecord();
		assertEquals(1, vds.dataCommit());
		FastVDSUtils.execute(check, "update gk_item set name = ? where id = ?", new Object[] {"x", 2});
		assertEquals("2 x 2024-02-29|3 tre 2024-03-31|", rows(table(check)));
		vds.transactionRollback();
		assertEquals(1, vds.transactionLevel());
		vds.transactionEnd();
		assertEquals(0, vds.transactionLevel());
		assertEquals(ROWS, rows(table(check)));
	}
}
