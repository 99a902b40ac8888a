/*
 * Empty marker interface that the strip types in this package implement or extend.
 */
package com.telmelia.fuzdata.strips;

public interface Strip 
{
}
