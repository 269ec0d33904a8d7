/*
 * Holds a season's start and end as month and day IntPairs, fixed at construction.
 */
package app.wallpaper;

import util.IntPair;

public final class SeasonRange
{
	public final IntPair start;
	public final IntPair end;

	public SeasonRange(int pStartMonth, int pStartDay, int pEndMonth,
			int pEndDay)
	{
		start = new IntPair(pStartMonth,
				pStartDay);
		end = new IntPair(pEndMonth, pEndDay);
	}
}
