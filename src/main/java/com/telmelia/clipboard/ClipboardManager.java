package com.telmelia.clipboard;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * Manages Cut and Copy Operations as well ad Drog&Drop.
 */
public class ClipboardManager implements ClipboardOwner
{
    // Singleton
    private static ClipboardManager instance = null;
    /**
     * Created lazily and not synchronized; call it from a single thread.
     */
    public static ClipboardManager getInstance() 
    {
        if (instance == null) 
            instance = new ClipboardManager();
        return instance;
    }
    
            
    private boolean cut = false;
                   
    private java.awt.Component sourceComponent;
    
    /**
     * Das im Clipboard stehende Transferable-Objekt.
     */
    private ItemTransferable transferable;
    
    
    /**
     * Ersetzt den Inhalt der Zwischenablage mit dem ¸bergebenen Transferable-Objekt
     * @param component die Quellkomponente, die nach Ver‰nderungen neu gezeichnet wird
     * @param t das Transferable-Objekt, das in die Zwischenablage gestellt wird
     * @param cutOperation Cut operation wird mit 'true' ausgel—st. Copy operaton with 'false'
     */        
    public void setContents2(java.awt.Component component, ItemTransferable t, boolean cutOperation)
    {
        // Cut flag, source and transferable are recorded before the system clipboard takes the
        // contents.
        this.cut = cutOperation;

        // component must not be null, since it is repainted right after setContents.
        this.sourceComponent = component; // setze die Quellkomponente zwecks Nahetzubenachrichtigung nach 'Ownerlossing'
        this.transferable = t;
        
        // setze den Inhalt der Clipboardes
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, this);
        
        // repaint sourceComponent
        component.repaint();
    }
    
    /**
     * False while nothing is held; otherwise the transferable's own containment rule decides.
     */
    public boolean contains(Object conegeto)
    {
        return (transferable !=null) && transferable.contains(conegeto);
    }
    

    /**
     * Gets the current contents of the Clipboard
     * @return Der Inhalt der Zwiscfhenablage oder null
     */
    public ItemTransferable getTransferable()
    {
        return transferable;
    }
    
    public boolean isCut()
    {
        return cut;
    }

    /**
     * Drops the held transferable, repaints the source once and forgets it; the cut flag keeps its
     * last value.
     */
    public void lostOwnership(Clipboard clpbrd, Transferable t) {
        transferable = null;
        
        if (sourceComponent!=null)
            sourceComponent.repaint();// repaint after losing contents
        
        sourceComponent=null;
    }

    public void setCut(boolean argCut)
    {
        this.cut = argCut;
    }
    
}
