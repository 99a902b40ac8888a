/*
 * Turns each SearchEntry into an HTML label with a bold heading line and a quoted text line in
 * which matches of the search text are highlighted. The search text comes from the
 * SearchResultList given at construction, and the match positions come from the enclosing dialog's
 * last context. Both must describe the same search for the spans to line up.
 */
package com.telmelia.gui.list;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.telmelia.gui.replace.SearchReplaceDialog;
import com.telmelia.search.SearchEntry;
import com.selrenix.xtable.xtable.style.TableColors;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Renders SearchEntry rows as two-line HTML, but only when the list sits inside a SearchReplaceDialog;
 * elsewhere the default rendering stays.
 */
public class ResultRenderer extends DefaultListCellRenderer {
        /**
         * Supplies the search text whose length sets how wide each highlight span is.
         */
        final SearchResultList resultList;

        public ResultRenderer(SearchResultList resultList) {
            this.resultList = resultList;
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass sets colours, font and plain text first; the dialog branch then
            // overrides icon, background and text.
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            Window window2 = SwingUtilities.getWindowAncestor(list);
            if (window2 instanceof SearchReplaceDialog)
            {
                SearchReplaceDialog window = (SearchReplaceDialog) SwingUtilities.getWindowAncestor(list);
                if (value instanceof SearchEntry) {
                    SearchEntry entry = (SearchEntry) value;

                    label.setIcon(entry.getIcon());
                    label.setIconTextGap(10);
                    // Even rows get the stripe colour only when neither selected nor focused, so
                    // the superclass's selection colours stay visible.
                    if (!cellHasFocus && !isSelected) {
                        if (index % 2 == 0) {
                            label.setBackground(TableColors.ROW_STRIPE);
                        }
                    }
                    // Start positions of the search text within the entry text; highlight expects
                    // them ascending and non-overlapping.
                    ArrayList<Integer> sa = window.getLastContext().indexesOf(entry.getText());
                    String name = highlight(entry.getText(), sa);
                    String title = Strings.nullToEmpty(entry.getLabel());
                    // The colon separator is added only to a non-empty label, so a missing label
                    // leaves no stray ": ".
                    if (!title.isEmpty()) {
                        title += ": ";
                    }
                    String subtitle = Strings.nullToEmpty(entry.getSubtitle());
                    if (!subtitle.isEmpty()) {
                        subtitle += ": ";
                    }
                    // The title, subtitle and description are HTML-escaped here; the highlighted
                    // name is escaped piece by piece in highlight.
                    label.setText("<html><b>" + StringEscapeUtils.escapeHtml4(title) + StringEscapeUtils.escapeHtml4(entry.getTitle(window.getDoc().getDocument())) + "</b><br/>" + StringEscapeUtils.escapeHtml4(subtitle) + "\"" + name + "\"" + "</html>");
                }
            }

            return label;
        }

        // Wraps each match of the search text in a highlight span, going backwards so earlier indices stay valid.
        private String highlight(String text, ArrayList<Integer> indices) {
            SearchResultList co = resultList;
            String searchText = co.getText();
            int len = searchText.length();

            StringBuilder builder = new StringBuilder();
            int end = text.length();
            for (Integer index : Lists.reverse(indices)) {
                // Clamps a match that would run past the text. For text "abcab", search "ab" and
                // indices [0,3], the first pass covers 3..5 and the second covers 0..2 with end 3,
                // giving span, "c", span.
                int stop = Math.min(index + len, end);
                // Text between this match and the next one, or the text end, is escaped on its own
                // so only the match sits inside the span.
                builder.insert(0, StringEscapeUtils.escapeHtml4(text.substring(stop, end)));
                String replacement = "<span color=#000000 bgcolor=#ffff00>"
                        + StringEscapeUtils.escapeHtml4(text.substring(index, stop)) + "</span>";
                builder.insert(0, replacement);
                // Moving end to the match start keeps the next, earlier match from reaching into
                // text already emitted.
                end = index;
            }
            // Adds whatever precedes the first match; with no indices this is the whole escaped
            // text.
            builder.insert(0, StringEscapeUtils.escapeHtml4(text.substring(0, end)));

            return builder.toString();
        }

    }
