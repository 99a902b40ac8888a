/*
 * Modal program-settings dialog for beta versions, automatic feedback, the autosave interval, the
 * interface language and the paper size. initLayout, run by the constructor, builds the layout and
 * wires the listeners but fills in no values, so loadSettings has to run before the dialog is
 * shown to copy the current ProgramSettings into the controls. OK writes every control back to
 * ProgramSettings, reconfigures AutoSaveManager when the autosave setting changed, and asks for a
 * restart when the language choice changed. Cancel hides the dialog and discards the edits.
 */
package com.telmelia.gui.settings;

import com.telmelia.ResourceConfig;
import com.telmelia.fuzdata.prefs.print.PaperSize;
import com.telmelia.settings.ProgramSettings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.manager.AutoSaveManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.DescriptionLabel;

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

public class SettingsDialog extends JDialog {

	/**
	 * Labels are translated once in the field initialisers, in whatever language is active when
	 * the dialog is constructed.
	 */
	protected JCheckBox				betaCheckBox					= new JCheckBox(
																			Translator
																					.translate("InteressiertAnBetaVersionen"));

	protected JCheckBox				feedbackCheckBox				= new JCheckBox(
																			Translator
																					.translate("FeedbackAutomatischSenden"));

	protected JCheckBox				autoSaveCheckBox				= new JCheckBox(
																			Translator
																					.translate("AutoSpeichern"));

	/**
	 * Minutes between autosaves, from 1 to 200 in steps of 1, starting at 1.
	 */
	protected JSpinner				autoSaveMinutesSpinner			= new JSpinner(
																			new SpinnerNumberModel(
																					1,
																					1,
																					200,
																					1));

	protected JPanel				autoSavePanel					= new JPanel(
																			new FlowLayout(
																					FlowLayout.LEFT,
																					0,
																					0));

	protected JPanel				spinnerPanel					= new JPanel(
																			new FlowLayout(
																					FlowLayout.LEFT));

	protected JComboBox				localeCombo						= new JComboBox();

	protected JComboBox				spareCombo						= new JComboBox();

	protected JPanel				paperPanel						= new JPanel(
																			new FlowLayout(
																					FlowLayout.LEFT));

	/**
	 * The items are the PaperSize constants, so the OK handler can cast the selected item back to
	 * PaperSize.
	 */
	protected JComboBox				paperSizeCombo					= new JComboBox(
																			PaperSize
																					.values());

	protected JButton				okButton						= new JButton(
																			Translator
																					.translate("OK"));

	protected JButton				cancelButton					= new JButton(
																			Translator
																					.translate("Abbrechen"));

	/**
	 * Sentinel for the system language: the OK handler compares the selected item with it using
	 * ==, and its toString translates the label on each call so the combo shows a readable entry.
	 */
	public static final Object		systemLanguageItem				= new Object() {
																		@Override
																		public String toString() {
																			return Translator
																					.translate("SpracheVomSystem");
																		};
																	};

	public SettingsDialog(Window w) {
		super(w, Translator.translate("Programmeinstellungen"),
				Dialog.ModalityType.APPLICATION_MODAL);
		initLayout();
	}

