/*
 * Estimates per-scene column values from one total the user picks, and sums and formats countable
 * columns over strips. Each estimate runs the same path: it checks edit rights and confirmation,
 * collects scenes with getScenes, and offers 96 steps of 5 through 480. It then scales the chosen
 * total by a per-scene factor, rounds to the column's step and applies all changes as one
 * BlockAction. The nested actions only call the two estimate methods with their target window.
 */
package com.telmelia.estimate;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CountableFormatter;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.board3.BoardPanel;
import com.google.common.collect.Lists;
import com.selrenix.gui.swing.dialogs.JOptionDialog;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.swing.ActionBase;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.junit.Assert;

public class ColumnEstimator {

    /**
     * Returns the Scene strips shown in the window's board panel, or an empty list when no panel
     * is found.
     */
    private static List<Scene> getScenes(DocumentWindow window) {
        Assert.assertNotNull(window);
        BoardPanel boardPanel = BoardActions2.findBoardPanel(window.managedDoc);
        if (boardPanel != null) {
            List<Scene> scenes = new FilteredArrayList<>(boardPanel.getStrips(), Scene.class);
            // bei höchstens einer Szene die Szenen des Boards hinzunehmen
            if (scenes.size() <= 1) {
                Board board = boardPanel.getBoardHolder().getView().getSynthBoardIfViewBoard();
                for (int i = 0; i < board.stripCount(); i++) {
                    if (board.getStrip(i) instanceof Scene) {
                        scenes.add((Scene) board.getStrip(i));
                    }
                }
            }
            return scenes;
        } else {
            return Lists.newArrayList();
        }
    }

    public static void estimatePrestop(DocumentWindow window) {
        Assert.assertNotNull(window);
        ManagedDoc<FuzDocument> item = window.managedDoc;
        CountableColumn colPages = item.getDoc().content.prefs.columnPrefs.pagesCtbl;
        CountableColumn colPrestop = item.getDoc().content.prefs.columnPrefs.prestopCtbl;

        // Editability is checked on the pages column, while confirmation is asked for the prestop
        // column.
        if (!DocumentRights.isEditable(item, colPages)) {
            DocumentRights.showRightsWarning((Component) window);
            return;
        }

        if (!DocumentRights.confirmEstimate(item, colPrestop, window)) {
            return;
        }

        List<Scene> scenes = getScenes(window);
        if (!scenes.isEmpty()) {
            // Amounts run 5, 10, … 480, since step i holds (i + 1) * 5.
            ColumnStep[] steps = new ColumnStep[96];
            for (int i = 0; i < steps.length; i++) {
                steps[i] = new ColumnStep(colPrestop, (i + 1) * 5);
            }
            Object chosen = JOptionDialog.chooseValue(
                    window, Localizer.localize("VorstoppeErrechnenFrage"), Localizer.localize("VorstoppeErrechnen"),
                    JOptionPane.QUESTION_MESSAGE, null, steps, steps[11]);
            if (chosen == null) {
                return;
            } else if (chosen instanceof ColumnStep) {
                float totalPrestop = ((ColumnStep) chosen).amount;

                SerializationContext context = new SerializationContext();
                for (Scene scene : scenes) {
                    // A scene of 8 pages gets factor 1 and so receives the whole chosen total.
                    float factor = (float)scene.getCountableValue(colPages) / 8f;
                    // Rounds to a multiple of the column's step. For example, a total of 60, 4
                    // pages and step 5 give factor 0.5, then 60 * 0.5 / 5 = 6, and 6 * 5 = 30.
                    int newPrestop = Math.round(totalPrestop * factor / colPrestop.prefs.step) * colPrestop.prefs.step;
                    // Unchanged scenes are skipped, so they never enter the context.
                    if (scene.getCountableValue(colPrestop) != newPrestop) {
                        // The edit is made on the instance returned by context.resolve, which
                        // collects it in the context instead of changing the listed scene
                        // directly.
                        scene = (Scene) context.resolve(scene);
                        ListUtils.putCountable(scene.countables, colPrestop, newPrestop);
                    }
                }
                // Nothing is executed when no scene changed, so the document receives no empty
                // action.
                if (!context.isEmpty()) {
                    item.execute(new BlockAction(new ActionDescr("VorstoppeErrechnen"), context));
                }
            }
        }
    }

    /**
     * Menu action with the localized title followed by "..."; it runs estimatePrestop on its
     * target window.
     */
    public static class PrestopAction extends ActionBase<DocumentWindow> {
        public PrestopAction(DocumentWindow window) {
            super(window);
            init();
        }

