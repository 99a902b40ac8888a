package com.telmelia.fuzdata.strips;

/**
 * Marker interface for all strip types (scenes, comments, day breaks, shooting period markers).
 */
public interface Strip
{
}
