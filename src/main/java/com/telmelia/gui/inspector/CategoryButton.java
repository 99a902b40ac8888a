/*
 * Button heading one category column in the inspector: its icon shows whether the current strip
 * has objects in that category, and its text is either the single assigned object's description or
 * the column title. A click runs rights checks and then opens a category popup for the strip,
 * anchored under the button. The owner sets hasObjects and then calls refresh, which derives icon,
 * text, tooltip and enabled state from it. Focus changes swap between two borders of equal
 * thickness.
 */
package com.telmelia.gui.inspector;

import com.telmelia.ResourceConfig;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.DialogDefaults;
import com.telmelia.gui.filmobjects.CategoryPopup;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.PlatformUtils;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

public class CategoryButton extends JButton {
    
    private FuzWindow window;
    private ManagedDoc<FuzDocument> doc;
    private FuzDocument fuzDoc;
    public final CategoryColumn column;
    
    private BoardStripProvider model;
    
    /**
     * Written only through setHasObjects; refresh reads it, so setHasObjects must come before
     * refresh for the icon and text to match the strip.
     */
    private boolean hasObjects = false;
    
    public static final int GAP = 4;
    
    private final Border emptyBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    /**
     * The matte border takes 2 pixels and the inner empty border 6 per side, adding up to the 8 of
     * emptyBorder, so gaining focus does not shift the icon or text.
     */
    private final Border focusBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(2, 2, 2, 2, UIManager.getColor("List.selectionBackground")),
        BorderFactory.createEmptyBorder(6, 6, 6, 6)
    );
    
    public CategoryButton(FuzWindow window, CategoryColumn column, BoardStripProvider model) {
        
        if (PlatformUtils.isMac()) {
            setUI(new BasicButtonUI());
        }
        
        this.window = window;
        this.model = model;
        doc = window.getManagedDoc();
        fuzDoc = doc.getDocument();
        this.column = column;
        
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.RIGHT);
        setVerticalTextPosition(SwingConstants.CENTER);
        setIconTextGap(GAP);
        setFont(AppFonts.getRegular12());
        
        setBorder(emptyBorder);
        setMargin(new Insets(0, 0, 0, 0));
        
        setForeground(ColorUtils.adjustColor(Color.black, DialogDefaults.getDefaultSize()));
        setOpaque(true);
        setBackground(InspectorPanel.BACKGROUND_COLOR);
        
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                
                // rights check
                if (!RightsCtrl.isItemWritableIn(doc, CategoryButton.this.column)) {
                    return;
                }
                if (CategoryButton.this.model.getStrip() instanceof Comment) {
                    // comments also need edit rights on the board
                    if (!RightsCtrl.isItemWritableIn(CategoryButton.this.doc, CategoryButton.this.model.getBoard())) {
                        return;
                    }
                }
                
                CategoryPopup picker;
                
                // When the button sits in an InspectorWindow, that window's own popup is used;
                // otherwise the document window's shared categoryPopup is used.
                Window windowAncestor = SwingUtilities.getWindowAncestor(CategoryButton.this);
                if (windowAncestor instanceof InspectorWindow) {
                    InspectorWindow iw = (InspectorWindow) windowAncestor;
                    picker = iw.getFilmObjects();
                } else {
                    picker = CategoryButton.this.window.categoryPopup;
                }
                
                // The picker receives a one-element list holding only the strip this button edits.
                List<FilmObjectStrip> strips = new ArrayList<>();
                strips.add(CategoryButton.this.model.getStrip());
                picker.setCategory(CategoryButton.this.column.cat, strips, null);
                
                
                // The popup is anchored 60% of the way across and at the bottom edge; e.g. a
                // 150x30 button gives (90, 30).
                Point p = new Point((int) (getWidth() * 0.6), getHeight());
                
                // reset position to default
                picker.reset();
                
                // show
                picker.showAt(CategoryButton.this, p.x, p.y);
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                setBorder(focusBorder);
            }
    
            @Override
            public void focusLost(FocusEvent e) {
                setBorder(emptyBorder);
            }
        });
    
        // Binding Enter press and release to the button's "pressed" and "released" actions lets
        // Enter click the button the way the space bar does.
        getInputMap().put(KeyStroke.getKeyStroke("pressed ENTER"), "pressed");
        getInputMap().put(KeyStroke.getKeyStroke("released ENTER"), "released");
        
        // At this point hasObjects is still false, so the button starts with the streamline icon
        // and the no-objects text.
        refresh();
    }
    
    public void setHasObjects(boolean hasObjects) {
        this.hasObjects = hasObjects;
    }
    
    public boolean hasObjects() {
        return hasObjects;
    }
    
    public void refresh() {
        // Both icon sets are keyed by column.icon; the filled set is used while objects exist, the
        // streamline set otherwise.
        setIcon(hasObjects ? (Icon) ResourceConfig.filledResources.get(column.icon) : (Icon) ResourceConfig.streamlineResources.get(column.icon));
        if (column.singleSelect) {
            // in this case for this category there can only be one single object
            // assigned.
            // The button text should be the name of this object and not
            // the category title
            
            if (model.getStrip() != null) {
                String text = FilmObjectActions.stripDescription(
                    model.getStrip(),
                    column.cat,
                    column.count,
                    true,
                    true,
                    false,
                    null);
                
                setText(text);
            } else {
                setText("");
            }
            setToolTipText(null);
        } else {
            // With objects, the title is shown as text with no tooltip; without them, the button
            // shows only its icon and the title moves into the tooltip.
            setText(hasObjects ? column.getTitle() : null);
            setToolTipText(hasObjects ? null : column.getTitle());
        }
    
    
        setRolloverEnabled(true);
        
        // Enabled only while the column may be written.
        setEnabled(column.canWriteDoc((SerializableData) fuzDoc));
        
        setFont(AppFonts.getRegular12());
    }
    
    public CategoryColumn getColumn() {
        return column;
    }
    
}
