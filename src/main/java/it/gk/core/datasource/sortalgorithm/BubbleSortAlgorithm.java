package it.gk.core.datasource.sortalgorithm;

import it.gk.core.datasource.VectorDataSource;
import it.gk.core.datasource.VectorDataSourceSortAbstract;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Rows from..to are compared with every later row (to is inclusive), swapping when out of order.
 */
public class BubbleSortAlgorithm  extends VectorDataSourceSortAbstract {

	public void sort(int from, int to) throws Exception {
		boolean esito;
		for (int row = from; row < to; row++) {
			for (int xrow = row + 1; xrow <= to; xrow++) {
				
				// getValue already gives the return value of calculated columns.
				Object oValore = getValue(row);
				Object oValue1 = getValue(xrow);
				
				// Nulls compare as empty strings, and the type of the first value picks the
				// comparison; a string on either side compares both values as text.
				if (oValue1 == null)
					oValue1 = "";
				if (oValore == null)
					oValore = "";

				esito=false;
				if (oValore instanceof String || oValue1 instanceof String) {
					if (oValore.toString().compareTo(oValue1.toString()) > 0) {
						esito=true;
					}
				} else if (oValore instanceof Number) {
					BigDecimal vv1 = new BigDecimal(oValore.toString());
					BigDecimal vv2 = new BigDecimal(oValue1.toString());
					if (vv1.compareTo(vv2) == 1) {
						esito=true;
					}
				} else if (oValore instanceof Date) {
					try {
						esito = ((Date) oValore).after((Date) oValue1);
					} catch (Exception e) {
					}
				} else if (oValore instanceof Boolean) {
					if ((((Boolean) oValore).booleanValue() == true)
							&& (((Boolean) oValue1).booleanValue() == false)) {
						esito = true;
					}
				}else{
					// criterio 2 = ordinamento discendente
					if (getSortcriteria() == VectorDataSource.SORT_DESCENDING){
						esito = true;
					}else{
						esito = false;
					}
				}

				// Criterion 2 is descending, so the ascending result is inverted. Equal values are
				// then swapped too.
				if (getSortcriteria() == VectorDataSource.SORT_DESCENDING)	esito =!(esito);
					
				if (esito) swap(row, xrow);

			}
		}

	}

	public String getDescription() {

		return "BubbleSortAlgorithm";
	}

}
