package it.gk.core.xml;

import it.gk.core.common.PJBasicType;
import it.gk.core.common.tools.jtarray;
import it.gk.core.common.tools.jtfile;
import it.gk.core.common.tools.jtstring;
import it.gk.core.datasource.VectorDataSource;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
  Gestione struttura da tradurre in XML
  
  Classe per la struttura accessoria di VectorDataSource.
  Utilizzata per impostare la struttura con la quale si intende
  creare il buffer XML.
*/
public class PJRecXml {

  /**
   * Flag utilizzato per fare generare il DTD, XSD e l'sps
   */
  public boolean lGenSPS            = true;
  private String Name               = "";
  private jtarray sStruct           = new jtarray();
  private VectorDataSource vds      = null;
  private Properties aProp          = null;
  private boolean lCompressed       = false;
  private int nLivelloGBY           = -1;
  private Vector aFieldGroupBy      = null;
  private Vector aTagFieldGroupBy   = null;
  private Vector aPropertyGroupBy   = null;
  private Vector aRecordGroupBy     = null;
  private Vector aOldValueGBY       = null;
  private Vector aGroupByOpened     = null;
  private boolean lAddVDSStruct     = false;

  public PJRecXml(String Name) {
    this.Name = Name;
    aProp = null;
    this.resetValues();
  }

  public PJRecXml(String Name,Properties aProp) {
    this.Name = Name;
    this.aProp = aProp;
    this.resetValues();
  }

  public static String getVersion()
  {
    return "$Revision: 1.2 $ $Date: 2007/07/20 07:31:01 $";
  }

  /**
   * Azzera le variabili globali usate per la generazione dei buffer XML
   */
  private void resetValues() {
    // These vectors carry group state from one getXML call to the next, one entry per group level.
    // A level of -1 means no group has been opened yet.
    this.aOldValueGBY     = new Vector();
    this.aGroupByOpened   = new Vector();
    this.aFieldGroupBy    = new Vector();
    this.aTagFieldGroupBy = new Vector();
    this.aPropertyGroupBy = new Vector();
    this.aRecordGroupBy   = new Vector();
    this.nLivelloGBY      = -1;
    // The data source is cleared as well, so setVDS must be called after construction.
    this.vds              = null;
  }


  /**
   * Restituisce il nome del rec (es: ROOT).
   * @return che valore scrivere
   */
  public String getName() {
    return this.Name;
  }

  /**
   * Setta il valore del VectorDataSource gestito con il chiamante
   * @param vds
   */
  public void setVDS(VectorDataSource vds) {
    this.vds = vds;
  }

  /**
   * Restituisce il VectorDataSource gestito con il chiamante
   * @return
   */
  public VectorDataSource getVDS() {
    return this.vds;
  }

  /**
   * Imposta se generare il buffer XML compresso: il valore viene scritto
   * nell'attributo value invece che all'interno del tag.
   * <p>
   * Il valore predefinito e' false.
   * <p>
   * @param lCompressed
   */
  public void setCompressed(boolean lCompressed) {
    this.lCompressed = lCompressed;
  }


  /**
   * Permette di aggiungere tutti i campi del vectorDataSource gestito nella struttura
   * @throws Exception
   */
  public void addAllFields() throws Exception {
    // Without a data source this does nothing.
    if (this.vds==null)
      return;
    for (int i=0;i<this.vds.getColumnCount();i++)
      this.addField(this.vds.getColumnID(i));
  }

  /**
   * Permette di abilitare il buffer XML a descrivere la struttura del VectorDataSource del record
   * @param lAddVDSStruct
   */
  public void setAddStruct(boolean lAddVDSStruct) {
    this.lAddVDSStruct = lAddVDSStruct;
  }

  /**
   * Restituisce la definizione della struttura del record
   * @return
   */
  protected jtarray getStruct() { return this.sStruct; }


  /**
   * Aggiunge un campo alla struttura del record.
   *
   * @param cDBFieldName nome del campo logico nel database(es: anagrafica.COD_FISC)
   * @param cFieldName nome dell'alias da dare al campo (es: CODFISC)
   * @param aPropR array delle proprieta'
   */
  public void addField(String cDBFieldName,String cFieldName, Properties aPropR) throws Exception {
    // The column exists check runs only when a data source is already set, so setVDS must come
    // first for names to be validated.
    if ((this.vds==null) || (this.vds!=null && this.vds.getColumnByID(cDBFieldName)!=-1))
      sStruct.Add(cDBFieldName,cFieldName,"",aPropR,new Boolean(true),new Boolean(false),new Boolean(false));
    else
      throw new Exception("addField(): Colonna <"+cDBFieldName+"> non trovata nel VectorDataSource!");
  }

  /**
   * Aggiunge un campo alla struttura del record.
   *
   * @param cDBFieldName nome del campo logico nel database(es: anagrafica.COD_FISC)
   * @param aPropR array delle proprieta'
   */
  public void addField(String cDBFieldName,Properties aPropR) throws Exception {
    if ((this.vds==null) || (this.vds!=null && this.vds.getColumnByID(cDBFieldName)!=-1))
      sStruct.Add(cDBFieldName,cDBFieldName,"",aPropR,new Boolean(true),new Boolean(false),new Boolean(false));
    else
      throw new Exception("addField(): Colonna <"+cDBFieldName+"> non trovata nel VectorDataSource!");
  }


  /**
   * Aggiunge un campo alla struttura del record.
   *
   * @param cDBFieldName nome del campo logico nel database(es: anagrafica.COD_FISC)
   * @param cFieldName nome dell'alias da dare al campo (es: CODFISC)
   */
  public void addField(String cDBFieldName, String cFieldName) throws Exception {
    if ((this.vds==null) || (this.vds!=null && this.vds.getColumnByID(cDBFieldName)!=-1))
      sStruct.Add(cDBFieldName,cFieldName,"",null,new Boolean(true),new Boolean(false),new Boolean(false));
    else
      throw new Exception("addField(): Colonna <"+cDBFieldName+"> non trovata nel VectorDataSource!");
  }

