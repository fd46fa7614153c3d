/*
 * Keeps a two-dimensional table as a Vector whose elements are row Vectors of cells. Rows come
 * from 2D arrays or from appended rows, and the table supports row and cell access, removal,
 * swapping and conversion to a String[][]. Locate searches one column for a value, with optional
 * '%' wildcards and case folding, and records the column, value and hit row in shared fields. Next
 * repeats that search after the last hit, and getColumn reads from the recorded row, so both
 * depend on a prior Locate. toString and getXML render the rows up to the first one whose first
 * cell is empty. toString writes Java initializer text shaped by the optional per-column type
 * names from setTypes or the typed constructor.
 */
package it.gk.core.common.tools;

import it.gk.core.datasource.DefaultCalcData;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Each element is expected to be a Vector, because almost every method casts get(row) to Vector.
 * Column counts are not enforced, so rows can differ in width after AddRowValue or Add with a
 * Vector.
 */
public class jtarray extends Vector
{
    public static final long serialVersionUID = 1L;
    /**
     * Values accepted by setLocateSensitive, read by Locate when choosing how to compare String
     * targets.
     */
    public static final int LOCATE_CASE_SENSITIVE = 0;
	public static final int LOCATE_CASE_INSENSITIVE = 1;
    /**
     * Per-column type names, index 0 for the first column; only makeArrayString reads them, and
     * when null it quotes every non-null cell.
     */
    private Vector aTypes = null;
    /**
     * Any value other than LOCATE_CASE_SENSITIVE makes the Locate loop compare lowercased cells.
     */
    private int locateSensitive = LOCATE_CASE_SENSITIVE;
    /**
     * Row where the last Locate started, then replaced by its hit row, or by -1 after a miss; Next
     * and getColumn start from it.
     */
    private int nLocateFrom = 0;
    /**
     * Column and raw value (untrimmed, wildcards kept) of the last Locate, reused by Next so the
     * wildcards are parsed again on each call.
     */
    private int nLocateCol = 0;
    private Object nLocateValue = null;

    public jtarray()
    {
        super();
    }

    /**
     * Copies the type names into aTypes and each row into a new Vector, while the cell objects
     * stay shared with the array. Every row is read with the width of row 0, so a shorter row
     * throws ArrayIndexOutOfBoundsException and a longer one is cut. An empty Valori gives an
     * empty table without touching Valori[0].
     */
    public jtarray(String[] aType, Object[][] Valori)
    {
        // set datatypes
        aTypes = new Vector();
        for (int col = 0; col < aType.length; col++)
        {
            aTypes.add(aType[col]);
        }

        // set data
        for (int row = 0; row < Valori.length; row++)
        {
            Vector xel = new Vector();
            for (int col = 0; col < Valori[0].length; col++)
            {
                xel.add(Valori[row][col]);
            }
            add(xel);
        }
    }

    /**
     * Same row copying as the typed constructor, leaving aTypes null.
     */
    public jtarray(Object[][] Valori)
    {
        super();
        for (int row = 0; row < Valori.length; row++)
        {
            // row level element
            Vector xel = new Vector();
            for (int col = 0; col < Valori[0].length; col++)
            {
                xel.add(Valori[row][col]);
            }
            add(xel);
        }
    }

	/**
	 * String variant of the same copy; e.g. {{"a","b"},{"c"}} throws at row 1 because the width 2
	 * is taken from row 0.
	 */
	public jtarray(String[][] Valori)
	{
		super();
		for (int row = 0; row < Valori.length; row++)
		{
			// row level element
			Vector xel = new Vector();
			for (int col = 0; col < Valori[0].length; col++)
			{
				xel.add(Valori[row][col]);
			}
			add(xel);
		}
	}

	public static String getVersion()
	{
		return "$Revision: 1.9 $ $Date: 2006/09/05 14:55:06 $";
	}

    /**
     * Returns this object itself, not a copy, so changes made through the result change the table.
     */
    public Vector toVector()
    {
        return this;
    }

