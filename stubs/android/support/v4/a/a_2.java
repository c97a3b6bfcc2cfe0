// Stand-in for the support library's colour helper under its obfuscated name: it hands on to the
// real ContextCompat of com.android.support:support-compat.
package android.support.v4.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class a_2
{
	public static int c(Context context, int id)
	{
		return ContextCompat.getColor(context, id);
	}
}
