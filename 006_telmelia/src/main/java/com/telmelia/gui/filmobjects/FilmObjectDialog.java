package com.telmelia.gui.filmobjects;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.ColorPalette;
import com.selrenix.tools.gui.SearchField;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Collection;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

// Dialog showing the film objects of a document.
public class FilmObjectDialog extends JDialog implements DocChangeListener {
    public static final int GAP = 3;
    public static final int MARGIN = 3;
    public static final int INSET = 5;
    ManagedDoc<FuzDocument> doc;
    private Category category;
    private Collection<FilmObjectStrip> strips;
    FilmObjectTreePanel treePanel;
    ButtonGroup group = new ButtonGroup();
    private JToggleButton firstToggle;
    private JToggleButton secondToggle;
    private JToggleButton thirdToggle;
    JToggleButton fourthToggle = new JToggleButton();
    private SuggestionOwner owner;
    /**
     * Nothing is selected or hovered when the dialog opens.
     */
    FilmObject selected = null;
    FilmObject hovered = null;
    private com.telmelia.gui.board3.BoardPanel  board;
    private GridBagLayout layout;
    private JPanel panel;
    private GridBagLayout panelLayout = new GridBagLayout();
    private JLabel titleLabel = new JLabel();
    private SearchField searchField;
    private JLabel countLabel = new JLabel();
    private SearchField filterField;
    private JButton okButton;
    private JButton cancelButton;
    JPanel buttonPanel;
    private JLabel infoLabel = new JLabel();
    public static final Color BACKGROUND = ColorPalette.gray(230);
    private Folder folder = null;

    public FilmObjectDialog(Window owner, ManagedDoc<FuzDocument> doc) {
        // The parameter owner is the parent window, not the SuggestionOwner field of the same
        // name, which this constructor leaves null.
        super(owner);
        // doc is set before the four calls below so that each of them can already read it.
        this.doc = doc;
        // Field initializers have run by now, so group, fourthToggle, panelLayout and the labels
        // exist, while the other components are still null.
        init();
        setup();
        refresh();
        build();
    }

}
