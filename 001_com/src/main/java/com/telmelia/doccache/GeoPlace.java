package com.telmelia.doccache;

/**
 * Plain mutable holder for one place, stored per key in the cache.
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
}