  /**
   * Aggiunge un campo alla struttura del record.
   * @param cDBFieldName nome del campo logico nel database(es: anagrafica.COD_FISC)
   */
  public void addField(String cDBFieldName) throws Exception {
    if ((this.vds==null) || (this.vds!=null && this.vds.getColumnByID(cDBFieldName)!=-1))
      sStruct.Add(cDBFieldName,cDBFieldName,"",null,new Boolean(true),new Boolean(false),new Boolean(false));
    else
      throw new Exception("addField(): Colonna <"+cDBFieldName+"> non trovata nel VectorDataSource!");
  }

  /**
   * Aggiunge un campo alla struttura del record.
   *
   * @param cDBFieldName nome del campo logico nel database(es: anagrafica.COD_FISC)
   */
  public void addField(StringBuffer cDBFieldName) {
    // This entry has no tag name and no column check, so only its value is written.
    sStruct.Add(cDBFieldName.toString(),"","",null,new Boolean(true),new Boolean(false),new Boolean(false));
  }


  /**
   * Aggiunge un valore previamente impostato nella struttura.
   * @param cBuffer buffer da accodare
   *
   */
  public void addBuffer(String cBuffer) {
    sStruct.Add(cBuffer,"","",null,new Boolean(true),new Boolean(false),new Boolean(true));
  }


  /**
   * Aggiunge un record normale
   * @param oRecXml record da aggiungere
   */
  public void addField(PJRecXml oRecXml) {
    sStruct.Add(oRecXml,"","",null,new Boolean(true),new Boolean(false),new Boolean(false));
  }

  /**
   * Aggiunge un record normale, effettuando un filtro aggiuntivo sulla tabella detail.
   * @param oRecXml
   * @param cKeyTes
   * @param cKeyDet
   * @throws Exception
   */
  public void addField(PJRecXml oRecXml,String cKeyTes,String cKeyDet) throws Exception {
    // Only the head key is checked against this data source. The detail key is checked when the
    // XML is written.
    if ((this.vds==null) || (this.vds!=null && this.vds.getColumnByID(cKeyTes)!=-1)) {
      sStruct.Add(oRecXml,cKeyTes,cKeyDet,null,new Boolean(true),new Boolean(false),new Boolean(false));
    } else
      throw new Exception("groupBy() filtered: Colonna <"+cKeyTes+"> non trovata nel VectorDataSource!");
  }


  /**
   * Permette di abilitare l'effetto di creare un gruppo
   * @param cFieldGroupBy campo della struttura da utilizzare per creare apice-chiusura del gruppo
   * @param cNomeTagGBY tag xml da associare al gruppo
   */
  public void groupBy(String cFieldGroupBy, String cNomeTagGBY) throws Exception {
    this.groupBy(cFieldGroupBy,cNomeTagGBY,"",null);
  }

  /**
   * Permette di abilitare l'effetto di creare un gruppo
   * @param cFieldGroupBy campo della struttura da utilizzare per creare apice-chiusura del gruppo
   * @param cNomeTagGBY tag xml da associare al gruppo
   * @param cRaggruppa tag xml che raggruppa i dati del campo specificato
   */
  public void groupBy(String cFieldGroupBy, String cNomeTagGBY,String cRaggruppa) throws Exception {
    this.groupBy(cFieldGroupBy,cNomeTagGBY,cRaggruppa,null);
  }

  /**
   * Permette di abilitare l'effetto di creare un gruppo
   * @param cFieldGroupBy campo della struttura da utilizzare per creare apice-chiusura del gruppo
   * @param cNomeTagGBY tag xml da associare al gruppo
   * @param aPropGBY array delle proprieta'
   */
  public void groupBy(String cFieldGroupBy, String cNomeTagGBY,Properties aPropGBY) throws Exception {
    if ((this.vds==null) || (this.vds!=null && this.vds.getColumnByID(cFieldGroupBy)!=-1)) {
      // The four group vectors are parallel and indexed by group level in call order, so they must
      // always grow together.
      this.aFieldGroupBy.add(cFieldGroupBy);
      this.aTagFieldGroupBy.add(cNomeTagGBY);
      this.aPropertyGroupBy.add(aPropGBY);
      // An empty wrapper name means the rows of this group get no record tag.
      this.aRecordGroupBy.add("");
      sStruct.Add(cFieldGroupBy,cNomeTagGBY,"",aPropGBY,new Boolean(true),new Boolean(true),new Boolean(false));
    } else
      throw new Exception("groupBy(): Colonna <"+cFieldGroupBy+"> non trovata nel VectorDataSource!");
  }

  /**
   * Permette di abilitare l'effetto di creare un gruppo
   * @param cFieldGroupBy campo della struttura da utilizzare per creare apice-chiusura del gruppo
   * @param cNomeTagGBY tag xml da associare al gruppo
   * @param cRaggruppa tag xml da accodare per raggruppare le righe del gruppo
   * @param aPropGBY array delle proprieta'
   */
  public void groupBy(String cFieldGroupBy, String cNomeTagGBY, String cRaggruppa,Properties aPropGBY) throws Exception {
    if ((this.vds==null) || (this.vds!=null && this.vds.getColumnByID(cFieldGroupBy)!=-1)) {
      this.aFieldGroupBy.add(cFieldGroupBy);
      this.aTagFieldGroupBy.add(cNomeTagGBY);
      this.aPropertyGroupBy.add(aPropGBY);
      this.aRecordGroupBy.add(cRaggruppa);
      sStruct.Add(cFieldGroupBy,cNomeTagGBY,"",aPropGBY,new Boolean(true),new Boolean(true),new Boolean(false));
    } else
      throw new Exception("groupBy(): Colonna <"+cFieldGroupBy+"> non trovata nel VectorDataSource!");
  }


