/*
 * Mutable holder for the state of one saved game: grid rows and columns, a seed, a start time, a
 * float scale, progress counters, and name strings for the player, language, difficulty, theme and
 * save. Every field has a getter and a setter that store and return it unchanged, with no checks
 * between fields such as rows against columns. Numeric fields start at 0 and strings at null until
 * set.
 */
package com.velretia.android.wordsearch3;

class SavedGame
{
	private int rows;

	int getRows()
	{
		return rows;
	}

	void setRows(int rows)
	{
		this.rows = rows;
	}

	private int columns;

	int getColumns()
	{
		return columns;
	}

	void setColumns(int columns)
	{
		this.columns = columns;
	}

	/**
	 * The seed is kept as an int and is neither generated nor used by this class.
	 */
	private int seed;

	int getSeed()
	{
		return seed;
	}

	void setSeed(int seed)
	{
		this.seed = seed;
	}

	/**
	 * startedAt is a long, so it can hold a millisecond time count without overflow, though this
	 * class assigns no unit.
	 */
	private long startedAt;

	long getStartedAt()
	{
		return startedAt;
	}

	void setStartedAt(long startedAt)
	{
		this.startedAt = startedAt;
	}

	private float scale;

	float getScale()
	{
		return scale;
	}

	void setScale(float scale)
	{
		this.scale = scale;
	}

	/**
	 * wordsFound, hintsUsed, errors and score are independent counters; setting one never updates
	 * the others.
	 */
	private int wordsFound;

	int getWordsFound()
	{
		return wordsFound;
	}

	void setWordsFound(int wordsFound)
	{
		this.wordsFound = wordsFound;
	}

	private int hintsUsed;

	int getHintsUsed()
	{
		return hintsUsed;
	}

	void setHintsUsed(int hintsUsed)
	{
		this.hintsUsed = hintsUsed;
	}

	private int errors;

	int getErrors()
	{
		return errors;
	}

	void setErrors(int errors)
	{
		this.errors = errors;
	}

	private int score;

	int getScore()
	{
		return score;
	}

	void setScore(int score)
	{
		this.score = score;
	}

	private int level;

	int getLevel()
	{
		return level;
	}

	void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * The name fields are null until set, so code that reads them before assignment gets null.
	 */
	private String playerName;

	String getPlayerName()
	{
		return playerName;
	}

	void setPlayerName(String playerName)
	{
		this.playerName = playerName;
	}

	private String languageCode;

	String getLanguageCode()
	{
		return languageCode;
	}

	void setLanguageCode(String languageCode)
	{
		this.languageCode = languageCode;
	}

	private String difficultyName;

	String getDifficultyName()
	{
		return difficultyName;
	}

	void setDifficultyName(String difficultyName)
	{
		this.difficultyName = difficultyName;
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

	private String saveName;

	String getSaveName()
	{
		return saveName;
	}

	void setSaveName(String saveName)
	{
		this.saveName = saveName;
	}
}
