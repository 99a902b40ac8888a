package com.telmelia.annotations;

import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.FlowPanel;
import com.selrenix.tools.ReflectionUtils;

import java.awt.GridBagLayout;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

/**
 * Base panel for classes that represent a managed doc element in the GUI.
 */
public abstract class DocPanel<T extends ManagedDoc> extends FlowPanel implements PrintDocSource, DataView, DocChangeListener,
                                                                                  SerializableData {

  /**
   * The managed document that this GUI element displays.
   */
  protected T mDoc;
  /*
   * The controller that connects the given GUI elements with the underlying data model.
   */

  protected AutoBinder autoController;

  /**
   * Set while the view is refreshed from the document.
   */
  protected boolean ignoreChanges = false;

  /**
   * Installed as the panel layout by initLayout.
   */
  protected GridBagLayout gbl = new GridBagLayout();

  /**
   * Creates the panel for the given document. The visual components are set
   * up by {@link #buildUi()}.
   *
   * @param managedDoc the document that the panel should edit
   */
  public DocPanel(T managedDoc) {
    // Components are not built here. Subclass field initializers run after this constructor, so
    // buildUi must be called once the component fields exist, because binding and labels read them
    // by reflection.
    mDoc = managedDoc;
  }

  /**
   * Initializes the layout, data binding and labels.
   *
   * @see #initLayout()
   * @see #bindControls()
   * @see #applyLabels()
   */
  protected final void buildUi() {
    // The order matters: initLayout creates the binder that bindControls registers on the
    // controls.
    initLayout();
    bindControls();
    applyLabels();

  }

  /**
   * Initializes the control layout. Sets the {@link GridBagLayout} as the
   * layout for the FlowPanel and creates the binder.
   */
  protected void initLayout() {
    setLayout(gbl);
    autoController = new AutoBinder(this);
  }

  /**
   * Registers this panel at the document and the binder as listener on all
   * controls that have a DataField annotation.
   */
  protected void bindControls() {
    // this panel should also be notified in case a document change happens
    mDoc.addDocChangeListener(this);

    // find all fields that have a DataField annotation

    Field[] fields = ReflectionUtils.getAllFields(this.getClass());
    for (Field f : fields) {
      try {
        // Listeners are added only to annotated fields, matching the fields the binder handles on
        // events and refreshes.
        if (f.isAnnotationPresent(DataField.class)) {
          f.setAccessible(true);
          // Buttons write on action. Text fields write on Enter and on focus loss. Other or null
          // values get no listener but are still refreshed.
          Object obj = f.get(this);
          // add listeners for known component types
          if (obj instanceof AbstractButton) {
            ((AbstractButton) obj).addActionListener(autoController);
          } else if (obj instanceof JTextField) {
            ((JTextField) obj).addActionListener(autoController);
            ((JTextField) obj).addFocusListener(autoController);
          }
          DataField guiLinkAnnotation = f.getAnnotation(DataField.class);
          guiLinkAnnotation.dataField();
        }
      } catch (IllegalArgumentException ex) {
        Logger.getLogger(AutoBinder.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IllegalAccessException ex) {
        Logger.getLogger(DocPanel.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  @Override
  public void docChanged(DocChangeEvent event) {
    // Panels that are not on screen skip the refresh on a document change.
    if (isShowing()) {
      refreshFromDoc();
    }
  }

  /**
   * The current doc.
   *
   * @return
   */
  @Override
  public T getDoc() {
    return mDoc;
  }

  /**
   * Applies the labels for the given class.
   */
  public void applyLabels() {
    applyI18nLabels(this);
  }

  /**
   * Syncs the view with data of the internal document.
   */
  public void refreshFromDoc() {
    // The binder suppresses its own events while it writes values, so this refresh does not fire
    // document actions.
    autoController.refreshFromData();
    try {
      ignoreChanges = true;
    } finally {
      ignoreChanges = false;
    }
  }

  /**
   * Sets the text of every field annotated with LabelKey, EllipsisLabelKey or
   * ColonLabelKey to the translation of its key, through the field's
   * setText method.
   */
  public static void applyI18nLabels(Object component) {
    // If a field carries more than one label annotation, LabelKey wins over EllipsisLabelKey,
    // which wins over ColonLabelKey.
    Field f;
    Field[] fields = ReflectionUtils.getAllFields(component.getClass());
    for (Field fields1 : fields) {
      f = fields1;
      f.setAccessible(true);
      String label = null;

      if (f.isAnnotationPresent(LabelKey.class)) {
        LabelKey annotation = f.getAnnotation(LabelKey.class);
        String i18nString = annotation.key();
        label = Translator.translate(i18nString);
      } else if (f.isAnnotationPresent(EllipsisLabelKey.class)) {
        EllipsisLabelKey annotation = f.getAnnotation(EllipsisLabelKey.class);
        String i18nString = annotation.key();
        // Example: a key translated to "Print" gives "Print...".
        label = Translator.translate(i18nString) + "...";
      } else if (f.isAnnotationPresent(ColonLabelKey.class)) {
        ColonLabelKey annotation = f.getAnnotation(ColonLabelKey.class);
        String i18nString = annotation.key();
        label = Translator.translate(i18nString) + ":";
      }

      if (label != null) {
        try {
          Class classOfField = f.get(component).getClass();
          // The runtime class of the field value needs a public setText(String). Fields without
          // one are logged and left unchanged.
          Method m1 = classOfField.getMethod("setText", String.class);
          // call the method
          m1.invoke(f.get(component), label);
        } catch (NoSuchMethodException ex) {
          Logger.getLogger(DocPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
          Logger.getLogger(DocPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
          Logger.getLogger(DocPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
          Logger.getLogger(DocPanel.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
          Logger.getLogger(DocPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    }
  }

  @Override
  public Document getDocument() {
    // The serialized form of the panel is the document it shows.
    return getDoc().getDocument();
  }
}