  /**
   * Restituisce la precisione da associare alla colonna del vds
   * @param vds
   * @param cColumn
   * @return
   */
  private int getPrecision(VectorDataSource vds, String cColumn) {
    // An unknown column, or any lookup failure, gives precision 0. Example: 7.9 is then written as
    // 7.
    int nrit = 0;
    try {
      int nID = vds.getColumnByID(cColumn);
      nrit = vds.getColumnNumDec(nID);
    } catch (Exception e) {
    }
    return nrit;
  }


  /**
   * Restituisce il buffer XML associato al record definito
   * @return buffer XML
   * @throws Exception
   */
  public StringBuffer getXML() throws Exception {
    StringBuffer Buffer = new StringBuffer("");
    boolean lAddROW       = true;
    boolean isFiltered    = true;

    // Verifico se tale record e' filtrato dal vds
    if (this.vds==null || (this.vds!=null && !this.vds.isXMLFilter()))
      isFiltered = false;

    String cTemp = "";
    // Imposto il nome dell'xml solo se
    // non ho dei group by impostati
    if (this.aFieldGroupBy.size()==0)
      cTemp = "<"+this.getName();
    if (this.aProp!=null && !jtstring.Empty(cTemp)) {
      String cnome;
      for(Enumeration nomi = this.aProp.propertyNames(); nomi.hasMoreElements();){
        cnome = nomi.nextElement().toString();
        String valore = aProp.getProperty(cnome);
        int nPrec = 0;
        Object o;
        if (cnome.startsWith("m->")){
          cnome   = cnome.substring(3);
          o       = valore;
        } else {
          // A property name without the "m->" prefix names a column whose value is read from the
          // current row, and this branch needs vds to be set. With the prefix, the property value
          // is written as is. Example: "m->tipo"="A" gives tipo="A".
          o       = this.vds.getValueAt(this.vds.rsource_pos(),valore);
          nPrec   = this.getPrecision(this.vds,valore);
        }
        cTemp+= " "+cnome+"=\""+this.Validate(o,lAddROW,nPrec)+"\"";
      }
    }
    if (!jtstring.Empty(cTemp))
      cTemp+=">";

    // Scrittura del tag che descrive la struttura
    if (!isFiltered) {
        Buffer.append(cTemp);
    }

    // calcolo la posizione di partenza se ho record in group by
    int contPos=0;
    int startPos = 0;
    if (this.nLivelloGBY >0 ) {
      // The scan starts at the deepest group level already open, so header entries before it are
      // not written again for each row. Example: group-by entries at struct indices 0 and 3 with
      // nLivelloGBY 1 give startPos 3. At level 0 or -1 the scan starts at 0.
      for(int c=0; c<this.sStruct.size(); c++) {
        if (((Boolean)this.sStruct.Get(c,5)).booleanValue()) contPos++;
        if (contPos>nLivelloGBY) {
          startPos = c;
          break;
        }
      }
    }
    
    String cnome;
    String cnomeTag;
    boolean lGroupBy;
    Object oField;
    Object oTag;
    Object oKeyDet;
    boolean lMemBuffer;
    Properties aPropField;
    
    // Scrittura del contenuto dei record
    for(int column=startPos; column<sStruct.size(); column++) {

      oField    = this.sStruct.Get(column,0);
      oTag      = this.sStruct.Get(column,1);
      oKeyDet   = this.sStruct.Get(column,2);
      aPropField= (Properties)this.sStruct.Get(column,3);
      lAddROW   = ((Boolean)this.sStruct.Get(column,4)).booleanValue();
      lGroupBy  = ((Boolean)this.sStruct.Get(column,5)).booleanValue();
      lMemBuffer= ((Boolean)this.sStruct.Get(column,6)).booleanValue();

      if (lGroupBy) {
        boolean lStartEntry = false;
        if (this.nLivelloGBY==-1)  // Attivo il GroupBy
          this.nLivelloGBY = 0;
        // On the first pass through a level, its old-key and opened slots are appended, so the
        // level index equals the vector size here. Group-by entries must be met in the same order
        // as the groupBy calls that filled aFieldGroupBy.
        if (this.aOldValueGBY.size()<this.aFieldGroupBy.size()) {
          this.aOldValueGBY.add(this.vds.getValueAt(this.vds.rsource_pos(),this.aFieldGroupBy.get(this.nLivelloGBY).toString()));
          this.aGroupByOpened.add(new Boolean(false));
          lStartEntry = true;
        } else {
          if (!this.aOldValueGBY.get(this.nLivelloGBY).equals(this.vds.getValueAt(this.vds.rsource_pos(),this.aFieldGroupBy.get(this.nLivelloGBY).toString()))
              || !((Boolean)this.aGroupByOpened.get(this.nLivelloGBY)).booleanValue())
            lStartEntry = true;
        }

        // Se e' stata variata una chiave intermedia, chiudo
        // tutti i group by con indice piu' alto
        int nPosClose = -1;
        // This finds the shallowest level whose key differs from the stored value. Every level
        // from there down must close, even when only an outer key changed.
        for (int nGrp=0;nGrp<=this.nLivelloGBY;nGrp++) {
          if (!this.aOldValueGBY.get(nGrp).equals(this.vds.getValueAt(this.vds.rsource_pos(),this.aFieldGroupBy.get(nGrp).toString()))) {
            nPosClose = nGrp;
            break;
          }
        }
        if (nPosClose!=-1) {
          // Levels close innermost first so the tags stay properly nested. The level falls back to
          // the shallowest closed one, and that group is reopened below.
          for (int nGrp=this.nLivelloGBY;nGrp>=nPosClose;nGrp--) {
            if (((Boolean)this.aGroupByOpened.get(nGrp)).booleanValue()) {
              if (!jtstring.Empty(this.aRecordGroupBy.get(nGrp).toString()))
                Buffer.append("</"+this.aRecordGroupBy.get(nGrp).toString()+">");
              Buffer.append("</"+this.aTagFieldGroupBy.get(nGrp).toString()+">");
              this.aGroupByOpened.set(nGrp,new Boolean(false));
              this.nLivelloGBY=nGrp;
              lStartEntry=true;
            }
          }
        }

        if (!isFiltered) {
          contPos = -1;
          // The loop variable jumps to the struct entry of the current group level, so the entries
          // that follow it are written for this row. Example: with group-by entries at indices 0
          // and 3 and level 0, column becomes 0; with level 1 it becomes 3.
          for(int xcolumn=0; xcolumn<sStruct.size(); xcolumn++) {
            if (((Boolean)this.sStruct.Get(xcolumn,5)).booleanValue()) contPos++;
            if (contPos>=nLivelloGBY) {
              column = xcolumn;
              break;
            }
          }

          String bufProp="";
          if (this.aPropertyGroupBy.get(this.nLivelloGBY)!=null) {
            aPropField= (Properties)this.aPropertyGroupBy.get(this.nLivelloGBY);
            Object o;
            for(Enumeration nomi = aPropField.propertyNames(); nomi.hasMoreElements();){
              String xnome  = nomi.nextElement().toString();
              String xvalore= aPropField.getProperty(xnome);
              int nPrec     = 0;
              if (xnome.startsWith("m->")) {
                xnome   = xnome.substring(3);
                o       = xvalore;
              } else {
                if (vds!=null) {
                  o       = this.vds.getValueAt(this.vds.rsource_pos(),xvalore);
                  nPrec   = this.getPrecision(this.vds,xvalore);
                } else
                  o       = "";
              }
              bufProp+= " "+xnome+"=\""+this.Validate(o,lAddROW,nPrec)+"\"";
            }
          }
          if (lStartEntry) {
            Buffer.append("<"+this.aTagFieldGroupBy.get(this.nLivelloGBY).toString()+
                          " value=\""+this.vds.getValueAt(this.vds.rsource_pos(),this.aFieldGroupBy.get(this.nLivelloGBY).toString())+"\""+bufProp+">");
            this.aGroupByOpened.set(this.nLivelloGBY,new Boolean(true));
            this.aOldValueGBY.set(this.nLivelloGBY,this.vds.getValueAt(this.vds.rsource_pos(),this.aFieldGroupBy.get(this.nLivelloGBY).toString()));
          }
          // For a group that stays open, the previous row's record wrapper is closed before a new
          // one opens, so each row gets its own wrapper. A new group gets only the opening tag.
          if (!jtstring.Empty(this.aRecordGroupBy.get(this.nLivelloGBY).toString())) {
            if (!lStartEntry)
              Buffer.append("</"+this.aRecordGroupBy.get(this.nLivelloGBY).toString()+">");
            Buffer.append("<"+this.aRecordGroupBy.get(this.nLivelloGBY).toString()+">");
          }

          // The level is clamped to the last index so that later rows resume at the deepest group.
          this.nLivelloGBY++;
          if (this.nLivelloGBY>this.aFieldGroupBy.size()-1)
            this.nLivelloGBY=this.aFieldGroupBy.size()-1;
        }

      } else {
        if (!isFiltered) {
          if (oField instanceof PJRecXml) {
            String cKeyTes = (String)oTag;
            String cKeyDet = (String)oKeyDet;
            // A nested record without its own data source shares this one and is written for the
            // current row.
            if (((PJRecXml)oField).getVDS()==null){
              ((PJRecXml)oField).setVDS(this.vds);
              Buffer.append(((PJRecXml)oField).getXML());
            } else {
              // Disattivo la riga SPS del tab esterno
              ((PJRecXml)oField).lGenSPS = false;
              // When both keys are given, the detail rows are filtered by the detail column equal
              // to the head key's value on the current row. The detail column is checked only at
              // this point, not in addField.
              if (!jtstring.Empty(cKeyTes) && !jtstring.Empty(cKeyDet)) {
                if (((PJRecXml)oField).getVDS().getColumnByID(cKeyDet)!=-1) {
                  ((PJRecXml)oField).getVDS().setXMLFilter(cKeyDet,this.vds.getValueAt(this.vds.rsource_pos(),cKeyTes),VectorDataSource.FILTER_EQUAL);
                } else {
                  throw new Exception("groupBy() filtered: Colonna <"+cKeyDet+"> non trovata nel VectorDataSource!");
                }
              }
              Buffer.append(((PJRecXml)oField).getVDS().getXML("",(PJRecXml)oField));
            }
          } else {
            String cValueS;

            // Creo l'array di propiet' che potrebbe contenere valori associati a questo tag
            String bufProp="";
            if (aPropField!=null){
              Object o;
              for(Enumeration nomi = aPropField.propertyNames(); nomi.hasMoreElements();){
                String xnome  = nomi.nextElement().toString();
                String xvalore= aPropField.getProperty(xnome);
                int nPrec     = 0;
                if (xnome.startsWith("m->")) {
                  xnome   = xnome.substring(3);
                  o       = xvalore;
                } else {
                  if (this.vds!=null) {
                    o       = this.vds.getValueAt(this.vds.rsource_pos(),xvalore);
                    nPrec   = this.getPrecision(this.vds,xvalore);
                  } else
                    o       = "";
                }
                bufProp+= " "+xnome+"=\""+this.Validate(o,lAddROW,nPrec)+"\"";
              }
            }

            cnome     = (String)oField;
            cnomeTag  = (String)oTag;

            // Entries from addBuffer are appended verbatim, without escaping.
            if (lMemBuffer) {
              Buffer.append(cnome);
            } else {
              if (this.vds!=null) {
                // The "m->" prefix on the tag means the entry name is itself the value, not a
                // column name.
                if (cnomeTag.startsWith("m->")){
                  cnomeTag    = cnomeTag.substring(3);
                  cValueS     = this.Validate(cnome,lAddROW);
                } else {
                  int nPrec   = this.getPrecision(this.vds,cnome);
                  cValueS     = this.Validate(this.vds.getValueAt(this.vds.rsource_pos(),cnome),lAddROW,nPrec);
                }
              } else {
                // Without a data source the entry name is written as the value.
                cValueS     = oField.toString();
              }
              // An entry with an empty tag writes only its value, with no element around it.
              if (jtstring.Empty(cnomeTag)) {
                if (!jtstring.Empty(cValueS))
                  Buffer.append(cValueS);
              } else {
                // An empty value always gives a self-closing element.
                if (jtstring.Empty(cValueS))
                  Buffer.append("<"+cnomeTag+bufProp+"/>");
                else {
                  if (lCompressed) {
                    // In compressed mode the value goes into the value attribute. When the value
                    // equals the tag name, the attribute is omitted.
                    if (cnomeTag.equals(cValueS))
                      Buffer.append("<"+cnomeTag+bufProp+"/>");
                    else
                      Buffer.append("<"+cnomeTag+" value=\""+cValueS+"\""+bufProp+"/>");
                  }else 
                    Buffer.append("<"+cnomeTag+bufProp+">"+cValueS+"</"+cnomeTag+">");
                }
              }
            }
          }
        }
      }
    }
    // With group-bys the record has no root tag of its own, so only a record without group-bys,
    // on a row the filter keeps, gets this closing tag.
    if (this.aFieldGroupBy.size()==0 && !isFiltered)
      Buffer.append("</"+this.getName()+">");

    // The last row of the data source closes every group still open, deepest first. This needs vds
    // to be set whenever a group is active.
    if (this.nLivelloGBY>=0 && this.vds.rsource_pos()+1==this.vds.getRowCount()) {
      // Recupero tutti i livelli di group by attivati e terminati
      for (int nGrp=this.nLivelloGBY;nGrp>=0;nGrp--) {
        if (((Boolean)this.aGroupByOpened.get(nGrp)).booleanValue()) {
          if (!jtstring.Empty(this.aRecordGroupBy.get(nGrp).toString()))
            Buffer.append("</"+this.aRecordGroupBy.get(nGrp).toString()+">");
          Buffer.append("</"+this.aTagFieldGroupBy.get(nGrp).toString()+">");
          this.aGroupByOpened.set(nGrp,new Boolean(false));
        }
      }
    }
    return Buffer;
  }


