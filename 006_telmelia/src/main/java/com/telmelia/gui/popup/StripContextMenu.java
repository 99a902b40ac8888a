/*
 * Gathers, in one constructor call, what a strip context menu works with from the board it was
 * opened on: the document, window, grid model, clicked column and strip, and the current
 * selection. The clicked column is also stored in each typed column field it matches. The board's
 * strips are sorted by type into separate lists, so menu code can read these public fields without
 * casting. The constructor fills every field, and nothing in this class changes them afterwards.
 */
package com.telmelia.gui.popup;

import com.telmelia.actions.BoardRules;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.StripGridModel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the context of a strip context menu.
 * <p>
 * Implicit assumptions:
 * <p>
 * 1) Component is a BoardPanel ... will throw exceptions if not
 * 2) Target Strip is the StripGridModel.getStripList().getStrip(stripIndex-1)
 */
public class StripContextMenu {
    public DocumentWindow window;
    public ManagedDoc<FuzDocument> managedDoc;
    public FuzDocument doc;
    public Component component;
    public BoardPanel boardPanel;
    public StripGridModel stripGridModel;
    public List<Strip> strips = new ArrayList<>();
    public Strip targetStrip;
    public List<Integer> selectedIndices = new ArrayList<>();
    /**
     * A separate copy of the selected indices that also carries the -1 sentinel added in the
     * constructor.
     */
    public List<Integer> indexCopy = new ArrayList<>();
    public List<FilmObjectStrip> filmObjectStrips = new ArrayList<>();
    public List<Scene> scenes = new ArrayList<>();
    public List<DayBreak> dayBreaks = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public MainTableColumn column;
    public EnumColumn enumColumn;
    public CategoryColumn categoryColumn;
    public CountableColumn countableColumn;
    public TagColumn tagColumn;
    public int objectIndex;
    public int stripIndex;
    public boolean canUnfold;
    public boolean isSelected;
    public Point location;

    /**
     * Any component other than a BoardPanel ends in IllegalArgumentException. A null component
     * fails earlier, with a NullPointerException from getClass.
     */
    public StripContextMenu(Component component, Point point, List<Integer> list,
                            final int stripIndex,
                            final int objectIndex) {
        this.component = component;
        if (component instanceof BoardPanel) {
            boardPanel = (BoardPanel) component;
            stripGridModel = boardPanel.getStripGridModel();
            managedDoc = boardPanel.getManagedDoc();
            doc = boardPanel.getDoc();
            window = boardPanel.getWindow();

            this.column = boardPanel.getColumn(objectIndex);
            // Each typed column field holds the same column object when it is of that type, and
            // null otherwise. The checks are independent, so a column of several of these types
            // fills several fields.
            if (column instanceof CountableColumn) {
                this.countableColumn = ((CountableColumn) column);
            } else {
                countableColumn = null;
            }
            if (column instanceof CategoryColumn) {
                this.categoryColumn = (CategoryColumn) column;
            } else {
                categoryColumn = null;
            }
            if (column instanceof TagColumn) {
                this.tagColumn = (TagColumn) column;
            } else {
                tagColumn = null;
            }
            if (column instanceof EnumColumn) {
                this.enumColumn = (EnumColumn) column;
            } else {
                enumColumn = null;
            }


            this.location = point;
            this.objectIndex = objectIndex;
            this.stripIndex = stripIndex;

            // whether the current selection lies on the clicked strip
            isSelected = boardPanel.getSelection() != null && boardPanel.getSelection().categoryColumn == stripIndex;
            // Unfolding is offered only when the document's board rules allow unfolding the
            // selected strip and the selection lies on the clicked strip.
            canUnfold = BoardRules.getRules(managedDoc).unfoldSelectedStrip && isSelected;

            // selectedIndices keeps the caller's list itself, so later changes by the caller show
            // here. indexCopy gets its own elements, and only it is given the sentinel.
            selectedIndices = list;
            indexCopy = new ArrayList<Integer>();
            indexCopy.addAll(list);
            CollectionUtils2.addSentinel(indexCopy, -1);
            // The strip index is offset by one against the strip list, so stripIndex 1 targets the
            // strip at list position 0.
            targetStrip = stripGridModel.getStripList().getStrip(stripIndex - 1);
            strips = boardPanel.getStrips();
            // Strips enter the typed lists in board order. A strip matching several types is added
            // to each matching list, and one matching none stays only in strips.
            for (Strip strip : strips) {
                if (strip instanceof Scene) {
                    scenes.add((Scene) strip);
                }
                if (strip instanceof DayBreak) {
                    dayBreaks.add((DayBreak) strip);
                }
                if (strip instanceof FilmObjectStrip) {
                    filmObjectStrips.add((FilmObjectStrip) strip);
                }
                if (strip instanceof Comment) {
                    comments.add((Comment) strip);
                }
            }
        } else {
            throw new IllegalArgumentException("component type not supported yet. Type:" + component.getClass().getName());
        }

    }

}