	public void initLayout() {
		Container contentPane = getContentPane();

		GridBagLayout gbl = new GridBagLayout();
		contentPane.setLayout(gbl);

		autoSavePanel.add(autoSaveCheckBox);
		autoSavePanel.add(autoSaveMinutesSpinner);
		autoSavePanel.add(new JLabel(Translator.translate("AutoSpeichernMinuten")));

		// The sentinel comes first, followed by every supported locale in configuration order.
		localeCombo.addItem(systemLanguageItem);
		for (Locale l : ResourceConfig.supportedLocales) {
			localeCombo.addItem(l);
		}
		localeCombo.setMaximumRowCount(20);

		// Rows 2 to 4 hold the language heading, explanation and combo, rows 5 to 7 do the same
		// for paper size, rows 9 to 11 hold autosave and the two check boxes, and row 15 holds the
		// buttons; row numbers left unused take no height.
		GridBagHelper.addComponent(contentPane, gbl, new JLabel(Translator.translate("Landeseinstellungen")), 0, 2, 3, 1, 0.0,
				0.0, GridBagConstraints.NONE, new Insets(25, 25, 0, 25),
				GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(contentPane, gbl, new DescriptionLabel(Translator.translate("LandeseinstellungenErklaerung")), 0, 3,
				3, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(
						0, 25, 0, 25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(contentPane, gbl, localeCombo, 0, 4, 3, 1,
				0.0, 0.0, GridBagConstraints.NONE, new Insets(5, 25, 5,
						25), GridBagConstraints.NORTHWEST);

		
		GridBagHelper.addComponent(contentPane, gbl, new JLabel(Translator.translate("Papierformat")), 0, 5, 3, 1,
				0.0, 0.0, GridBagConstraints.NONE, new Insets(25, 25, 0,
						25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(contentPane, gbl, new DescriptionLabel(Translator.translate("PapierformatErklaerung")), 0, 6,
				3, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(
						0, 25, 0, 25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(contentPane, gbl, paperSizeCombo, 0, 7, 3, 1,
				0.0, 0.0, GridBagConstraints.NONE, new Insets(5, 25, 5,
						25), GridBagConstraints.NORTHWEST);
		

		GridBagHelper.addComponent(contentPane, gbl, autoSavePanel, 0, 9, 3, 1,
				0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25, 25,
						5, 25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(contentPane, gbl, betaCheckBox, 0, 10, 3, 1,
				0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 25,
						5, 25), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(contentPane, gbl, feedbackCheckBox, 0, 11, 3,
				1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2,
						25, 5, 25), GridBagConstraints.NORTHWEST);
		// OK spans columns 0 and 1 with weightx 1.0 and a NORTHEAST anchor, which pushes it right
		// against Cancel in column 2.
		GridBagHelper.addComponent(contentPane, gbl, okButton, 0, 15, 2, 1, 1.0,
				0.0, GridBagConstraints.NONE, new Insets(15, 25,
						15, 0), GridBagConstraints.NORTHEAST);
		GridBagHelper.addComponent(contentPane, gbl, cancelButton, 2, 15, 1, 1,
				0.0, 0.0, GridBagConstraints.NONE, new Insets(15,
						5, 15, 25), GridBagConstraints.NORTHEAST);

		okButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(okButton);

		// A prototype value gives both combos the width of that text whatever their items are, so
		// the two line up.
		localeCombo.setPrototypeDisplayValue("Beispielpapierformat Blabla");
		paperSizeCombo.setPrototypeDisplayValue("Beispielpapierformat Blabla");

		localeCombo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(
					@SuppressWarnings("rawtypes") JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				// The default renderer prepares the label first and the text is then replaced; a
				// locale is shown by its language and country names in that locale's own language.
				JLabel l = (JLabel) super.getListCellRendererComponent(list,
						value, index, isSelected, cellHasFocus);
				String text = "";
				if (value instanceof Locale == false) {
					text = value.toString();
				}
				else {
					String language = ((Locale) value)
							.getDisplayLanguage((Locale) value);
					String country = ((Locale) value)
							.getDisplayCountry((Locale) value);
					// For example, a French locale for France yields "français (France)" before
					// capitalisation, and a locale without a country shows the language alone.
					text = language
							+ (country.length() > 0 ? " (" + country + ")" : "");
				}
				// Only the first character is upper-cased, and only when the text has at least two
				// characters, so "français (France)" becomes "Français (France)".
				if (text.length() > 1) {
					text = text.substring(0, 1).toUpperCase()
							+ text.substring(1, text.length());
				}
				l.setText(text);
				return l;
			}
		});

		autoSaveCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The spinner is editable only while autosave is ticked.
				autoSaveMinutesSpinner.setEnabled(autoSaveCheckBox.isSelected());
				// A spinner still at 0, as loadSettings leaves it when autosave was off, jumps to
				// 10 minutes once autosave is ticked.
				if (autoSaveCheckBox.isSelected()
						&& ((Integer) autoSaveMinutesSpinner.getValue()) == 0) {
					autoSaveMinutesSpinner.setValue(10);
				}
			}
		});
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent newEvent) {
				ProgramSettings.setTestBetaVersions(SettingsDialog.this.betaCheckBox.isSelected());
				ProgramSettings.setSendFeedback(SettingsDialog.this.feedbackCheckBox.isSelected());
				if (autoSaveCheckBox.isSelected()) {
					// The manager is reset only when the interval actually changed, and the new
					// interval is passed in milliseconds, e.g. 5 minutes becomes 5 * 60 * 1000 =
					// 300000.
					int oldValue = ProgramSettings.getAutoSaveInterval();
					int newValue = (Integer) autoSaveMinutesSpinner.getValue();
					if (oldValue != newValue) {
						ProgramSettings.setAutoSaveInterval(newValue);
						AutoSaveManager.setInterval(newValue * 60l * 1000, null);
					}
				}
				else {
					// Turning autosave off stores 0, which loadSettings reads as unticked, and
					// passes -1 to the manager.
					ProgramSettings.setAutoSaveInterval(0);
					AutoSaveManager.setInterval(-1, null);
				}
				// A specific locale is stored only when its language or country differs from the
				// JVM default locale. Picking the locale already in effect asks for no restart and is
				// stored only when it replaces a different stored locale.
				Locale oldLocale = ProgramSettings.getLanguage();
				boolean localeChanged = false;
				// Going back to the system language clears the stored locale and asks for a
				// restart only if a locale was stored before.
				if (localeCombo.getSelectedItem() == systemLanguageItem) {
					ProgramSettings.setLanguage(null);
					if (oldLocale != null) {
						localeChanged = true;
					}
				}
				else if (!Locale.getDefault().getLanguage()
						.equals(((Locale) localeCombo.getSelectedItem()).getLanguage())
						|| !Locale.getDefault().getCountry()
								.equals(((Locale) localeCombo.getSelectedItem()).getCountry())) {
					// changed due to lang/country change
					ProgramSettings.setLanguage((Locale) localeCombo.getSelectedItem());
					localeChanged = true;
				}
				else if (oldLocale != null && !oldLocale.equals(localeCombo.getSelectedItem())) {
					// the locale in effect replaces a different stored one
					ProgramSettings.setLanguage((Locale) localeCombo.getSelectedItem());
				}
				
				// The paper size is stored on every OK, whether or not it changed.
				ProgramSettings.setPaperSize((PaperSize) paperSizeCombo.getSelectedItem());

				if (localeChanged) {
					// The restart notice appears over this dialog before the dialog hides.
					Dialogs.showMessage(SettingsDialog.this,
									Translator.translate("BitteNachSprachwechselNeuStarten"),
									"", JOptionPane.INFORMATION_MESSAGE);
				}
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent newEvent) {
				setVisible(false);
			}
		});

