/*
 * Runs one forecast fetch off the Swing event thread and publishes the result on it. run blocks
 * inside fetchForecast. The listener posts a non-empty map to the event thread, where it replaces
 * the document's entry in WeatherCache.weatherByDoc before the document's callback fires.
 */
package com.telmelia.weather;

import java.util.Map;

import javax.swing.SwingUtilities;

public class WeatherFetchTask implements Runnable {
    
    private final String docId;
    private final String city;
    private final float latitude;
    private final float longitude;

    public WeatherFetchTask(String idOfFuzDoc, String city, float latitude, float longitude) {
        this.docId = idOfFuzDoc;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }
    
    @Override
    public void run(){
        WeatherClient query = new WeatherClient(city,longitude,latitude,  new WeatherListener() {
            @Override
            public void onWeatherReceived(final Map<Long, WeatherData> weatherDataForDays) {
                // An empty map is dropped, so the previously cached forecast stays in place.
                if ( ! weatherDataForDays.isEmpty() ) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            WeatherCache.weatherByDoc.put(docId, weatherDataForDays);
                            WeatherCache.callbacks.get(docId).onRefresh();
                        }
                    });
                }
            }
        } );
        query.fetchForecast();
    }
    
}
