/*
 * Mutable holder for an index, a count and a long timestamp. The accessors store and return values
 * unchanged, and no unit or range is enforced.
 */
package com.velretia.android.wordsearch3;

class ProgressState
{
	private int index;

	int getIndex()
	{
		return index;
	}

	void setIndex(int index)
	{
		this.index = index;
	}

	private int count;

	int getCount()
	{
		return count;
	}

	void setCount(int count)
	{
		this.count = count;
	}

	private long timestamp;

	long getTimestamp()
	{
		return timestamp;
	}

	void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
}
