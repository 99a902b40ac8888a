// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Step adding a new data element to the document's objects. The element is placed in its
 * container by an UpdateAction of the container in the same block.
 */
public class AddAction extends Action {

    public Data element;

    public AddAction(Data element) {
        this.element = element;
    }

    @Override
    public void apply(Document doc) {
        doc.register(element);
    }

    @Override
    public void revert(Document doc) {
        doc.getAllObjects().remove(element.getId());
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
                steps.add(new AddAction((Data) o));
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
