/*
 * Table of rows held as a list of PJDataArrayRecord that implements the PJDataArrayAbstract
 * operations. Column-wide operations such as removeColumns and swapColumn hand the work to each
 * record in turn. getAsVector, deleteRecord, getRecordSize, updateValue and getRecord check the
 * row through checkRow. updateRecord, insertRecord and swapRecord rely on the list's own bounds
 * check, and deleteRecords skips rows that are out of range.
 */
package it.gk.core.common;

import it.gk.core.exception.ApplicationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PJArray extends PJDataArrayAbstract {
	private static final long serialVersionUID = 1L;
	private List<PJDataArrayRecord> data = new ArrayList<>();

	@Override
	public Vector<?> getAsVector(int row) throws Exception {
		checkRow(row);
		return data.get(row).toVector();
	}

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public Vector<?> toVector() {
		Vector<Object> vv = new Vector<>();
		int totr = data.size();
		Vector<?> vr;
		for (int i = 0; i < totr; i++) {
			vr = data.get(i).toVector();
			vv.add(vr);
		}
		return vv;
	}

	@Override
	public void purge() {
		data = new ArrayList<>();
	}

	@Override
	public void deleteRecord(int row) throws Exception {
		checkRow(row);
		data.remove(row);
		// Shrinks the list's capacity to its size after each removal, which saves memory at the
		// cost of regrowing the list later.
		trimToSize();
	}

	/**
	 * Removes rows srow through srow+count-1 and skips any outside the list. With 4 rows, srow 2
	 * and count 3, it ignores row 4 and removes rows 3 and then 2. A count of 0 or less removes
	 * nothing.
	 */
	@Override
	public void deleteRecords(int srow, int count) {
		// walk backwards so removals don't shift the rows still to be deleted
		for (int row = srow + count - 1; row >= srow; row--)
			if (row >= 0 && row < data.size())
				data.remove(row);
		trimToSize();
	}

	@Override
	public void removeColumns(int[] cols) throws Exception {
		int row;
		for (row = 0; row < data.size(); row++) {
			data.get(row).remove(cols);
		}
	}

	@Override
	public int getRecordSize(int row) throws Exception {
		checkRow(row);
		return data.get(row).size();
	}

	public void updateValue(int row, int column, Object value) throws Exception {
		checkRow(row);
		data.get(row).set(column, value);
	}

	private void checkRow(int row) throws Exception {
		if (row < 0 || row >= size()) {
			throw new ApplicationException("checkRow() - riga non trovata. Indice fuori dai range 0<[" + row + "]<" + size() + "!");
		}
	}

	@Override
	public void updateRecord(int row, Object[] values) throws Exception {
		data.get(row).set(values);
	}

	@Override
	public void insertRecord(int row, Object[] values) throws Exception {
		// row may equal size(), in which case the record is appended at the end.
		data.add(row, new PJDataArrayRecord(values));
	}

	@Override
	public void addRecord(Object[] values) {
		data.add(new PJDataArrayRecord(values));
	}

	@Override
	public void updateRecord(int row, PJDataArrayRecord values) throws Exception {
		// Stores the given object itself, so later changes to it show in the table.
		data.set(row, values);
	}

	@Override
	public void insertRecord(int row, PJDataArrayRecord values) throws Exception {
		data.add(row, values);
	}

	@Override
	public void swapRecord(int row, int row1) {
		PJDataArrayRecord t = data.get(row);
		data.set(row, data.get(row1));
		data.set(row1, t);
	}

	@Override
	public void swapColumn(int col, int col1) throws Exception {
		for (int row = 0; row < data.size(); row++) {
			data.get(row).swap(col, col1);
		}
	}

	@Override
	public Object clone() {
		PJArray clonated = new PJArray();
		// Each record is copied with its own clone. A record that fails to clone is printed and
		// left out, so the copy can have fewer rows.
		for (int i = 0; i < data.size(); i++)
			try {
				clonated.addRecord((PJDataArrayRecord) data.get(i).clone());
			} catch (Exception e) {
				e.printStackTrace();
			}
		return clonated;
	}

	@Override
	public PJDataArrayRecord getRecord(int row) throws Exception {
		checkRow(row);
		return data.get(row);
	}

	@Override
	public void addRecord(PJDataArrayRecord values) throws Exception {
		data.add(values);
	}

	@Override
	public void trimToSize() {
		if (data instanceof ArrayList)
			((ArrayList<?>) data).trimToSize();
	}

}
