/*
 * Recursive quicksort over the data source rows: the middle row is the pivot and is swapped to hi
 * before partitioning, while two-row ranges are swapped directly when isCriteria holds.
 */
package it.gk.core.datasource.sortalgorithm;

import it.gk.core.datasource.VectorDataSourceSortAbstract;

public class QSortAlgorithm extends VectorDataSourceSortAbstract {
	
	public void sort(int lo0, int hi0) throws Exception {
		int lo = lo0;
		int hi = hi0;

		// Ranges with lo not below hi, including the empty ones left by partitioning, end the
		// recursion.
		if (lo < hi) {
			if (lo == hi - 1) {
				if (isCriteria(getValue(lo), getValue(hi))) {
					swap(lo, hi);
				}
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

	}

	public String getDescription() {

		return "QSortAlgorithm";
	}

}
