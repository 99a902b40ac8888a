// Stand-in for the maker's library (com.selrenix.rest.actions): written from this project's callers.
package com.selrenix.rest.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * A Swing action working on a target (a document, window or panel) whose menu label is asked from
 * the subclass each time it is shown. A subclass gives the label by overriding one of getLabel,
 * getTitle, getName, getMenuTitle, getMenuLabel, buildLabel, getText or menuLabel (each falls back
 * on the next), and calls updateLabel (or one of its other names) when the label changes.
 *
 * @param <T> the type of the target
 */
public abstract class LabelAction<T> extends AbstractAction {

    /** What the action works on. */
    protected T target;
    /** The target under the other names subclasses use for it. */
    protected T view;
    protected T component;
    protected T subject;
    protected T context;
    protected T doc;
    protected T item;

    private final KeyStroke accelerator;

    public LabelAction(T target) {
        this(target, (Icon) null, null);
    }

    public LabelAction(T target, KeyStroke accelerator) {
        this(target, null, accelerator);
    }

    public LabelAction(T target, Icon icon) {
        this(target, icon, null);
    }

    public LabelAction(T target, Icon icon, KeyStroke accelerator) {
        this.target = target;
        this.view = this.component = this.subject = this.context = this.doc = this.item = target;
        this.accelerator = accelerator;
        if (icon != null) putValue(SMALL_ICON, icon);
        if (accelerator != null) putValue(ACCELERATOR_KEY, accelerator);
    }

    public LabelAction() {
        this(null, (Icon) null, null);
    }

    @Override
    public abstract void actionPerformed(ActionEvent e);

    /** The label shown in menus and buttons. */
    protected String getLabel() { return getTitle(); }

    protected String getTitle() { return getName(); }

    protected String getName() { return getMenuTitle(); }

    protected String getMenuTitle() { return getMenuLabel(); }

    protected String getMenuLabel() { return buildLabel(); }

    protected String buildLabel() { return getText(); }

    protected String getText() { return menuLabel(); }

    protected String menuLabel() { return ""; }

    /** The name is asked from getLabel whenever a menu item or button reads it. */
    @Override
    public Object getValue(String key) {
        if (Action.NAME.equals(key)) {
            Object set = super.getValue(key);
            return set != null ? set : getLabel();
        }
        return super.getValue(key);
    }

    public KeyStroke getAccelerator() {
        return accelerator;
    }

    /** Tells the menu items and buttons of this action to show the current label. */
    public void updateLabel() {
        firePropertyChange(Action.NAME, null, getLabel());
    }

    public void init() { updateLabel(); }

}
