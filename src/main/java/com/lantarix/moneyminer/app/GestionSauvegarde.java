/*
 * Writes one string to a save file private to the app and reads it back, joining the file's lines
 * into one string.
 */
package com.lantarix.moneyminer.app;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GestionSauvegarde
{
	//nom du fichier dans lequel se fera la sauvegarde
	private final String FILENAME="save.txt";

	//contexte de notre application
	private Context contexte;

	//constructeur 
	public GestionSauvegarde(Context nContexte)
	{
		contexte=nContexte;
	}

	//sauvegarde dans save.txt
	public void saveToFile(String data) throws FileNotFoundException 
	{
		// MODE_PRIVATE replaces any earlier content, so each save overwrites the whole previous
		// one.
		FileOutputStream fos = contexte.openFileOutput(FILENAME, Context.MODE_PRIVATE);
		try {
			fos.write(data.getBytes());
			fos.close();
		} catch (IOException e) 
		{}
	}

	//recupere les parametres sauvegardes
	public String loadFromFile() 
	{
		String res = null;
		try 
		{
			InputStream in = contexte.openFileInput(FILENAME);
			if ( in != null ) 
			{
				InputStreamReader input = new InputStreamReader(in);
				BufferedReader buffreader = new BufferedReader(input);
				String line ="";
				// Reset only after the file opens, so null means no readable file and "" means an
				// empty one.
				res="";
				while (( line = buffreader.readLine()) != null) 
				{
					// Line breaks are dropped, so saved "a\nb" loads back as "ab".
					res +=line;
				}
				in.close();
			}
		} 
		catch (Exception e) {
		}
		return res;
	}
}
