/*
 * Paints one table cell for a strip. It paints the cell background first, then picks a foreground
 * colour from the mood preferences, then, unless the caller's selected flag is set, paints board
 * background, column-specific content and an overlay. The StripConflicts object carries the
 * per-cell state and is changed here, so the foreground and font chosen here are what the later
 * renderers, such as TextCellRenderer, draw with.
 */
package com.telmelia.gui.tablerender;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.paint.HighlightRenderer;
import com.telmelia.gui.table.render.OverlayRenderer;
import com.telmelia.gui.paint.BoardBackground;
import com.telmelia.gui.table.render.paint.CategoryCellRenderer;
import com.telmelia.gui.table.render.tag.TagCellRenderer;
import com.selrenix.tools.GraphicsUtil;

import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.UIManager;

public class MoodCellRenderer {

    public static MoodCellRenderer INSTANCE = new MoodCellRenderer();

    public void paint(Graphics2D g, Object value, StripConflicts strip, boolean selected) {

        // The background goes first so that text and overlays drawn later land on top of it.
        CellBackground.paint(g, value, strip);

        // This is the default colour for selected cells; the unselected branch below replaces it
        // with the mood colour.
        strip.foreground = UIManager.getColor("Table.selectionForeground");

        int moodIndex = strip.scene.getMoodIndex(strip.document);

        if (value != null) {

            if (!strip.selected) {
                // The colour comes from the mood preference table at the scene's mood index; a
                // cancelled scene's colour is then passed through GraphicsUtil.getColor with 120.
                strip.foreground = strip.document.content.prefs.moodPrefs.fg[moodIndex];

                if (strip.scene != null) {
                    if (strip.scene.isCancelled() == true) {
                        strip.foreground = GraphicsUtil.getColor(strip.foreground, 120);
                    }
                }
            } else if (strip.focused) {

                ((HighlightRenderer) strip.component.getHighlight()).paint(
                        strip.component,
                        g,
                        value,
                        strip.rowIndex,
                        strip.columnIndex,
                        strip.width,
                        strip.height,
                        strip.selected,
                        strip.focused);
            }

            // Editable cells get a further GraphicsUtil.getColor step with 180, applied on top of
            // any mood, cancelled or selection colour already chosen.
            if (strip.editable) {
                strip.foreground = GraphicsUtil.getColor(strip.foreground, 180);
            }
        }

        // This uses the selected argument, not strip.selected; when it is true, no content or
        // overlay is painted.
        if (!selected) {

            if (!strip.noHighlight && strip.table != null && ColumnOperations.isEnabled(strip.document, strip.table) && !strip.table.singleSelect) {
                BoardBackground.INSTANCE.paint(g, value, strip);
            }

            // Category and tag columns have their own renderers; every other column is drawn as
            // plain text.
            if (value != null) {
                if (strip.column instanceof CategoryColumn) {
                    CategoryCellRenderer.INSTANCE.paint(g, value, strip);
                } else if (strip.column instanceof TagColumn) {
                    TagCellRenderer.INSTANCE.paint(g, value, strip);
                } else {

                    if (strip.columnSettings != null) {
                        if (strip.columnSettings.isSceneNr) {
                            // This replaces strip.font, and the text renderer called next reads
                            // that font, so scene number text comes out bold.
                            strip.font = strip.font.deriveFont(Font.BOLD);
                        }
                    }
                    TextCellRenderer.INSTANCE.paint(g, value, strip);
                }
            }
            // The overlay is painted last, even when the value is null.
            OverlayRenderer.INSTANCE.paint(g, value, strip);
        }
    }
}