  /**
   * Restituisce il DTD (definizione del tracciato xml)
   * @param cNomeRoot nome dato alla root
   * @return DTD
   * @throws Exception
   */
  public StringBuffer getDTD(String cNomeRoot) throws Exception {
    StringBuffer Buffer = new StringBuffer();

    String cTemp;
    boolean lGroupBy;
    String cNomeTag;
    String cSepa;

    if (!jtstring.Empty(cNomeRoot)) {
      cTemp = "<!ELEMENT "+cNomeRoot+" (";
      // The root content model lists entries up to and including the first group-by entry. That
      // entry is marked "+" (one or more).
      for(int xcolumn=0; xcolumn<sStruct.size(); xcolumn++) {
        Object oField = this.sStruct.Get(xcolumn,0);
        cNomeTag        = (String)this.sStruct.Get(xcolumn,1);
        lGroupBy        = ((Boolean)this.sStruct.Get(xcolumn,5)).booleanValue();

        if (cNomeTag.startsWith("m->")) cNomeTag = cNomeTag.substring(3);
        if (oField instanceof PJRecXml) cNomeTag = ((PJRecXml)oField).getName();

        if (xcolumn==0) cSepa=""; else cSepa=",";
        if (lGroupBy)
          cTemp += cSepa+cNomeTag+"+";
        else
          cTemp += cSepa+cNomeTag;
        if (lGroupBy) break;
      }
      cTemp+=")>\n";
      Buffer.append(cTemp);
    }

    String cNomeTagOri;
    String xnome;
    Object oField;
    int column;

    // Scrittura della sottoparte
    for(column=0; column<sStruct.size(); column++) {
      oField    = this.sStruct.Get(column,0);
      cNomeTag  = (String)this.sStruct.Get(column,1);
      lGroupBy  = ((Boolean)this.sStruct.Get(column,5)).booleanValue();
      jtarray aStru = this.sStruct;
      if (cNomeTag.startsWith("m->")) cNomeTag = cNomeTag.substring(3);
      int startc;
      // A nested record is declared as an element whose content is its own struct from the start.
      // A group-by entry lists the entries after it, up to the next group-by.
      if (oField instanceof PJRecXml) {
        cNomeTag = ((PJRecXml)oField).getName();
        aStru    = ((PJRecXml)oField).getStruct();
        startc   = 0;
        lGroupBy = true;
      } else
        startc=column+1;
      if (lGroupBy) {
        cTemp = "<!ELEMENT "+cNomeTag+" (";
        cNomeTagOri = cNomeTag;
        for(int xcolumn=startc; xcolumn<aStru.size(); xcolumn++) {
          oField   = aStru.Get(xcolumn,0);
          cNomeTag = (String)aStru.Get(xcolumn,1);
          lGroupBy = ((Boolean)aStru.Get(xcolumn,5)).booleanValue();

          if (cNomeTag.startsWith("m->")) cNomeTag = cNomeTag.substring(3);
          if (oField instanceof PJRecXml) cNomeTag = ((PJRecXml)oField).getName();

          if (xcolumn==startc) cSepa=""; else cSepa=",";
          if (lGroupBy)
            cTemp += cSepa+cNomeTag+"+";
          else
            cTemp += cSepa+cNomeTag;
          if (lGroupBy) break;
        }
        cTemp+=")>\n";
        Buffer.append(cTemp);

        // The attribute list comes from the group level left in nLivelloGBY by getXML, so it
        // exists only after getXML has run.
        if (nLivelloGBY>-1 && this.aPropertyGroupBy.get(this.nLivelloGBY)!=null) {
          cTemp = "<!ATTLIST "+cNomeTagOri+"\n";
          cTemp+= "   value CDATA #REQUIRED"+"\n";
          for(Enumeration nomi = ((Properties)this.aPropertyGroupBy.get(this.nLivelloGBY)).propertyNames(); nomi.hasMoreElements();){
            xnome    = nomi.nextElement().toString();
            if (xnome.startsWith("m->"))   xnome    = xnome.substring(3);
            cTemp+= "   "+xnome+" CDATA #REQUIRED"+"\n";
          }
          cTemp+=">\n";
          Buffer.append(cTemp);
        }
      }
    }


    Properties aPropField;
    for(column=0; column<sStruct.size(); column++) {

      oField    = this.sStruct.Get(column,0);
      cNomeTag  = (String)this.sStruct.Get(column,1);
      lGroupBy  = ((Boolean)this.sStruct.Get(column,5)).booleanValue();
      aPropField= (Properties)this.sStruct.Get(column,3);

      if (cNomeTag.startsWith("m->")) cNomeTag = cNomeTag.substring(3);

      if (!lGroupBy) {
        if (oField instanceof PJRecXml) {
          // A nested record recurses with an empty root name, so no root element is declared
          // again.
          Buffer.append(((PJRecXml)oField).getDTD(""));
        } else {
          Buffer.append("<!ELEMENT "+cNomeTag+" (#PCDATA)>\n");
          // Creo l'array di propiet' che potrebbe contenere valori associati a questo tag
          if (aPropField!=null){
            int ncont=0;
            cTemp = "<!ATTLIST "+cNomeTag+"\n";
            for(Enumeration nomi = aPropField.propertyNames(); nomi.hasMoreElements();){
              ncont++;
              xnome    = nomi.nextElement().toString();
              if (xnome.startsWith("m->"))   xnome    = xnome.substring(3);
              cTemp+= "   "+xnome+" CDATA #REQUIRED"+"\n";
            }
            cTemp+=">\n";
            // An ATTLIST is emitted only when the property set has at least one name.
            if (ncont>0)
              Buffer.append(cTemp);
          }
        }
      }
    }
    return Buffer;
  }


