/*
 * Number helpers: two conversions that scale by the shared factor fConv and round to two decimals,
 * a two-character hexadecimal parser, and numToAlpha, which spells a BigDecimal amount in words in
 * Italian or German. numToAlpha left-pads the integer part to 16 digits, reads fixed digit groups
 * for billions, millions, thousands and units, and builds words from two lookup tables. It then
 * capitalizes the first letter and appends the decimal digits after a '/'. SetConversion and both
 * conversions are synchronized static, so they read and write fConv under the class lock.
 */
package it.gk.core.common.tools;

import java.math.BigDecimal;

public class jtnumber {
	/**
	 * Factor shared by DivisaToLire and LireToDivisa; SetConversion replaces it for every later
	 * call in the process.
	 */
	private static double fConv = 193627.0;

	public jtnumber() {
	}	

	public synchronized static void SetConversion(double valore) {
		fConv = valore;
	}
	
	public static String getVersion() {
		String cVersion = "$Revision: 1.5 $ $Date: 2006/12/18 09:54:00 $";
    	return(cVersion);
	}
		
// Converte da Divisa a Lire
	public synchronized static double DivisaToLire(double valore) {
		double arrotonda;
		if (valore < 0) {
		    arrotonda = -50.00;
		} else {
		    arrotonda = 50;
		}
		// Adding ±50 before the /100 and the cast to long rounds valore*fConv to the nearest whole
		// number, halves away from zero, and the last /100 leaves two decimals; e.g. with the
		// default factor, 1.00 gives 193627 + 0.5, truncated to 193627, then 1936.27.
		return(((double) (long) (((valore * 100) * fConv + arrotonda) / 100) / 100));
	}

// Converte da Lire a Divisa
	public synchronized static double LireToDivisa(double valore) {
		double arrotonda;
		if (valore < 0) {
		    arrotonda = -50.00;
		} else {
		    arrotonda = 50;
		}
		// Same rounding with the inverse factor 1000000/fConv: 1936.27 times 1000000/193627 is
		// about 10000, plus 50 is 10050, /100 is 100.5, truncated to 100, and /100 gives 1.00.
		return(((double) (long) ((((1000000 / fConv) * valore) + arrotonda) / 100) / 100));
	}

	public static int convertiHexToDec (String carattere) {
		String baseHex = "0123456789ABCDEF";
		// Only the first two characters are read, as high and low hex digit, case-insensitively;
		// '1f' gives 1*16+15 = 31. If either is not a hex digit the result is 0, and a string
		// shorter than two characters makes substring throw.
		int pos_sx     = baseHex.indexOf(carattere.substring(0,1).toUpperCase(), 0);
		int pos_dx	   = baseHex.indexOf(carattere.substring(1,2).toUpperCase(), 0);
		int valore     = 0;
		if (pos_dx != -1 && pos_sx != -1)
		  valore = pos_sx * 16 + pos_dx;
		return valore;
	}
	
