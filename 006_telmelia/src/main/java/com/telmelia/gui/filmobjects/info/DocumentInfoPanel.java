/*
 * Shows HTML information about the current board selection in a transparent, vertically scrolling
 * text pane. The constructor registers the panel as a change listener on the managed document. The
 * text is rebuilt when a different board context is set, and on document changes while the panel
 * is showing. With no context the pane is empty. With an empty selection it shows a hint, if there
 * is one. Otherwise it shows the count and list of dates worked out for the selected elements,
 * followed by the context's title.
 */
package com.telmelia.gui.filmobjects.info;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.actions.InfoFormatter;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.ElementTextFormatter;
import com.telmelia.gui.board.BoardContext;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.swing.CustomScrollBarUI;
import com.selrenix.tools.swing.AppLogger;
import com.selrenix.tools.swing.GridPanel;
import com.selrenix.tools.LayoutUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

public class DocumentInfoPanel
    extends GridPanel
    implements DocChangeListener {
    
    private ManagedDoc<FuzDocument> doc;
    private BoardContext boardContext;

	// Komponenten
	// ---------------------------------------------------------------------------------------------------------------------------------------
	public JTextPane textPane;
	private JScrollPane scrollPane;
	
	// Konstruktor und Initialisierung
	// ---------------------------------------------------------------------------------------------------------------------------------------
	public DocumentInfoPanel(ManagedDoc<FuzDocument> doc) {
	    
	    // The document must be stored before registerListener runs, because that method adds the
	    // listener to it.
	    this.doc = doc;
		createComponents();
		registerListener();
	}
	
	
    /**
     * Sets the board context (null shows an empty text).
     * 
     * @param boardContext The board context
     */
    public void setBoardContext(BoardContext boardContext) {
        
        // The check compares references, so setting the same context again does not re-render.
        // Switching from a context to null runs updateText, which clears the pane.
        if (boardContext != this.boardContext) {
            this.boardContext = boardContext;
            updateText();
        }
    }
	
	/**
	 * Erzeugt die GUI-Komponenten
	 */
	private void createComponents() {
		// Hinweistext
		textPane = new JTextPane();
		// With the horizontal scrollbar turned off, the HTML content wraps to the panel width.
		scrollPane = new JScrollPane(textPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		textPane.setContentType("text/html");
		textPane.setOpaque(false);
		textPane.setBorder(null);
		textPane.setForeground(Color.white);
		
		// Gesamt-Panel
		setBorder(null);
		this.setOpaque(false);
		scrollPane.setBorder(null);
        scrollPane.setBackground(null);
		scrollPane.setOpaque(false);
		// A null background together with a non-opaque viewport lets the panel's parent show
		// through behind the text.
		scrollPane.getViewport().setBackground(null);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.getVerticalScrollBar().setUI(new CustomScrollBarUI());
		
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		LayoutUtil.addComponent(this, layout, scrollPane, 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), GridBagConstraints.NORTHWEST);
		
        Font font = AppLogger.getDefaultFont();
        // This body rule sets the HTML text colour and font from the default font's family and
        // size. For example, a 12-point default font gives font-size 12pt.
        String style = "body { color:#EEEEEE; font-family: " + font.getFamily()+ "; font-size: " + font.getSize() + "pt;}"; 
        ((HTMLDocument)textPane.getDocument()).getStyleSheet().addRule(style);
    
	}
	
	/**
	 * Registriert das Panel als Änderungs-Listener am Dokument
	 */
	private void registerListener() {
	    
	    doc.addChangeListener(this);
	}
	
	
    @Override
    public void docChanged(DocChangeEvent event) {
        
        // Changes that arrive while the panel is hidden are dropped, so the text can be stale
        // until updateText or a context change runs.
        if (isShowing()) updateText();
    }

	// Methoden
	// ---------------------------------------------------------------------------------------------------------------------------------------
	
	
	
	public void updateText() {
	    
        textPane.setFont(new Font("Monospaced", Font.PLAIN, 11));
	    
	    if (boardContext == null) {
	        textPane.setText("");
	    } else {
	        
	        Collection elements = boardContext.getSelection();
	        // A null selection and an empty one are handled the same way.
	        if (elements == null || elements.isEmpty()) {
	            if (boardContext.getHint() != null) {
	                // The hint is a message key; its resolved text is inserted as the argument of
	                // the formatted message.
	                textPane.setText("<html><p>" + Messages.format("BitteErstKontaktFuerElementAnlegenUmSperrzeitenZuVerwalten", new Object[]{Messages.getString(boardContext.getHint())}) + "</p></html>");
	            } else {
	                textPane.setText("");
	            }
	    
	        } else {
	            
	            NormalBoard board = BoardUtils.getBoard(doc);
	            SortedSet dates;
	            // Without a board the date set stays empty, so the count reads 0, no list follows,
	            // and the title is still added.
	            if (board != null) {
    	            // Tage holen
    	            dates = InfoFormatter.formatDates(elements, board, doc.getDoc().content.prefs.timeZone, true, true);
	            } else {
	                dates = new TreeSet<>();
	            }
	            
	            StringBuilder text = new StringBuilder();
	            
	            // Text erzeugen
	            text.append(MessageFormat.format(Messages.getString("_XDrehtage"), dates.size()));
	            // With three dates, for example, the count message is followed by a colon, a line
	            // break and the formatted list of the three dates.
	            if (dates.size() > 0) {
	                text.append(":<br/>");
	                text.append(InfoFormatter.formatDateList(dates, doc.getDoc().content.prefs.timeZone, false, true, false));
	            }
	            
	            // Two breaks leave a blank line between the date block and the title.
	            text.append("<br/>");
	            text.append("<br/>");
	            text.append(ElementTextFormatter.formatTitle(boardContext.getTitle(), doc.getDoc().content.prefs.timeZone, true, true, false, true));
	            
	            textPane.setText(text.toString());
	        }
	    }
	}
	
	
}
