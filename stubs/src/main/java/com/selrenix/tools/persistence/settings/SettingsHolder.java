// Stand-in for the maker's library (com.selrenix.tools.persistence.settings): written from this project's callers.
package com.selrenix.tools.persistence.settings;

/** Marks a settings class whose annotated fields are stored through the XML binder. */
public interface SettingsHolder {
}
