// Stand-in for the maker's library (com.selrenix.tools.xml.binding): written from this project's callers.
package com.selrenix.tools.xml.binding;

/** Marks a settings class whose {@link XmlField} fields {@link XmlBinder} stores. */
public interface XmlBindable {
}
