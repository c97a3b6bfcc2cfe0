/*
 * Mutable holder for a labelled word with an id, start and end indices and an int direction code.
 * The setters do not check that the end index follows the start index.
 */
package com.velretia.android.wordsearch3;

class WordInfo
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

	private String label;

	String getLabel()
	{
		return label;
	}

	void setLabel(String label)
	{
		this.label = label;
	}

	private int startIndex;

	int getStartIndex()
	{
		return startIndex;
	}

	void setStartIndex(int startIndex)
	{
		this.startIndex = startIndex;
	}

	private int endIndex;

	int getEndIndex()
	{
		return endIndex;
	}

	void setEndIndex(int endIndex)
	{
		this.endIndex = endIndex;
	}

	private int direction;

	int getDirection()
	{
		return direction;
	}

	void setDirection(int direction)
	{
		this.direction = direction;
	}
}
