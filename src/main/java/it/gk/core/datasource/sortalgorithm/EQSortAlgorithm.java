/*
 * Quicksort over the rows of a VectorDataSourceSortAbstract, comparing through getValue and its
 * criteria tests and moving rows with swap and setROW; ranges of at most four rows go to brute
 * instead of being partitioned.
 */
package it.gk.core.datasource.sortalgorithm;

import it.gk.core.datasource.VectorDataSourceSortAbstract;

public class EQSortAlgorithm extends VectorDataSourceSortAbstract {

	/**
	 * Handles hi-lo of 1, 2 or 3 only; for three or four rows it places the chosen row at lo, and
	 * for four also at hi, then recurses on the rest, so lo=5, hi=8 recurses on 6..7.
	 */
	private void brute(int lo, int hi) throws Exception {
		int p;
		if (hi - lo == 1) {
			if (isNotCriteria(getValue(hi), getValue(lo))) {
				swap(lo, hi);
			}
		}
		if (hi - lo == 2) {
			if (isNotCriteria(getValue(lo), getValue(lo + 1))) {
				p = lo;
			} else {
				p = lo + 1;
			}
			if (!isNotCriteria(getValue(p), getValue(lo + 2))) {
				p = lo + 2;
			}
			if (p != lo)
				swap(lo, p);
			brute(lo + 1, hi);
		}
		if (hi - lo == 3) {
			if (isNotCriteria(getValue(lo), getValue(lo + 1))) {
				p = lo;
			} else {
				p = lo + 1;
			}
			if (!isNotCriteria(getValue(p), getValue(lo + 2))) {
				p = lo + 2;
			}
			if (!isNotCriteria(getValue(p), getValue(lo + 3))) {
				p = lo + 3;
			}
			if (p != lo)
				swap(lo, p);

			if (isCriteria(getValue(hi), getValue(hi - 1))) {
				p = hi;
			} else {
				p = hi - 1;
			}
			if (!isCriteria(getValue(p), getValue(hi - 2))) {
				p = hi - 2;
			}
			if (p != hi)
				swap(hi, p);

			brute(lo + 1, hi - 1);
		}
	}
	public void sort(int lo0, int hi0) throws Exception {
		int lo = lo0;
		int hi = hi0;
		// Empty or negative ranges from the recursive calls, such as lo0 to lo-1, also land here
		// and do nothing.
		if ((hi - lo) <= 3) {
			brute(lo, hi);
		} else {
			Object pivot = getValue((lo + hi) / 2);
			int oPivotPos = (lo + hi) / 2;
			Object oPivot = getROW(oPivotPos);
			swap((lo + hi) / 2, hi);
			while (lo < hi) {
				while ((isNotCriteriaEQ(getValue(lo), pivot)) && lo < hi) {
					lo++;
				}
				while ((isNotCriteriaEQ(pivot, getValue(hi))) && lo < hi) {
					hi--;
				}
				if (lo < hi) {
					swap(lo, hi);
				}
			}
			setROW(hi0, getROW(hi), hi);
			setROW(hi, oPivot, oPivotPos);
			sort(lo0, lo - 1);
			sort(hi + 1, hi0);
		}
	}

	public String getDescription() {
		return "EQSortAlgorithm";
	}

}
