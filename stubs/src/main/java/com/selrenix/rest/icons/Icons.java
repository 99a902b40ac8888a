// Stand-in for the maker's library (com.selrenix.rest.icons): written from this project's callers.
package com.selrenix.rest.icons;

import com.selrenix.tools.gui.icons.Icon2;

import javax.swing.Icon;

public class Icons {

    /** The program's logo (a blank square where the image is missing). */
    public static final Icon LOGO = new Icon2(Icons.class, "logo.png");
}
