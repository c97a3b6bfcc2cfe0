/*
 * Checks the settings screen under Robolectric. Each list preference shows the name of its stored
 * value as its summary and updates it on change, and the personalised-ad preference appears only
 * when ActiviteJeu.consentementPublicite is true.
 */
package com.velretia.android.wordsearch3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiviteParametresTest
{
	@After
	public void retirerConsentement()
	{
		ActiviteJeu.consentementPublicite = false;
	}

	@Test
	public void lesListesMontrentLeNomDeLeurValeur()
	{
		// The stored values are codes; the summaries are expected to show the matching names.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("langue", "3").putString("difficulte", "1").putString("couleur", "10").commit();
		ActiviteParametres parametres = Robolectric.setupActivity(ActiviteParametres.class);
		ListPreference langue = (ListPreference) parametres.findPreference("langue");

		// Language code 3 names Spanish, the same code that selects mots_espagnols in ActiviteJeu.
		assertEquals("Español", langue.getSummary());
		assertEquals("Facile", parametres.findPreference("difficulte").getSummary());
		assertEquals("Rouge", parametres.findPreference("couleur").getSummary());

		// Calling the change listener directly must refresh the summary without saving anything.
		langue.getOnPreferenceChangeListener().onPreferenceChange(langue, "4");
		assertEquals("Deutsch", langue.getSummary());
	}

	@Test
	public void laPublicitePersonnaliseeSuitLeConsentement()
	{
		// Without consent the preference is removed; with consent a new screen keeps it.
		assertNull(Robolectric.setupActivity(ActiviteParametres.class).findPreference("publicite_personnalise"));

		ActiviteJeu.consentementPublicite = true;
		assertNotNull(Robolectric.setupActivity(ActiviteParametres.class).findPreference("publicite_personnalise"));
	}
}