  /**
   * Restituisce la struttura XML associata al vectorDataSource
   * @return buffer XML
   */
  public StringBuffer getXMLStruct() {
    StringBuffer Buffer = new StringBuffer("");
    if (this.lAddVDSStruct && this.vds!=null) {
      Buffer.append("  <STRUCT>\r\n");
      for(int i=0; i<this.vds.getColumnCount(); i++) {
        Buffer.append("  <COLUMN>\r\n");
        Buffer.append("    <NAME>"+this.vds.getColumnID(i)+"</NAME>\r\n");
        Buffer.append("    <TYPE>"+this.vds.getColumnType(i)+"</TYPE>\r\n");
        Buffer.append("    <INT>"+this.vds.getColumnNumInt(i)+"</INT>\r\n");
        Buffer.append("    <DEC>"+this.vds.getColumnNumDec(i)+"</DEC>\r\n");
        Buffer.append("    <FORMAT>"+this.vds.getColumnFormat(i)+"</FORMAT>\r\n");
        Buffer.append("  </COLUMN>\r\n");
      }
      Buffer.append("  </STRUCT>\r\n");
    }
    return Buffer;
  }


  /**
   * Funzione per la rivalidazione del dato in modo da poter essere inserito correttamente in un tag XML.
   *
   * @param oValore Valore originale
   * @param lAddROW Valore boolean che indica se introdurre il tag ROW negli ritorni a capo
   * @return valore da inserire
   */
  public String Validate(Object oValore,boolean lAddROW) {
    // When no column precision is known, numbers keep 3 decimals.
    return this.Validate(oValore,lAddROW,3);
  }

