/*
 * Mutable holder for the settings and live counters of one game: grid size, word count and length
 * limits, difficulty, time limit, score, hints, lives, level and display choices. Each field has a
 * getter and a setter that return or store the value as given, with no validation and no links
 * between fields. The int fields start at 0 and the string fields start as null until a setter is
 * called.
 */
package com.velretia.android.wordsearch3;

class GameConfig
{
	/**
	 * Grid width and height take any int, and nothing here checks that they are positive or large
	 * enough for wordCount words.
	 */
	private int gridWidth;

	int getGridWidth()
	{
		return gridWidth;
	}

	void setGridWidth(int gridWidth)
	{
		this.gridWidth = gridWidth;
	}

	private int gridHeight;

	int getGridHeight()
	{
		return gridHeight;
	}

	void setGridHeight(int gridHeight)
	{
		this.gridHeight = gridHeight;
	}

	private int wordCount;

	int getWordCount()
	{
		return wordCount;
	}

	void setWordCount(int wordCount)
	{
		this.wordCount = wordCount;
	}

	private int difficulty;

	int getDifficulty()
	{
		return difficulty;
	}

	void setDifficulty(int difficulty)
	{
		this.difficulty = difficulty;
	}

	/**
	 * title, subtitle and author stay null until set, because no constructor or initializer gives
	 * them a value.
	 */
	private String title;

	String getTitle()
	{
		return title;
	}

	void setTitle(String title)
	{
		this.title = title;
	}

	private String subtitle;

	String getSubtitle()
	{
		return subtitle;
	}

	void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	private String author;

	String getAuthor()
	{
		return author;
	}

	void setAuthor(String author)
	{
		this.author = author;
	}

	private int maxWords;

	int getMaxWords()
	{
		return maxWords;
	}

	void setMaxWords(int maxWords)
	{
		this.maxWords = maxWords;
	}

	/**
	 * minWordLength and maxWordLength are stored independently, so nothing here keeps the minimum
	 * at or below the maximum.
	 */
	private int minWordLength;

	int getMinWordLength()
	{
		return minWordLength;
	}

	void setMinWordLength(int minWordLength)
	{
		this.minWordLength = minWordLength;
	}

	private int maxWordLength;

	int getMaxWordLength()
	{
		return maxWordLength;
	}

	void setMaxWordLength(int maxWordLength)
	{
		this.maxWordLength = maxWordLength;
	}

	private int timeLimit;

	int getTimeLimit()
	{
		return timeLimit;
	}

	void setTimeLimit(int timeLimit)
	{
		this.timeLimit = timeLimit;
	}

	/**
	 * score, hintCount, lives, gridState and penalty accept negative values too.
	 */
	private int score;

	int getScore()
	{
		return score;
	}

	void setScore(int score)
	{
		this.score = score;
	}

	private int hintCount;

	int getHintCount()
	{
		return hintCount;
	}

	void setHintCount(int hintCount)
	{
		this.hintCount = hintCount;
	}

	/**
	 * level is stored as given, and no setter here changes it when score or rounds change.
	 */
	private int level;

	int getLevel()
	{
		return level;
	}

	void setLevel(int level)
	{
		this.level = level;
	}

	private int lives;

	int getLives()
	{
		return lives;
	}

	void setLives(int lives)
	{
		this.lives = lives;
	}

	private int gridState;

	int getGridState()
	{
		return gridState;
	}

	void setGridState(int gridState)
	{
		this.gridState = gridState;
	}

	private int penalty;

	int getPenalty()
	{
		return penalty;
	}

	void setPenalty(int penalty)
	{
		this.penalty = penalty;
	}

	private int rounds;

	int getRounds()
	{
		return rounds;
	}

	void setRounds(int rounds)
	{
		this.rounds = rounds;
	}

	private int colorIndex;

	int getColorIndex()
	{
		return colorIndex;
	}

	void setColorIndex(int colorIndex)
	{
		this.colorIndex = colorIndex;
	}

	/**
	 * languageCode, themeName and soundName are plain strings with no format check, and they are
	 * null until set.
	 */
	private String languageCode;

	String getLanguageCode()
	{
		return languageCode;
	}

	void setLanguageCode(String languageCode)
	{
		this.languageCode = languageCode;
	}

	private String themeName;

	String getThemeName()
	{
		return themeName;
	}

	void setThemeName(String themeName)
	{
		this.themeName = themeName;
	}

	private String soundName;

	String getSoundName()
	{
		return soundName;
	}

	void setSoundName(String soundName)
	{
		this.soundName = soundName;
	}

	/**
	 * fontSize is kept as a bare int, and this class fixes no unit for it.
	 */
	private int fontSize;

	int getFontSize()
	{
		return fontSize;
	}

	void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}
}
