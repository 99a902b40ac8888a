/*
 * Provides a base Swing panel that shows one managed document and wires its annotated component
 * fields through reflection. Subclasses call buildUi once their components exist. It sets the
 * grid-bag layout, creates one GuiLinkListener shared by all linked components, registers the
 * panel with the document and writes localized texts into labelled fields. Document change events
 * refresh the view only while the panel is on screen.
 */
package com.telmelia.binding;

import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.swing.GridPanel;
import com.selrenix.tools.FieldUtils;

import java.awt.GridBagLayout;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

public abstract class DocPanel<T extends ManagedDoc>
    extends GridPanel
    implements DataView, DocHolder, DocChangeListener, DocumentData
{
    protected T doc;
    protected GuiLinkListener listener;
    protected boolean updating = false;
    protected GridBagLayout layout = new GridBagLayout();
    
    public DocPanel( T doc )
    {
        this.doc = doc;
    }
    
    protected final void buildUi() {
        initLayout();
        bindGuiLinks();
        applyLabels();
    }
    
    protected void initLayout() {
        setLayout( layout );
        listener = new GuiLinkListener( this );
    }

    protected void bindGuiLinks()
    {
        // The panel registers itself with its document before scanning fields; it is the
        // DocChangeListener that receives docChanged.
        doc.attach( this );
        for (Field field : FieldUtils.getFields(getClass()))
        {
            try
            {
                if (field.isAnnotationPresent( GuiLink.class ))
                {
                    // Fields this panel cannot access are logged and skipped rather than made
                    // accessible, so neither listeners nor the annotation's apply are run for
                    // them.
                    if (!field.canAccess( this ))
                    {
                        Logger.getLogger( GuiLinkListener.class.getName() ).log( Level.WARNING,
                                        "Cannot access @GUILink annotated field " + field.getName() + " of class " +
                                        getClass().getName() );
                    }
                    else
                    {
                        Object o = field.get( this );
                        // Buttons are wired for action events only, while text fields also get
                        // focus events. Any other component type gets no listener, but its
                        // annotation's apply still runs.
                        if (o instanceof AbstractButton)
                            ((AbstractButton) o).addActionListener( listener );
                        else if (o instanceof JTextField)
                        {
                            ((JTextField) o).addActionListener( listener );
                            ((JTextField) o).addFocusListener( listener );
                        }
                        field.getAnnotation( GuiLink.class ).apply();
                    }
                }
            }
            catch (IllegalArgumentException ex)
            {
                Logger.getLogger( GuiLinkListener.class.getName() ).log( Level.SEVERE, null, ex );
            }
            catch (IllegalAccessException ex)
            {
                Logger.getLogger( DocPanel.class.getName() ).log( Level.SEVERE, null, ex );
            }
        }
    }

    /**
     * Implementation of DocChangeListener interface
     */
    @Override
    public void docChanged( DocChangeEvent event )
    {
        // A panel that is not showing ignores the event and keeps its old values until refreshView
        // is called again.
        if (isShowing())
        {
            refreshView();
        }
    }

    @Override
    public T getManagedDoc()
    {
        return doc;
    }

    /**
     * Internationalize the labels in this panel
     */
    public void applyLabels()
    {
        setLabels( this );
    }

    /**
     * Refresh the view from model data
     */
    public void refreshView()
    {
        listener.refresh();
        try
        {
            updating = true;
        }
        finally
        {
            updating = false;
        }
    }

    /**
     * This method is static so any object with annotated fields can be localized. When a field has
     * several annotations, LabelKey wins over ButtonKey and ButtonKey over LabelKey2. For example,
     * a key that resolves to "Print" becomes "Print..." under ButtonKey and "Print:" under
     * LabelKey2.
     */
    public static void setLabels( Object o )
    {
        for (Field field : FieldUtils.getFields(o.getClass()))
        {
            if (field.isAnnotationPresent( LabelKey.class ) || field.isAnnotationPresent( ButtonKey.class ) || field.isAnnotationPresent( LabelKey2.class ))
            {
                if (!field.canAccess( o ))
                {
                    Logger.getLogger( GuiLinkListener.class.getName() ).log( Level.WARNING,
                                    "Cannot access annotated field " + field.getName() + " of class " +
                                    o.getClass().getName() );
                }
                else
                {
                    String s = null;
                    if (field.isAnnotationPresent( LabelKey.class ))
                        s = com.selrenix.rest.i18n.Messages.resolve( field.getAnnotation( LabelKey.class ).value() );
                    else if (field.isAnnotationPresent( ButtonKey.class ))
                        s = com.selrenix.rest.i18n.Messages.resolve( field.getAnnotation( ButtonKey.class ).value() ) +
                                        "...";
                    else if (field.isAnnotationPresent( LabelKey2.class ))
                        s = com.selrenix.rest.i18n.Messages.resolve( field.getAnnotation( LabelKey2.class ).value() ) +
                                        ":";
                    if (s != null)
                    {
                        try
                        {
                            // setText is looked up on the runtime class of the field's value, so
                            // any component with a public setText(String) works. If no such method
                            // exists, the exception is logged and the field keeps its text.
                            field.get( o ).getClass().getMethod( "setText", String.class ).invoke( field.get( o ), s );
                        }
                        catch (NoSuchMethodException ex)
                        {
                            Logger.getLogger( DocPanel.class.getName() ).log( Level.SEVERE, null, ex );
                        }
                        catch (SecurityException ex)
                        {
                            Logger.getLogger( DocPanel.class.getName() ).log( Level.SEVERE, null, ex );
                        }
                        catch (IllegalArgumentException ex)
                        {
                            Logger.getLogger( DocPanel.class.getName() ).log( Level.SEVERE, null, ex );
                        }
                        catch (IllegalAccessException ex)
                        {
                            Logger.getLogger( DocPanel.class.getName() ).log( Level.SEVERE, null, ex );
                        }
                        catch (InvocationTargetException ex)
                        {
                            Logger.getLogger( DocPanel.class.getName() ).log( Level.SEVERE, null, ex );
                        }
                    }
                }
            }
        }
    }

    @Override
    public Document getDoc()
    {
        // This satisfies DocumentData by reaching the serialized document through the managed
        // document returned by getManagedDoc.
        return getManagedDoc().getDoc();
    }
}
