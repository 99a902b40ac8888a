/*
 * Four public int counters, each starting at zero, for subclasses to inherit.
 */
package com.telmelia.importcounts;

public class ImportCounts {
    public int stringCount;
    public int superCount;
    public int objectCount;
    public int newCount;
}
