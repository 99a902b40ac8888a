// Stand-in for the maker's library (com.selrenix.rest.gui.dnd): written from this project's callers.
package com.selrenix.rest.gui.dnd;

import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.cardme.vcard.VCard;

/** Accepts dropped vCard files (.vcf) and hands their cards to vCardsDropped. */
public abstract class VCardDropHandler extends DropTargetAdapter {

    protected final Component component;
    protected final ManagedDoc doc;

    public VCardDropHandler(Component component, ManagedDoc doc) {
        this.component = component;
        this.doc = doc;
    }

    public abstract void vCardsDropped(ManagedDoc mdoc, List<VCard> vCards);

    @Override
    @SuppressWarnings("unchecked")
    public void drop(DropTargetDropEvent e) {
        if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.rejectDrop();
            return;
        }
        e.acceptDrop(DnDConstants.ACTION_COPY);
        List<VCard> cards = new ArrayList<>();
        try {
            for (File f : (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
                if (f.getName().toLowerCase().endsWith(".vcf")) cards.addAll(ContactEditor.readVCards(f));
            }
        } catch (Exception ex) {
            Logger.getLogger(VCardDropHandler.class.getName()).log(Level.WARNING, "vCard drop", ex);
        }
        e.dropComplete(!cards.isEmpty());
        if (!cards.isEmpty()) vCardsDropped(doc, cards);
    }
}
