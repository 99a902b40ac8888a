/*
 * Keeps the Swing components held in a container's fields in step with fields of the container's
 * PrintPrefs, matching them by reflection through @GuiLink annotations whose value names a public
 * prefs field. When a linked component fires an action or loses focus, handleEvent finds the
 * container field holding that component, reads its value, writes it into a copy of the prefs and
 * submits the copy as an undoable BlockAction through the holder's rights. updateComponents works
 * the other way, pushing prefs values into every reachable linked component and setting whether it
 * can be edited. The container must implement DocHolder, since both directions cast it to that
 * type.
 */
package com.telmelia.binding;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.actions.DocumentRights;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.gui.controls.custom.CustomControl;
import com.selrenix.serialization.PrefsCloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.FieldUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Binds the {@link GuiLink} annotated components of a container to the fields of its print prefs.
 */
public class GuiLinkListener implements ActionListener, FocusListener {
    private final Container container;
    /**
     * Set only inside writeValue; while it is true, handleEvent returns at once, so events raised
     * while components are filled programmatically are not recorded as user edits.
     */
    protected boolean updating = false;

    public GuiLinkListener(Container container) {
        this.container = container;
    }

    public void actionPerformed(ActionEvent e) {
        handleEvent(e);
    }

    /**
     * Gaining focus commits nothing; only leaving a component or firing an action submits its
     * value.
     */
    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        handleEvent(e);
    }

    private void handleEvent(AWTEvent e) {
        if (updating) return;

        Field[] fields = FieldUtils.getFields(container.getClass());

        for (Field field : fields) {
            if (field.isAnnotationPresent(GuiLink.class)) {

                if (!field.canAccess(container)) {
                    Logger.getLogger(GuiLinkListener.class.getName()).log(Level.WARNING, "Cannot access @GUILink annotated field " + field.getName() + " of class " + container.getClass().getName());
                } else try {
                    // Identity comparison: only the annotated field that holds the very component
                    // that raised the event is bound, so fields holding null or other components
                    // are passed over.
                    if (field.get(container)==e.getSource()) {

                        String dataObjectField = field.getAnnotation(GuiLink.class).value();
                        try {
                            PrintPrefs prefs = ((DocHolder) container).getPrefs();
                            // getField finds public fields only. A missing name ends in a
                            // BindingException that reaches the caller, while the other reflection
                            // failures below are only logged.
                            Field declaredField = prefs.getClass().getField(dataObjectField);

                            // the change is applied to a copy and submitted as an undoable block action
                            UpdateAction action = new UpdateAction();
                            // The original prefs stay untouched so they can be stored in the
                            // record as its prior data. For example, text "25" in a field bound to
                            // an Integer prefs field is stored as 25, and a check box yields a
                            // Boolean.
                            PrintPrefs newPrefs = (PrintPrefs)PrefsCloner.copy(prefs);
                            declaredField.set(newPrefs, convertValue(readValue(field, (Component)e.getSource()), declaredField));
                            action.newElement = newPrefs;


                            BlockAction record = new BlockAction();
                            record.description = new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{newPrefs.getName()});
                            record.setData(new Data[]{prefs});
                            record.setUpdateAction(action);

                            // The change is recorded against the new prefs before the block is
                            // submitted to the same rights object.
                            DocumentRights.record(record.description, ((DocHolder) container).getRights(), newPrefs);
                            ((DocHolder) container).getRights().submit(record);

                        } catch (IllegalArgumentException ex) {
                            Logger.getLogger(GuiLinkListener.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IllegalAccessException ex) {
                            Logger.getLogger(GuiLinkListener.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (NoSuchFieldException ex) {
                            throw new BindingException(MessageFormat.format("Field {0} in dataObject not found! Code 23487", dataObjectField));
                        } catch (SecurityException ex) {
                            Logger.getLogger(GuiLinkListener.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } catch (IllegalArgumentException ex) {
                    Logger.getLogger(GuiLinkListener.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(GuiLinkListener.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Text fields give their text and buttons give their selected state as a Boolean; any other
     * component gives null, which is then written into the prefs field unchanged.
     */
    private Object readValue(Field field, Component component) {
        if (component instanceof JTextField) return ((JTextField) component).getText();
        if (component instanceof AbstractButton) return ((AbstractButton) component).isSelected();

        return null;
    }

    /**
     * Only a String bound to a field whose type is exactly Integer is parsed, so "12" becomes 12;
     * text that is not a number makes parseInt throw NumberFormatException, which handleEvent does
     * not catch.
     */
    private Object convertValue(Object value, Field field) {
        if (value instanceof String) {
            String valueStr = (String) value;
            if (field.getType() == Integer.class) return Integer.parseInt(valueStr);
        }

        return value;
    }

    public void updateComponents() {
        DocHolder holder = (DocHolder) this.container;
        PrintPrefs prefs = holder.getPrefs();
        // With no prefs loaded, components keep whatever they currently show.
        if (prefs==null) return;

        boolean editable = true;
        // Editability is decided once for all components; prefs that are not Protectable are
        // always editable.
        if (prefs instanceof Protectable) {
            if (!((Protectable)prefs).itemEditableForCurrentUser(((DocHolder) container).getRights())) editable = false;
        }

        Field[] fields = FieldUtils.getFields(container.getClass());
        for (Field field : fields) {
            if (field.isAnnotationPresent(GuiLink.class)) {
                if (!field.canAccess(container)) {
                    Logger.getLogger(GuiLinkListener.class.getName()).log(Level.WARNING, "Cannot access @GUILink annotated field " + field.getName() + " of class " + container.getClass().getName());
                } else {
                    try {
                        String dataObjectField = field.getAnnotation(GuiLink.class).value();
                        Field declaredField = prefs.getClass().getField(dataObjectField);

                        // If access still cannot be granted, the component is neither filled nor
                        // changed in editability.
                        declaredField.trySetAccessible();

                        if (declaredField.canAccess(prefs)) {
                            Component component = (Component) field.get(container);
                            writeValue(component, declaredField.get(prefs));
                            setComponentEditable(component, editable);
                        }

                    } catch (IllegalArgumentException ex) {
                        Logger.getLogger(GuiLinkListener.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IllegalAccessException ex) {
                        Logger.getLogger(GuiLinkListener.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (NoSuchFieldException ex) {
                        Logger.getLogger(GuiLinkListener.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (SecurityException ex) {
                        Logger.getLogger(GuiLinkListener.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
    }

    /**
     * A null value shows as empty text or an unselected button; the flag is reset in finally so a
     * failing setter cannot leave later events suppressed.
     */
    private void writeValue(Component component, Object value) {
        try {
            // suppresses handleEvent while the component is filled programmatically
            updating = true;
            if (component instanceof JTextField) ((JTextField) component).setText(value == null ? "" : value.toString());
            else if (component instanceof AbstractButton) ((AbstractButton) component).setSelected(value != null && (Boolean)value);
        } finally {
            updating = false;
        }
    }

    /**
     * Text fields stay enabled but become read-only, while combo boxes, custom controls and
     * buttons are disabled. The Container branch must come last because those Swing components are
     * Containers too; any other container is walked recursively so that nested controls receive
     * the same state.
     */
    public static void setComponentEditable(Component component, boolean editable) {
        if (component instanceof JTextField) ((JTextField)component).setEditable(editable);
        else if (component instanceof JComboBox) component.setEnabled(editable);
        else if (component instanceof CustomControl) component.setEnabled(editable);
        else if (component instanceof AbstractButton) component.setEnabled(editable);
        else if (component instanceof Container) for (Component child : ((Container) component).getComponents()) setComponentEditable(child, editable);
    }

}
