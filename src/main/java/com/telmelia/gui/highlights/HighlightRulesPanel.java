/*
 * Shows the document's highlight rules as a vertical list of FilterPanel rows in a scroll pane,
 * with an info label above and an add button below. refreshRules runs at construction and on every
 * document change. It grows or shrinks the list to the rule count, then binds each row to the rule
 * at the same index: filter, colours and listeners. Colour and delete actions reach
 * HighlightActions through SwingUtilities.invokeLater. The add button creates a rule at the end of
 * the list.
 */
package com.telmelia.gui.highlights;

import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.HighlightActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.HighlightPrefs;
import com.telmelia.fuzdata.prefs.highlights.HighlightRule;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.gui.tablebar.FilterPanel;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ToolButton;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

public class HighlightRulesPanel extends JPanel implements DocChangeListener {
    private ManagedDoc<FuzDocument> doc;
    private GridBagLayout layout = new GridBagLayout();
    @LabelKey(key = "InfoFuerFarbmarkierungsregeln")
    private JLabel infoLabel = new JLabel();
    private JPanel rulesPanel;
    private GridBagLayout rulesLayout;
    @LabelKey(key = "NeueFarbmarkierungsregel")
    private JButton addRuleButton;
    private JLabel spacer = new JLabel();
    
    public HighlightRulesPanel(final ManagedDoc<FuzDocument> mdoc) {
        this.doc = mdoc;
        this.buildUi();
        this.addListeners();
        this.localize();
    }
    protected void buildUi() {
        addRuleButton = new ToolButton();
        rulesLayout = new GridBagLayout();
        rulesPanel = new JPanel(rulesLayout);
        rulesPanel.setOpaque(false);
        setLayout(layout);
        final JScrollPane sp = new JScrollPane(rulesPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // A transparent viewport lets the panel background show behind the rows.
        sp.getViewport().setBackground(null);
        sp.getViewport().setOpaque(false);
        // The spacer starts as the only child. refreshRules takes it out and puts it back after
        // the last row.
        GridBagHelper.addComponent(rulesPanel, rulesLayout, spacer, 0, 0, 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, layout, infoLabel, 0, 0, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, sp, 0, 1, 3, 1, 1, 1, GridBagConstraints.BOTH, new Insets(10, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, addRuleButton, 0, 2, 3, 1, 1, 0, GridBagConstraints.NONE, new Insets(4, 15, 15, 15), GridBagConstraints.NORTHWEST);
        // Needs doc, which the constructor sets before calling buildUi.
        this.refreshRules();
    }
    protected void addListeners() {
        doc.addDocChangeListener(this);
        addRuleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Passing the current rule count as the index puts the new rule after the last
                // one.
                HighlightActions.createHighlightRule(doc, HighlightRulesPanel.this, doc.getDocument().content.prefs.highlightPrefs.rules.size());
            }
        });
    }
    @Override
    public void docChanged(final DocChangeEvent event) {
        this.refreshRules();
    }
    public void refreshRules() {
        final HighlightPrefs hprefs = doc.getDocument().content.prefs.highlightPrefs;
        // The spacer is taken out so that only rule panels are counted, and added again at the end
        rulesPanel.remove(spacer);
        // Rows are reused by index. A new row's grid row equals the current component count, so
        // rows fill 0 to n−1. Its column chooser accepts only text and enum columns.
        while (rulesPanel.getComponentCount() < hprefs.rules.size()) {
            final FilterPanel newPnl = new FilterPanel(doc, col -> (col instanceof MainTableTextColumn || col instanceof EnumColumn));
            GridBagHelper.addComponent(rulesPanel, rulesLayout, newPnl, 0, rulesPanel.getComponentCount(), 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        }
        // Surplus rows are removed from the end, so the rows that remain keep their positions.
        while (rulesPanel.getComponentCount() > hprefs.rules.size()) {
            rulesPanel.remove(rulesPanel.getComponentCount() - 1);
        }
        // Every row is rebound on each refresh, so a reused row shows the rule now at its index,
        // with that rule's filter and colours and listeners bound to it.
        for (int i = 0; i < hprefs.rules.size(); ++i) {
            final FilterPanel fpnl = (FilterPanel)rulesPanel.getComponent(i);
            fpnl.colorChooser.setVisible(true);
            final HighlightRule rule = hprefs.rules.get(i);
            fpnl.setFilter(rule.filter, doc.getDocument().content.prefs.rightPrefs.adminProtectableItem);
            fpnl.colorChooser.setBackgroundColor(rule.bgColor);
            fpnl.colorChooser.setTextColor(rule.fgColor);
            // invokeLater runs the update after the current event has finished being handled.
            fpnl.setColorListener(e -> SwingUtilities.invokeLater(() -> HighlightActions.setHighlightRuleColors(doc, fpnl, rule, fpnl.colorChooser.getBackgroundColor(), fpnl.colorChooser.getTextColor())));
            fpnl.setDeleteListener(e -> SwingUtilities.invokeLater(() -> HighlightActions.deleteHighlightRule(doc, fpnl, rule)));
            fpnl.refresh();
            fpnl.deleteButton.setVisible(true);
        }
        // The spacer goes back below the last rule row, at grid row equal to the rule count. With
        // weighty 1 it takes all spare height, which keeps the rows at the top.
        GridBagHelper.addComponent(rulesPanel, rulesLayout, spacer, 0, rulesPanel.getComponentCount(), 1, 1, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // Layout and repaint are queued to run after this refresh has returned.
        SwingUtilities.invokeLater(() -> {
            this.doLayout();
            this.repaint();
        });
    }
    public void localize() {        
        // Refreshes the texts of the existing rule rows, then the annotated labels of this panel.
        for (final Component c : rulesPanel.getComponents()) {
            if (c instanceof FilterPanel) {
                final FilterPanel filterPnl = (FilterPanel)c;
                filterPnl.refreshTexts();
            }
        }
        DocPanel.applyI18nLabels(this);
    }
}
