/*
 * Persists a Hashtable of values in an app-private file using Java object serialization, and reads
 * it back. The GKProperty overloads convert between a property collection and that table, keyed by
 * the lowercased property id. Also resolves a media content Uri to the DATA column of its first
 * row.
 */
package it.gk.core.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import it.gk.core.common.GKProperty;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class GKStorage {

	public static void save(String filename, Hashtable<String, Object> values,Context ctx) throws Exception {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file, so each save writes the whole table afresh.
			fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE);

			oos = new ObjectOutputStream(fos);	
			oos.writeObject(values);
		} finally {
			if (oos != null)
				oos.close();
			if (fos != null)
				fos.close();		
		}
	}
	@SuppressWarnings("unchecked")
	public static Hashtable<String, Object> read(String filename,Context ctx) throws Exception {
		
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, Object> values = null;
		try {
			// A missing file makes openFileInput throw FileNotFoundException, which propagates to
			// the caller.
			fis = ctx.openFileInput(filename);
			ois = new ObjectInputStream(fis);	
			values=(Hashtable<String, Object>)ois.readObject();
		} finally {
			if (ois != null)
				ois.close();
			if (fis != null)
				fis.close();		
		}	

		return values;  
	}


	public static void save(String filename,Collection<GKProperty> pvalues,Context ctx) throws Exception {
		Hashtable<String, Object> values=new Hashtable<String, Object>();

		Iterator<GKProperty> ii=pvalues.iterator();
		while (ii.hasNext()) {		
			GKProperty pp=ii.next();
			Object value=pp.getValue();
			// Null values are skipped because Hashtable rejects them; ids that differ only by case
			// share one key, and the later property wins.
			if (value!=null)
				values.put(pp.getID().toLowerCase(),value);
		}
		
		save(filename, values,ctx);
	}

	public static void read(String filename,Collection<GKProperty> pvalues,Context ctx) throws Exception {
		Hashtable<String, Object> values=read(filename, ctx);
		Iterator<GKProperty> ii=pvalues.iterator();
		while (ii.hasNext()) {
			GKProperty pp=ii.next();
			Object value=values.get(pp.getID().toLowerCase());
			// Properties with no stored entry keep their current value; stored keys with no
			// matching property are ignored.
			if (value!=null)
				pp.setValue(value);
		}
	}

	public static String getRealPathFromURI(Uri contentUri,Context ctx) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = ctx.getContentResolver().query(contentUri, proj, null, null, null);
		try {
			int column_index = cursor
			        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			cursor.close();
		}
	}
}
