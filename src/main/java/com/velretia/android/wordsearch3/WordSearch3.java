/*
 * Application class with no body. Extending MultiDexApplication lets the app load classes from
 * more than one dex file.
 */
package com.velretia.android.wordsearch3;

import android.support.multidex.MultiDexApplication;

public class WordSearch3 extends MultiDexApplication
{
}
