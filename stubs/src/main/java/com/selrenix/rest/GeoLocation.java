// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

import org.jdom.Element;

/** A place on earth: city, country and coordinates in degrees (north and east positive). */
public class GeoLocation {

    protected String country = "";
    protected String city = "";
    protected float latitude;
    protected float longitude;

    public GeoLocation() {
    }

    public GeoLocation(String country, String city, float latitude, float longitude) {
        this.country = country;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCountry() { return country; }

    public String getCity() { return city; }

    /** The country under its German name, as older callers ask for it. */
    public String getLand() { return country; }

    /** The city under its German name, as older callers ask for it. */
    public String getOrt() { return city; }

    public float getLatitude() { return latitude; }

    public float getLongitude() { return longitude; }

    /**
     * Reads a place from the element older project files store it in: the values are taken from
     * attributes or child elements named Country/Land, City/Ort, Latitude/Breitengrad and
     * Longitude/Laengengrad.
     */
    public static GeoLocation fromElement(Element e) {
        GeoLocation g = new GeoLocation();
        if (e == null) return g;
        g.country = value(e, "Country", "Land");
        g.city = value(e, "City", "Ort");
        g.latitude = number(value(e, "Latitude", "Breitengrad"));
        g.longitude = number(value(e, "Longitude", "Laengengrad"));
        return g;
    }

    public static GeoLocation restoreFromXML(Element e) {
        return fromElement(e);
    }

    private static String value(Element e, String... names) {
        for (String n : names) {
            String v = e.getAttributeValue(n);
            if (v == null) v = e.getChildText(n);
            if (v != null) return v.trim();
        }
        return "";
    }

    private static float number(String s) {
        try {
            return s.isEmpty() ? 0f : Float.parseFloat(s.replace(',', '.'));
        } catch (NumberFormatException ex) {
            return 0f;
        }
    }

    @Override
    public String toString() {
        if (city.isEmpty()) return country;
        return country.isEmpty() ? city : city + ", " + country;
    }
}
