/*
 * Holds one day's forecast as WeatherClient fills it: temperatures in Kelvin, cloudiness,
 * condition text, icon and fetch time.
 */
package com.telmelia.weather;

public class WeatherData {
    
    public String cityName;
    
    public long timestamp;

    public String condition;
    public int conditionId;
    public String icon;
    
    public float tempDay;  
    public float tempNight;  
    public float tempMin;  
    public float tempMax;  
    
    public int cloudiness;
    
}
