package it.gk.core.datasource.io.dbf;

/**
 * Header of a .dbf table: dbfType is its first byte, 0x83 with a .dbt memo file, 0xF5 with a
 * .fpt one.
 */
class PJDBFHeader {
	int dbfType;
}
