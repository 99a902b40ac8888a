// Stand-in for the maker's library (com.selrenix.rest.mfdata): written from this project's callers.
package com.selrenix.rest.mfdata;

import java.awt.Color;

/** An item the user can give a colour (the name older callers use). */
public interface ItemWithColor {

    Color getColor();

    void setColor(Color color);
}