  /**
   * Funzione per la rivalidazione del dato in modo da poter essere inserito correttamente in un tag XML.
   *
   * @param o Valore originale
   * @param lAddROW Valore boolean che indica se introdurre il tag ROW negli ritorni a capo
   * @param nPrecision numero di decimali da arrotondare l'importo
   * @return valore da inserire
   */
  public String Validate(Object o,boolean lAddROW,int nPrecision) {
    String esito = "";
    try {
      if (o instanceof Number) {
        // Numbers pass through their string form and are truncated toward negative infinity
        // (ROUND_FLOOR). Example: 2.345 at precision 2 becomes 2.34, and -2.345 becomes -2.35.
        BigDecimal oValore = new BigDecimal(""+o);
        o = oValore.setScale(nPrecision,java.math.BigDecimal.ROUND_FLOOR);
      }
      if (o==null)
        esito = "";
      else
        esito = normBuffer(o.toString(),lAddROW);
    } catch (Exception e) {
      // Any failure is only printed, and the result is an empty string.
      e.printStackTrace();
    }
    return esito;
  }


  /**
   * Funzione che scorre il buffer sostituendo gli accenti con i corrispondenti
   * codici HTML
   * @param sValore buffer da controllare
   * @param lAddROW flag con cui si indica se sostituire i ritorni a capo con <ROW></ROW>
   * @return buffer con valori per tag XML convertiti
   * @throws Exception
   */
  public static String normBuffer(String sValore,boolean lAddROW) throws Exception {
    boolean lFindN   = false;
    boolean justxml  = false;
    boolean foundHtml= false;
    int pos          = 0;

    if (!jtstring.Empty(sValore)) {
      StringBuffer sBuff = new StringBuffer(sValore);
      // A value that starts with '<' and ends with '>' is treated as markup, so its '<' and '>'
      // are not escaped.
      if (sBuff.charAt(0)=='<' && sBuff.charAt(sBuff.length()-1)=='>')
        justxml=true;
      while (pos<=sBuff.length()-1) {
        char ccar = sBuff.charAt(pos);
        // Verifico se devo gestire i simboli non presente in xml ma presenti in html
        if (ccar=='<') {
          // Text from "<html>" up to "</html>" or "<html/>" is copied without any escaping.
          if ( (pos+6<=sBuff.length()) && (sBuff.substring(pos,pos+6).equals("<html>"))) {
            foundHtml=true;
            pos+=6;
            continue;
          } else if ( (pos+7<=sBuff.length()) && (sBuff.substring(pos,pos+7).equals("</html>"))) {
            foundHtml=false;
            pos+=7;
            continue;
          } else if ( (pos+7<=sBuff.length()) && (sBuff.substring(pos,pos+7).equals("<html/>"))) {
            foundHtml=false;
            pos+=7;
            continue;
          }
        }
        if (foundHtml) {
          pos++;
          continue;
        }
        if (ccar=='\\') {
          int pos1 = pos+1;
          if (pos1<=sBuff.length()-1) {
            // A literal backslash followed by 'n' becomes a space plus a real newline, which the
            // ROW handling below then splits.
            if (sBuff.charAt(pos1)=='n') {
              sBuff.setCharAt(pos,' ');
              sBuff.setCharAt(pos1,'\n');
            }
          }
        } else if (ccar=='&') {
          // '&' is escaped unless it already starts a numeric reference or one of the listed
          // entities. The position then skips the inserted "amp;".
          if ( ((pos+2>sBuff.length()) || !sBuff.substring(pos,pos+2).equals("&#")) &&
              ((pos+6>sBuff.length()) || !sBuff.substring(pos,pos+6).equals("&nbsp;")) &&
              ((pos+5>sBuff.length()) || !sBuff.substring(pos,pos+5).equals("&amp;")) &&
              ((pos+4>sBuff.length()) || !sBuff.substring(pos,pos+4).equals("&lt;")) &&
              ((pos+6>sBuff.length()) || !sBuff.substring(pos,pos+6).equals("&quot;")) &&
              ((pos+4>sBuff.length()) || !sBuff.substring(pos,pos+4).equals("&gt;"))) {
            sBuff=sBuff.replace(pos,pos+1,"&amp;");
            pos+=4;
          }
        } else if (ccar=='\"') {
          sBuff=sBuff.replace(pos,pos+1,"&quot;");
          pos+=5;
        } else if (ccar>=126) {
          String code = "&#"+((int)ccar)+";";
          sBuff=sBuff.replace(pos,pos+1,code);
          pos+=(code.length()-1);
        } else if (ccar=='<'&& !justxml) {
          // Only "<ROW>" and "</ROW>" are kept as tags. Any other '<' is escaped.
          if ((pos+5>sBuff.length() || !sBuff.substring(pos,pos+5).equals("<ROW>")) &&
              (pos+6>sBuff.length() || !sBuff.substring(pos,pos+6).equals("</ROW>")))
                  sBuff=sBuff.replace(pos,pos+1,"&lt;");
        } else if (ccar=='>' && !justxml) {
          // A '>' is kept only when the three characters before it are "ROW", so the ROW tags
          // inserted for newlines survive.
          if (pos<4)
            sBuff=sBuff.replace(pos,pos+1,"&gt;");
          else if (!sBuff.substring(pos-3,pos).equals("ROW"))
            sBuff=sBuff.replace(pos,pos+1,"&gt;");
        }
  
        if (lAddROW) {
          if (ccar=='\n') {
            lFindN=true;
            // Each newline ends one ROW and opens the next. The whole value is wrapped once at the
            // end. Example: "a\nb" becomes "<ROW>a </ROW><ROW>b</ROW>".
            sBuff=sBuff.replace(pos,pos+1," </ROW><ROW>");
          }
          if (ccar=='\r')
            sBuff=sBuff.replace(pos,pos+1," ");
        }
        pos++;
      }
      if (lFindN) {
        // "FINETABELLA" must be replaced before "TABELLA", or the shorter marker would match
        // inside the longer one. This step only runs when a newline was found.
        sValore = ReplaceChar(ReplaceChar("<ROW>"+sBuff.toString()+"</ROW>","FINETABELLA",'\247',true),"TABELLA",'\247',true);
        pos     = 0;
        sBuff   = new StringBuffer(sValore);
        boolean lStart = false;
        while (pos<=sBuff.length()-1) {
          char ccar = sBuff.charAt(pos);
          // Marker characters toggle a region. Each marker becomes a space, and the spaces between
          // a pair of markers are replaced by another character.
          if (ccar=='\247') {
            if (!lStart)
              lStart=true;
            else
              lStart=false;
            sBuff.setCharAt(pos,' ');
          } else if (lStart && ccar==' ')
            sBuff.setCharAt(pos,'\360');
          pos++;
        }
        sValore = sBuff.toString();
      } else
        sValore = sBuff.toString();
      return sValore;
    }
    // Empty input always gives an empty string.
    return "";
  }


