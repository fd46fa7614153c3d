/*
 * Sorts the rows of the inherited vector data source between two indexes in two passes. The first
 * pass is a median-of-three quicksort that leaves ranges with r-l of 4 or less unsorted. The
 * second pass is one insertion sort over the whole range, which orders those small blocks.
 * Comparisons go through the inherited criteria checks, and rows move through swap, getROW and
 * setROW.
 */
package it.gk.core.datasource.sortalgorithm;

import it.gk.core.datasource.VectorDataSourceSortAbstract;

/**
 * 
 * implementa l'algoritmo quick sort
 *
 */
public class QuickSortAlgorithm  extends VectorDataSourceSortAbstract {

	private void QuickSort(int l,int r) throws Exception	{
		// M is the cutoff below which the recursion stops.
		int M=4;		int i;		int j;
		// Example: l=0 and r=10 give i=5; the three checks order positions 0, 5 and 10, and the
		// middle value is then parked at 9 as pivot v.
		Object v;		if ((r-l)>M){			i = (r+l)/2;
		if (!isNotCriteriaEQ(this.getValue(l),this.getValue(i))) this.swap(l,i); // Tri-Median Methode!
		if (!isNotCriteriaEQ(this.getValue(l),this.getValue(r))) this.swap(l,r);
		if (!isNotCriteriaEQ(this.getValue(i),this.getValue(r))) this.swap(i,r);
		                                        j = r-1; this.swap(i,j);
		                                        i = l; v = this.getValue(j);
		                                        for (;;) { while (!isCriteriaEQ(this.getValue(++i),v))      {}
		                                        while (!isNotCriteriaEQ(this.getValue(--j),v)) {}
		                                        if (j<i) break;
		                                        this.swap(i,j);}
		                                        // Moves the pivot from r-1 into its final slot i.
		                                        this.swap(i,r-1);
		                                        this.QuickSort(l,j);                  this.QuickSort(i+1,r);}}
		
		private void InsertionSort(int lo0,int hi0) throws Exception {
		                                        int i; int j; Object v; Object oValue;
		                                        for (i=lo0+1;i<=hi0;i++){ v=this.getValue(i); oValue=this.getROW(i); j=i;
		                                        // Shifts earlier rows one place right until the slot
		                                        // for the saved row is found.
		                                        while ((j>lo0) && !isNotCriteriaEQ(this.getValue(j-1), v)) {this.setROW(j, this.getROW(j-1), j-1) ;j--;}
		                                        this.setROW(j, oValue, i);}
		}
		@Override                        
		public void sort(int lo0, int hi0) throws Exception{
			this.QuickSort(lo0, hi0);
			this.InsertionSort(lo0, hi0);
		}
		@Override
		public String getDescription() {
			return "QuickSortAlgorithm";
		}
	}


// FINE