	public static String numToAlpha(BigDecimal importo, String lingua) {
		String result = "";
		try {
			String imp = jtstring.ReplaceStr(importo.toString(), ".", ",");
			
			// Only these three texts return early, with no '/' decimal part, unlike other zero
			// amounts that reach the empty-result branch below.
			if (imp.equals("0") || imp.equals("0,00") || imp.equals("0,0"))
				return "Zero";
			
			// separa la parte intera da quella decimale
			String dec = "";
			String intera;
			if (imp.indexOf(",") != -1) {
				dec = imp.substring(imp.indexOf(",") + 1);
				intera = imp.substring(0, imp.indexOf(","));
			} else
				intera = imp;
			
			// Prendo il numero di cifre decimali necessarie
			dec = (dec + "00000000").substring(0, importo.scale());
			int indice = 0;
			// Only 'ted' after trimming selects the German column; any other lingua gives Italian.
			if (lingua.trim().equals("ted"))
				indice = 1;
			
			// Alloco i buffer
			String dati[][] = new String[100][2];
			String dati2[][] = new String[9][2];
			
			// Carico i buffer coi valori da 1 a 100
			dati[0] = new String[]{"UN","EIN"};
			dati[1] = new String[]{"DUE","ZWEI"};
			dati[2] = new String[]{"TRE","DREI"};
			dati[3] = new String[]{"QUATTRO","VIER"};
			dati[4] = new String[]{"CINQUE","FUENF"};
			dati[5] = new String[]{"SEI","SECHS"};
			dati[6] = new String[]{"SETTE","SIEBEN"};
			dati[7] = new String[]{"OTTO","ACHT"};
			dati[8] = new String[]{"NOVE","NEUN"};
			dati[9] = new String[]{"DIECI","ZEHN"};
			dati[10] = new String[]{"UNDICI","ELF"};
			dati[11] = new String[]{"DODICI","ZWOELF"};
			dati[12] = new String[]{"TREDICI","DREIZEHN"};
			dati[13] = new String[]{"QUATTORDICI","VIERZEHN"};
			dati[14] = new String[]{"QUINDICI","FUENFZEHN"};
			dati[15] = new String[]{"SEDICI","SECHZEHN"};
			dati[16] = new String[]{"DICIASSETTE","SIEBZEHN"};
			dati[17] = new String[]{"DICIOTTO","ACHTZEHN"};
			dati[18] = new String[]{"DICIANNOVE","NEUNZEHN"};
			dati[19] = new String[]{"VENTI","ZWANZIG"};
			dati[20] = new String[]{"VENTUNO","EINUNDZWANZIG"};
			dati[21] = new String[]{"VENTIDUE","ZWEIUNDZWANZIG"};
			dati[22] = new String[]{"VENTITRE","DREIUNDZWANZIG"};
			dati[23] = new String[]{"VENTIQUATTRO","VIERUNDZWANZIG"};
			dati[24] = new String[]{"VENTICINQUE","FUENFUNDZWANZIG"};
			dati[25] = new String[]{"VENTISEI","SECHSUNDZWANZIG"};
			dati[26] = new String[]{"VENTISETTE","SIEBENUNDZWANZIG"};
			dati[27] = new String[]{"VENTOTTO","ACHTUNDZWANZIG"};
			dati[28] = new String[]{"VENTINOVE","NEUNUNDZWANZIG"};
			dati[29] = new String[]{"TRENTA","DREISSIG"};
			dati[30] = new String[]{"TRENTUNO","EINUNDDREISSIG"};
			dati[31] = new String[]{"TRENTADUE","ZWEIUNDDREISSIG"};
			dati[32] = new String[]{"TRENTATRE","DREIUNDDREISSIG"};
			dati[33] = new String[]{"TRENTAQUATTRO","VIERUNDDREISSIG"};
			dati[34] = new String[]{"TRENTACINQUE","FUENFUNDDREISSIG"};
			dati[35] = new String[]{"TRENTASEI","SECHSUNDDREISSIG"};
			dati[36] = new String[]{"TRENTASETTE","SIEBENUNDDREISSIG"};
			dati[37] = new String[]{"TRENTOTTO","ACHTUNDDREISSIG"};
			dati[38] = new String[]{"TRENTANOVE","NEUNUNDDREISSIG"};
			dati[39] = new String[]{"QUARANTA","VIERZIG"};
			dati[40] = new String[]{"QUARANTUNO","EINUNDVIERZIG"};
			dati[41] = new String[]{"QUARANTADUE","ZWEIUNDVIERZIG"};
			dati[42] = new String[]{"QUARANTATRE","DREIUNDVIERZIG"};
			dati[43] = new String[]{"QUARANTAQUATTRO","VIERUNDVIERZIG"};
			dati[44] = new String[]{"QUARANTACINQUE","FUENFUNDVIERZIG"};
			dati[45] = new String[]{"QUARANTASEI","SECHSUNDVIERZIG"};
			dati[46] = new String[]{"QUARANTASETTE","SIEBENUNDVIERZIG"};
			dati[47] = new String[]{"QUARANTOTTO","ACHTUNDVIERZIG"};
			dati[48] = new String[]{"QUARANTANOVE","NEUNUNDVIERZIG"};
			dati[49] = new String[]{"CINQUANTA","FUENFZIG"};
			dati[50] = new String[]{"CINQUANTUNO","EINUNDFUENFZIG"};
			dati[51] = new String[]{"CINQUANTADUE","ZWEIUNDFUENFZIG"};
			dati[52] = new String[]{"CINQUANTATRE","DREIUNDFUENFZIG"};
			dati[53] = new String[]{"CINQUANTAQUATTRO","VIERUNDFUENFZIG"};
			dati[54] = new String[]{"CINQUANTACINQUE","FUENFUNDFUENFZIG"};
			dati[55] = new String[]{"CINQUANTASEI","SECHSUNDFUENFZIG"};
			dati[56] = new String[]{"CINQUANTASETTE","SIEBENUNDFUENFZIG"};
			dati[57] = new String[]{"CINQUANTOTTO","ACHTUNDFUENFZIG"};
			dati[58] = new String[]{"CINQUANTANOVE","NEUNUNDFUENFZIG"};
			dati[59] = new String[]{"SESSANTA","SECHZIG"};
			dati[60] = new String[]{"SESSANTUNO","EINUNDSECHZIG"};
			dati[61] = new String[]{"SESSANTADUE","ZWEIUNDSECHZIG"};
			dati[62] = new String[]{"SESSANTATRE","DREIUNDSECHZIG"};
			dati[63] = new String[]{"SESSANTAQUATTRO","VIERUNDSECHZIG"};
			dati[64] = new String[]{"SESSANTACINQUE","FUENFUNDSECHZIG"};
			dati[65] = new String[]{"SESSANTASEI","SECHSUNDSECHZIG"};
			dati[66] = new String[]{"SESSANTASETTE","SIEBENUNDSECHZIG"};
			dati[67] = new String[]{"SESSANTOTTO","ACHTUNDSECHZIG"};
			dati[68] = new String[]{"SESSANTANOVE","NEUNUNDSECHZIG"};
			dati[69] = new String[]{"SETTANTA","SIEBZIG"};
			dati[70] = new String[]{"SETTANTUNO","EINUNDSIEBZIG"};
			dati[71] = new String[]{"SETTANTADUE","ZWEIUNDSIEBZIG"};
			dati[72] = new String[]{"SETTANTATRE","DREIUNDSIEBZIG"};
			dati[73] = new String[]{"SETTANTAQUATTRO","VIERUNDSIEBZIG"};
			dati[74] = new String[]{"SETTANTACINQUE","FUENFUNDSIEBZIG"};
			dati[75] = new String[]{"SETTANTASEI","SECHSUNDSIEBZIG"};
			dati[76] = new String[]{"SETTANTASETTE","SIEBENUNDSIEBZIG"};
			dati[77] = new String[]{"SETTANTOTTO","ACHTUNDSIEBZIG"};
			dati[78] = new String[]{"SETTANTANOVE","NEUNUNDSIEBZIG"};
			dati[79] = new String[]{"OTTANTA","ACHTZIG"};
			dati[80] = new String[]{"OTTANTUNO","EINUNDACHTZIG"};
			dati[81] = new String[]{"OTTANTADUE","ZWEIUNDACHTZIG"};
			dati[82] = new String[]{"OTTANTATRE","DREIUNDACHTZIG"};
			dati[83] = new String[]{"OTTANTAQUATTRO","VIERUNDACHTZIG"};
			dati[84] = new String[]{"OTTANTACINQUE","FUENFUNDACHTZIG"};
			dati[85] = new String[]{"OTTANTASEI","SECHSUNDACHTZIG"};
			dati[86] = new String[]{"OTTANTASETTE","SIEBENUNDACHTZIG"};
			dati[87] = new String[]{"OTTANTOTTO","ACHTUNDACHTZIG"};
			dati[88] = new String[]{"OTTANTANOVE","NEUNUNDACHTZIG"};
			dati[89] = new String[]{"NOVANTA","NEUNZIG"};
			dati[90] = new String[]{"NOVANTUNO","EINUNDNEUNZIG"};
			dati[91] = new String[]{"NOVANTADUE","ZWEIUNDNEUNZIG"};
			dati[92] = new String[]{"NOVANTATRE","DREIUNDNEUNZIG"};
			dati[93] = new String[]{"NOVANTAQUATTRO","VIERUNDNEUNZIG"};
			dati[94] = new String[]{"NOVANTACINQUE","FUENFUNDNEUNZIG"};
			dati[95] = new String[]{"NOVANTASEI","SECHSUNDNEUNZIG"};
			dati[96] = new String[]{"NOVANTASETTE","SIEBENUNDNEUNZIG"};
			dati[97] = new String[]{"NOVANTOTTO","ACHTUNDNEUNZIG"};
			dati[98] = new String[]{"NOVANTANOVE","NEUNUNDNEUNZIG"};
			dati[99] = new String[]{"CENTO","NEUNZIG"};

			// Carico i buffer coi prefissi delle centinaia
			dati2[0] = new String[]{"","EIN"};
			dati2[1] = new String[]{"DUE","ZWEI"};
			dati2[2] = new String[]{"TRE","DREI"};
			dati2[3] = new String[]{"QUATTRO","VIER"};
			dati2[4] = new String[]{"CINQUE","FUENF"};
			dati2[5] = new String[]{"SEI","SECHS"};
			dati2[6] = new String[]{"SETTE","SIEBEN"};
			dati2[7] = new String[]{"OTTO","ACHT"};
			dati2[8] = new String[]{"NOVE","NEUN"};

			// "pad" the first string, so substring can have static starting and ending points
			while (intera.length() < 16) {
				intera = "0" + intera;
			}
			
			// MILIARDI
			if (new Integer(intera.substring(5, 7)).intValue() > 0) { 
				// One billion takes the fixed singular; 2 to 99 take the table word plus the
				// plural.
				if (new Integer(intera.substring(5, 7)).intValue() == 1) { 
					// se solo uno, singolare
					if (indice == 0) {
						result += "UNMILIARDO";
					} else {
						result += "EINEMILLIARDE";
					}
				} else {
					// se più di uno, plurale
					if (indice == 0) {
						result += dati[new Integer(intera.substring(5, 7))
								.intValue() - 1][indice] + "MILIARDI";
					} else {
						result += dati[new Integer(intera.substring(5, 7))
								.intValue() - 1][indice] + "MILLIARDEN";
					}
				}
			}
			// CENTINAIA DI MILIONI
			if (new Integer(intera.substring(7, 10)).intValue() > 0) { 
				if (new Integer(intera.substring(7, 8)).intValue() > 0) { 
					// Add the HUNDREDS
					if (indice == 0) {
						result += dati2[new Integer(intera.substring(7, 8))
								.intValue() - 1][indice] + "CENTO";
					} else {
						result += dati2[new Integer(intera.substring(7, 8))
								.intValue() - 1][indice] + "HUNDERT";
					}
				}
				// MILIONI
				if (new Integer(intera.substring(8, 10)).intValue() > 0) {
					// Millions follow the same singular/plural rule after any hundreds prefix: 101
					// million gives CENTO plus UNMILIONE, and 300 million, with zero in the last
					// two digits, gives TRECENTO plus MILIONI.
					if (new Integer(intera.substring(8, 10)).intValue() == 1) {
						// Aggiunta di MILIONE IL PLURALE CAMBIA
						if (indice == 0) {
							result += "UNMILIONE";
						} else {
							result += "EINEMILLION";
						}
					} else {
						if (indice == 0) {
							result += dati[new Integer(intera.substring(8, 10)).intValue() - 1][indice]
									+ "MILIONI";
						} else {
							result += dati[new Integer(intera.substring(8, 10)).intValue() - 1][indice]
									+ "MILLIONEN";
						}
					}
				} else {
					if (indice == 0) {
						result += "MILIONI";
					} else {
						result += "MILLIONEN";
					}
				}
			}
			// MIGLIAIA
			if (new Integer(intera.substring(10, 13)).intValue() > 0) {
				// CENTINAIA
				if (new Integer(intera.substring(10, 11)).intValue() > 0) {
					if (indice == 0) {
						result += dati2[new Integer(intera.substring(10, 11))
								.intValue() - 1][indice] + "CENTO";
					} else {
						result += dati2[new Integer(intera.substring(10, 11))
								.intValue() - 1][indice] + "HUNDERT";
					}
				}
				// DECINE
				if (new Integer(intera.substring(11, 13)).intValue() > 0) {
					if (indice == 0) {
						// A thousands group of one reads MILLE, whatever the millions; larger
						// thousands groups take the MILA plural.
						if (new Integer(intera.substring(10, 13)).intValue() == 1) {
							result += "MILLE";
						} else {
							result += dati[new Integer(intera.substring(11, 13))
									.intValue() - 1][indice]
									+ "MILA";
						}
					} else {
						// German always uses the table word plus TAUSEND, so 1000 becomes
						// EINTAUSEND.
						result += dati[new Integer(intera.substring(11, 13))
								.intValue() - 1][indice]
								+ "TAUSEND";
					}
				} else {
					// Tens and units of the thousands are zero but the hundreds are not, e.g.
					// 300000 reads TRECENTO plus MILA.
					if (indice == 0) {
						result += "MILA";
					} else {
						result += "TAUSEND";
					}
				}
			}
			// Centinaia & decine
			if (new Integer(intera.substring(13, 16)).intValue() > 0) {
				if (new Integer(intera.substring(13, 16)).intValue() > 99) {
					// For the units group the hundreds word comes from dati rather than dati2,
					// with 1 handled apart so 100 reads CENTO; 250 gives DUECENTO plus CINQUANTA.
					if (new Integer(intera.substring(13, 14)).intValue() == 1) {
						if (indice == 0) {
							result += "CENTO";
						} else {
							result += "HUNDERT";
						}
					} else {
						if (indice == 0) {
							result += dati[new Integer(intera.substring(13, 14)).intValue() - 1][indice]
									+ "CENTO";
						} else {
							result += dati[new Integer(intera.substring(13, 14)).intValue() - 1][indice]
									+ "HUNDERT";
						}
					}
					// vedi se ci sono i valori da convertire
					if (new Integer(intera.substring(14, 16)).intValue() > 0) {
						result += dati[new Integer(intera.substring(14, 16)).intValue() - 1][indice];
					}
				} else {
					// Below 100 the whole group indexes dati, e.g. 12 gives DODICI.
					result += dati[new Integer(intera.substring(14, 16)).intValue() - 1][indice];
				}
			}
			// Se la stringa è terminata con 1
			if (new Integer(intera.substring(14, 16)).intValue() == 1) {
				if (indice == 0) {
					result += "o";
				} else {
					result += "e";
				}
			}
			// First letter uppercase and downcase the rest
			if (!jtstring.Empty(result)) {
				// Uppercases the first letter and lowercases the rest, so 'DUEMILA' becomes
				// 'Duemila'.
				result = result.substring(0, 1).toUpperCase() + 
				result.substring(1).toLowerCase();
			} else {
				// No group contributed, as for a zero integer part whose text missed the early
				// checks; any decimals are still appended after this.
				result = "Zero";
			}
			// A dec of '50' after DODICI gives 'Dodici/50'.
			if (!jtstring.Empty(dec)) {
				result += "/" + dec;
			}
		} catch (Exception e) {
			// Any failure, such as a null importo or lingua or an unparsable digit group, is
			// printed and turned into an empty result instead of being thrown.
			e.printStackTrace();
			System.out.println("Errore nella conversione dell'importo " + importo + " in lettere!");
			result = "";
		}
		return result;
	}

}
