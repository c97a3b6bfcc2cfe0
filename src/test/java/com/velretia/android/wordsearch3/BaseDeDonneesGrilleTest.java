/*
 * Exercises BaseDeDonneesGrille directly against a small hand-made 4 × 3 grid. Each test opens a
 * fresh helper and closes it afterwards. The tests cover reading back what was saved, counting
 * found words with their colour slots in id order, and a new grid wiping the previous words, marks
 * and secret cells.
 */
package com.velretia.android.wordsearch3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BaseDeDonneesGrilleTest
{
	private BaseDeDonneesGrille bdd;

	@Before
	public void ouvrir()
	{
		bdd = new BaseDeDonneesGrille(RuntimeEnvironment.getApplication());
		bdd.openDatabase();
	}

	@After
	public void fermer()
	{
		bdd.close();
	}

	/**
	 * Builds a word with no id; enregistrerGrille assigns the id.
	 */
	private static WordInfo mot(String label, int debut, int fin, int direction)
	{
		WordInfo mot = new WordInfo();
		mot.setLabel(label);
		mot.setStartIndex(debut);
		mot.setEndIndex(fin);
		mot.setDirection(direction);
		return mot;
	}

	private List<WordInfo> enregistrer()
	{
		// The grid has 4 columns: "LUA" runs south from cell 3 in steps of 4, through cells 3, 7
		// and 11.
		List<WordInfo> mots = Arrays.asList(mot("SOL", 1, 3, 2), mot("LUA", 3, 11, 4), mot("MAR", 12, 10, 6));
		bdd.enregistrerGrille("SOLXYZUABMAR", 4, 3, 2, 6, mots);
		return mots;
	}

	@Test
	public void laGrilleEnregistreeSeRelit()
	{
		// With nothing saved, difficulty and width both read 0 and the language reads null.
		assertEquals(0, bdd.getGrille().getDifficulty() + bdd.getGrille().getGridWidth());
		assertNull(bdd.getGrille().getLanguageCode());

		enregistrer();
		bdd.setEtat(1);
		GameConfig grille = bdd.getGrille();
		assertEquals(2, grille.getDifficulty());
		// Language 6 was saved as an integer and is read back as the string "6".
		assertEquals("6", grille.getLanguageCode());
		assertEquals(1, grille.getGridState());
		assertEquals(4, grille.getGridWidth());
		assertEquals(3, grille.getGridHeight());
		assertEquals("SOLXYZUABMAR", bdd.getLettres());
	}

	@Test
	public void lesMotsTrouvesSeComptent()
	{
		List<WordInfo> mots = enregistrer();
		// The ids used here are the ones enregistrerGrille wrote back into the list.
		bdd.marquerMotTrouve(mots.get(0).getId(), 1);
		bdd.marquerMotTrouve(mots.get(2).getId(), 2);

		assertEquals(2, bdd.trouverMotsTrouves());
		Set<Integer> ids = new HashSet<>();
		try (Cursor c = bdd.getFoundGridWordIds())
		{
			while (c.moveToNext()) ids.add(c.getInt(0));
		}
		assertEquals(new HashSet<>(Arrays.asList(mots.get(0).getId(), mots.get(2).getId())), ids);
		// Slots come out in id order, so the unfound middle word shows 0.
		assertEquals("[1, 0, 2]", Arrays.toString(bdd.getEmplacements()));
	}

	@Test
	public void uneNouvelleGrilleEffaceLAncienne()
	{
		List<WordInfo> mots = enregistrer();
		bdd.marquerMotTrouve(mots.get(0).getId(), 1);
		bdd.enregistrerCellulesSecretes(new int [] [] {{4, 0}, {5, 1}});

		// Saving a second grid must leave only its own word, no found marks, no secret cells and
		// state 0.
		bdd.enregistrerGrille("ABCDEFGHI", 3, 3, 1, 1, Arrays.asList(mot("ABC", 1, 3, 2)));
		assertEquals(1, bdd.getMots().size());
		assertEquals("ABC", bdd.getMots().get(0).getLabel());
		assertEquals(0, bdd.trouverMotsTrouves());
		assertEquals(0, bdd.getCellulesSecretes().length);
		assertEquals(0, bdd.getGrille().getGridState());
	}
}
