// Stand-in for the maker's library (com.selrenix.rest.help): written from this project's callers.
package com.selrenix.rest.help;

/** Opens the help pages that lie next to a class (see HelpViewer). */
public class HelpLauncher {

    public static void launch(Class<?> anchor) {
        new HelpViewer(anchor).show(null);
    }
}
