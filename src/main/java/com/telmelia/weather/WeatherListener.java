/*
 * Receives WeatherClient's parsed forecast map, keyed by day in epoch milliseconds, on the
 * fetching thread.
 */
package com.telmelia.weather;

import java.util.Map;

public interface WeatherListener {        
    
    public void onWeatherReceived(Map<Long, WeatherData> weatherDataForDays);
    
}
