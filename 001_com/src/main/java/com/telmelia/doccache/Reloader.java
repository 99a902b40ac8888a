/*
 * Callback run after new places are stored for a key.
 */
package com.telmelia.doccache;

public interface Reloader
{
    void reload();
}
