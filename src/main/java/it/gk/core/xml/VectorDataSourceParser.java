/*
 * Fills a PJVectorDataSource from XML through SAX callbacks. Column elements inside head define
 * columns, each record element inside records adds a row, and each leaf element inside a record
 * sets the column with the same name. startElement opens rows and columns and resets the text
 * buffer, characters gathers text, and endElement converts and stores it, posting the row when
 * record closes. The head, records and record flags track the parser's position, and startElement
 * does nothing until the parser has supplied a Locator.
 */
package it.gk.core.xml;

import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtstring;
import it.gk.core.datasource.PJVectorDataSource;
import it.gk.core.datasource.field.ADVField;
import it.gk.core.factory.PJBVectorDataSourceFactory;
import it.gk.core.pjformula.PJFormula;

import java.io.IOException;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VectorDataSourceParser extends DefaultHandler {
    Locator locator;
    /**
     * Filled in place; getVDS returns the same object given to the constructor.
     */
    private PJVectorDataSource vds = null;
    private boolean head = false;
    private boolean records = false;
    private boolean record = false;
    /**
     * Text gathered since the last non-ROW start tag; lastAttributes holds that tag's attributes,
     * read at its end for FORMULA and ID.
     */
    private String lastValue = null;
    private Attributes lastAttributes = null;

    public VectorDataSourceParser(PJVectorDataSource vds) {
        this.vds = vds;
    }

    public PJVectorDataSource getVDS() {
        return this.vds;
    }

    private String getValue(Attributes attributes, String name) {
        return attributes.getValue(name);
    }

    @Override
    public void startElement(String uri, String localName, String tagName,
                             Attributes attributes) throws SAXException {
        if (locator != null) {
            // The ROW parts of a multi-line value make one text: the space the writer puts
            // before each line break becomes the line break again.
            if (tagName.equals("ROW")) {
                // Example: text "first " followed by a ROW becomes "first\n", and the next line's
                // characters are appended after it; an empty buffer is left as is.
                if (lastValue.length() > 0)
                    lastValue = lastValue.substring(0, lastValue.length() - 1) + "\n";
                return;
            }
            // Reset at each other start tag. For a leaf column element, endElement sees only
            // that element's own text.
            lastValue = "";
            lastAttributes = attributes;
            if (tagName.equals("head")) {
                head = true;
            } else if (tagName.equals("records")) {
                records = true;
            } else if (tagName.equals("record")) {
                record = true;
                // Each record start adds a row before its field elements arrive.
                vds.addRecord();
            } else if (head && tagName.equals("column")) {

                // type, int and dec go through Integer.parseInt, so a missing or non-numeric value
                // throws NumberFormatException out of the parse; width falls back to 50 and
                // editmode to 0.
                String cVar = getValue(attributes, "name");
                String cType = getValue(attributes, "type");
                String cInt = getValue(attributes, "int");
                String cDec = getValue(attributes, "dec");
                String cWidth = getValue(attributes, "width");
                if (jtstring.Empty(cWidth) || !jtstring.isNumeric(cWidth)) {
                    cWidth = "50";
                }
                String cDescr = getValue(attributes, "descr");
                String cFormat = getValue(attributes, "format");
                String cEditMode = getValue(attributes, "editmode");
                if (jtstring.Empty(cEditMode) || !jtstring.isNumeric(cEditMode)) {
                    cEditMode = "0";
                }
                // A name that already exists is not added again, so the first definition wins.
                if (vds.getColumnByID(cVar) == -1) {
                    vds.addColumn(cVar, Integer.parseInt(cType), Integer.parseInt(cInt), Integer.parseInt(cDec), cDescr,
                            Integer.parseInt(cEditMode), Integer.parseInt(cWidth), cFormat);
                }
            }
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        lastValue += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String tagName)
            throws SAXException {
        if (tagName.equals("head")) {
            head = false;
        } else if (tagName.equals("records")) {
            records = false;
        } else if (tagName.equals("record")) {
            record = false;
            // The row is posted only when the data source reports a pending action, after all of
            // its fields have been stored.
            if (vds.getRecordActionStatus() != PJVectorDataSource.RECORD_ACTION_NOACTION) {
                vds.postRecord();
            }
        } else if (!head && records && record && !tagName.equals("ROW")) {
            // A leaf inside a record names its column, and the factory converts its text to that
            // column's type.
            int ncol = vds.getColumnByID(tagName);
            // Unknown names are reported on stderr and skipped, and the rest of the record is
            // still read.
            if (ncol == -1) {
                System.err.println("Importazione VDS da xml: colonna " + tagName + " non trovata!");
            } else {
                Object ov = PJBVectorDataSourceFactory.convertObjectValueFromString(vds, ncol, lastValue);
                String formula = getValue(lastAttributes, "FORMULA");
                // With both FORMULA and ID on the element, the value is wrapped in an ADVField
                // whose formula can reach this data source as THISVDS; FORMULA without ID keeps
                // the plain value.
                if (!jtstring.Empty(formula)) {
                    String id = getValue(lastAttributes, "ID");
                    if (!jtstring.Empty(id)) {
                        ADVField advf = new ADVField(id);
                        advf.setValue(ov);
                        if (!jtstring.Empty(formula)) {
                            PJFormula oFormula = new PJFormula(formula);
                            oFormula.setVariable("THISVDS", vds);
                            advf.setFormula(oFormula);
                        }
                        ov = advf;
                    }
                }
                if (ncol >= 0) {
                    vds.setRecordValue(tagName, ov);
                }
            }
        }
    }

    /**
     * Parses one fixed local file and prints the elapsed milliseconds and record count; errors are
     * printed, not rethrown.
     */
    public static void main(String[] args) {
        PJVectorDataSource vds = new PJVectorDataSource();
        try {
            System.out.println(jtdate.TimeDateS(5) + " start");
            long initloop = Calendar.getInstance().getTimeInMillis();
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // external entities are never loaded
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = saxFactory.newSAXParser();
            parser.parse("/home/jdoe/S1repo.xml", new VectorDataSourceParser(vds));
            System.out.println("tempo impiegato " + (Calendar.getInstance().getTimeInMillis() - initloop) + " " + vds.getTotRecord());
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * startElement acts only after this has stored a non-null locator.
     */
    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

}
