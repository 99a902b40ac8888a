/*
 * Shows the document's highlight rules as a scrollable column of filter editors, one row per rule,
 * with an info label above and a button below that appends a new rule. The panel listens to the
 * managed document and rebuilds its rows on every change event. Rebuilding reuses existing editor
 * panels and only adds or removes rows at the end, so the row count matches the rule list. Each
 * row is reloaded from its rule's filter and colours, and clicking either colour defers the rule
 * edit action to the Swing event queue.
 */
package com.telmelia.gui.highlights;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.HighlightPrefs;
import com.telmelia.fuzdata.prefs.highlights.HighlightRule;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.actions.HighlightActions;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelRegistry;
import com.telmelia.gui.sorting.FilterEditPanel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.widgets.StyledButton;
import com.selrenix.tools.LayoutUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class HighlightRulesPanel extends JPanel implements DocChangeListener {

    private final ManagedDoc<FuzDocument> doc;
    private final GridBagLayout gridLayout = new GridBagLayout();
    @LabelKey(value = "InfoFuerFarbmarkierungsregeln")
    public JLabel infoLabel = new JLabel();
    private JPanel rulesPanel;
    private GridBagLayout rulesLayout;

    @LabelKey(value = "NeueFarbmarkierungsregel")
    public JButton newRuleButton;
    /**
     * Empty label kept as the last grid cell with weight 1 both ways, so it absorbs spare space
     * and keeps the rule rows packed at the top.
     */
    private final JLabel spacer = new JLabel();

    public HighlightRulesPanel(ManagedDoc<FuzDocument> doc) {

        this.doc = doc;

        // buildUi must run before addListeners, because newRuleButton is only created in buildUi
        // and would still be null when its listener is attached.
        buildUi();
        addListeners();
        reset();
    }

    protected void buildUi() {

        newRuleButton = new StyledButton();

        rulesLayout = new GridBagLayout();
        rulesPanel = new JPanel(rulesLayout);
        rulesPanel.setOpaque(false);

        setLayout(gridLayout);

        JScrollPane pane = new JScrollPane(rulesPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Clearing the viewport background and making it non-opaque lets this panel's background
        // show behind the transparent rulesPanel.
        pane.getViewport().setBackground(null);
        pane.getViewport().setOpaque(false);

        LayoutUtil.addToGrid(rulesPanel, rulesLayout,
                spacer,
                0, 0, 1, 1, 1, 1, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

        LayoutUtil.addToGrid(this, gridLayout,
                infoLabel,
                0, 0, 3, 1, 1.0, 0, GridBagConstraints.HORIZONTAL,
                new Insets(10, 15, 0, 15), GridBagConstraints.NORTHWEST);
        LayoutUtil.addToGrid(this, gridLayout,
                pane,
                0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.BOTH,
                new Insets(10, 15, 0, 15), GridBagConstraints.NORTHWEST);
        LayoutUtil.addToGrid(this, gridLayout,
                newRuleButton,
                0, 2, 3, 1, 1.0, 0, GridBagConstraints.NONE,
                new Insets(4, 15, 15, 15), GridBagConstraints.NORTHWEST);

        // doc is already assigned at this point, which refreshRules relies on to read the
        // highlight prefs.
        refreshRules();
    }

    protected void addListeners() {

        doc.addDocChangeListener(this);

        newRuleButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The insert index is the current rule count, so the new rule goes at the end;
                // with 3 rules it is index 3.
                HighlightActions.addRule(doc, HighlightRulesPanel.this, doc.getDoc().content.prefs.highlightPrefs.rules.size());
            }
        });
    }

    @Override
    public void docChanged(DocChangeEvent e) {

        refreshRules();
    }

    public void refreshRules() {

        HighlightPrefs prefs = doc.getDoc().content.prefs.highlightPrefs;

        // the spacer is taken out so that the component count equals the rule panels, and is appended again at the end
        rulesPanel.remove(spacer);

        // Each new editor is placed at grid row y equal to the current component count, so row i
        // lines up with rule i; its column filter admits only text and enum columns.
        while (rulesPanel.getComponentCount() < prefs.rules.size()) {

            FilterEditPanel editPanel = new FilterEditPanel(doc, (column) -> column instanceof MainTableTextColumn || column instanceof EnumColumn);
            LayoutUtil.addToGrid(rulesPanel, rulesLayout,
                    editPanel,
                    0, rulesPanel.getComponentCount(), 1, 1, 1, 0, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        }

        // Trims from the end; with 5 rows and 3 rules, indexes 4 and then 3 are removed.
        while (rulesPanel.getComponentCount() > prefs.rules.size()) {

            rulesPanel.remove(rulesPanel.getComponentCount() - 1);
        }

        // Reused rows may show a different rule than before, so every row is reloaded on each
        // pass; the cast holds because the spacer is out and only FilterEditPanels were added.
        for (int i = 0; i < prefs.rules.size(); i++) {

            FilterEditPanel fp = (FilterEditPanel) rulesPanel.getComponent(i);
            fp.editor.setVisible(true);

            HighlightRule hr = prefs.rules.get(i);

            fp.setFilter(hr.filter, doc.getDoc().content.prefs.rightPrefs.adminProtectableItem);
            fp.editor.setBackgroundColor(hr.bgColor);
            fp.editor.setForegroundColor(hr.fgColor);

            // The handler captures hr and fp from this pass, so it edits the rule that was at this
            // index when the rows were last refreshed.
            fp.onBgColorClick(e -> {

                SwingUtilities.invokeLater(() -> HighlightActions.editRule(doc, fp, hr, fp.editor.getColorPicker(), fp.editor.getButtonOk()));
            });
            fp.onFgColorClick(e -> {

                SwingUtilities.invokeLater(() -> HighlightActions.editRule(doc, fp, hr, fp.editor.getColorPicker(), fp.editor.getButtonOk()));
            });
            fp.refresh();
            fp.filterView.setVisible(true);
        }

        // Re-added at row y equal to the rule count, directly below the last rule.
        LayoutUtil.addToGrid(rulesPanel, rulesLayout,
                spacer,
                0, rulesPanel.getComponentCount(), 1, 1, 1, 1, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        // Layout and repaint are queued on the event thread and run after the current event
        // finishes.
        SwingUtilities.invokeLater(() -> {
            doLayout();
            repaint();
        });
    }

    public void reset() {

        // Only FilterEditPanel rows are disposed; the spacer is skipped by the type check.
        for (Component c : rulesPanel.getComponents()) {

            if (c instanceof FilterEditPanel) {
                ((FilterEditPanel) c).dispose();
            }
        }

        // Registers this panel so the fields marked with LabelKey can be looked up by their keys.
        LabelRegistry.register(this);
    }
}
