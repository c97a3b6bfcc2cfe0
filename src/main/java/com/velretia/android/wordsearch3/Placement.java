/*
 * Mutable holder for a row, a column and a length, all ints that start at 0. Setters store values
 * with no bounds check.
 */
package com.velretia.android.wordsearch3;

class Placement
{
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

	private int length;

	int getLength()
	{
		return length;
	}

	void setLength(int length)
	{
		this.length = length;
	}
}
