package com.velretia.android.wordsearch3;

/**
 * Declares no members; all behaviour comes from the superclass.
 */
public class WordSearch3 extends android.support.d.b
{
}
