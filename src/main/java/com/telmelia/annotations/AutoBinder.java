package com.telmelia.annotations;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.gui.calendar.chooser.DateChooser;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.ReflectionUtils;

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
 * Automatically connects gui elements and document values. The container
 * must implement {@link PrintDocSource}.
 */
public class AutoBinder implements ActionListener, FocusListener {

  /**
   * Scanned by reflection for component fields and cast to PrintDocSource to reach the prefs and
   * the doc.
   */
  private Container container;

  /**
   * True while a component value is being set, so that the resulting events
   * are ignored.
   */
  protected boolean ignoreEvents = false;

  /**
   * Creates an AutoBinder on the container
   * <code>guiContainer</code>.
   *
   * @param guiContainer the gui container this binder manages.
   */
  public AutoBinder(Container guiContainer) {
    super();
    container = guiContainer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    handleEvent(e);
  }

  @Override
  public void focusGained(FocusEvent e) {
  }

  @Override
  public void focusLost(FocusEvent e) {
    handleEvent(e);
  }

  /**
   * Reacts on an event e. The value of the source component is written back to
   * the data field named by its DataField annotation, inside a BlockAction.
   *
   * @param e
   */
  private void handleEvent(AWTEvent e) {
    // Events raised while setComponentValue writes a value are dropped, so a refresh never writes
    // its own values back to the document.
    if (ignoreEvents) {
      return;
    }
    // find field of source of this action
    Field guiField;
    // Every event rescans all fields of the container. The source component is found by identity
    // with the field value, not by equals.
    Field[] guiFields = ReflectionUtils.getAllFields(container.getClass());
    String nameOfField = null;
    for (Field guiField1 : guiFields) {
      guiField = guiField1;
      guiField.setAccessible(true);
      try {
        if (guiField.get(container) != e.getSource()) {
          continue;
        }
        if (guiField.isAnnotationPresent(DataField.class)) {
          DataField guiLinkAnnotation = guiField.getAnnotation(DataField.class);
          nameOfField = guiLinkAnnotation.dataField();
        }
        try {
          // find field in dataobject
          PrintPrefs dataObject = ((PrintDocSource) container).getPrintPrefs();
          // getField finds only public fields, inherited ones included, so the DataField name must
          // match a public field of the prefs class.
          Field dataField = ((Object) dataObject).getClass().getField(nameOfField);
          dataField.setAccessible(true);

          // now build undo action from original object to clone
          UpdateAction updAction = new UpdateAction();
          // The live prefs object is not changed here. The copy receives the new value, and the
          // original is passed on as the old element of the block action.
          PrintPrefs dataDuplicate = (PrintPrefs) Cloner.deepCopy(dataObject);
          // read data from component
          Object value = readComponentValue(guiField, (Component) e.getSource());

          // convert data
          value = convertValue(value, dataField);

          // insert the data value into the data field
          dataField.set(dataDuplicate, value);
          updAction.newElement = dataDuplicate;

          // now promote this UpdateAction into a BlockAction and add
          // description text
          BlockAction blockAction = new BlockAction();
          blockAction.description = new ActionDescr("_DruckeinstellungenXVeraendert",
              new Object[]{dataDuplicate.getName2()});
          // The old elements must be set before the update action is added, so the block holds
          // both states when the doc manager executes it.
          blockAction.setOldElements(new Data[]{dataObject});
          blockAction.add(updAction);

          // check rights
          RightsCtrl.restrictActionVisibility(blockAction.description, ((PrintDocSource) container).getDoc(), dataDuplicate);

          // fire action to doc manager
          ((PrintDocSource) container).getDoc().execute(blockAction);

        } catch (IllegalArgumentException ex) {
          // A NumberFormatException from convertValue also lands here, so unparsable text is only
          // logged and no action is fired.
          Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
          Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchFieldException ex) {
          // Unlike the other failures, an unknown data field name aborts the event with a
          // BindingException instead of being logged.
          throw new BindingException(MessageFormat.format("Field {0} in dataObject not found! Code 23487", nameOfField));
        } catch (SecurityException ex) {
          Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
        }
      } catch (IllegalArgumentException ex) {
        Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IllegalAccessException ex) {
        Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  /**
   * Reads value of the wrapped component. This is a generic method, with
   * special cases only for certain component types.
   *
   * @return
   */
  private Object readComponentValue(Field guiField, Component comp) {
    // Text fields yield a String and buttons yield their selection as a Boolean. Any other
    // component yields null.
    if (comp instanceof JTextField) {
      return ((JTextField) comp).getText();
    } else if (comp instanceof AbstractButton) {
      return ((AbstractButton) comp).isSelected();
    } else {
      return null;
    }
  }

  /**
   * Only a String bound to a field declared as Integer is converted, e.g. "12" becomes 12. All
   * other values pass unchanged.
   */
  private Object convertValue(Object obj, Field f) {
    if (obj instanceof String) {
      String s = (String) obj;
      if (f.getType() == Integer.class) {
        return Integer.parseInt(s);
      }
    }
    return obj;
  }

  /**
   * Writes status of the dataobject back through the GUI.
   */
  public void refreshFromData() {
    // find data object
    Object dataProvider = ((PrintDocSource) container).getPrintPrefs();
    // Without prefs, nothing is refreshed and the enable states of the components stay as they
    // are.
    if (dataProvider == null) {
      return;  // no data object!
    }

    /*
     * Determine initial enable status of the component based on rights.
     */
    boolean enableStatus = true;
    // Components are restricted only if the prefs implement DocumentRights and deny writing to the
    // current doc.
    if (dataProvider instanceof DocumentRights) {
      DocumentRights protectable = (DocumentRights) dataProvider;
      if (!protectable.canWriteDoc(((PrintDocSource) container).getDoc())) {
        enableStatus = false;
      }
    }

    Field guiField;
    // Only fields with a DataField annotation are refreshed. Other fields are skipped before any
    // lookup.
    Field[] guiFields = ReflectionUtils.getAllFields(container.getClass());
    String nameOfField = null;
    for (Field guiField1 : guiFields) {
      guiField = guiField1;
      guiField.setAccessible(true);
      try {
        // check for DataField annotation
        if (!guiField.isAnnotationPresent(DataField.class)) {
          continue;
        }
        DataField guiLinkAnnotation = guiField.getAnnotation(DataField.class);
        nameOfField = guiLinkAnnotation.dataField();

        // find field in dataobject
        Field dataField = dataProvider.getClass().getField(nameOfField);
        dataField.setAccessible(true);
        Component comp = (Component) guiField.get(container);
        // insert data value into the component
        setComponentValue(comp, dataField.get(dataProvider));
        // Rights are applied on every refresh, so the enable state follows the current doc.
        setComponentEnabled(comp, enableStatus);
      } catch (IllegalArgumentException ex) {
        Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IllegalAccessException ex) {
        Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
      } catch (NoSuchFieldException ex) {
        Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
      } catch (SecurityException ex) {
        Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  /**
   * Sets the comp to value, while events are ignored.
   *
   * @param comp
   * @param value
   */
  private void setComponentValue(Component comp, Object value) {
    try {
      // The flag is reset in finally, so an exception while setting the value cannot leave all
      // later events ignored.
      ignoreEvents = true;

      if (comp instanceof JTextField) {
        ((JTextField) comp).setText(value.toString());
      } else if (comp instanceof AbstractButton) {
        ((AbstractButton) comp).setSelected((Boolean) value);
      }
    } finally {
      ignoreEvents = false;
    }
  }

  /**
   * Sets the components enabled according to its class.
   *
   * @param comp
   * @param enableStatus
   */
  public static void setComponentEnabled(Component comp, boolean enableStatus) {
    // The specific types must be tested before the Container branch, because these Swing
    // components are Containers too and would otherwise be recursed into. Text fields are made
    // read-only rather than disabled.
    if (comp instanceof JTextField) {
      ((JTextField) comp).setEditable(enableStatus);
    } else if (comp instanceof JComboBox) {
      ((JComboBox) comp).setEnabled(enableStatus);
    } else if ((Object) comp instanceof DateChooser) {
      ((DateChooser) (Object) comp).setEnabled(enableStatus);
    } else if (comp instanceof AbstractButton) {
      ((AbstractButton) comp).setEnabled(enableStatus);
    } else if (comp instanceof Container) {
      Container container = (Container) comp;
      // The recursion reaches components nested in sub-panels at any depth.
      for (Component comp1 : container.getComponents()) {
        setComponentEnabled(comp1, enableStatus);
      }
    }
  }
}
