/*
 * Mutable holder for a word with an int id, its text, a hint string, a start row and column, and
 * an int orientation code. The accessors store values unchanged; strings start null and ints 0.
 */
package com.velretia.android.wordsearch3;

class WordEntry
{
	private int id;

	int getId()
	{
		return id;
	}

	void setId(int id)
	{
		this.id = id;
	}

	private String word;

	String getWord()
	{
		return word;
	}

	void setWord(String word)
	{
		this.word = word;
	}

	private String hint;

	String getHint()
	{
		return hint;
	}

	void setHint(String hint)
	{
		this.hint = hint;
	}

	private int row;

	int getRow()
	{
		return row;
	}

	void setRow(int row)
	{
		this.row = row;
	}

	private int column;

	int getColumn()
	{
		return column;
	}

	void setColumn(int column)
	{
		this.column = column;
	}

	/**
	 * The orientation is a bare int whose values are not defined in this class.
	 */
	private int orientation;

	int getOrientation()
	{
		return orientation;
	}

	void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}
}
