// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Checks the text of a validated field. The field hands its text in through validate(text) on every
 * edit; subclasses judge the protected {@code text} in isValid(). Listeners hear when the result
 * changes.
 */
public class FieldValidator {

    /** The text checked last. */
    protected String text = "";
    private Boolean lastValid;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    /** Valid when the text is not blank (subclasses check more). */
    public boolean isValid() {
        return text != null && !text.trim().isEmpty();
    }

    /** The hint shown under the field. */
    public String getHint() {
        return "";
    }

    /** Checks the text; tells the listeners when the result changed. */
    public boolean validate(String value) {
        text = value == null ? "" : value;
        boolean valid = isValid();
        if (lastValid == null || lastValid != valid) {
            lastValid = valid;
            ChangeEvent e = new ChangeEvent(this);
            for (ChangeListener l : listeners) l.stateChanged(e);
        }
        return valid;
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }
}
