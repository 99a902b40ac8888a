/*
 * Represents a serialized link between an optional anchor film object and a set of element film
 * objects. toString builds a translated label, and its key depends on whether an anchor is set and
 * whether there is exactly one element.
 */
package com.telmelia.fuzdata.linkmanager;

import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.settings.Translator;

import java.util.HashSet;
import java.util.Set;

public class Link extends AutoSeriFuzData {

    public FilmObject anchor;

    public Set<FilmObject> elements = new HashSet<FilmObject>();

    @Override
    public String toString() {
        // With zero elements or more than one, only the anchor can appear in the label. With
        // exactly one element, that element is shown, and by its name alone when an anchor is also
        // set.
        if (elements.isEmpty() || elements.size() > 1) {
            if (anchor == null) {
                return Translator.translate("UndefinierterLink");
            } else {
                return Translator.format("LinkMitAnkerX", anchor);
            }
        } else {
            if (anchor == null) {
                return Translator.format("LinkMitElementX", elements.iterator().next());
            } else {
                return Translator.format("LinkMitAnkerXUndElementX", anchor.name, elements.iterator().next().name);
            }
        }
    }
}
