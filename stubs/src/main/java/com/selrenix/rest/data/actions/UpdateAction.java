// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Step replacing the values of the document's element with the id of newElement by the values
 * of newElement (an edited copy); references to the document's objects are kept as the
 * document's objects. The document keeps its own object; undo gives it back its old values.
 */
public class UpdateAction extends Action {

    public Data newElement;

    private java.util.HashMap<String, Object> oldValues;
    private Data target;
    private boolean added;

    /** newElement is set afterwards. */
    public UpdateAction() {
    }

    public UpdateAction(Data newElement) {
        this.newElement = newElement;
    }

    @Override
    public void apply(Document doc) {
        Data current = doc.getElementById(newElement.getId());
        if (current == null) {
            added = true;
            target = newElement;
            doc.register(newElement);
            Action.relink(newElement, doc, new java.util.IdentityHashMap<>(), true);
            return;
        }
        target = current;
        if (oldValues == null && current != newElement) {
            oldValues = current.serialize(Cloner.VERSION);
        }
        merge(newElement, current, doc);
    }

    @Override
    public void revert(Document doc) {
        if (added) {
            doc.getAllObjects().remove(newElement.getId());
        } else if (oldValues != null && target != null) {
            target.deserialize(new java.util.HashMap<>(oldValues), Cloner.VERSION);
        }
    }

    @Override
    public Data getElement() {
        return newElement;
    }

    /** One step doing this for every data object of the collection. */
    public static Action of(Collection<?> elements) {
        List<Action> steps = new ArrayList<>();
        for (Object o : elements) {
            if (o instanceof Data) {
                steps.add(new UpdateAction((Data) o));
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
