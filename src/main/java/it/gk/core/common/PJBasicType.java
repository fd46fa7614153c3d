/*
 * Holds only int constants, used by classes that implement or reference this interface: type codes
 * for cell values, edit and visibility modes, alignment, sort directions and key codes. The groups
 * reuse the same numbers, so a value means something only within the group the caller reads it as.
 * EDIT, NO_EDIT and HIDE equal COLUMN_EDIT, COLUMN_NOEDIT and COLUMN_HIDE, and LEFT, RIGHT and
 * CENTER equal the COLUMN_ALIGN values.
 */
package it.gk.core.common;

/**
 * <p>
 * Title: ProJMan basic Type Interface
 * </p>
 *
 * <p>
 * Description: Interface with basic type
 * </p>
 *
 */
public interface PJBasicType {
    /**
     * The negative codes sit outside the run of ordinary type codes, which starts at 0 with
     * STRING.
     */
    public static final int OBJECT            = -1;
    public static final int OBJECT_SERIALIZED = -2;

    public static final int STRING            = 0;
    public static final int CHAR              = 1;
    public static final int INTEGER           = 2;
    public static final int DOUBLE            = 3;
    public static final int LONG              = 4;
    public static final int FLOAT             = 5;
    public static final int NUMERIC           = 6;
    public static final int CURRENCY          = 7;
    /**
     * PJDataArrayAbstract.makeArrayString compares this value with a column index, so there it
     * also selects column 8.
     */
    public static final int ARRAY             = 8;
    public static final int DATE              = 9;
    public static final int BOOLEAN           = 10;
    public static final int PERCENT           = 11;
    public static final int UNSIGNEDNUM       = 12;
    public static final int TRIMSTRING        = 13;
    public static final int MEMO              = 14;
    /**
     * Type codes are not contiguous: after MEMO at 14 come 18, 22 and 300, so they cannot index a
     * dense table.
     */
    public static final int VECTORDATASOURCE  = 300;
    public static final int GPXLOCATION       = 18;
    public static final int TIMESTAMP         = 22;

    public static final int EDIT              = 0;
    public static final int NO_EDIT           = 1;
    public static final int HIDE              = 2;
    public static final int BLOB              = -12;
    public static final int INPUT_STREAM      = -10;



    //column VTCENTER, VTTOP, VTBOTTOM
    public final static int    COLUMN_VERTICAL_ALIGN_CENTER               = 2;
    /**
     * Vertical alignment codes are 2, 5 and 6, and center shares the value 2 with
     * COLUMN_ALIGN_CENTER and COLUMN_HIDE.
     */
    public final static int    COLUMN_VERTICAL_ALIGN_BOTTOM               = 6;
    public final static int    COLUMN_VERTICAL_ALIGN_TOP                  = 5;

    //column options
    public static final int    COLUMN_HIDE                                = 2;
    public static final int    COLUMN_NOEDIT                              = 1;
    public static final int    COLUMN_EDIT                                = 0;

    //sort option
    public static final int SORT_RESET = 0;
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;

    //column alignment
    public static final int    COLUMN_ALIGN_CENTER                        = 2;
    public static final int    COLUMN_ALIGN_RIGHT                         = 1;
    public static final int    COLUMN_ALIGN_LEFT                          = 0;
    public static final int    LEFT                     = 0;
    public static final int    RIGHT                    = 1;
    public static final int    CENTER                   = 2;
    /**
     * These key codes, including the keypad arrows at 224 to 226, have the same values as the
     * java.awt.event.KeyEvent constants with the same names, so they compare directly with
     * KeyEvent.getKeyCode results.
     */
    public static final int    VK_PAGE_UP                 = 33;
    public static final int    VK_PAGE_DOWN               = 34;
    public static final int    VK_END                 = 35;
    public static final int    VK_HOME                 = 36;
    public static final int    VK_UP                 = 38;

    public static final int    VK_LEFT                 = 37;
    public static final int    VK_RIGHT                 = 39;
    public static final int    VK_DOWN                 = 40;
    
	public final static int    VK_KP_UP                              = 224;
	public final static int    VK_KP_LEFT                            = 226;
	public final static int    VK_KP_DOWN                            = 225;

}