		pack();
		setResizable(false);
	}

	/**
	 * Copies the stored settings into the controls; the controls otherwise keep whatever they held
	 * when the dialog was last closed.
	 */
	public void loadSettings() {
		betaCheckBox.setSelected(ProgramSettings.isTestBetaVersions());
		feedbackCheckBox.setSelected(ProgramSettings.isSendFeedback());
		int autoSaveValue = ProgramSettings.getAutoSaveInterval();
		// An interval of 0 means autosave is off: the box is cleared, and the spinner is disabled
		// and set to 0.
		autoSaveCheckBox.setSelected(autoSaveValue != 0);
		autoSaveMinutesSpinner.setEnabled(autoSaveValue != 0);
		autoSaveMinutesSpinner.setValue(autoSaveValue);
		
		// When a locale is stored, the combo entry is picked by comparing the supported locales
		// with the JVM default locale, not with the stored value.
		if (ProgramSettings.getLanguage()==null){
			localeCombo.setSelectedItem(systemLanguageItem);
		}
		else {
			// The exact-match loop below does not stop at a hit, so when several supported locales
			// match both language and country, the last one stays selected.
			boolean found = false;
			// First trying - language and country settings most precise
			for (Locale actLocale:ResourceConfig.supportedLocales){
				if (actLocale.getLanguage().equals(Locale.getDefault().getLanguage())
						&& actLocale.getCountry().equals(Locale.getDefault().getCountry())){
					localeCombo.setSelectedItem(actLocale);
					found = true;
				}
			}
			// 2nd try: only same language
			if (!found){
				for (Locale actLocale:ResourceConfig.supportedLocales){
					if (actLocale.getLanguage().equals(Locale.getDefault().getLanguage())){
						localeCombo.setSelectedItem(actLocale);
						 // ignore further hits
						break;
					}
				}
				
			}
		}
		
		paperSizeCombo.setSelectedItem(ProgramSettings.getPaperSize());
		
		okButton.requestFocus();
	}

}
