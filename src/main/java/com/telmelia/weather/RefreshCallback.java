/*
 * Called on the Swing event thread after a document's new forecast is stored in WeatherCache.
 */
package com.telmelia.weather;

public interface RefreshCallback {
    
    public void onRefresh();
}
