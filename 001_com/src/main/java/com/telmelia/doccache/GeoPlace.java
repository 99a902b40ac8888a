package com.telmelia.doccache;

/**
 * Plain mutable holder for one place and its weather on one day, stored per key in the cache.
 */
public class GeoPlace
{
    public long id;
    public String name;
    public String region;
    public String code;
    public int population;
    public float latitude, longitude, radius;
    public int order;
    public float score;
    // the weather that ForecastFetcher fills in; timestamp is the time of the fetch in ms
    public long timestamp;
    public String description, icon;
    public float dayTemp, nightTemp, minTemp, maxTemp;
    public int clouds;
}
