/*
 * Shows an about screen with the app version, a feedback email link and two web page links.
 * onCreate inflates the layout, turns on up navigation and locks the orientation by screen size.
 * It then loads the default shared preferences, which applyTheme needs, and colors the action bar
 * and status bar from the "couleur" key. Touch listeners on three text views either build a
 * feedback email through sendFeedbackEmail or open a URL with ACTION_VIEW. The back key and the
 * action bar home button both leave through NavUtils.navigateUpFromSameTask.
 */
package com.velretia.android.wordsearch3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class ActiviteAPropos extends Activity
{
	// The four view fields are null until onCreate looks them up, which happens after
	// setContentView has inflated the layout that holds their ids.
	TextView versionView;
	TextView emailView;
	TextView facebookView;
	TextView privacyView;
	// Assigned in onCreate just before applyTheme, which reads the "couleur" key from it.
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        // The layout must be inflated before the findViewById calls below, since they search this
        // layout's view tree.
        setContentView(R.layout.activite_a_propos);
		setupActionBar();
		updateOrientation();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Must run after preferences is assigned on the line above, because applyTheme reads the
		// colour setting from that field.
		applyTheme();
		
		versionView = findViewById(R.id.a_propos_version);
		emailView = findViewById(R.id.a_propos_email);
		facebookView = findViewById(R.id.a_propos_facebook);
		privacyView = findViewById(R.id.a_propos_confidentialite);
		
		// Texte version
		PackageInfo pInfo = null;
		try
		{
			// Flags of 0 ask for the basic package info, which is enough to read versionName.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		// The label is the version string resource, a space, then versionName, for example
		// "Version 2.1".
		versionView.setText(this.getString(R.string.version) + " " + version);
		
   		// Envoi d'un email
		emailView.setOnTouchListener(new View.OnTouchListener()
			{
				// onTouch is called for each MotionEvent the view receives, such as a press, a
				// move or a release, not once per tap. Returning false leaves the event
				// unconsumed.
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Any exception raised while building or starting the email intent is
					// discarded here. That includes the exception startActivity throws when no app
					// can handle the intent.
					try
					{
						sendFeedbackEmail();
					}
					catch (Exception e)
					{}
		            return false;
				}
			});

		// Visite de la page Facebook
		facebookView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					try
					{
						// ACTION_VIEW on an http URI lets whichever installed app handles that
						// scheme show the page. A failure to start it is dropped by the empty
						// catch.
						Uri adresse = Uri.parse("http://www.facebook.com/ExampleStudio");
						Intent navigateur = new Intent(Intent.ACTION_VIEW, adresse);
						startActivity(navigateur);
					}
					catch (Exception e)
					{}
		            return false;
				}
			});
		
		// Visite de la page de confidentialité
		privacyView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					try
					{
						// Same pattern as the listener above, with an https URI for the privacy
						// page.
						Uri adresse = Uri.parse("https://www.studio.example/fr/privacy.html");
						Intent navigateur = new Intent(Intent.ACTION_VIEW, adresse);
						startActivity(navigateur);
					}
					catch (Exception e)
					{}
		            return false;
				}
			});
	}

	// The action bar home button is consumed here and handed to NavUtils; other items take the
	// default path.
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

	// The back key goes up through NavUtils instead of the default finish. Every other key returns
	// false without calling the superclass handler.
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
	
	// getActionBar needs API 11, hence the target annotation. Showing the home-as-up arrow makes
	// taps on it reach onOptionsItemSelected as android.R.id.home.
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	// Maps the "couleur" value "1" to "10" to a 500 shade for the action bar and a 700 shade for
	// the status bar. A missing key defaults to "7", the blue pair. A value outside "1" to "10"
	// leaves the drawable null and the status bar at the bleu_700 set at the start.
	private void applyTheme()
	{
		ActionBar actionBar = getActionBar();
		// Passing DISPLAY_SHOW_CUSTOM as both value and mask turns that option on and leaves the
		// other display options unchanged.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		ColorDrawable couleurActionBar = null;
		int couleurStatusBar = ContextCompat.getColor(getApplicationContext(), R.color.bleu_700);

		// The keys are distinct strings, so at most one branch below assigns the colours. For
		// example, "3" selects orange_500 for the bar and orange_700 for the status bar.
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
		// setStatusBarColor exists from API 21, so older systems keep their default status bar
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setStatusBarColor(couleurStatusBar);
	}
	
	// Masking keeps only the size bits of screenLayout. Only XLARGE (4) or higher returns true, so
	// a LARGE (3) screen counts as not large.
	private static boolean isLargeScreen(Context context)
    {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
    
	// XLARGE screens are locked to landscape and every other size to portrait. onCreate calls this
	// before the theme is applied.
	private void updateOrientation()
    {
    	if (isLargeScreen(ActiviteAPropos.this))
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	else
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    	
	// Gathers the app name and version, device brand and model, Android release and API level,
	// screen metrics and locale into a plain text block. It then starts a SENDTO intent with that
	// text as the body and the app name as the subject. If startActivity throws, the exception
	// reaches the empty catch in the email view's touch listener.
	private void sendFeedbackEmail()
	{

		// Get App version
		PackageInfo pInfo = null;
		try
		{
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		String gameName = getString(R.string.jeu_activite_nom);
		assert pInfo != null;
		String gameVersion = pInfo.versionName;

		String screenSizeMode = "";
		Point screenSize = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics reports the full display size including system bar areas, so the pixel
		// and dp sizes below cover the whole screen.
		display.getRealMetrics(metrics);
		float scaleFactor = metrics.density;
		screenSize.y = metrics.heightPixels;
		screenSize.x = metrics.widthPixels;
		// Pixels divided by density, truncated: 1080 px at 3.0 gives 360 dp.
		int screenHeightDp = (int)(screenSize.y / scaleFactor);
		int screenWidthDp = (int)(screenSize.x / scaleFactor);
		int densityDpi = metrics.densityDpi;
		// ydpi is the measured vertical density, shown as "réel" next to the bucketed densityDpi
		// value.
		int yDensityDpi = (int)metrics.ydpi;
		// A size value matched by no case below, such as SCREENLAYOUT_SIZE_UNDEFINED, leaves
		// screenSizeMode as an empty string.
		int screenLayoutSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenLayoutSize)
		{
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			screenSizeMode = "SMALL";
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			screenSizeMode = "NORMAL";
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			screenSizeMode = "LARGE";
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			screenSizeMode = "XLARGE";
			break;
		}
		String screenDensityDpi = "";
		// A densityDpi value that matches none of these constants leaves the label empty, so the
		// screen line shows only the numeric dpi.
		switch (densityDpi)
		{
		case DisplayMetrics.DENSITY_LOW:
			screenDensityDpi = "LDPI";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			screenDensityDpi = "XHDPI";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			screenDensityDpi = "MDPI";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			screenDensityDpi = "HDPI";
			break;
		case DisplayMetrics.DENSITY_TV:
			screenDensityDpi = "TVDPI";
			break;
		case DisplayMetrics.DENSITY_260:
			screenDensityDpi = "260DPI";
			break;
		case DisplayMetrics.DENSITY_280:
			screenDensityDpi = "280DPI";
			break;
		case DisplayMetrics.DENSITY_300:
			screenDensityDpi = "300DPI";
			break;
		case DisplayMetrics.DENSITY_340:
			screenDensityDpi = "340DPI";
			break;
		case DisplayMetrics.DENSITY_360:
			screenDensityDpi = "360DPI";
			break;
		case DisplayMetrics.DENSITY_400:
			screenDensityDpi = "400DPI";
			break;
		case DisplayMetrics.DENSITY_420:
			screenDensityDpi = "420DPI";
			break;
		case DisplayMetrics.DENSITY_560:
			screenDensityDpi = "560DPI";
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			screenDensityDpi = "XXHDPI";
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			screenDensityDpi = "XXXHDPI";
			break;
		}
		// Prepare content
		String manufacturer = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		int androidVersion = android.os.Build.VERSION.SDK_INT;
		String androidVersionStr = android.os.Build.VERSION.RELEASE;
		// Locale.toString gives the language and country joined by an underscore, for example
		// "fr_FR".
		String languageCode = Locale.getDefault().toString();
		String newline = System.getProperty("line.separator");
		// The body starts with four line separators, so the dashed line and device details begin
		// below several empty lines.
		String content = newline + newline + newline + newline;
		content = content + "--------------------------------------------------" + newline;
		content = content + "Nom de l'application : " + gameName + newline;
		content = content + "Version de l'application : " + gameVersion + newline;
		content = content + "Modèle de l'appareil : " + manufacturer + " - " + model + newline;
		content = content + "Version d'android : " + androidVersionStr + " - " + androidVersion + newline;
		// For example, 480 dpi, ydpi 440, a normal-size screen and 1080 x 2160 px at density 3.0
		// give "Ecran : 480dpi (réel : 440) - NORMAL - XXHDPI - 1080px x 2160px - 360dp x 720dp".
		content = content + "Ecran : " + densityDpi + "dpi (réel : " + yDensityDpi + ") - " + screenSizeMode + " - " + screenDensityDpi + " - " + screenSize.x + "px" + " x " + screenSize.y + "px" + " - " + screenWidthDp + "dp" + " x " + screenHeightDp + "dp" + newline;
		content = content + "Langue : " + languageCode;

		// ACTION_SENDTO with a mailto URI addresses email apps. Intent.setData clears any type set
		// before it, so the intent that is sent carries the mailto data and no type.
		Intent email = new Intent(Intent.ACTION_SENDTO);
		email.setType("text/plain");
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.jeu_activite_nom));
		email.putExtra(Intent.EXTRA_TEXT, content);
	    email.setData(Uri.parse("mailto:contact@studio.example"));
		startActivity(email);
	}
}
