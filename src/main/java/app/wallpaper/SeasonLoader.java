/*
 * Parses a JSON object, whose keys are season names and whose values hold start and end strings,
 * into the static seasons map as SeasonRange entries, and sets seasonsLoaded on success.
 */
package app.wallpaper;

import java.util.HashMap;
import java.util.Iterator;

import logging.AppLog;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SeasonLoader
{
	public static final HashMap<String, SeasonRange> seasons = new HashMap<String, SeasonRange>();
	public static boolean seasonsLoaded = false;
	public static final HashMap currentSeasons = new HashMap();

	public static boolean loadSeasonsFromJSON(JSONObject pJSONObject)
	{
		AppLog.d("loadSeasonsFromJSON");

		// Each date is split on "-" with the month first and the day second, so "12-24" gives
		// month 12, day 24. A repeated name replaces the earlier range. A JSONException returns
		// false, leaves seasonsLoaded unchanged and keeps entries already added; number and split
		// errors are not caught.
		try
		{
			Iterator<String> i = pJSONObject.keys();
			while (i.hasNext())
			{
				String seasonName = i.next();
				JSONObject season = pJSONObject.getJSONObject(seasonName);
				String seasonStart = season.getString("start");
				String seasonEnd = season.getString("end");

				AppLog.d("Adding season " + seasonName + " for "
						+ seasonStart + " - " + seasonEnd);

				int seasonStartMonth = Integer.parseInt(seasonStart
						.split("-")[0]);
				int seasonStartDay = Integer.parseInt(seasonStart
						.split("-")[1]);

				int seasonEndMonth = Integer.parseInt(seasonEnd.split("-")[0]);
				int seasonEndDay = Integer.parseInt(seasonEnd.split("-")[1]);

				SeasonRange seasonRange = new SeasonRange(seasonStartMonth,
						seasonStartDay, seasonEndMonth, seasonEndDay);

				SeasonLoader.seasons.put(seasonName, seasonRange);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}

		SeasonLoader.seasonsLoaded = true;

		return true;

	}
}
