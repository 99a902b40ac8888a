/*
 * A modal dialog collects a new calendar's title, color and secret flag, and reports whether the
 * user confirmed. The constructor builds the layout first and then wires the listeners. A document
 * listener enables the create button only for a trimmed, non-empty title that matches none of the
 * given titles, ignoring case. Callers call showDialog, which blocks until a button hides the
 * dialog or it is closed. They then read the public title field, color selector and check box. The
 * cancelled flag is shared between showDialog and the two button listeners.
 */
package com.telmelia.gui.cb;

import com.selrenix.rest.localization.Translations;
import com.selrenix.tools.LayoutHelper;
import com.selrenix.tools.swing.DocumentChangeListener;
import com.selrenix.tools.swing.color.ColorSelector;
import com.selrenix.tools.swing.palette.ColorPalette;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

public class CalendarDialog extends JDialog
{
    private JLabel titleLabel;
    public JTextField titleField;
    private JLabel colorLabel;
    public ColorSelector colorChooser;
    public JCheckBox secretCheckBox = new JCheckBox();
    JButton createButton;
    private JButton cancelButton;

    boolean cancelled = false;
    /**
     * The caller's collection is stored as given, not copied, and is iterated on every title edit,
     * so later changes to it affect the check.
     */
    Collection<String> existingTitles;

    public CalendarDialog(Window parent, Collection<String> existingTitles)
    {
        // Application modality makes setVisible(true) in showDialog block until the dialog is
        // hidden.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        this.existingTitles = existingTitles;

        initLayout();
        addListeners();
    }

    private void initLayout()
    {
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        // Erzeugung Komponenten
        titleLabel = new JLabel();
        titleField = new JTextField(20);
        colorLabel = new JLabel();
        colorChooser = new ColorSelector();
        colorChooser.setColor(ColorPalette.getColor(500).getRgb());
        colorChooser.setPreview(true);

        // Buttons anlegen, Erstellen ist Default-Button
        createButton = new JButton();
        cancelButton = new JButton();
        createButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(createButton);
        // Starts disabled because the title field starts empty; the listener only runs on document
        // changes, so without this the Enter key could trigger the default button with no title.
        createButton.setEnabled(false);

        // Den Dialog initialisieren + GridBagLayout
        GridBagLayout gridLayout = new GridBagLayout();
        JPanel grid = new JPanel(gridLayout);

        LayoutHelper.addToLayout(this, gbl, titleLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        LayoutHelper.addToLayout(this, gbl, colorLabel, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        // The title field spans columns 0 and 1 and takes all extra width (weightx 1); the color
        // selector sits alone in column 2 below its label.
        LayoutHelper.addToLayout(this, gbl, titleField, 0, 1, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 20, 15), GridBagConstraints.NORTHWEST);
        LayoutHelper.addToLayout(this, gbl, colorChooser, 2, 1, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 15, 20, 15), GridBagConstraints.NORTHWEST);
        LayoutHelper.addToLayout(this, gbl, secretCheckBox, 0, 2, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 15), GridBagConstraints.NORTHWEST);

        // Buttons und Gruppe hinterlegen
        LayoutHelper.addToLayout(grid, gridLayout, cancelButton, 2, 0, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), GridBagConstraints.NORTHEAST);
        LayoutHelper.addToLayout(grid, gridLayout, createButton, 3, 0, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);

        // Row 11 only has to come after the used rows 0 to 2, so the button bar lands at the
        // bottom; spanning 3 columns gives it the full dialog width.
        LayoutHelper.addToLayout(this, gbl, grid, 0, 11, 3, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.SOUTHWEST);

        // Texts are set before pack so the preferred sizes reflect the translated labels.
        setTexts();
        pack();
        setResizable(false);
    }

    private void addListeners()
    {
        // Erstellen nur bei nicht leerem, noch nicht vergebenem Titel erlauben
        titleField.getDocument().addDocumentListener(new DocumentChangeListener()
        {
            @Override
            public void documentChanged(DocumentEvent event)
            {
                // An empty or blank title counts as taken. For example, with "Work" already
                // present, typing " work " trims to "work", matches ignoring case, and disables
                // the create button.
                boolean nameExists = titleField.getText().trim().isEmpty();
                if (!nameExists)
                {
                    for (String calendarName : existingTitles) if (calendarName.equalsIgnoreCase(titleField.getText().trim()))
                    {
                        nameExists = true;
                        break;
                    }
                }
                createButton.setEnabled(!nameExists);
            }
        });

        createButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Hiding the modal dialog lets the blocked setVisible(true) in showDialog return,
                // which then reports true.
                cancelled = false;
                setVisible(false);
            }
        });

        cancelButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelled = true;
                setVisible(false);
            }
        });
    }

    /**
     * Sets the texts of all elements of this dialog, used for translation.
     */
    public void setTexts()
    {
        titleLabel.setText(Translations.get("TitelFuerKalender") + ":");
        colorLabel.setText(Translations.get("KalenderFarbe") + ":");

        cancelButton.setText(Translations.get("Abbrechen"));
        createButton.setText(Translations.get("Erstellen"));

        secretCheckBox.setText(Translations.get("AlsGeheimenKalenderAnlegen"));
    }

    /**
     * Shows the calendar dialog until the user either creates or cancels the calendar.
     * 
     * @return true if the user chose to create the calendar
     */
    public boolean showDialog()
    {
        // Repacking here picks up any text changes made since construction; a null argument
        // centers the dialog on the screen.
        pack();
        setLocationRelativeTo(null);
        // Schliessen ohne Erstellen gilt als Abbruch
        cancelled = true;
        // Blocks here until a button listener hides the dialog or the window is closed.
        setVisible(true);

        return !cancelled;
    }
}
