/*
 * Strip holding one boolean flag, fixed by the constructor, plus a shared size constant.
 */
package com.telmelia.fuzdata.strips;

public class StartMarkerStrip implements Strip
{
    public static final int MARKER_SIZE = 35;
    
    public boolean startMarker;


    public StartMarkerStrip(boolean isStartMarker)
    {
        startMarker = isStartMarker;
    }
    
}
