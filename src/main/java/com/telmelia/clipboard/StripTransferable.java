package com.telmelia.clipboard;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.strips.Strip;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Klasse zur repr‰sentation von FilmStrips im Clipboard oder bei Drag&Drop.
 * Es k÷nnen aber auch mehrere gleichzeitig sein.
 */
public class StripTransferable extends ItemTransferable
{
    /**
     * Der Datentyp mit dem die Informationen 'gespeichert' werden.
     * 'Gespeichert' in Anf‰hrungszeichen, weil es nie wirklich gespeichert wird, es wird nur solange im Speicher
     * gehalten, solange es ein Transferable-Objekt gibt.  
     */
    public final static DataFlavor FLAVOR = new DataFlavor(StripTransferable.class, "Telmelia Strips for Drag&Drop and Clipboard");
    
    /**
     * Das dazugeh˜rende FuzDocument und das zugeh‰rige Board.
     */
     private FuzDocument doc;
     private Board board;

    /**
     * Die Strips
     */
    private List<Strip> strips;

    
    /**
     * Konstruiert ein StripTransferable-Objekt
     * @param doc das zugehˆrige FuzDocument
     * @param argViewBoard das Board, in dem die Strips stehen
     * @param argSelIndicesInViewboard die selektierten Indizes der Strips im Board
     */
    public StripTransferable(FuzDocument doc, Board argViewBoard, List<Integer> argSelIndicesInViewboard) 
    {
        this.doc = doc;

        // Strips are resolved from the given indices now; board keeps the result of
        // getBoardView(), which getBoard() returns.
        strips = BoardCtrl.getStripsAtIndices(argViewBoard, argSelIndicesInViewboard);
        board = argViewBoard.getBoardView();
    }
    
    
    /**
     * Konstruiert ein StripTransferable-Objekt als Kopie.
     * @param fst das Objekt, das kopiert werden soll.
     */
    public StripTransferable(StripTransferable fst) 
    {
        this.doc = fst.doc;
        this.board = fst.board;
        // New list with the same strip objects; doc and board are shared with fst.
        this.strips = new ArrayList(fst.strips);
    }    
        
    
    public DataFlavor[] getTransferDataFlavors() 
    {
        return new DataFlavor[]{FLAVOR, DataFlavor.stringFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) 
    {
        return flavor.match(FLAVOR) || flavor.match(DataFlavor.stringFlavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException 
    {
        if (flavor == FLAVOR) {// data ist ein StripTransferable-Objekt
            // Each request gets a new copy, so a receiver that edits its list leaves this object
            // unchanged.
            return new StripTransferable(this);
        }
        else if (flavor.match(DataFlavor.stringFlavor)) { // data ist ein String-Objekt
            
            String s = "";
            String charset = flavor.getParameter("encoding");

            // Null entries are skipped; every other strip adds its toString() and a newline.
            for (Strip strip : strips)
            {
                if (strip != null)
                {
                    s += strip.toString() + "\n";
                }
            }

            return s;
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
    
    
    public boolean contains(Object o)
    {
        // Only direct list entries match; there is no nested lookup here.
        return strips.contains(o);
    }

    public List<Strip> getStrips() 
    {
        // The held list itself is returned, so changes through it reach this transferable.
        return strips;
    }

    public Board getBoard() 
    {
        return board;
    }

    public FuzDocument getDocument() 
    {
        return doc;
    }
        
}
