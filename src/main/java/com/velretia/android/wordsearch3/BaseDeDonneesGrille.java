/*
 * Stores the one current grid in SQLite so a game can be rebuilt after the screen or process goes
 * away. enregistrerGrille writes a whole new grid in one transaction and hands each word its row
 * id. marquerMotTrouve, setEtat and the secret-cell methods then update that grid in place as play
 * goes on. The read methods return words and colour slots in matching id order, so callers can use
 * them as parallel arrays. openDatabase must be called before any other method.
 */
package com.velretia.android.wordsearch3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base de données de la grille en cours : une seule grille, ses mots et ses cellules secrètes.
 * Les cellules sont numérotées à partir de 1, rang par rang. L'état de la grille vaut 0 tant que
 * des mots restent à trouver, 1 pendant les lettres secrètes, 2 une fois terminée ; l'emplacement
 * d'un mot est sa couleur une fois trouvé, 0 avant.
 */
public class BaseDeDonneesGrille extends SQLiteOpenHelper
{
	/**
	 * Stays null until openDatabase runs; every query and update below uses it.
	 */
	private SQLiteDatabase bdd;

	public BaseDeDonneesGrille(Context context)
	{
		// Schema version 1; onUpgrade does nothing.
		super(context, "grille.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The grid table holds at most one row, because enregistrerGrille clears it first; a
		// word's emplacement starts at 0 (not found).
		db.execSQL("CREATE TABLE grille (lettres TEXT, colonnes INTEGER, lignes INTEGER, difficulte INTEGER, langue INTEGER, etat INTEGER)");
		db.execSQL("CREATE TABLE mots (_id INTEGER PRIMARY KEY, mot TEXT, debut INTEGER, fin INTEGER, direction INTEGER, emplacement INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE cellules (cellule INTEGER, etat INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void openDatabase()
	{
		bdd = getWritableDatabase();
	}

	/**
	 * Remplace la grille enregistrée et tout ce qui lui appartenait ; chaque mot reçoit son id.
	 */
	void enregistrerGrille(String lettres, int colonnes, int lignes, int difficulte, int langue, List<WordInfo> mots)
	{
		// The three deletes and the inserts run in one transaction, so a new grid never keeps the
		// old grid's words, found marks or secret cells.
		bdd.beginTransaction();
		try
		{
			bdd.delete("grille", null, null);
			bdd.delete("mots", null, null);
			bdd.delete("cellules", null, null);
			ContentValues grille = new ContentValues();
			grille.put("lettres", lettres);
			grille.put("colonnes", colonnes);
			grille.put("lignes", lignes);
			grille.put("difficulte", difficulte);
			grille.put("langue", langue);
			grille.put("etat", 0);
			bdd.insert("grille", null, grille);
			for (WordInfo mot : mots)
			{
				ContentValues valeurs = new ContentValues();
				valeurs.put("mot", mot.getLabel());
				valeurs.put("debut", mot.getStartIndex());
				valeurs.put("fin", mot.getEndIndex());
				valeurs.put("direction", mot.getDirection());
				// The row id returned by insert is cast to int and stored on the WordInfo that the
				// caller still holds.
				mot.setId((int) bdd.insert("mots", null, valeurs));
			}
			bdd.setTransactionSuccessful();
		}
		finally
		{
			bdd.endTransaction();
		}
	}

	/**
	 * difficulty, languageCode (la langue), gridState (l'état), gridWidth et gridHeight ; des zéros et
	 * une langue nulle sans grille enregistrée.
	 */
	public GameConfig getGrille()
	{
		GameConfig grille = new GameConfig();
		try (Cursor c = bdd.rawQuery("SELECT difficulte, langue, etat, colonnes, lignes FROM grille", null))
		{
			// Only the first row is read; with no row, the GameConfig is returned as created.
			if (c.moveToFirst())
			{
				grille.setDifficulty(c.getInt(0));
				// The language is stored as an integer but read as a string; for example, code 6
				// comes back as "6".
				grille.setLanguageCode(c.getString(1));
				grille.setGridState(c.getInt(2));
				grille.setGridWidth(c.getInt(3));
				grille.setGridHeight(c.getInt(4));
			}
		}
		return grille;
	}

	String getLettres()
	{
		try (Cursor c = bdd.rawQuery("SELECT lettres FROM grille", null))
		{
			return c.moveToFirst() ? c.getString(0) : "";
		}
	}

	List<WordInfo> getMots()
	{
		List<WordInfo> mots = new ArrayList<>();
		// Ordered by _id, like getEmplacements, so index i refers to the same word in both.
		try (Cursor c = bdd.rawQuery("SELECT _id, mot, debut, fin, direction FROM mots ORDER BY _id", null))
		{
			while (c.moveToNext())
			{
				WordInfo mot = new WordInfo();
				mot.setId(c.getInt(0));
				mot.setLabel(c.getString(1));
				mot.setStartIndex(c.getInt(2));
				mot.setEndIndex(c.getInt(3));
				mot.setDirection(c.getInt(4));
				mots.add(mot);
			}
		}
		return mots;
	}

	/**
	 * L'emplacement de chaque mot, dans l'ordre de getMots() ; 0 pour un mot non trouvé.
	 */
	int [] getEmplacements()
	{
		try (Cursor c = bdd.rawQuery("SELECT emplacement FROM mots ORDER BY _id", null))
		{
			int [] emplacements = new int [c.getCount()];
			while (c.moveToNext()) emplacements [c.getPosition()] = c.getInt(0);
			return emplacements;
		}
	}

	void marquerMotTrouve(int id, int emplacement)
	{
		ContentValues valeurs = new ContentValues();
		valeurs.put("emplacement", emplacement);
		bdd.update("mots", valeurs, "_id = ?", new String [] {String.valueOf(id)});
	}

	void setEtat(int etat)
	{
		ContentValues valeurs = new ContentValues();
		valeurs.put("etat", etat);
		// There is no where clause because the table holds a single grid row.
		bdd.update("grille", valeurs, null, null);
	}

	public int trouverMotsTrouves()
	{
		try (Cursor c = getFoundGridWordIds())
		{
			// The count of words whose emplacement is above 0; the cursor is closed here.
			return c.getCount();
		}
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getFoundGridWordIds()
	{
		return bdd.rawQuery("SELECT _id FROM mots WHERE emplacement > 0", null);
	}

	void enregistrerCellulesSecretes(int [] [] cellules)
	{
		bdd.beginTransaction();
		try
		{
			// Replaces all secret cells in one transaction.
			bdd.delete("cellules", null, null);
			for (int [] cellule : cellules)
			{
				ContentValues valeurs = new ContentValues();
				valeurs.put("cellule", cellule [0]);
				valeurs.put("etat", cellule [1]);
				bdd.insert("cellules", null, valeurs);
			}
			bdd.setTransactionSuccessful();
		}
		finally
		{
			bdd.endTransaction();
		}
	}

	int [] [] getCellulesSecretes()
	{
		// Ordered by cell number, which is reading order, as lettresSecretes and tapLetter expect.
		try (Cursor c = bdd.rawQuery("SELECT cellule, etat FROM cellules ORDER BY cellule", null))
		{
			int [] [] cellules = new int [c.getCount()] [2];
			while (c.moveToNext())
			{
				cellules [c.getPosition()] [0] = c.getInt(0);
				cellules [c.getPosition()] [1] = c.getInt(1);
			}
			return cellules;
		}
	}

	void setEtatCellule(int cellule, int etat)
	{
		ContentValues valeurs = new ContentValues();
		valeurs.put("etat", etat);
		// Matches on the cell number, so if a cell appeared twice both rows would change.
		bdd.update("cellules", valeurs, "cellule = ?", new String [] {String.valueOf(cellule)});
	}
}