    /**
     * Copies one level deep: each row gets a new Vector, but the cell objects are shared. The copy
     * starts from the no-argument constructor, so aTypes, locateSensitive and the Locate state are
     * not carried over.
     */
    public Object clone()
    {
        jtarray clonated = new jtarray();
        Enumeration eOrg = elements();
        while (eOrg.hasMoreElements())
        {
            Vector vColCloned = (Vector) ((Vector) eOrg.nextElement()).clone();
            clonated.add(vColCloned);
        }
        return clonated;
    }

    /**
     * Empties every row Vector before dropping the rows, so a row held elsewhere (for example one
     * passed to Add(Vector)) also becomes empty; null rows are skipped.
     */
    public void Clear()
    {
        for (int Row = 0; Row < size(); Row++)
        {
            Vector xel = (Vector) get(Row);
            if (xel != null)
            {
                xel.clear();
                xel.trimToSize();
            }
        }
        clear();
        trimToSize();
    }

    /**
     * An out-of-range Row is ignored. The removed row Vector is cleared too, so outside references
     * to it see an empty row.
     */
    public void Remove(int Row)
    {
        if (Row >= 0 && Row < size())
        {
            Vector xel = (Vector) get(Row);
            xel.clear();
            xel.trimToSize();
            remove(Row);
            trimToSize();
        }
    }

    /**
     * Removes Count rows from Row on; rows past the end are skipped.
     */
    public void Remove(int Row, int Count)
    {
        // walk backwards so removals don't shift the rows still to be removed
        for (int row=Row+Count-1; row >= Row; row--)
        {
            // Indices outside 0..size()-1 are skipped, so Count <= 0 removes nothing; e.g. Row=2,
            // Count=3 removes rows 4, 3 and 2 in that order.
            if (row >= 0 && row < size())
            {
                Vector xel = (Vector) get(row);

                xel.clear();
                xel.trimToSize();
                remove(row);
            }
        }
        trimToSize();
    }

    /**
     * Width of a single row only; rows may differ, and toStrings and ColumnMove take row 0's width
     * for all rows.
     */
    public int RowSize(int Index)
    {
        Vector xel = (Vector) get(Index);
        return xel.size();
    }

    /**
     * Collects column Col from each row in range, and a row narrower than Col+1 throws. E.g. after
     * Locate hits row 3 of a 10-row table, the list holds 7 values.
     */
    public ArrayList getColumn(int Col)
    {
        ArrayList xx = new ArrayList();
        // Starts at the row left by the last Locate or Next, not at row 0; after a miss it is empty.
        for (int Row = nLocateFrom; Row >= 0 && Row < size(); Row++)
            xx.add(Get(Row, Col));
        return xx;
    }

    /**
     * Returns null both for a null cell and for Row >= size(); a negative Row or an out-of-range
     * Col throws instead.
     */
    public Object Get(int Row, int Col)
    {
        Object value = null;

        if (Row < size())
        {
            Vector xel = (Vector) get(Row);
            value = xel.get(Col);
        }
        return value;
    }

    /**
     * Repeats the last Locate from the row after its hit; e.g. with matches at rows 2 and 5,
     * Locate returns 2 and the first Next returns 5. After a miss nLocateFrom is -1, so Next
     * returns -1 without searching. A Locate with a null value changes no state, so Next keeps
     * following the earlier search.
     */
    public int Next()
    {
        int Row = -1;

        if (nLocateFrom != -1)
            Row = Locate(nLocateCol, nLocateValue, nLocateFrom+1);

        return Row;
    }

	public int getLocateSensitive()
	{
		return locateSensitive;
	}

	public void setLocateSensitive(int locateSensitive)
	{
		this.locateSensitive = locateSensitive;
	}

