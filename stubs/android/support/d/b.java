// Stand-in for the support library's Application under its obfuscated name: a plain
// android.app.Application, the superclass of WordSearch3.
package android.support.d;

import android.app.Application;

public class b extends Application
{
}
