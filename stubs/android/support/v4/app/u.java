// Stand-in for the support library's up navigation under its obfuscated name: it hands on to the
// real NavUtils of com.android.support:support-compat.
package android.support.v4.app;

import android.app.Activity;

public class u
{
	public static void a(Activity activity)
	{
		NavUtils.navigateUpFromSameTask(activity);
	}
}
