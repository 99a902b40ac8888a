// Stand-in for the maker's library (com.selrenix.rest.config): written from this project's callers.
package com.selrenix.rest.config;

import com.selrenix.rest.settings.Translator;

/** Defaults that depend on the user's language (such as the standard place), read from the string tables. */
public class Defaults {

    public static String getString(String key) {
        return Translator.translate(key);
    }
}
