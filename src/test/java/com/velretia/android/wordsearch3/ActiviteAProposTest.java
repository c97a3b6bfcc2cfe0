/*
 * Checks the about screen under Robolectric. The status bar follows the colour preference, each
 * contact row starts the matching intent when touched, and back and home both lead up to the game
 * screen.
 */
package com.velretia.android.wordsearch3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiviteAProposTest
{
	/**
	 * Sends a touch-down at (1, 1) on the row and returns the next activity started, so it relies
	 * on the rows reacting to touch-down.
	 */
	private static Intent toucher(ActiviteAPropos aPropos, View ligne)
	{
		ligne.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return shadowOf(aPropos).getNextStartedActivity();
	}

	@Test
	public void versionEtCouleursDuTheme()
	{
		// Colour value "10" is the one the settings test shows as "Rouge", and here it should
		// produce rouge_700 in the status bar.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("couleur", "10").commit();
		ActiviteAPropos aPropos = Robolectric.setupActivity(ActiviteAPropos.class);

		assertEquals("Version 1.0", aPropos.versionView.getText().toString());
		assertEquals(aPropos.getColor(R.color.rouge_700), aPropos.getWindow().getStatusBarColor());
	}

	@Test
	public void chaqueLigneOuvreSonAdresse()
	{
		ActiviteAPropos aPropos = Robolectric.setupActivity(ActiviteAPropos.class);

		Intent email = toucher(aPropos, aPropos.emailView);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:contact@studio.example", email.getDataString());
		assertEquals("Mots mêlés", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The email body is expected to carry the app version.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Version de l'application : 1.0"));

		Intent facebook = toucher(aPropos, aPropos.facebookView);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("http://www.facebook.com/ExampleStudio", facebook.getDataString());

		Intent confidentialite = toucher(aPropos, aPropos.privacyView);
		assertEquals(Intent.ACTION_VIEW, confidentialite.getAction());
		assertEquals("https://www.studio.example/fr/privacy.html", confidentialite.getDataString());
	}

	@Test
	public void retourEtAccueilRemontentAuJeu()
	{
		ActiviteAPropos aPropos = Robolectric.setupActivity(ActiviteAPropos.class);

		// Back must be handled by the screen itself, and the home menu item must be consumed.
		assertTrue(aPropos.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(aPropos).clickMenuItem(android.R.id.home));
		assertEquals(ActiviteJeu.class.getName(), aPropos.getParentActivityIntent().getComponent().getClassName());
	}
}
