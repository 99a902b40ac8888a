// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Step deleting a data element (given as itself or as a copy with its id) from the document's
 * objects. Its containers drop it through their UpdateActions and ManagedItem hooks.
 */
public class DelAction extends Action {

    public Data element;

    private Data removed;

    public DelAction(Data element) {
        this.element = element;
    }

    @Override
    public void apply(Document doc) {
        removed = doc.getAllObjects().remove(element.getId());
    }

    @Override
    public void revert(Document doc) {
        doc.register(removed != null ? removed : element);
    }

    @Override
    public boolean isDeletion() {
        return true;
    }

    @Override
    public Data getElement() {
        return element;
    }

    /** One step doing this for every data object of the collection. */
    public static Action of(Collection<?> elements) {
        List<Action> steps = new ArrayList<>();
        for (Object o : elements) {
            if (o instanceof Data) {
                steps.add(new DelAction((Data) o));
            }
        }
        return all(steps);
    }

    public static Action fromData(Collection<?> elements) {
        return of(elements);
    }

    public static Action create(Collection<?> elements) {
        return of(elements);
    }
}