  /**
   * Sostituisce carattere stringa                    
   *                                                  
   * @param line stringa di input                        
   * @param tag  stringa da aggiornare                 
   * @param value c nuovo carattere da inserire      
   * @param lMatchCase flg per distinguere maiuscole/minuscole  
   * @return restituisce buffer aggiornato               
   */ 
  public static String ReplaceChar(String line, String tag, char value,boolean lMatchCase) {
    String buf=new String();
    String token=tag;
    int ir,ix;
    int ntlen = token.length();
    int nllen = line.length();
    ix=0;
    // Every occurrence of tag is replaced by the single character. Example:
    // ("xTAByTAB","TAB",'#',true) gives "x#y#". With no match, the line comes back unchanged.
    do {
        if (lMatchCase)
          ir = line.indexOf(token,ix);
        else
          ir = line.toLowerCase().indexOf(token.toLowerCase(), ix);
        if (ir == -1) break;
        buf = buf + line.substring(ix, ir) + value;
        ix = ir + ntlen;
    } while (ix <= nllen);
    if ((ix>=0) && (ix<=nllen)) buf = buf + line.substring(ix);
    return buf;
  }

  
  /**
   * Restituisce l'XSD (definizione del tracciato xml)
   * @param cNomeRoot nome dato alla root
   * @return XSD
   * @throws Exception
   */
  public StringBuffer getXSD(String cNomeRoot) throws Exception {
    StringBuffer Buffer = new StringBuffer();
    String cTemp;
    boolean lGroupBy;
    String cNomeTag;
    String cType;

    if (!jtstring.Empty(cNomeRoot)) {
      cTemp = "<xs:element name=\""+cNomeRoot+"\">\n";
      Buffer.append(cTemp);
    }

    Object oField;
    Properties aPropField;
    for(int column=0; column<sStruct.size(); column++) {

      oField    = this.sStruct.Get(column,0);
      cNomeTag  = (String)this.sStruct.Get(column,1);
      lGroupBy  = ((Boolean)this.sStruct.Get(column,5)).booleanValue();
      aPropField= (Properties)this.sStruct.Get(column,3);

      if (oField instanceof PJRecXml) {
        // A nested record is written as a complex element named after the record.
        Buffer.append(((PJRecXml)oField).getXSD(((PJRecXml)oField).getName()));
      } else {
        String cnome;
        cType = "string";
        cnome = (String)oField;
        if (this.vds!=null) {
          int pos = this.vds.getColumnByID(cnome);
          // Column type codes 6, 0 and 9 map to decimal, string and date. Unknown codes and
          // columns not found stay string.
          if (pos>=0) {
            int nType = this.vds.getColumnType(pos);
            if (nType==PJBasicType.NUMERIC)
              cType = "decimal";
            else if (nType==PJBasicType.STRING)
              cType = "string";
            else if (nType==PJBasicType.DATE)
              cType = "date";
          }
        }
        Buffer.append("  <xs:element name=\""+cNomeTag+"\" type=\"xs:"+cType+"\"/>\n");
      }
      
    }

    if (!jtstring.Empty(cNomeRoot)) {
      cTemp = "</xs:element>\n";
      Buffer.append(cTemp);
    }

    return Buffer;
  }