	/**
	 * Returns the first row at or after nLFrom whose cell in Col matches, or -1. A null value
	 * returns -1 and keeps the previous search state. An empty value (toString length 0) skips the
	 * scan and records a miss. nLFrom must not be negative when rows exist, since get(-1) throws.
	 */
	public int Locate(int Col, Object nLocateValue, int nLFrom)
    {
        boolean	lStringIn = false;
        boolean	lStringStartWith = false;

		int rit = -1;
        if (nLocateValue != null)
        {
            // Stored before trimming and wildcard stripping, so Next parses the raw value again.
            nLocateFrom = nLFrom;
            nLocateCol = Col;
            this.nLocateValue = nLocateValue;

            if (nLocateValue.toString().length() > 0)
            {
                // data target
                if (nLocateValue instanceof String)
                {
                    // check '%' wildcards: %value% = contains, value% = starts with
                    nLocateValue = ((String)nLocateValue).trim();
                    // nleng is the last index, and requiring nleng > 0 keeps a lone '%' as a
                    // literal. E.g. '%ab%' becomes 'ab' with lStringIn, 'ab%' becomes 'ab' with
                    // lStringStartWith, and '%ab' stays an exact-match value. '%%' becomes an
                    // empty contains target, which every non-null String cell matches.
                    int nleng = ((String)nLocateValue).length()-1;
                    if (nleng > 0 && ((String)nLocateValue).charAt(0) == '%' && ((String)nLocateValue).charAt(nleng) == '%')
                    {
                        nLocateValue = ((String)nLocateValue).substring(1, nleng);
                        lStringIn = true;
                    }
                    else if (nleng > 0 && ((String)nLocateValue).charAt(nleng) == '%')
                    {
                        nLocateValue = ((String)nLocateValue).substring(0, nleng);
                        lStringStartWith = true;
                    }
                }
                Object target;
                // Only wildcard targets are lowercased here; an exact-match target keeps its case
                // and relies on equalsIgnoreCase in the loop.
                if (getLocateSensitive() == LOCATE_CASE_INSENSITIVE && nLocateValue instanceof String)
                {
					if (lStringIn)
					{
						target = ((String)nLocateValue).toLowerCase();
					}
					else if (lStringStartWith)
					{
						target = ((String)nLocateValue).toLowerCase();
					}
					else
						target = nLocateValue;
				}
                else
                    target = nLocateValue;

                // search rows
                int elements = size();
                // Each cell is cast to the target's class, so non-null cells in the searched
                // column must be of that type, or DefaultCalcData yielding it. Null cells never
                // match, and a row shorter than Col+1 throws.
                for (int Row = nLocateFrom; Row < elements; Row++)
                {
                    // row level element
                    Vector xel = (Vector) get(Row);
                    Object cellValue = xel.get(Col);

                    // A DefaultCalcData cell is compared by the value its getReturnValue gives,
                    // not by the wrapper object.
                    if (cellValue instanceof DefaultCalcData)
                        cellValue = ((DefaultCalcData)cellValue).getReturnValue();

                    if (cellValue != null)
                    {
                        if (target instanceof String)
                        {
                            if (locateSensitive == LOCATE_CASE_SENSITIVE) // case-sensitive
                            {
								if (lStringIn)
								{
									// Wildcard matches use the cell untrimmed and only exact
									// matches trim it, so 'ab%' misses ' abc' while 'ab' finds '
									// ab '.
									if (((String)cellValue).indexOf((String)target) >= 0)
									{
										rit = Row;
										break;
									}
								}
								else if (lStringStartWith)
								{
									if (((String)cellValue).startsWith((String)target))
									{
										rit = Row;
										break;
									}
								}
								else
								{
									if (((String)cellValue).trim().equals(target))
									{
										rit = Row;
										break;
									}
								}
							}
                            else
							{
								if (lStringIn)
								{
									// Insensitive contains and prefix tests lowercase the cell and
									// compare it with the target lowercased before the loop.
									if (((String)cellValue).toLowerCase().indexOf((String)target) >= 0)
									{
										rit = Row;
										break;
									}
								}
								else if (lStringStartWith)
								{
									if (((String)cellValue).toLowerCase().startsWith((String)target))
									{
										rit = Row;
										break;
									}
								}
								else
								{
									if (((String)cellValue).trim().equalsIgnoreCase((String)target))
									{
										rit = Row;
										break;
									}
								}
							}
                        }

                        else if (target instanceof BigDecimal)
                        {
                            // BigDecimal.equals also compares scale, so a target of 1.0 does not
                            // find a cell holding 1.00.
                            if (((BigDecimal)cellValue).equals(target))
                            {
                                rit = Row;
                                break;
                            }
                        }

                        else if (target instanceof Double)
                        {
                            // Double and Integer targets need cells of the same class; e.g. an
                            // Integer cell searched with a Double target throws
                            // ClassCastException.
                            if (((Double)cellValue).equals(target))
                            {
                                rit = Row;
                                break;
                            }
                        }

                        else if (target instanceof Integer)
                        {
                            if (((Integer)cellValue).equals(target))
                            {
                                rit = Row;
                                break;
                            }
                        }
                        else if (cellValue.equals(target))
                        {
                            // Reached for targets other than String, BigDecimal, Double and
                            // Integer, which match by the cell's own equals.
                            rit = Row;
                            break;
                        }
                    }
                }
            }
            // A miss sets -1 so that Next stops and getColumn returns an empty list.
            if (rit != -1)
                // remember the found row for Next()
                nLocateFrom = rit;
            else
                nLocateFrom = -1;
        }
        return rit;
    }

