/*
 * Runs on the cache's executor thread: it builds a ForecastFetcher from the key's place name and
 * coordinates and calls fetch. The callback passes any non-empty result to the Swing event thread,
 * which stores it under the key and then calls that key's Reloader.
 */
package com.telmelia.doccache;

import java.util.Map;

import javax.swing.SwingUtilities;

public class LookupTask implements Runnable
{
    public LookupTask(String key, String match, float lat, float lon) {
        this.name = key;
        this.latitude = lat;
        this.longitude = lon;
        this.matchedName = match;
    }

    @Override
    public void run()
    {
        ForecastFetcher ff =
                new ForecastFetcher(matchedName, longitude, latitude, new ForecastCallback()
                {

                    @Override
                    public void onForecast(final Map<Long, GeoPlace> places)
                    {
                        // An empty result keeps the key's previous places and skips the reload.
                        if (!places.isEmpty())
                        {
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    DocumentCache.placesByKey.put(name, places);
                                    DocumentCache.reloaders.get(name).reload();
                                }
                            });
                        }
                    }
                });
        ff.fetch();
    }

    private final String name;
    private final String matchedName;
    private final float latitude, longitude;
}
