package it.gk.core.contact.vcard;

import it.gk.core.common.tools.jtstring;

import java.util.Properties;
import java.util.StringTokenizer;

public class GKVcardCellRender {

	String key="";//$NON-NLS-1$
	String type="";//$NON-NLS-1$
	Properties extraAttributes=new Properties();
	String values="";//$NON-NLS-1$

	/**
	 * Parses one line such as "TEL;TYPE=WORK;TYPE=VOICE:123" into key "TEL", type "WORK;VOICE;"
	 * and values "123".
	 */
	public GKVcardCellRender(String cell ) throws Exception{
		// A line starting with a space is a folded continuation. The whole line becomes the value
		// and the key stays empty.
		if (cell.startsWith(" ")){//$NON-NLS-1$
			//---E' una continuazione
			values=cell;
		}else if (jtstring.Empty(cell)){
		}else{
			//---Leggo la chiave
			String[]tt=cell.split(":",2);//$NON-NLS-1$
			if (tt.length==1){
				throw new Exception("Formato non valido: ("+cell+")");//$NON-NLS-1$ //$NON-NLS-2$
			}
			//---Aggiorno il campo values
			values=tt[1];
			//---Aggiorno l'attributo KEY
			String[] mainPart=tt[0].split(";");//$NON-NLS-1$
			key=mainPart[0];

			String tmp;
			for (int i=1;i<mainPart.length;i++){
				tmp=mainPart[i];
				// The last ENCODING parameter wins, and it is stored with a trailing ';'.
				if (tmp.startsWith("TYPE=")){ //$NON-NLS-1$
					//---Sono TYPE
					type+=tmp.replaceFirst("TYPE=", "")+";";
				}else if(tmp.startsWith("ENCODING=")){ //$NON-NLS-1$
					//---Sono EXATRAS
					extraAttributes.put("ENCODING", tmp.replaceFirst("ENCODING=", "")+";"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			}
	}


	public GKVcardCellRender(String cell,boolean oldStyle ) throws Exception{
		if (cell.startsWith(" ")){//$NON-NLS-1$
			//---E' una continuazione
			values=cell;
		}else{
			// The tokenizer drops the colons between value parts, so "NOTE:a:b" gives "ab". Empty
			// tokens are skipped, so "NOTE:" has one token and throws.
			StringTokenizer stkKey = new StringTokenizer(cell, ":");//$NON-NLS-1$

			//---Aggiorno il campo values
			if (stkKey.countTokens()<2){
				throw new Exception("Formato non valido ( "+cell+")");//$NON-NLS-1$ //$NON-NLS-2$
			}


			String cellProps=stkKey.nextToken();
			while (stkKey.hasMoreTokens()){
				values+=stkKey.nextToken();
			}

			StringTokenizer stkType = new StringTokenizer(cellProps, ";");//$NON-NLS-1$
			//---Aggiorno l'attributo KEY
			if (stkType.countTokens()<1){
				throw new Exception("Dato non riconosciuto ( "+cell+")");//$NON-NLS-1$ //$NON-NLS-2$
			}else{
				String tmp;
				key=stkType.nextToken();
				while(stkType.hasMoreTokens()){
					tmp=stkType.nextToken();
					if (tmp.startsWith("TYPE=")){ //$NON-NLS-1$
						//---Sono TYPE
						type+=tmp.replaceFirst("TYPE=", "")+";";
					}else if(tmp.startsWith("ENCODING=")){ //$NON-NLS-1$
						//---Sono EXATRAS
						extraAttributes.put("ENCODING", tmp.replaceFirst("ENCODING=", "")+";"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
	}


	public String getKey() {
		return key;
	}

	public  String getType() {
		return type;
	}

	public String getValues(){
		return values;
	}

	/**
	 * Returns null when the line had no ENCODING parameter.
	 */
	public String getEncoding(){
		return (String)extraAttributes.get("ENCODING"); //$NON-NLS-1$
	}
}
//<EOF>
