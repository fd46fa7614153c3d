/*
 * Quicksort that hands ranges of at most seven rows, hi-lo up to 6, to bsort, and partitions
 * larger ones around the middle row.
 */
package it.gk.core.datasource.sortalgorithm;

import it.gk.core.datasource.VectorDataSourceSortAbstract;

public class QubbleSortAlgorithm extends  VectorDataSourceSortAbstract{
	/**
	 * Each outer pass compares adjacent rows from lo up to j, swapping when isCriteria holds, and
	 * then the next pass stops one position earlier.
	 */
	void bsort(int lo,int hi)throws Exception {
		for(int j= hi;j> lo;j--){
			   for(int i=lo;i<j;i++){			   		
				   
				   	if ( isCriteria(getValue(i),getValue(i+1))){
				   		swap(i,i+1);				   		
				   	}
			   }
		   }
		}
	
	
	
	/**
	 * Synchronized on the instance, so two sorts on the same object cannot interleave their swaps.
	 */
	public synchronized void sort(int lo0, int hi0) throws Exception {
		if(lo0<hi0){
			int lo = lo0;
			int hi = hi0;	
			if ((hi - lo) <= 6) {
				bsort(lo,hi);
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
				// The setROW move is skipped when the partition ended at hi0.
				if(hi0!=hi)setROW(hi0, getROW(hi), hi);
				setROW(hi,oPivot,oPivotPos);				
		
				int i=(lo-1);
				// A StackOverflowError on either side is printed and the sort fails with an
				// exception, since the rows are left unsorted.
				try {
					sort(lo0,i);
				} catch (StackOverflowError t) {
					t.printStackTrace();
					throw new Exception(t);
				}				
				int i1=(hi+1);
				try {
					sort(i1,hi0);
				} catch (StackOverflowError t) {					
					t.printStackTrace();
					throw new Exception(t);
				}			
			}
		}
	}
	public String getDescription() {		
		return "QbbleSortAlgorithm";
	}


}
