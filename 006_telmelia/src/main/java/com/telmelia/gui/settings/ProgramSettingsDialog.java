/*
 * A modal dialog for editing program-wide preferences: interface language, paper format, the
 * autosave interval, interest in beta versions and automatic feedback sending. The constructor
 * builds the layout and listeners once. loadValues copies the stored values from ProgramConfig
 * into the controls and is meant to run before each showing. OK writes the controls back to
 * ProgramConfig, passes autosave changes to AutoSaveManager, and shows a restart notice when the
 * language changes. Both buttons only hide the dialog, so the same instance can be loaded and
 * shown again.
 */
package com.telmelia.gui.settings;

import com.telmelia.IconRegistry;
import com.telmelia.config.ProgramConfig;
import com.telmelia.fuzdata.prefs.print.PaperSize;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.AutoSaveManager;
import com.selrenix.tools.gui.text.PrintDialog;
import com.selrenix.tools.LayoutHelper;
import com.selrenix.ui.swing.dialogs.CheckBoxDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ProgramSettingsDialog extends JDialog
{
    protected JCheckBox betaVersionsCheck = new JCheckBox(Messages.getString("InteressiertAnBetaVersionen"));
    protected JCheckBox feedbackAutoSendCheck = new JCheckBox(Messages.getString("FeedbackAutomatischSenden"));
    protected JCheckBox autoSaveCheck = new JCheckBox(Messages.getString("AutoSpeichern"));
    /**
     * Starts at 1 and steps by 1 within the range 1 to 200 minutes.
     */
    protected JSpinner autoSaveMinutesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 200, 1));
    protected JPanel autoSavePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    protected JPanel spacerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    protected JComboBox languageCombo = new JComboBox();
    protected JComboBox extraCombo = new JComboBox();
    protected JPanel extraPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    protected JComboBox paperSizeCombo = new JComboBox(PaperSize.values());
    protected JButton okButton = new JButton(Messages.getString("OK"));
    protected JButton cancelButton = new JButton(Messages.getString("Abbrechen"));
    
    /**
     * A marker entry meaning "follow the system language". The OK handler checks for it by
     * identity, and the renderer shows its localized toString text.
     */
    public static final Object SYSTEM_LANGUAGE = new Object()
    {
        @Override
        public String toString()
        {
            return Messages.getString("SpracheVomSystem");
        }
    };
    
    public ProgramSettingsDialog(Window window)
    {
        // Application modality blocks input to every other window of the program while the dialog
        // is visible.
        super(window, Messages.getString("Programmeinstellungen"), Dialog.ModalityType.APPLICATION_MODAL);
        initComponents();
    }
    public void initComponents()
    {
        Container p = getContentPane();
        GridBagLayout gridBag = new GridBagLayout();
        p.setLayout(gridBag);

        autoSavePanel.add(autoSaveCheck);
        autoSavePanel.add(autoSaveMinutesSpinner);
        autoSavePanel.add(new JLabel(Messages.getString("AutoSpeichernMinuten")));
        
        // The marker comes first, followed by every supported locale in registry order.
        languageCombo.addItem(SYSTEM_LANGUAGE);
        for (Locale l : IconRegistry.supportedLocales)
        {
            languageCombo.addItem(l);
        }
        languageCombo.setMaximumRowCount(20);
        
        // Rows are pre-incremented, so the first heading lands on row 2. Language uses rows 2 to 4
        // and paper format uses rows 5 to 7.
        int x = 0, y = 1;
        
        LayoutHelper.add(p, gridBag, new JLabel(Messages.getString("Landeseinstellungen")), x, ++y, 3, 1, x, x, 0, new Insets(25, 25, 0, 25), GridBagConstraints.NORTHWEST);
        LayoutHelper.add(p, gridBag, new PrintDialog(Messages.getString("LandeseinstellungenErklaerung")), x, ++y, 3, 1, x, x, 0, new Insets(0, 25, 0, 25), GridBagConstraints.NORTHWEST);
        LayoutHelper.add(p, gridBag, languageCombo, x, ++y, 3, 1, x, x, 0, new Insets(5, 25, 5, 25), GridBagConstraints.NORTHWEST);

        LayoutHelper.add(p, gridBag, new JLabel(Messages.getString("Papierformat")), x, ++y, 3, 1, x, x, 0, new Insets(25, 25, 0, 25), GridBagConstraints.NORTHWEST);
        LayoutHelper.add(p, gridBag, new PrintDialog(Messages.getString("PapierformatErklaerung")), x, ++y, 3, 1, x, x, 0, new Insets(0, 25, 0, 25), GridBagConstraints.NORTHWEST);
        LayoutHelper.add(p, gridBag, paperSizeCombo, x, ++y, 3, 1, x, x, 0, new Insets(5, 25, 5, 25), GridBagConstraints.NORTHWEST);
        
        // row 8 stays empty
        LayoutHelper.add(p, gridBag, autoSavePanel, x, y += 2, 3, 1, x, x, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 5, 25), GridBagConstraints.NORTHWEST);
        // The beta checkbox goes on row 10 and the feedback checkbox on row 11, directly below the
        // autosave row 9.
        LayoutHelper.add(p, gridBag, betaVersionsCheck, x, ++y, 3, 1, x, x, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 5, 25), GridBagConstraints.NORTHWEST);
        LayoutHelper.add(p, gridBag, feedbackAutoSendCheck, x, ++y, 3, 1, x, x, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 5, 25), GridBagConstraints.NORTHWEST);

        // Both buttons sit on fixed row 15, below every other row. OK spans columns 0 and 1, and
        // Cancel takes column 2.
        LayoutHelper.add(p, gridBag, okButton, 0, 15, 2, 1, 1, x, 0, new Insets(15, 25, 15, 0), GridBagConstraints.NORTHEAST);
        LayoutHelper.add(p, gridBag, cancelButton, 2, 15, 1, 1, x, x, 0, new Insets(15, 5, 15, 25), GridBagConstraints.NORTHEAST);
        
        okButton.setDefaultCapable(true);
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
        // Each combo is sized from this prototype string instead of from its items, so the two
        // combos come out the same width.
        languageCombo.setPrototypeDisplayValue("Beispielpapierformat Blabla");
        paperSizeCombo.setPrototypeDisplayValue("Beispielpapierformat Blabla");
        
        languageCombo.setRenderer(new DefaultListCellRenderer()
        {

            @Override
            public Component getListCellRendererComponent(JList jlist, Object o, int i, boolean bln, boolean bln1)
            {
                JLabel l = (JLabel) super.getListCellRendererComponent(jlist, o, i, bln, bln1);
                
                String s = "";
                // Items that are not Locale, such as the system-language marker, show their
                // toString text.
                if (!(o instanceof Locale))
                {
                    s = o.toString();
                }
                else
                {
                    // Each locale is named in its own language. For example, Locale.GERMANY
                    // becomes "Deutsch (Deutschland)", and a locale with no country shows only the
                    // language.
                    String lang = ((Locale) o).getDisplayLanguage((Locale) o);
                    String country = ((Locale) o).getDisplayCountry((Locale) o);
                    s = lang + ((country.length() > 0) ? (" (" + country + ")") : "");
                }
                // Only the first character is upper-cased, so "français" becomes "Français".
                // Strings of one character or fewer are left as they are.
                if (s.length() > 1)
                {
                    s = s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
                }
                l.setText(s);
                return l;
            }
        });

        autoSaveCheck.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(ActionEvent ae)
            {
                // The minutes spinner is editable only while autosave is checked. A value of 0,
                // which loadValues sets when autosave was off, is replaced by 10 when autosave is
                // switched on.
                autoSaveMinutesSpinner.setEnabled(autoSaveCheck.isSelected());
                if (autoSaveCheck.isSelected() && (Integer) autoSaveMinutesSpinner.getValue() == 0)
                {
                    autoSaveMinutesSpinner.setValue(10);
                }
            }
        });

        okButton.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(ActionEvent ae)
            {
                ProgramConfig.setBetaInterest(betaVersionsCheck.isSelected());
                ProgramConfig.setFeedbackAutoSend(feedbackAutoSendCheck.isSelected());
                
                // The interval is written, and AutoSaveManager told, only when the minutes differ
                // from the stored value. For example, changing 5 to 10 sends 10 * 60 * 1000 =
                // 600000 ms. The long literal keeps the multiplication in long arithmetic.
                if (autoSaveCheck.isSelected())
                {
                    int prev = ProgramConfig.getAutoSaveMinutes();
                    int now = (Integer) autoSaveMinutesSpinner.getValue();
                    
                    if (prev != now)
                    {
                        ProgramConfig.setAutoSaveMinutes(now);
                        AutoSaveManager.setAutoSaveInterval(now * 60*1000L, null);
                    }
                }
                else
                {
                    // A stored value of 0 is what loadValues reads back as autosave switched off.
                    // The manager receives -1 for this case.
                    ProgramConfig.setAutoSaveMinutes(0);
                    AutoSaveManager.setAutoSaveInterval(-1L, null);
                }
                
                Locale prev = ProgramConfig.getSavedLocale();
                boolean restart = false;
                
                // Choosing the system language clears the saved locale. A restart is needed only
                // if a locale had been saved before.
                if (languageCombo.getSelectedItem() == SYSTEM_LANGUAGE)
                {
                    ProgramConfig.setSavedLocale((Locale) null);
                    if (prev != null) restart = true;
                }
                else if (!Locale.getDefault().getLanguage().equals(((Locale) languageCombo.getSelectedItem()).getLanguage())
                    || !Locale.getDefault().getCountry().equals(((Locale) languageCombo.getSelectedItem()).getCountry()))
                {
                    ProgramConfig.setSavedLocale((Locale) languageCombo.getSelectedItem());
                    restart = true;
                }
                
                // The paper format is always stored, whether or not it changed.
                ProgramConfig.setPaperSize((PaperSize) paperSizeCombo.getSelectedItem());

                if (restart)
                {
                    CheckBoxDialog.showMessage(
                        ProgramSettingsDialog.this, Messages.getString("BitteNachSprachwechselNeuStarten"), "", JOptionPane.INFORMATION_MESSAGE);
                }

                // Hiding rather than disposing keeps the components for the next loadValues call.
                setVisible(false);
            }
        });
        
        cancelButton.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(ActionEvent ae)
            {
                setVisible(false);
            }
        });

        pack();
        
        setResizable(false);
    }
    
    /**
     * Fills every control from ProgramConfig. Call it before each showing so that values discarded
     * with Cancel do not remain.
     */
    public void loadValues()
    {
        betaVersionsCheck.setSelected(ProgramConfig.isBetaInterest());
        feedbackAutoSendCheck.setSelected(ProgramConfig.isFeedbackAutoSend());
        
        int minutes = ProgramConfig.getAutoSaveMinutes();
        // Zero minutes means autosave is off. In that case the checkbox starts unchecked and the
        // spinner disabled.
        autoSaveCheck.setSelected(minutes != 0);
        autoSaveMinutesSpinner.setEnabled(minutes != 0);
        autoSaveMinutesSpinner.setValue(minutes);
        
        if (ProgramConfig.getSavedLocale() == null)
        {
            languageCombo.setSelectedItem(SYSTEM_LANGUAGE);
        }
        else
        {
            // With a saved locale, the selection follows the current default locale and not the
            // saved value itself. The loop has no break, so the last supported locale that matches
            // both language and country wins.
            boolean found = false;
            for (Locale l : IconRegistry.supportedLocales)
            {
                if (l.getLanguage().equals(Locale.getDefault().getLanguage())
                    && l.getCountry().equals(Locale.getDefault().getCountry()))
                {
                    languageCombo.setSelectedItem(l);
                    found = true;
                }
            }
            
            if (!found)
            {
                // If nothing matches both fields, the first supported locale with the same
                // language is chosen. For example, a default of de_AT with only de_DE supported
                // selects de_DE. If no language matches either, the previous selection stays.
                for (Locale l : IconRegistry.supportedLocales)
                {
                    if (l.getLanguage().equals(Locale.getDefault().getLanguage()))
                    {
                        languageCombo.setSelectedItem(l);
                        break;
                    }
                }
            }
        }
        
        paperSizeCombo.setSelectedItem(ProgramConfig.getPaperSize());
        
        // Focus goes to OK so that Enter accepts the loaded values at once.
        okButton.requestFocus();
    }
}
