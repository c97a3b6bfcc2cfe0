/*
 * Mutable holder for an integer rectangle given as x, y, width and height. Plain getters and
 * setters store values unchanged and every field starts at 0.
 */
package com.velretia.android.wordsearch3;

class Bounds
{
	private int x;

	int getX()
	{
		return x;
	}

	void setX(int x)
	{
		this.x = x;
	}

	private int y;

	int getY()
	{
		return y;
	}

	void setY(int y)
	{
		this.y = y;
	}

	private int width;

	int getWidth()
	{
		return width;
	}

	void setWidth(int width)
	{
		this.width = width;
	}

	private int height;

	int getHeight()
	{
		return height;
	}

	void setHeight(int height)
	{
		this.height = height;
	}
}
