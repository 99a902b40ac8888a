/*
 * Shows one draggable label per document content that matches the panel's content type and is
 * accepted by at least one of the given template layouts. Each call to setTemplateLayouts first
 * filters the document's contents, then rebuilds the labels when needed. It then marks each label
 * as used or unused, depending on whether any template layout already uses that label's content.
 */
package com.telmelia.gui.print.content;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.gui.print.label.DraggableLabel;
import com.telmelia.gui.print.cell.ContentCell;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.swing.FlowWrapLayout;
import com.selrenix.tools.swing.LayoutUtils;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

public class TemplateContentPanel extends JPanel {

    /**
     * The document whose contents are listed, fetched through ContentListPanel.getContents on each
     * update.
     */
    private final ManagedDoc<FuzDocument> document;
    /**
     * Contents of any other type are filtered out of the panel.
     */
    private final CContentType contentType;

    public TemplateContentPanel(CContentType contentType_, ManagedDoc<FuzDocument> document_) {
        super();
        contentType = contentType_;
        document = document_;
        /**
         * Layout
         */
        setLayout(new FlowWrapLayout(0, 5, 5));
        // Uses LayoutUtils to get a light background color, with 230 as its argument.
        setBackground(LayoutUtils.getBackgroundColor(230));
    }

    /**
     * Prepare display
     *
     * @param templateLayouts
     */
    public void setTemplateLayouts(Collection<TemplateLayout> templateLayouts) {

        // The returned list is narrowed in place by the removeIf below.
        List<Content> contents = ContentListPanel.getContents(document);
        // A content survives only if its type matches and some layout accepts it; with an empty
        // layout collection, anyMatch is false for all, so every content is removed.
        contents.removeIf(content -> {
                if (content.getContentType() != contentType)
                    return true;
                return (!templateLayouts.stream().anyMatch(templateLayout -> {
                    return templateLayout.acceptsContent(content);
                }));
        });

        /**
         * We need to check if we are building or rebuilding
         */
        boolean buildIt = (contents.size() != getComponentCount());

        if (!buildIt) {
            /**
             * List has potentially the same size but contain different draggable labels
             */
            for (int i = 0; i < getComponentCount(); ++i) {
                Component c = getComponent(i);
                if (!(c instanceof DraggableLabel)) {
                    buildIt = true;
                }
                else{
                    DraggableLabel dl= (DraggableLabel)c;
                    ContentCell contentCell = dl.getCell();
                    Content content= contentCell.content;
                    // Contents are compared in list order, so label i is checked against filtered
                    // content i and the loop stops at the first difference.
                    if (!content.isTheSameAs(contents.get(i))){
                        buildIt=true;
                        break;
                    }
                    buildIt = true;
                }
            }
        }

        if (buildIt) {

            // Every existing label is discarded and recreated from the filtered list.
            removeAll();

            for (Content content : contents) {
                /**
                 * We force a certain look for drag because we are in template preview
                 */
                content.setTemplateForTemplate(true);
                ContentCell cell = new ContentCell();
                cell.content = content;
                DraggableLabel label = new DraggableLabel(cell);
                // Each label is sized to its preferred size before being added.
                label.setSize(label.getPreferredSize());
                add(label);
            }
            /**
             * Relayout
             */
            doLayout();
        }

        /**
         * Find out which label is used in template for rendering
         * We do not want to remove the labels but rather check
         * with matching against template content
         */
        for (int i = 0; i < getComponentCount(); ++i) {
            // Every component here is a DraggableLabel: whenever labels exist, the loop above sets
            // buildIt, so they were all recreated by the rebuild.
            DraggableLabel label = (DraggableLabel) getComponent(i);

            // The used flag is recomputed on every call, including when no rebuild happened; with
            // no layouts it is false for every label.
            boolean usedInTemplate = templateLayouts.stream().anyMatch(templateLayout -> {
                return templateLayout.usesSameContent(label.getCell().content);
            });
            label.setUsed(usedInTemplate);
        }
    }
}