    /**
     * Replaces one existing cell and never extends the row. Row >= size() is ignored, but a
     * negative Row or a Col outside the row throws.
     */
    public void Set(int Row, int Col, Object value)
    {
        if (Row < size())
        {
            Vector xel = (Vector) get(Row);
            xel.set(Col, value);
        }
    }

    /**
     * Swaps the two rows instead of shifting the rows between them; e.g. Move(0, 2) on A, B, C
     * gives C, B, A. Out-of-range or equal indices change nothing.
     */
    public void Move(int Row1, int Row2)
    {
        if (Row1 < size() && Row2 < size() && Row1 >= 0 && Row2 >= 0)
        {
            if (Row1 != Row2)
            {
                Vector xel1 = (Vector) get(Row1);
                Vector xel2 = (Vector) get(Row2);
                set(Row1, xel2);
                set(Row2, xel1);
            }
        }
    }

    /**
     * Swaps two columns in every row, but checks the indices only against row 0's width. A
     * narrower later row therefore throws midway, leaving earlier rows already swapped. The first
     * two cells of each swapped row are printed to standard output.
     */
    public void ColumnMove(int Col1, int Col2)
    {
        if (size() > 0 && Col1 != Col2 && Col1 >= 0 && Col1 < RowSize(0) && Col2 >= 0 && Col2 < RowSize(0))
        {
            for (int row = 0; row < size(); row++)
            {
                Vector xel = (Vector) get(row);

                Object oVal1 = xel.get(Col1);
                Object oVal2 = xel.get(Col2);

                xel.set(Col1, oVal2);
                xel.set(Col2, oVal1);

                System.out.println("---> "+Get(row,0)+ " - "+ Get(row,1)) ;
            }
        }
    }

    /**
     * Appends a cell to the end of one row, making it wider than the others; a Row beyond size()
     * is ignored.
     */
    public void AddRowValue(int Row, Object Item)
    {
        if (Row < size())
        {
            Vector xel = (Vector) get(Row);
            xel.add(Item);
        }
    }

    /**
     * Stores the given Vector itself as the row, so outside changes to it show in the table, and
     * Clear or Remove will empty it.
     */
    public void Add(Vector aItem)
    {
        add(aItem);
    }

    /**
     * Appends a new one-cell row; the overloads below build rows of 2 to 21 cells from their
     * arguments in order.
     */
    public void Add(Object Item)
    {
        Vector xel = new Vector();
        xel.add(Item);
        add(xel);
    }

