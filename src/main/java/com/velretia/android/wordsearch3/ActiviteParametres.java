/*
 * Shows the settings screen from the preference XML. onCreate stores the ad-consent flag and the
 * default shared preferences, sets up up navigation and orientation, and applies the colour theme.
 * onPostCreate then inflates the preferences and removes the personalised-ad entry when consent is
 * absent. The language, difficulty and colour entries get a shared listener that keeps their
 * summary text matching the stored value. The back key and the home button both go up through
 * NavUtils.
 */
package com.velretia.android.wordsearch3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MenuItem;

/**
 * Écran de paramètres
 */
@SuppressLint("NewApi")
public class ActiviteParametres extends PreferenceActivity
{
	/**
	 * The field is static and public, and each onCreate reassigns it. applyTheme reads it right
	 * after that assignment.
	 */
	public static SharedPreferences preferences;
	/**
	 * Starts true and is overwritten in each onCreate from ActiviteJeu.hasAdConsent(), before
	 * onPostCreate reads it in loadPreferences.
	 */
	private static boolean adsEnabled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		adsEnabled = ActiviteJeu.hasAdConsent();
		
		setupActionBar();
		updateOrientation();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		applyTheme();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Bouton retour
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Back goes up instead of finishing. Any other key returns false without calling the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Touche retour
			case KeyEvent.KEYCODE_BACK:
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return false;
	}
	
	/**
	 * onPostCreate runs after onCreate, so adsEnabled and preferences are already set when
	 * loadPreferences runs.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		loadPreferences();
	}

	private void loadPreferences()
	{
		// The XML must be inflated first, because the findPreference calls below look up keys in
		// this hierarchy.
		addPreferencesFromResource(R.xml.parametres);
		
		Preference langue = findPreference("langue");
		bindSummary(langue);
		Preference difficulte = findPreference("difficulte");
		bindSummary(difficulte);
		Preference couleur = findPreference("couleur");
		bindSummary(couleur);
		
		// Without ad consent, the "publicite_personnalise" entry is taken off the screen, so it is
		// not shown.
		if (!adsEnabled)
		{
			getPreferenceScreen().removePreference(findPreference("publicite_personnalise"));
		}
	}

	/**
	 * A single static listener is shared by every bound preference. It only updates the summary
	 * text and never rejects a change.
	 */
	private static Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener()
	{
		@Override
		public boolean onPreferenceChange(Preference preference, Object value)
		{
			String stringValue = value.toString();            
			
			if (preference instanceof ListPreference)
			{                
				ListPreference listPreference = (ListPreference)preference;                
				// findIndexOfValue returns -1 when no entry value matches. The summary then
				// becomes null, which happens for the empty default passed by bindSummary. For
				// example, a stored "7" at index 6 shows entries[6].
				int index = listPreference.findIndexOfValue(stringValue);        
				
				// Set the summary to reflect the new value.
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);            
			}            
			else
			{                
				// For all other preferences, set the summary to the value's simple string representation.                
				preference.setSummary(stringValue);            
			}            
			// Returning true lets the preference save the new value.
			return true;
		}
	};
	
	/**
	 * Attaches the shared listener and calls it once with the stored value. This makes the summary
	 * show the current setting as soon as the screen opens, not only after a change.
	 */
	private static void bindSummary(Preference preference)
	{
		preference.setOnPreferenceChangeListener(summaryListener);
		// The value is read as a string with an empty default, so a key that was never saved goes
		// through the listener as "".
		summaryListener.onPreferenceChange(preference,
				PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}
	
	/**
	 * Same colour mapping as on the about screen: "couleur" from "1" to "10" picks a 500 shade for
	 * the bar and a 700 shade for the status bar, with "7" when the key is missing.
	 */
	private void applyTheme()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		ColorDrawable couleurActionBar = null;
		int couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.bleu_700);

		String couleur = preferences.getString("couleur", "7");
		if (couleur.equals("1"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.bleu_gris_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.bleu_gris_700);
		}
		if (couleur.equals("2"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.gris_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.gris_700);
		}
		if (couleur.equals("3"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.orange_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.orange_700);
		}
		if (couleur.equals("4"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.vert_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.vert_700);
		}
		if (couleur.equals("5"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.sarcelle_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.sarcelle_700);
		}
		if (couleur.equals("6"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.cyan_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.cyan_700);
		}
		if (couleur.equals("7"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.bleu_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.bleu_700);
		}
		if (couleur.equals("8"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.violet_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.violet_700);
		}
		if (couleur.equals("9"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.rose_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.rose_700);
		}
		if (couleur.equals("10"))
		{
			couleurActionBar = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.rouge_500));
			couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.rouge_700);
		}
		
		actionBar.setBackgroundDrawable(couleurActionBar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setStatusBarColor(couleurStatusBar);
	}
	
    /**
     * Only a masked screen size of XLARGE or higher returns true.
     */
    private static boolean isLargeScreen(Context context)
    {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
    
	/**
	 * XLARGE screens are locked to landscape and all other sizes to portrait.
	 */
	private void updateOrientation()
    {
    	if (isLargeScreen(ActiviteParametres.this))
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	else
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
