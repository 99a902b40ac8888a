/*
 * Pairs two public, changeable int bounds, which the constructor sets.
 */
package com.telmelia.util;

public class Range {

    public Range(int argfrom, int argto) {
        from = argfrom;
        to = argto;
    }
    public int from,  to;
}
