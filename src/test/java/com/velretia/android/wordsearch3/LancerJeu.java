/*
 * Launches the word-search game activity on Robolectric at phone size, prints the grid row by row
 * and the word list, and saves a screenshot to target/ecran.png. demarrer sets up the activity and
 * drains the main looper. It then fires surfaceCreated by hand, because the fake surface holder
 * never does. lancer builds on demarrer, reads the static grid string, and renders the decor view
 * plus the grid into one bitmap.
 */
package com.velretia.android.wordsearch3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;

/**
 * Démarre le jeu sur son hôte, Robolectric, à la taille d'un téléphone :
 * mvn -q test -Dtest=LancerJeu
 * Affiche la grille rang par rang et les mots à trouver, et écrit l'écran dans target/ecran.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LancerJeu
{
	/**
	 * Démarre l'écran de jeu et fait la part de l'hôte que Robolectric laisse : la surface de la
	 * grille est créée pour chacun de ses rappels, la vue d'abord, dans l'ordre où ils se sont
	 * inscrits.
	 */
	static ActiviteJeu demarrer(ActivityController<ActiviteJeu> controleur)
	{
		ActiviteJeu jeu = controleur.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AffichageGrille grille = jeu.findViewById(R.id.grille);
		SurfaceHolder holder = grille.getHolder();
		// The grid's own callback runs first, and the loop skips it so it is not created twice.
		grille.surfaceCreated(holder);
		for (SurfaceHolder.Callback rappel : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())
			if (rappel != grille) rappel.surfaceCreated(holder);
		return jeu;
	}

	@Test
	public void lancer() throws Exception
	{
		ActiviteJeu jeu = demarrer(Robolectric.buildActivity(ActiviteJeu.class));
		for (int ligne = 0; ligne < AffichageGrille.lignesGrille; ligne++)
			System.out.println(AffichageGrille.gridString.substring(ligne * AffichageGrille.colonnesGrille, (ligne + 1) * AffichageGrille.colonnesGrille).replace("", " ").trim());
		System.out.println(((TextView) jeu.findViewById(R.id.liste_mots)).getText());

		// Idling again lets posted layout work finish before the capture.
		shadowOf(Looper.getMainLooper()).idle();
		View ecran = jeu.getWindow().getDecorView();
		Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		ecran.draw(canvas);
		View grille = jeu.findViewById(R.id.grille);
		int [] position = new int [2];
		grille.getLocationInWindow(position);
		// Moves the canvas origin to the grid's place in the window, and the clip keeps its
		// drawing inside its own bounds.
		canvas.translate(position [0], position [1]);
		canvas.clipRect(0, 0, grille.getWidth(), grille.getHeight());
		grille.draw(canvas);
		try (FileOutputStream fichier = new FileOutputStream("target/ecran.png"))
		{
			image.compress(Bitmap.CompressFormat.PNG, 100, fichier);
		}
	}
}