  /**
   * Genera i file DTD e XSD e l'sps associati al tracciato XML
   * @param cNomeRoot
   * @param BuffXML
   * @throws Exception
   */
  private void getDTDSPS(String cNomeRoot,StringBuffer BuffXML) throws Exception {
    StringBuffer Buffer = new StringBuffer();

    Buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+"\n");
    Buffer.append("<!--DTD generato con PJBComponents2 by Acme Software s.r.l.-->"+"\n");
    Buffer.append(this.getDTD(cNomeRoot).toString());

    // Paths are relative to the working directory and lowercased, with backslash separators.
    String dtdFileName = ("xsl\\sps\\"+cNomeRoot+".dtd").toLowerCase();
    String xsdFileName = ("xsl\\sps\\"+cNomeRoot+".xsd").toLowerCase();
    String xmlFileName = ("xsl\\sps\\"+cNomeRoot+".xml").toLowerCase();
    String spsFileName = ("xsl\\sps\\"+cNomeRoot+".sps").toLowerCase();


    System.out.println(" Generazione DTD: "+ dtdFileName);
    jtfile.WriteTXT(dtdFileName,Buffer.toString(),true);


    StringBuffer Buffer1 = new StringBuffer();
    Buffer1.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    Buffer1.append("<!--XSD generato con PJBComponents2 by Acme Software s.r.l.-->"+"\n");
    Buffer1.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" elementFormDefault=\"qualified\" attributeFormDefault=\"unqualified\">"+"\n");
    Buffer1.append(this.getXSD(cNomeRoot).toString());

    System.out.println(" Generazione XSD: "+ xsdFileName);
    System.out.println("---------------------------------------------------------------------");
    jtfile.WriteTXT(xsdFileName,Buffer1.toString(),true);

    // The .sps file is written only when it does not exist yet. The DTD, XSD and XML files are
    // written on every call.
    if (!jtfile.File(spsFileName)) {
      System.out.print(" Generazione SPS: "+ spsFileName);
      StringBuffer spsBuffer = new StringBuffer("");
      spsBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+"\n");
      spsBuffer.append("<structure version=\"2\" schemafile=\""+cNomeRoot.toLowerCase()+".dtd\" workingxmlfile=\""+cNomeRoot.toLowerCase()+".xml\" templatexmlfile=\"\">"+"\n");
      spsBuffer.append("<xmltablesupport standard=\"HTML\"/>"+"\n");
      spsBuffer.append("<template>"+"\n");
      spsBuffer.append("  <match overwrittenxslmatch=\"/\"/>"+"\n");
      spsBuffer.append("</template>"+"\n");
      spsBuffer.append("</structure>"+"\n");
      jtfile.WriteTXT(spsFileName,spsBuffer.toString(),true);
    }

    System.out.println(" Generazione XML: "+ xmlFileName);
    jtfile.WriteTXT(xmlFileName,BuffXML.toString(),true);

    System.out.println("---------------------------------------------------------------------");
  }


  //-------------------------------------------
  // Controlla se il buffer e' di tipo XML
  //-------------------------------------------
  private static boolean isXML(String buffer) {
    boolean rit=true;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Nessuna entita' o DTD esterni durante il parsing
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      // The buffer is encoded as CP1252 before parsing. Any exception, including a parse error,
      // gives false.
      db.parse(new ByteArrayInputStream(buffer.getBytes("CP1252")));
    } catch (Exception e) {
      rit=false;
    }
    return rit;
  }

}
