/*
 * Lays out one row of three components in a GridBagLayout. A notes label is pinned to 80 pixels
 * wide, a word-wrapping text component takes all extra width, and a protect button is built for
 * the given document. Enabling or disabling the panel is passed on to the text component.
 */
package com.telmelia.gui.columns;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GuiTools;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Row with a fixed-width notes label, a word-wrapping text area and the
 * protect button.
 */
public class NotesPanel2 extends JPanel {
  public final UnitNode unitNode;
  public NotesField notesField;
  public com.telmelia.gui.access.ProtectableItemButton protectButton;

  public NotesPanel2(final ManagedDoc<FuzDocument> document) {
    setOpaque(false);

    notesField = new NotesField() {
      @Override
      public Dimension getPreferredSize() {
        // The width is fixed while the height follows the label's own preferred size. Minimum and
        // maximum return the same size, so the layout neither stretches nor squeezes the label.
        final int maxWidth = 80;
        return new Dimension(
          maxWidth,
          super.getPreferredSize().height
        );
      }

      @Override
      public Dimension getMinimumSize() {
        return getPreferredSize();
      }

      @Override
      public Dimension getMaximumSize() {
        return getPreferredSize();
      }
    };


    unitNode = new UnitNode(0, 20);
    unitNode.setLineWrap(true);
    unitNode.setWrapStyleWord(true);
    // Borrows a text field's border so the wrapping text component looks like a single-line field.
    unitNode.setBorder(new JTextField().getBorder());

    protectButton = new com.telmelia.gui.access.ProtectableItemButton(document);

    final GridBagLayout layout = new GridBagLayout();
    setLayout(layout);

    GuiTools.addComponent(this, layout,
      notesField,
      0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2),
      GridBagConstraints.BASELINE_LEADING
    );

    // Weight 1.0 here and 0.0 on the other two cells gives all spare horizontal space to this
    // component.
    GuiTools.addComponent(this, layout,
      unitNode,
      1, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 0),
      GridBagConstraints.BASELINE_LEADING
    );

    GuiTools.addComponent(this, layout,
      protectButton,
      2, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.NONE, new Insets(0, 3, 0, 0),
      GridBagConstraints.BASELINE_LEADING
    );
  }

  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);
    unitNode.setEnabled(enabled);
  }
}
