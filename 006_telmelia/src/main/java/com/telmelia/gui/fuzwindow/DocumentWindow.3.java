package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.category.DocumentToolbar;
import com.telmelia.gui.filmobjects.FilmObjectDialog;
import com.telmelia.gui.menu.DocumentMenuBar;
import com.telmelia.gui.selection.SelectionInfoPanel;
import com.selrenix.rest.RestComponent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocumentObserver;
import com.selrenix.rest.gui.Viewer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocListener;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.Platform;
import com.selrenix.tools.display.layout.OffsetContainer;
import com.selrenix.tools.display.layout.Spacer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DocumentWindow extends JFrame implements RestComponent, Viewer<ManagedDoc<FuzDocument>>,
        DocumentObserver, DocChangeListener, ManagedDocListener {
    public final ManagedDoc<FuzDocument> doc;
    GridBagLayout layout = new GridBagLayout();
    public JPanel panel = new JPanel(new BorderLayout());
    public BoardPanel2 boardPanel2;
    public BoardPanel boardPanel;
    public Spacer spacer1;
    public Spacer spacer2;
    public OffsetContainer offsetContainer;
    public DocumentToolbar toolbar;
    public DocumentMenuBar menuBar;
    public SelectionInfoPanel infoPanel;
    public FilmObjectDialog filmObjectDialog;

    /**
     * Uses doc, so doc must be assigned before this runs.
     */
    private void initComponents() {
        
        if (Platform.hasIcon()) {
            setIconImage(icon.getImage());
        }
        
        toolbar = new DocumentToolbar(doc, this);
        infoPanel = new SelectionInfoPanel(this);
        filmObjectDialog = new FilmObjectDialog(this,doc);
        spacer1 = new FixedSpacer(3);
        spacer2 = new FixedSpacer(3);
        spacer1.setBackground(backgroundColor);
        spacer2.setBackground(backgroundColor);
        boardPanel2 = new BoardPanel2(this);
        boardPanel = new BoardPanel(this, doc);
        
        offsetContainer = new OffsetContainer();
        offsetContainer.add(boardPanel2);
        offsetContainer.add(spacer1);
        offsetContainer.add(boardPanel);
        
        
        panel.add(offsetContainer, BorderLayout.CENTER);
        panel.add(infoPanel, BorderLayout.SOUTH);
        
        // On a JFrame this sets the content pane's layout, which is the same layout passed to
        // LayoutUtil below.
        setLayout(layout);
        Container contentPane = getContentPane();
        ((JPanel) getContentPane()).setOpaque(false);
        
        
        // Row 0 has a vertical weight of 0, so the toolbar keeps its preferred height and row 1
        // gets all extra height.
        LayoutUtil.addComponent(contentPane, layout, toolbar, 
                0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
                new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(contentPane, layout, panel, 
                0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.BOTH,
                new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
        
        
        menuBar = new DocumentMenuBar(doc);
        setJMenuBar(menuBar);
        // The menu bar and both grid rows are added before this, so the packed size includes them.
        pack();
        // Centering on the screen comes after pack() so it uses the final window size.
        setLocationRelativeTo(null);

        // With this setting the close button neither hides nor disposes the frame, so closing has
        // to be handled by a window listener.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    }
}
