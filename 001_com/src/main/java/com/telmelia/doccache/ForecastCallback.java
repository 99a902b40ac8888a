package com.telmelia.doccache;

import java.util.Map;

/**
 * ForecastFetcher calls this only after a reply with a city parses.
 */
public interface ForecastCallback {
	/**
	 * Called when the forecast is retrieved.
	 *
	 * @param forecast Map of time and forecast
	 */
	void onForecast(Map<Long, GeoPlace> forecast);
}
