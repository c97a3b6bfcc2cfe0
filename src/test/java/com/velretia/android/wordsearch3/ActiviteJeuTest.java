/*
 * Drives the game screen through simulated touches under Robolectric, reading state from
 * AffichageGrille's statics and from the same database the screen writes. The tests cover grid
 * generation, finding words in either direction, restoring after a restart, the secret-letter
 * phase through to completion, the menu, pausing and the daily reminder. relancer builds a fresh
 * activity after each restart so that saved state is read back as a real relaunch would.
 */
package com.velretia.android.wordsearch3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActiviteJeuTest
{
	private ActivityController<ActiviteJeu> controleur;
	private ActiviteJeu jeu;
	private AffichageGrille grille;
	private BaseDeDonneesGrille bdd;

	@Before
	public void demarrer()
	{
		// Un nouveau processus démarre sans pause
		AffichageGrille.paused = false;
		relancer();
	}

	private void relancer()
	{
		// Creates a new controller and activity and takes the grid view and shared database from
		// it; used both at setup and after a simulated restart.
		controleur = Robolectric.buildActivity(ActiviteJeu.class);
		jeu = LancerJeu.demarrer(controleur);
		grille = jeu.findViewById(R.id.grille);
		bdd = AffichageGrille.bdgrille;
	}

	private void toucher(int action, int cellule)
	{
		// Touches land at the cell's stored position plus centreCellule, which aims at the middle
		// of the 1-based cell.
		float x = AffichageGrille.positionCellule [cellule - 1] [0] + AffichageGrille.centreCellule;
		float y = AffichageGrille.positionCellule [cellule - 1] [1] + AffichageGrille.centreCellule;
		grille.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void glisser(int debut, int fin)
	{
		// Down on the first cell, move to the last, then up: a full swipe.
		toucher(MotionEvent.ACTION_DOWN, debut);
		toucher(MotionEvent.ACTION_MOVE, fin);
		toucher(MotionEvent.ACTION_UP, fin);
	}

	// Les cellules d'un mot, de la première à la dernière
	private static List<Integer> cellules(WordInfo mot)
	{
		// Recovers the cells from the endpoints: for example start 12, end 34 and a 3-letter label
		// give n = 2 and step 11, so cells 12, 23 and 34. It assumes labels of at least two
		// letters.
		int n = mot.getLabel().length() - 1, pas = (mot.getEndIndex() - mot.getStartIndex()) / n;
		List<Integer> cellules = new ArrayList<>();
		for (int i = 0; i <= n; i++) cellules.add(mot.getStartIndex() + i * pas);
		return cellules;
	}

	private String listeMots()
	{
		return ((TextView) jeu.findViewById(R.id.liste_mots)).getText().toString();
	}

	private boolean dansLaListe(WordInfo mot)
	{
		// Splits on runs of spaces, which matches the three-space separator of the word list.
		return Arrays.asList(listeMots().split(" +")).contains(mot.getLabel());
	}

	// Trouve le premier mot de la grille et le rend
	private WordInfo trouverPremierMot()
	{
		WordInfo premier = bdd.getMots().get(0);
		glisser(premier.getStartIndex(), premier.getEndIndex());
		return premier;
	}

	@Test
	public void leDemarrageRemplitLaGrilleDeMots()
	{
		int colonnes = AffichageGrille.colonnesGrille;
		assertTrue(colonnes > 3 && AffichageGrille.lignesGrille > 3);
		assertTrue(AffichageGrille.gridString.matches("[A-Z]{" + colonnes * AffichageGrille.lignesGrille + "}"));
		List<WordInfo> mots = bdd.getMots();
		// Exactly one word per ten cells means every cap slot was filled.
		assertEquals(colonnes * AffichageGrille.lignesGrille / 10, mots.size());
		for (WordInfo mot : mots)
		{
			int n = mot.getLabel().length() - 1;
			int dc = Math.abs((mot.getEndIndex() - 1) % colonnes - (mot.getStartIndex() - 1) % colonnes);
			int dl = Math.abs((mot.getEndIndex() - 1) / colonnes - (mot.getStartIndex() - 1) / colonnes);
			// Each word must lie on a row, column or diagonal spanning exactly its length, not on
			// a single cell.
			assertTrue((dc == 0 || dc == n) && (dl == 0 || dl == n) && dc + dl > 0);
			StringBuilder lettres = new StringBuilder();
			for (int cellule : cellules(mot)) lettres.append(AffichageGrille.gridString.charAt(cellule - 1));
			// The grid letters along the computed cells must spell the label.
			assertEquals(mot.getLabel(), lettres.toString());
			assertTrue(dansLaListe(mot));
		}
	}

	@Test
	public void unGlissementSurUnMotLeTrouve()
	{
		List<WordInfo> mots = bdd.getMots();
		WordInfo premier = mots.get(0), second = mots.get(1);

		// Cells 1 and 2 are not expected to be a word's endpoints, so nothing is found or traced.
		glisser(1, 2);
		assertEquals(0, AffichageGrille.indiceTrace);
		assertEquals(0, bdd.trouverMotsTrouves());

		glisser(premier.getStartIndex(), premier.getEndIndex());
		// The first word found takes colour slot 1.
		assertArrayEquals(new int [] {premier.getDirection(), premier.getStartIndex(), premier.getEndIndex(), 1}, AffichageGrille.tableauCellulesMots [0]);
		assertEquals(premier.getLabel(), ActiviteJeu.foundWordView.getText().toString());
		assertFalse(dansLaListe(premier));

		// Le second mot, de sa dernière cellule à sa première, prend la couleur suivante
		glisser(second.getEndIndex(), second.getStartIndex());
		assertArrayEquals(new int [] {second.getDirection(), second.getStartIndex(), second.getEndIndex(), 2}, AffichageGrille.tableauCellulesMots [1]);
		assertEquals("[1, 2]", Arrays.toString(Arrays.copyOf(bdd.getEmplacements(), 2)));
		// The colour index reaches 2 after two words are found.
		assertEquals(2, AffichageGrille.activeColorIndex);
		assertEquals(2, AffichageGrille.indiceTrace);
	}

	@Test
	public void laGrilleSeRetrouveAuRetour()
	{
		WordInfo premier = trouverPremierMot();
		String lettres = AffichageGrille.gridString;

		// A full pause, stop and destroy followed by relancer must restore the same letters and
		// trace.
		controleur.pause().stop().destroy();
		relancer();
		assertEquals(lettres, AffichageGrille.gridString);
		assertEquals(1, AffichageGrille.indiceTrace);
		assertArrayEquals(new int [] {premier.getDirection(), premier.getStartIndex(), premier.getEndIndex(), 1}, AffichageGrille.tableauCellulesMots [0]);
		assertFalse(dansLaListe(premier));

		// A different difficulty makes the restart produce a new grid with no traces.
		PreferenceManager.getDefaultSharedPreferences(jeu).edit().putString("difficulte", "1").commit();
		controleur.pause().stop().destroy();
		relancer();
		assertNotEquals(lettres, AffichageGrille.gridString);
		assertEquals(1, bdd.getGrille().getDifficulty());
		assertEquals(0, AffichageGrille.indiceTrace);
	}

	@Test
	public void lesLettresSecretesTerminentLaGrille()
	{
		List<WordInfo> mots = bdd.getMots();
		// The extra slot lets the index equal the 1-based cell number.
		boolean [] couvertes = new boolean [AffichageGrille.gridString.length() + 1];
		for (WordInfo mot : mots)
		{
			glisser(mot.getStartIndex(), mot.getEndIndex());
			for (int cellule : cellules(mot)) couvertes [cellule] = true;
		}
		assertEquals(2, AffichageGrille.mode);
		// Once all words are found, the list shows the tap prompt.
		assertEquals(jeu.getString(R.string.touchez_lettres), listeMots());
		List<Integer> attendues = new ArrayList<>();
		for (int cellule = 1; cellule < couvertes.length; cellule++) if (!couvertes [cellule]) attendues.add(cellule);
		assertEquals(attendues.size(), ActiviteJeu.tableauCellulesMotsSecrets.length);

		// Une cellule couverte par un mot ne change rien
		toucher(MotionEvent.ACTION_DOWN, mots.get(0).getStartIndex());
		// Touching a cell that a word covers leaves the last found label in place.
		assertEquals(mots.get(mots.size() - 1).getLabel(), ActiviteJeu.foundWordView.getText().toString());
		StringBuilder secret = new StringBuilder();
		for (int i = 0; i < attendues.size(); i++)
		{
			// Secret cells come in increasing cell order and all start untouched.
			assertArrayEquals(new int [] {attendues.get(i), 0}, ActiviteJeu.tableauCellulesMotsSecrets [i]);
			toucher(MotionEvent.ACTION_DOWN, attendues.get(i));
			toucher(MotionEvent.ACTION_UP, attendues.get(i));
			secret.append(AffichageGrille.gridString.charAt(attendues.get(i) - 1));
		}
		// Once every secret cell is touched, the text is their letters in reading order.
		assertEquals(secret.toString(), ActiviteJeu.foundWordView.getText().toString());
		assertEquals(2, bdd.getGrille().getGridState());
		assertEquals(jeu.getString(R.string.grille_terminee), listeMots());

		controleur.pause().stop().destroy();
		relancer();
		// A finished grid is not resumed: the restart gives state 0 and word mode.
		assertEquals(0, bdd.getGrille().getGridState());
		assertEquals(1, AffichageGrille.mode);
	}

	@Test
	public void leMenuOuvreSesEcransEtUneNouvelleGrille()
	{
		WordInfo premier = trouverPremierMot();
		String lettres = AffichageGrille.gridString;

		assertTrue(shadowOf(jeu).clickMenuItem(R.id.menu_nouvelle_grille));
		assertNotEquals(lettres, AffichageGrille.gridString);
		assertEquals(0, bdd.trouverMotsTrouves());
		assertEquals(0, AffichageGrille.indiceTrace);

		shadowOf(jeu).clickMenuItem(R.id.menu_parametres);
		assertEquals(ActiviteParametres.class.getName(), shadowOf(jeu).getNextStartedActivity().getComponent().getClassName());
		shadowOf(jeu).clickMenuItem(R.id.menu_a_propos);
		assertEquals(ActiviteAPropos.class.getName(), shadowOf(jeu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quitterLEcranMetEnPauseEtUnToucherReprend()
	{
		controleur.pause();
		assertTrue(AffichageGrille.paused);
		toucher(MotionEvent.ACTION_DOWN, 1);
		// A single touch on the grid leaves the pause.
		assertFalse(AffichageGrille.paused);
	}

	@Test
	public void leRappelArriveUnJourApresLArret()
	{
		controleur.pause().stop();
		ShadowAlarmManager alarmes = shadowOf((AlarmManager) jeu.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarme = alarmes.peekNextScheduledAlarm();
		// The alarm must fall within a minute of 24 hours from now.
		assertTrue(Math.abs(alarme.getTriggerAtMs() - System.currentTimeMillis() - 24 * 3600 * 1000L) < 60000);

		alarmes.fireAlarm(alarme);
		shadowOf(Looper.getMainLooper()).idle();
		// Firing the alarm and running the main looper must post notification 1 titled with the
		// app name.
		Notification rappel = shadowOf((NotificationManager) jeu.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertNotNull(rappel);
		assertEquals("Mots mêlés", rappel.extras.getString(Notification.EXTRA_TITLE));
	}
}