    public void Add(Object Item, Object Item1)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11, Object Item12)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        xel.add(Item12);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11, Object Item12, Object Item13)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        xel.add(Item12);
        xel.add(Item13);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11, Object Item12, Object Item13, Object Item14)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        xel.add(Item12);
        xel.add(Item13);
        xel.add(Item14);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11, Object Item12, Object Item13, Object Item14, Object Item15)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        xel.add(Item12);
        xel.add(Item13);
        xel.add(Item14);
        xel.add(Item15);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11, Object Item12, Object Item13, Object Item14, Object Item15, Object Item16)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        xel.add(Item12);
        xel.add(Item13);
        xel.add(Item14);
        xel.add(Item15);
        xel.add(Item16);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11, Object Item12, Object Item13, Object Item14, Object Item15, Object Item16, Object Item17)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        xel.add(Item12);
        xel.add(Item13);
        xel.add(Item14);
        xel.add(Item15);
        xel.add(Item16);
        xel.add(Item17);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11, Object Item12, Object Item13, Object Item14, Object Item15, Object Item16, Object Item17, Object Item18)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        xel.add(Item12);
        xel.add(Item13);
        xel.add(Item14);
        xel.add(Item15);
        xel.add(Item16);
        xel.add(Item17);
        xel.add(Item18);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11, Object Item12, Object Item13, Object Item14, Object Item15, Object Item16, Object Item17, Object Item18, Object Item19)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        xel.add(Item12);
        xel.add(Item13);
        xel.add(Item14);
        xel.add(Item15);
        xel.add(Item16);
        xel.add(Item17);
        xel.add(Item18);
        xel.add(Item19);
        add(xel);
    }

    public void Add(Object Item, Object Item1, Object Item2, Object Item3, Object Item4, Object Item5, Object Item6, Object Item7, Object Item8, Object Item9, Object Item10, Object Item11, Object Item12, Object Item13, Object Item14, Object Item15, Object Item16, Object Item17, Object Item18, Object Item19, Object Item20)
    {
        Vector xel = new Vector();
        xel.add(Item);
        xel.add(Item1);
        xel.add(Item2);
        xel.add(Item3);
        xel.add(Item4);
        xel.add(Item5);
        xel.add(Item6);
        xel.add(Item7);
        xel.add(Item8);
        xel.add(Item9);
        xel.add(Item10);
        xel.add(Item11);
        xel.add(Item12);
        xel.add(Item13);
        xel.add(Item14);
        xel.add(Item15);
        xel.add(Item16);
        xel.add(Item17);
        xel.add(Item18);
        xel.add(Item19);
        xel.add(Item20);
        add(xel);
    }

    /**
     * Copies the array into a new row Vector; an empty array adds an empty row.
     */
    public void Add(Object [] Valori)
    {
        Vector xel = new Vector();
        for (int col = 0; col < Valori.length; col++)
        {
            xel.add(Valori[col]);
        }
        add(xel);
    }

    /**
     * Like Add(Object[]) but places the row at pos, shifting later rows down; pos must lie in
     * 0..size().
     */
    public void Insert(Object [] Valori, int pos)
    {
        Vector xel = new Vector();
        for (int col = 0; col < Valori.length; col++)
        {
            xel.add(Valori[col]);
        }
        insertElementAt(xel, pos);
    }


    // ritorna un array di Stringhe [righe][colonne]
    public String[][] toStrings()
    {
        // Sized by the row count and the width of row 0, so an empty table gives String[0][0]. A
        // narrower later row throws, a wider one is cut, and a non-String cell throws
        // ClassCastException.
        String result[][];

        int dims[] = new int[2];

        // dimensione righe
        int totrow = size();
        dims[0] = totrow;

        // dimensione colonne
        int totcol = (totrow > 0) ? RowSize(0) : 0;
        dims[1] = totcol;

        // assegna dimensioni dinamicamente
        Class cls = String.class;
        // Array.newInstance with two dimensions builds a rectangular String[rows][cols], with
        // every slot null until filled.
        result = (String[][]) Array.newInstance(cls, dims);

        // scrive dati in array di ritorno
        for (int row=0; row<totrow; row++)
            for (int col=0; col<totcol; col++)
            {
                result[row][col] = (String)Get(row, col);
            }

        return result;
    }

    // aTps contiene in 0 il tipo di dato per la prima colonna etc...
    public void setTypes(Vector aTps)
    {
        // Keeps the caller's Vector without copying. makeArrayString treats 'String', 'Integer'
        // and 'DefaultCalcData' specially and quotes any other name like 'String'.
        this.aTypes = aTps;
    }

    public String toString() {
        // E.g. rows {"a","b"} and {"c",null} give {{"a","b"},{"c",null}}.
        return "{"+makeArrayString(false)+"}";
    }

    public String getXML() {
        // Single-line XML fragment of ROW elements with no root element around them.
        return makeXMLString(false);
    }

    //--------------------
    // Protected Methods
    //--------------------

    protected String makeXMLString(boolean lnewline) {
        // Output is cut at the first row whose first cell jtstring.Empty reports empty, so later
        // rows are not written even if filled. An exception in this scan, such as a non-String or
        // missing first cell, makes the whole result empty.
        String s = "";
        int last = size();

        // stop at the first row with an empty first column
        try {
            for(int row=0;row<size();row++)
            {
                Vector rdata = ((Vector)get(row));
                if (jtstring.Empty((String)rdata.get(0)))
                {
                    last=row;
                    break;
                }
            }
        }
        catch (Exception e) {
            return s;
        }

        // add all rows as XML elements
        for (int row=0;row<last;row++) {
            try {
                Vector xel = (Vector)get(row);
                s += "<ROW>";
                for(int col=0;col<xel.size();col++)
                {
                    Object Valore = xel.get(col);
                    if (Valore != null)
                    {
                        // Null cells are left out, but each tag keeps its column index; e.g. a,
                        // null, c gives <ROW><COL0 value='a'/><COL2 value='c'/></ROW>. Values pass
                        // through jtstring.norm2UTF8 and are wrapped in single quotes.
                        s +="<COL" + col + " " + "value='"+jtstring.norm2UTF8(Valore.toString())+"'" + "/>";
                    }
                }
                s += "</ROW>" + (lnewline ? "\n" : "");
            }
            catch (Exception e) {
                // An exception in a row ends the output at that row, keeping the rows already
                // written.
                break;
            }
        }

        return s;
    }

    protected String makeArrayString(boolean lnewline) {
        String s = "";
        int last = size();
        String cType="";

        // stop at the first row with an empty first column
        try {
            // Same cut at the first row with an empty first cell as makeXMLString; an exception in
            // this scan returns an empty string.
            for(int row=0;row<size();row++)
            {
                Vector rdata = ((Vector)get(row));
                if (jtstring.Empty((String)rdata.get(0)))
                {
                    last=row;
                    break;
                }
            }
        }
        catch (Exception e) {
            return s;
        }

        // add all row items in a list for Java source
        for (int row=0;row<last;row++) {
            try {
                Vector xel = (Vector)get(row);
                s += "{";
                for(int col=0;col<xel.size();col++)
                {
                    Object Valore = xel.get(col);
                    if (Valore == null)
                    {
                        s += "null";
                    }
                    else
                    {
                        // no datatypes
                        if (aTypes == null)
                        {
                            // Without types, column index 8 goes through jtstring.Empty and is
                            // written as "" when that reports empty. Every other column is cast to
                            // String and quoted as is.
                            if (col != 8)
                            {
                                s += "\""+(String)Valore+"\"";
                            }
                            else
                            if (jtstring.Empty((String)Valore))
                            {
                                s += "\"\"";
                            }
                            else
                            {
                                s += "\""+Valore+"\"";
                            }
                        }
                        else
                        {
                            // datatype by column
                            cType = (String)aTypes.get(col);
                            // A types Vector shorter than the row throws at the lookup above,
                            // which ends output at this row.
                            if (cType.equals("String"))
                            {
                                s += "\""+(String)Valore+"\"";
                            }
                            else if (cType.equals("Integer"))
                            {
                                // The cell text goes in unquoted, e.g. "5" becomes new Integer(5).
                                s += "new Integer("+(String)Valore+")";
                            }
                            else if (cType.equals("DefaultCalcData"))
                            {
                                if (jtstring.Empty((String)Valore))
                                {
                                    s += "\"\"";
                                }
                                else
                                {
                                    s += "\""+Valore+"\"";
                                }
                            }
                            else
                            {
                                s += "\""+(String)Valore+"\"";
                            }
                        }
                    }
                    // A comma follows each cell except the row's last.
                    s += (col >= xel.size()-1 ? "" : ",");
                }
                // After each row but the last comes a comma, plus a newline and three tabs when
                // lnewline is set.
                s += '}'+(row >= last-1 ? "" : ","+(lnewline ? "\n\t\t\t" : ""));
            }
            catch (Exception e) {
                // As in makeXMLString, an exception stops output at this row, keeping earlier
                // rows.
                break;
            }
        }

        return s;
    }



}
