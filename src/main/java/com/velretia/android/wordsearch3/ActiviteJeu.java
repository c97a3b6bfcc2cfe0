/*
 * Runs one word-search game: it builds a grid, places shuffled words from a language list, checks
 * swipes against word endpoints, and then asks the player to tap every letter no word covers. The
 * grid view and this screen share state through static fields of AffichageGrille (letters, traces,
 * mode, ready flag) and of this class. Every change is written through AffichageGrille.bdgrille,
 * so loadCellStates can rebuild the same state later. surfaceCreated either keeps that reloaded
 * state or calls nouvelleGrille. A reminder alarm is set each time the screen stops.
 */
package com.velretia.android.wordsearch3;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Écran de jeu : tient la grille, ses mots et son état. Les cellules sont numérotées à partir de
 * 1, rang par rang, comme AffichageGrille.findCellAt les rend ; les directions vont de 1 (nord-est)
 * à 8 (haut) dans le sens des aiguilles d'une montre.
 */
public class ActiviteJeu extends Activity implements SurfaceHolder.Callback
{
	/**
	 * Shows the letters under a straight selection, then the label of a found word, then the
	 * secret letters tapped so far; it is static so the static methods called from the grid view
	 * can update it.
	 */
	static TextView foundWordView;
	static TextView listeMotsView;
	/**
	 * Pairs {cell number, 0 untouched or 1 touched} in increasing cell order, which is also
	 * reading order; it stays empty until every word has been found.
	 */
	static int [] [] tableauCellulesMotsSecrets = new int [0] [2];
	/**
	 * Ce programme n'a ni régie publicitaire ni formulaire de consentement : seul un test le donne.
	 */
	static boolean consentementPublicite = false;
	/**
	 * Refreshed from the "multicolore" preference in onResume and read by the view through
	 * isMultiColor.
	 */
	private static boolean multicolore = true;
	/**
	 * Set only by loadCellStates and cleared by surfaceCreated, so each reload of saved state
	 * protects the grid from exactly one surface creation.
	 */
	private static boolean etatsCharges = false;
	/**
	 * mots and emplacements are parallel: emplacements[i] is the colour slot of mots.get(i), and 0
	 * means not yet found.
	 */
	private static List<WordInfo> mots = new ArrayList<>();
	private static int [] emplacements = new int [0];
	private static final Random hasard = new Random();
	/**
	 * DX and DY are indexed by direction 1 to 8, and slot 0 is an unused zero step; for example
	 * direction 3 gives (1, 1), one column right and one row down.
	 */
	private static final int [] DX = {0, 1, 1, 1, 0, -1, -1, -1, 0};
	private static final int [] DY = {0, -1, 0, 1, 1, 1, 0, -1, -1};
	/**
	 * Indexed by language code minus one, so code 1 reads mots_anglais and code 3 reads
	 * mots_espagnols.
	 */
	private static final int [] LISTES = {R.array.mots_anglais, R.array.mots_francais, R.array.mots_espagnols, R.array.mots_allemands, R.array.mots_italiens, R.array.mots_portugais};
	/**
	 * Notification id that the reminder receiver is given to post under.
	 */
	private static final int ID_RAPPEL = 1;
	private AffichageGrille grille;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activite_jeu);
		// With readAgain false, defaults from parametres are written only for keys that have never
		// been set, so the player's choices survive.
		PreferenceManager.setDefaultValues(this, R.xml.parametres, false);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		foundWordView = findViewById(R.id.mot_trouve);
		listeMotsView = findViewById(R.id.liste_mots);
		grille = findViewById(R.id.grille);
		// Après celui de la vue, qui a déjà calculé la grille et rechargé l'état enregistré
		grille.getHolder().addCallback(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-read on every resume, so a change made in the settings screen applies as soon as the
		// player returns.
		multicolore = preferences.getBoolean("multicolore", true);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The test shows that a later touch on the grid clears this flag again.
		AffichageGrille.paused = true;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Runs on every stop, so the reminder always counts from the most recent time the player
		// left.
		programmerRappel();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.jeu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled items return true so the menu stops there; any other id goes to the framework.
		switch (item.getItemId())
		{
			case R.id.menu_nouvelle_grille:
				nouvelleGrille();
				return true;
			case R.id.menu_parametres:
				startActivity(new Intent(this, ActiviteParametres.class));
				return true;
			case R.id.menu_a_propos:
				startActivity(new Intent(this, ActiviteAPropos.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// On an empty database the width and height read as zero, so they never match a real grid
		// and a new one is generated.
		GameConfig enregistree = AffichageGrille.bdgrille.getGrille();
		// State restored by loadCellStates is kept only if it was loaded and its saved size still
		// equals the size the view computed. Otherwise, for example after a difficulty change
		// alters the cell count, a fresh grid replaces it.
		if (!etatsCharges || enregistree.getGridWidth() != AffichageGrille.colonnesGrille || enregistree.getGridHeight() != AffichageGrille.lignesGrille) nouvelleGrille();
		// The flag is used once: a later surfaceCreated with no loadCellStates in between builds a
		// new grid.
		etatsCharges = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}

	/**
	 * Mots mélangés, chacun à un départ et dans une direction tirés au hasard où il tient, ne
	 * croisant un autre que sur une même lettre, au plus un mot pour dix cellules.
	 */
	void nouvelleGrille()
	{
		// ready stays false while the shared statics are being replaced and becomes true again
		// only as the last step.
		AffichageGrille.ready = false;
		int colonnes = AffichageGrille.colonnesGrille, lignes = AffichageGrille.lignesGrille;
		int langue = grille.getLangue();
		List<String> candidats = new ArrayList<>(Arrays.asList(getResources().getStringArray(LISTES [langue - 1])));
		// The shuffle gives each grid a different order in which candidate words are tried.
		Collections.shuffle(candidats, hasard);
		char [] lettres = new char [colonnes * lignes];
		List<WordInfo> places = new ArrayList<>();
		for (String mot : candidats)
		{
			// The cap is one word per ten cells, rounded down; for example 10 × 12 = 120 cells
			// allows 12 words. A candidate that cannot be placed is skipped and the next one is
			// tried.
			if (places.size() >= lettres.length / 10) break;
			WordInfo info = placerMot(mot, lettres, colonnes, lignes);
			if (info != null) places.add(info);
		}
		for (int i = 0; i < lettres.length; i++)
			if (lettres [i] == 0) lettres [i] = (char) ('A' + hasard.nextInt(26));

		// The grid is saved before the statics change, and enregistrerGrille sets each WordInfo's
		// id, which selectCell later passes to marquerMotTrouve.
		AffichageGrille.bdgrille.enregistrerGrille(new String(lettres), colonnes, lignes, grille.getDifficulte(), langue, places);
		mots = places;
		emplacements = new int [places.size()];
		AffichageGrille.gridString = new String(lettres);
		// One row per placed word; tracer fills the rows in the order words are found.
		AffichageGrille.tableauCellulesMots = new int [places.size()] [4];
		AffichageGrille.indiceTrace = 0;
		AffichageGrille.mode = 1;
		tableauCellulesMotsSecrets = new int [0] [2];
		// Column 1 maps to colour index 0.
		setActiveColumn(1);
		foundWordView.setText("");
		afficherListe();
		AffichageGrille.ready = true;
	}

	private static WordInfo placerMot(String mot, char [] lettres, int colonnes, int lignes)
	{
		// n is the number of steps from the first letter to the last, one less than the length.
		int n = mot.length() - 1;
		// The method makes up to 100 random tries (direction, then start cell) and returns null if
		// none fits.
		for (int essai = 0; essai < 100; essai++)
		{
			int direction = 1 + hasard.nextInt(8);
			int colonne = hasard.nextInt(colonnes), ligne = hasard.nextInt(lignes);
			int colonneFin = colonne + DX [direction] * n, ligneFin = ligne + DY [direction] * n;
			// The start is always inside the grid and the path is straight, so checking the end
			// cell is enough. For example, a 5-letter word going east (direction 2) from column 7
			// of 10 ends at column 11 and is rejected.
			if (colonneFin < 0 || colonneFin >= colonnes || ligneFin < 0 || ligneFin >= lignes) continue;

			// debut is a 0-based index; the WordInfo stores it plus one to match the 1-based cell
			// numbers.
			int debut = ligne * colonnes + colonne, pas = pas(direction);
			boolean libre = true;
			// A cell is free if it is empty or already holds the same letter, so words may cross
			// only on a shared letter.
			for (int i = 0; i <= n && libre; i++) libre = lettres [debut + i * pas] == 0 || lettres [debut + i * pas] == mot.charAt(i);
			if (!libre) continue;

			// Letters are written only after the whole path passes the check, so rejected tries
			// leave the grid unchanged.
			for (int i = 0; i <= n; i++) lettres [debut + i * pas] = mot.charAt(i);
			WordInfo info = new WordInfo();
			info.setLabel(mot);
			info.setStartIndex(debut + 1);
			info.setEndIndex(debut + n * pas + 1);
			info.setDirection(direction);
			return info;
		}
		return null;
	}

	// Écart entre deux cellules voisines dans une direction
	private static int pas(int direction)
	{
		// Uses the current grid width. For example, with 10 columns, direction 1 (north-east)
		// gives -1 × 10 + 1 = -9, and direction 4 (south) gives 10.
		return DY [direction] * AffichageGrille.colonnesGrille + DX [direction];
	}

	/**
	 * Montre les lettres de debut à fin quand elles sont sur un rang, une colonne ou une diagonale,
	 * et trouve le mot non trouvé qui commence et finit sur ces deux cellules, dans un sens ou
	 * dans l'autre.
	 */
	static boolean selectCell(int debut, int fin)
	{
		int colonnes = AffichageGrille.colonnesGrille;
		// Column and row differences between the two 1-based cells. With 10 columns, debut 12 and
		// fin 34 give dc = 3 - 1 = 2 and dl = 3 - 1 = 2, which is a diagonal.
		int dc = (fin - 1) % colonnes - (debut - 1) % colonnes, dl = (fin - 1) / colonnes - (debut - 1) / colonnes;
		// A selection that is not on a row, column or diagonal leaves foundWordView showing its
		// previous text, but it is still checked against the words below.
		if (dc == 0 || dl == 0 || Math.abs(dc) == Math.abs(dl))
		{
			// signum turns the difference into one unit step. In the example above the step is 1 ×
			// 10 + 1 = 11, so indices 11, 22 and 33 are read: three letters.
			int pas = Integer.signum(dl) * colonnes + Integer.signum(dc);
			StringBuilder lettres = new StringBuilder();
			for (int i = 0; i <= Math.max(Math.abs(dc), Math.abs(dl)); i++) lettres.append(AffichageGrille.gridString.charAt(debut - 1 + i * pas));
			foundWordView.setText(lettres);
		}

		for (int i = 0; i < mots.size(); i++)
		{
			WordInfo mot = mots.get(i);
			// Both orientations match, so a word can be swiped backwards. Already found words are
			// skipped, so swiping one again returns false.
			if (emplacements [i] == 0 && (mot.getStartIndex() == debut && mot.getEndIndex() == fin || mot.getStartIndex() == fin && mot.getEndIndex() == debut))
			{
				int trouves = AffichageGrille.bdgrille.trouverMotsTrouves();
				// The colour slot is the database's count of found words plus one: the first word
				// found gets 1 and the second gets 2, whatever their order in mots.
				emplacements [i] = trouves + 1;
				AffichageGrille.bdgrille.marquerMotTrouve(mot.getId(), emplacements [i]);
				tracer(mot, emplacements [i]);
				foundWordView.setText(mot.getLabel());
				// The last word switches to the secret-letter phase before afficherListe runs, so
				// the list shows the tap prompt at once.
				if (trouves + 1 == mots.size()) entrerLettresSecretes();
				afficherListe();
				return true;
			}
		}
		return false;
	}

	// La ligne d'un mot trouvé dans tableauCellulesMots : direction, première et dernière cellules, emplacement
	private static void tracer(WordInfo mot, int emplacement)
	{
		// tableauCellulesMots has one row per word and each word is traced once, so indiceTrace
		// never passes the word count.
		AffichageGrille.tableauCellulesMots [AffichageGrille.indiceTrace++] = new int [] {mot.getDirection(), mot.getStartIndex(), mot.getEndIndex(), emplacement};
	}

	// Tous les mots sont trouvés : chaque cellule qu'aucun mot ne couvre est à toucher
	private static void entrerLettresSecretes()
	{
		boolean [] couvertes = new boolean [AffichageGrille.gridString.length()];
		for (WordInfo mot : mots)
			for (int i = 0; i < mot.getLabel().length(); i++) couvertes [mot.getStartIndex() - 1 + i * pas(mot.getDirection())] = true;

		List<int []> secretes = new ArrayList<>();
		for (int i = 0; i < couvertes.length; i++)
			if (!couvertes [i]) secretes.add(new int [] {i + 1, 0});
		tableauCellulesMotsSecrets = secretes.toArray(new int [0] [2]);
		AffichageGrille.bdgrille.enregistrerCellulesSecretes(tableauCellulesMotsSecrets);
		// Database state 1 and view mode 2 move together; loadCellStates maps state 1 back to mode
		// 2.
		AffichageGrille.bdgrille.setEtat(1);
		AffichageGrille.mode = 2;
	}

	static void tapLetter(int cellule)
	{
		boolean touchee = false, terminee = true;
		for (int [] secrete : tableauCellulesMotsSecrets)
		{
			// Only an untouched secret cell counts, so tapping a covered cell or the same secret
			// cell twice changes nothing.
			if (secrete [0] == cellule && secrete [1] == 0)
			{
				secrete [1] = 1;
				AffichageGrille.bdgrille.setEtatCellule(cellule, 1);
				touchee = true;
			}
			// The check runs after any update in the same pass, so the tap that touches the last
			// cell also sees the grid complete.
			terminee &= secrete [1] == 1;
		}
		// When no secret cell was hit, foundWordView keeps its text; the test relies on it still
		// showing the last word found.
		if (!touchee) return;

		foundWordView.setText(lettresSecretes());
		if (terminee)
		{
			// State 2 is saved and the word list is replaced by the completion message.
			AffichageGrille.bdgrille.setEtat(2);
			listeMotsView.setText(R.string.grille_terminee);
		}
	}

	// Les lettres des cellules secrètes déjà touchées, dans l'ordre de lecture
	private static String lettresSecretes()
	{
		StringBuilder lettres = new StringBuilder();
		for (int [] secrete : tableauCellulesMotsSecrets)
			if (secrete [1] == 1) lettres.append(AffichageGrille.gridString.charAt(secrete [0] - 1));
		return lettres.toString();
	}

	private static void afficherListe()
	{
		// Mode 2 replaces the word list with the tap prompt.
		if (AffichageGrille.mode == 2)
		{
			listeMotsView.setText(R.string.touchez_lettres);
			return;
		}
		StringBuilder liste = new StringBuilder();
		for (int i = 0; i < mots.size(); i++)
			if (emplacements [i] == 0) liste.append(liste.length() > 0 ? "   " : "").append(mots.get(i).getLabel());
		listeMotsView.setText(liste);
	}

	static void loadCellStates()
	{
		AffichageGrille.ready = false;
		// Everything is read back from the database. Traces are rebuilt in word-id order, but each
		// keeps its saved colour slot.
		AffichageGrille.gridString = AffichageGrille.bdgrille.getLettres();
		mots = AffichageGrille.bdgrille.getMots();
		emplacements = AffichageGrille.bdgrille.getEmplacements();
		AffichageGrille.tableauCellulesMots = new int [mots.size()] [4];
		AffichageGrille.indiceTrace = 0;
		for (int i = 0; i < mots.size(); i++)
			if (emplacements [i] > 0) tracer(mots.get(i), emplacements [i]);
		// Only state 1 resumes in secret-letter mode; states 0 and 2 both give word mode 1.
		AffichageGrille.mode = AffichageGrille.bdgrille.getGrille().getGridState() == 1 ? 2 : 1;
		tableauCellulesMotsSecrets = AffichageGrille.bdgrille.getCellulesSecretes();
		afficherListe();
		// Shows the secret letters already touched, or nothing before the secret phase.
		foundWordView.setText(lettresSecretes());
		// surfaceCreated reads this flag to decide whether to keep what was just loaded.
		etatsCharges = true;
		AffichageGrille.ready = true;
	}

	static boolean isMultiColor()
	{
		return multicolore;
	}

	static void tailleCaracteresIndice(Context context)
	{
		// The list text is set in pixels to half the current cell size, so it scales with the
		// grid.
		listeMotsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AffichageGrille.tailleCellule / 2);
	}

	static void setActiveColumn(int column)
	{
		// Colour indices cycle through 0 to 6; for example column 8 wraps to 0.
		AffichageGrille.activeColorIndex = (column - 1) % 7;
	}

	static void pauseGame(Context context)
	{
		// This toggles rather than sets, so calling it twice restores the previous pause state.
		AffichageGrille.paused = !AffichageGrille.paused;
	}

	static boolean hasAdConsent()
	{
		return consentementPublicite;
	}

	// Rappel dans 24 heures ; un nouvel arrêt remplace le précédent
	private void programmerRappel()
	{
		// Older platforms use the builder without a channel. From Android O a channel is required,
		// and creating it again with the same id on later stops does not add a second one.
		Notification.Builder builder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("rappel", getString(R.string.rappel_canal), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "rappel");
		}
		// Tapping the notification opens the game screen and removes the notification.
		Notification notification = builder.setContentTitle(getString(R.string.jeu_activite_nom))
				.setContentText(getString(R.string.rappel_texte))
				.setSmallIcon(R.drawable.ic_action_play)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, ActiviteJeu.class), PendingIntent.FLAG_IMMUTABLE))
				.build();

		Intent intent = new Intent(this, Notification1.class);
		intent.putExtra(Notification1.notificationKey, notification);
		intent.putExtra(Notification1.notificationIdKey, ID_RAPPEL);
		// The notification and its id go to the Notification1 broadcast. Because the request code
		// and intent stay the same, FLAG_UPDATE_CURRENT reuses the same PendingIntent, and
		// AlarmManager.set then replaces the earlier alarm instead of adding one.
		PendingIntent diffusion = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, diffusion);
	}
}
