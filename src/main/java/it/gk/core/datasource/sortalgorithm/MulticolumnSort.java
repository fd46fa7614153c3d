/*
 * Sorts a PJVectorDataSource on several columns in the order they were added. The first column is
 * sorted over all rows; after each column except the last, getRowRange splits every sorted range
 * into runs of equal values, and the next column is sorted only inside those runs, so earlier
 * columns keep their order. Each range is sorted through PJBVectorDataSourceFactory.sort, and the
 * XML of the data source is written to a file after each one.
 */
package it.gk.core.datasource.sortalgorithm;

import it.gk.core.common.tools.jtfile;
import it.gk.core.datasource.PJVectorDataSource;
import it.gk.core.factory.PJBVectorDataSourceFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class MulticolumnSort {
	private Vector columns = new Vector();

	public MulticolumnSort() {
		super();
	}
	public void addColumn(int column ){
		columns.add(new Integer(column));		
	}
	/**
	 * Returns the total elapsed time in milliseconds; nSortType and algorithm are passed unchanged
	 * to each range sort.
	 */
	public long sort(PJVectorDataSource vds,int nSortType,int algorithm) throws Exception{
		long elapsed;
		long startTime = Calendar.getInstance().getTimeInMillis();
		
		Vector RowRange=new Vector();
		RowRange.add(new Range(0,vds.getTotRecord()-1));
		
		int column;
		for(int i=0;i<columns.size();i++){			
			column=((Integer)columns.get(i)).intValue();		
			
			for(int j=0;j<RowRange.size();j++){			
				Range range=(Range)RowRange.get(j);
				System.out.println("Sort colonna "+column+" "+range+" "+vds.getValueAt(range.getFrom(), column)+"  "+vds.getValueAt(range.getTo(), column)+"  "+RowRange.size());
				
				elapsed =PJBVectorDataSourceFactory.sort(vds,column,range.getFrom(),range.getTo(),nSortType,algorithm);
				jtfile.WriteTXT("/lang/sort_multicol"+i+".xml",vds.getXML("ssss").toString(),true);
				
				Calendar cal=Calendar.getInstance();
				cal.setTimeInMillis(elapsed);
				SimpleDateFormat dateFormat=new SimpleDateFormat("mm:ss:SSS");				
				System.out.println("          sortend "+dateFormat.format(cal.getTime()));				
			}
			
			if(i<(columns.size()-1)){
				RowRange=getRowRange(vds, column,RowRange); 
			}
		}
		
		return Calendar.getInstance().getTimeInMillis()-startTime;
	}
	
	/**
	 * Builds runs of two or more rows sharing a value in column; single-row runs are dropped
	 * because they need no further sort. Example: values A, A, B, C, C in rows 0 to 4 give ranges
	 * 0..1 and 3..4.
	 */
	public Vector getRowRange(PJVectorDataSource vds,int column,Vector RowRange){
		Vector newRowRange=new Vector();
		
		Range lastRange=null;
		int fromRow=0;
		int toRow=0;
		Object o=null;
		for(int r=0;r<RowRange.size();r++){			
			Range range=(Range)RowRange.get(r);
			System.out.println("            ck: "+range+" "+vds.getValueAt(range.getFrom(), column)+"  "+vds.getValueAt(range.getTo(), column)+"  "+RowRange.size());
			
			fromRow=range.getFrom();
			
			for(int row=range.getFrom();row<=range.getTo();row++){
				if(row==range.getFrom())o = vds.getValueAt(row, column);
				
				Object currentValue = vds.getValueAt(row, column);
				
				// A change of value closes the previous run, which is added only if it spans at
				// least two rows.
				if(!isConditionEQ(o,currentValue)){							
					if(fromRow<toRow){
						lastRange=new Range(fromRow, toRow);
						newRowRange.add(lastRange);							
						System.out.println("                add "+lastRange);
					}					
					
					o=currentValue;					
					fromRow=row;
				}
				toRow=row;
			}								
			
			// The run still open at the end of each range is added here.
			if(fromRow<toRow){
				newRowRange.add(new Range(fromRow, toRow));
			}
		}

		return newRowRange;
	}
	


	/**
	 * Null, mismatched types and types other than String, Number, Date and Boolean all count as
	 * different, so such a row starts its own run. Numbers use BigDecimal.equals, which also
	 * compares scale, so Integer 1 and Double 1.0 differ.
	 */
	private boolean isConditionEQ(Object oValore,Object oValue1) {
		boolean esito = false;		
		
		if (oValore instanceof String) {
			if (((String) oValore).equals(oValue1)) {
				esito= true;
			}
		} else if (oValore instanceof Number && oValue1 instanceof Number) {
			BigDecimal vv1 = new BigDecimal((oValore).toString());
			BigDecimal vv2 = new BigDecimal(oValue1.toString());
			if (vv1.equals(vv2)) {
				esito= true;					
			}
		} else if (oValore instanceof Date) {
			try {				
				Date vv1=(Date) oValore;
				Date vv2=(Date) oValue1;
				if (vv1.equals(vv2)) {
					esito= true;					
				}					
			} catch (Exception e) {
			}
		} else if (oValore instanceof Boolean) {			
			if (((Boolean) oValore).equals(oValue1)) esito= true;
		}		

		return esito;
	}


	class Range {
		int from = 0;
		int to = 0;
		public Range(int from, int to) {
			super();
			this.from = from;
			this.to = to;
		}
		public int getFrom() {
			return from;
		}
		public int getTo() {
			return to;
		}
		public String toString(){
			return "from "+from+" to "+to+"  total "+((to-from)+1);
		}
		public boolean equals(Range rg){
			return ((rg != null) && (rg.getFrom() == from) && (rg.getTo() == to));
		}
	}
}