        protected String getTitle() {
            return Localizer.localize("VorstoppeErrechnen") + "...";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            estimatePrestop(target);
        }
    }

    public static void estimateDuration(DocumentWindow window) {
        Assert.assertNotNull(window);
        ManagedDoc<FuzDocument> item = window.managedDoc;
        // Estimates duration from prestop, so estimatePrestop's results feed this step.
        CountableColumn colPrestop = item.getDoc().content.prefs.columnPrefs.prestopCtbl;
        CountableColumn colDuration = item.getDoc().content.prefs.columnPrefs.durationCtbl;

        if (!DocumentRights.isEditable(item, colPrestop)) {
            DocumentRights.showRightsWarning((Component) window);
            return;
        }

        if (!DocumentRights.confirmEstimate(item, colDuration, window)) {
            return;
        }

        List<Scene> scenes = getScenes(window);
        if (!scenes.isEmpty()) {
            ColumnStep[] steps = new ColumnStep[96];
            for (int i = 0; i < steps.length; i++) {
                steps[i] = new ColumnStep(colDuration, (i + 1) * 5);
            }
            Object chosen = JOptionDialog.chooseValue(
                    window, Localizer.localize("DauernErrechnenFrage"), Localizer.localize("DauernErrechnen"),
                    JOptionPane.QUESTION_MESSAGE, null, steps, steps[11]);
            if (chosen == null) {
                return;
            } else if (chosen instanceof ColumnStep) {
                float totalDuration = ((ColumnStep) chosen).amount;

                SerializationContext context = new SerializationContext();
                for (Scene scene : scenes) {
                    // A prestop of 60 gives factor 1. For example, with a total of 120, a prestop
                    // of 30 and step 10: 120 * 0.5 / 10 = 6, and 6 * 10 = 60.
                    float factor = (float)scene.getCountableValue(colPrestop) / 60f;
                    int newDuration = Math.round(totalDuration * factor / colDuration.prefs.step) * colDuration.prefs.step;
                    if (scene.getCountableValue(colDuration) != newDuration) {
                        scene = (Scene) context.resolve(scene);
                        ListUtils.putCountable(scene.countables, colDuration, newDuration);
                    }
                }
                if (!context.isEmpty()) {
                    item.execute(new BlockAction(new ActionDescr("DauernErrechnen"), context));
                }
            }
        }
    }

    /**
     * Menu action with the localized title followed by "..."; it runs estimateDuration on its
     * target window.
     */
    public static class DurationAction extends ActionBase<DocumentWindow> {
        public DurationAction(DocumentWindow window) {
            super(window);
            init();
        }

        protected String getTitle() {
            return Localizer.localize("DauernErrechnen") + "...";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            estimateDuration(target);
        }
    }

    /**
     * One choice in the estimate dialog, pairing an amount with the column used to format it.
     */
    static class ColumnStep {
        public int amount = 0;
        public CountableColumn column;

        public ColumnStep(CountableColumn column, int amount) {
            this.amount = amount;
            this.column = column;
        }

        @Override
        public String toString() {
            // Formats the amount by the column's type, not as a bare number.
            return CountableFormatter.format(amount, column.prefs.columnType);
        }
    }

    /**
     * Adds up, per column, the countable values of all strips. Columns absent from a strip add
     * nothing, and an empty collection yields an empty map.
     */
    public static Map<CountableColumn, Integer> sumCountables(Collection<FilmObjectStrip> strips) {
        Map<CountableColumn, Integer> sum = new HashMap<>();
        for (FilmObjectStrip strip : strips) {
            for (CountableColumn ctble : strip.countables.keySet()) {
                // getOrDefault starts each column at 0 the first time it appears.
                sum.put(ctble, sum.getOrDefault(ctble, 0) + strip.countables.get(ctble));
            }
        }
        return sum;
    }

    /**
     * Joins "name: formatted sum" for each summed column, in the document's column order.
     */
    public static String formatSummary(Map<CountableColumn, Integer> sums, ManagedDoc<FuzDocument> item) {
        List<CountableColumn> columns = DocumentPrefsHelper.getColumnOrder(item.getDoc());
        StringBuilder summaryText = new StringBuilder();
        for (CountableColumn col : columns) {
            // Columns in the order but missing from sums are left out, and summed columns that are
            // not in the order never appear.
            if (sums.containsKey(col)) {
                // Five spaces separate entries, and none is placed before the first.
                if (summaryText.length() > 0) {
                    summaryText.append("     ");
                }
                summaryText.append(col.getName()).append(": ").append(CountableFormatter.format(sums.get(col), col.prefs.columnType));
            }
        }
        return summaryText.toString();
    }
}
