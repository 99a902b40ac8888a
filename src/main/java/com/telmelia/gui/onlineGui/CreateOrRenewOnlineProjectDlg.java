/*
 * Modal dialog that collects a production title together with either an online ticket code or a
 * demo choice, to create an online project, or takes a ticket to renew an existing one. The
 * constructor builds the layout, applies the annotated label keys, binds listeners and runs
 * updateState. updateState runs again on every text edit, radio change and window open, and it
 * decides which controls are enabled and whether confirming is allowed. Confirming hides the
 * dialog and calls createListener; callers then read getProjectTitle, getTicketText and
 * isDemoSelected.
 */
package com.telmelia.gui.onlineGui;

import static com.selrenix.rest.settings.Translator.translate;
import static com.selrenix.tools.GridBagHelper.addComponent;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.EllipsisLabelKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.EditionResolver;
import com.telmelia.licensing.FeedbackHelper;
import com.telmelia.resources.ResourceIcons;
import com.google.common.base.Strings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.GUITools.UIs.Aqua.AquaUtils;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.RestException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.OnlineSessionManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CreateOrRenewOnlineProjectDlg extends JDialog {

	/**
	 * Both factories open in create mode with no document id and no renew minimum; minEdition is
	 * enforced only once the entered ticket parses as a valid license.
	 */
	public static CreateOrRenewOnlineProjectDlg createNew(Window owner, Edition minEdition){
		return new CreateOrRenewOnlineProjectDlg(owner, Mode.SHOW_TO_CREATE_NEW, null, null, minEdition, null);
	}
	/**
	 * Same as createNew but pre-fills the title field, trimmed; a null title gives an empty field.
	 */
	public static CreateOrRenewOnlineProjectDlg createNewWithTitle(Window owner, Edition minEdition, String title){
		return new CreateOrRenewOnlineProjectDlg(owner, Mode.SHOW_TO_CREATE_NEW, null, null, minEdition, title);
	}



	private enum Mode {SHOW_TO_CREATE_NEW, SHOW_TO_RENEW}
	private final Mode mode;


	private JLabel headerLabel;

	/**
	 * Fields carrying these annotations get their texts from DocPanel.applyI18nLabels in the
	 * constructor.
	 */
	@ColonLabelKey(key = "ArtDesProjekts")
	private JLabel projectTypeLabel;
	@LabelKey(key = "NormalesProjekt")
	private JRadioButton normalProjectRadio;
	@LabelKey(key = "OnlineDemoProjectInfoTxt")
	private JRadioButton onlineDemoRadio;

	@ColonLabelKey(key = "Produktionstitel")
	private JLabel titleLabel;
	private JTextField titleField;

	@ColonLabelKey(key = "OnlineTicket")
	private JLabel ticketLabel;
	@EllipsisLabelKey(key = "OnlineTicketErwerben")
	private JButton buyTicketButton;
	/**
	 * Has no label key because buildLayout sets its text according to the mode.
	 */
	private JButton confirmButton;
	@LabelKey(key = "Abbrechen")
	private JButton cancelButton;

	private JTextField ticketField;
	private JLabel messageLabel;


	/**
	 * Null when opened through either factory; the built-in renew listener is installed only in
	 * renew mode with a non-null id.
	 */
	private final String docSuid;
	/**
	 * Called after the dialog has hidden itself; while a listener is null, its button just hides
	 * the dialog.
	 */
	private ActionListener cancelListener = null;
	private ActionListener createListener = null;
	private final Edition renewMinEdition, createMinEdition;

	/**
	 * Components are created before buildLayout and bindListeners use them. Setting the title
	 * after the listeners are bound may trigger updateState through the document listener, and
	 * updateState is called once more before pack, so the first confirm state is known.
	 */
	private CreateOrRenewOnlineProjectDlg(Window owner, Mode mode, String docSuid, Edition minEditionToRenewOrNull, Edition minEditionToCreateNewOrNull, String titleOrNull) {
		super(owner, ModalityType.APPLICATION_MODAL);
		this.headerLabel = new JLabel(ResourceIcons.cloudBig);
		this.projectTypeLabel = new JLabel();
		this.normalProjectRadio = new JRadioButton();
		this.onlineDemoRadio = new JRadioButton();
		this.titleLabel = new JLabel();
		this.titleField = new JTextField(15);

		this.ticketLabel = new JLabel();
		this.buyTicketButton = AquaUtils.decorateButton(new JButton());
		this.confirmButton = AquaUtils.decorateButton(new JButton());
		this.cancelButton = AquaUtils.decorateButton(new JButton());

		this.ticketField = new JTextField(14);
		this.messageLabel = new JLabel(" ");

		this.mode = mode;
		renewMinEdition = minEditionToRenewOrNull;
		createMinEdition = minEditionToCreateNewOrNull;
		this.docSuid = docSuid;

		buildLayout();
		DocPanel.applyI18nLabels(this);
		bindListeners();

		titleField.setText(Strings.nullToEmpty(titleOrNull).trim());
		updateState();
		pack();
	}

	public void setCancelListener(ActionListener cancelAL){
		cancelListener = cancelAL;
	}
	public void setCreateListener(ActionListener createAL){
		createListener = createAL;
	}


	/**
	 * Rows: header 0, project-type radios 1 and 2 (create mode only), title 3, ticket and buy
	 * button 4, message 5, buttons 11. GridBagLayout collapses unused rows, so renew mode has no
	 * gap.
	 */
	private void buildLayout() {
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		// Closing through the window frame only hides the dialog and, unlike the cancel button,
		// does not call cancelListener.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		ButtonGroup bg = new ButtonGroup();
		bg.add(normalProjectRadio);
		bg.add(onlineDemoRadio);

		messageLabel.setForeground(Color.red);
		confirmButton.setEnabled(false);
		confirmButton.setDefaultCapable(true);
		// Being the default button, confirm reacts to Enter as soon as updateState enables it.
		getRootPane().setDefaultButton(confirmButton);

		buyTicketButton.setForeground(UIManager.getColor("List.selectionBackground"));


		// ---------- add headerlogo ---------------------
		addComponent(this, gbl, headerLabel, 0, 0, 3, 1, 0, 0, GridBagConstraints.NONE, new Insets(45, 25, 45, 25), GridBagConstraints.CENTER);

		if (mode == Mode.SHOW_TO_CREATE_NEW) {

			addComponent(this, gbl, projectTypeLabel, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0, 25, 15, 5), GridBagConstraints.NORTHWEST);

			addComponent(this, gbl, normalProjectRadio, 1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 25, 5, 25), GridBagConstraints.NORTHWEST);
			addComponent(this, gbl, onlineDemoRadio, 1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0, 25, 15, 25), GridBagConstraints.NORTHWEST);
		}

		addComponent(this, gbl, titleLabel, 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 15, 5), GridBagConstraints.WEST);
		addComponent(this, gbl, titleField, 1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 15, 25), GridBagConstraints.WEST);


		addComponent(this, gbl, ticketLabel, 0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 15, 5), GridBagConstraints.WEST);
		addComponent(this, gbl, ticketField, 1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 15, 5), GridBagConstraints.WEST);
		addComponent(this, gbl, buyTicketButton, 2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(5, 5, 15, 25), GridBagConstraints.EAST);
		addComponent(this, gbl, messageLabel, 1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 15, 25), GridBagConstraints.NORTHEAST);


		addComponent(this, gbl, cancelButton, 0, 11, 1, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(25, 25, 25, 5), GridBagConstraints.SOUTHWEST);
		addComponent(this, gbl, confirmButton, 1, 11, 2, 1, 0.0, 1.0, GridBagConstraints.NONE, new Insets(25, 5, 25, 25), GridBagConstraints.SOUTHEAST);

		setTitle(translate(mode == Mode.SHOW_TO_CREATE_NEW ? "NeuenOnlineDrehplanErstellen" : "OnlineprojektVerlaengern"));
		confirmButton.setText(translate(mode == Mode.SHOW_TO_CREATE_NEW ? "ProjektAnlegen" : "VerlaengernOderUpgraden"));

		this.setResizable(true);
	}

	private void bindListeners() {
		ticketField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				updateState();
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				updateState();
			}

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				updateState();
			}

		});
		titleField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				updateState();
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				updateState();
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				updateState();
			}
		});
		normalProjectRadio.addActionListener(e -> updateState());
		onlineDemoRadio.addActionListener(e -> updateState());

		cancelButton.addActionListener(e -> {
			setVisible(false);
			if (cancelListener != null) {
				cancelListener.actionPerformed(e);
			}
		});

		confirmButton.addActionListener(e -> {
			// Only a normal project uses up a ticket, so only then is the user asked. Index 0 is
			// cancel and index 1 the confirming action; any answer other than 1 returns with the
			// dialog still open.
			if(normalProjectRadio.isSelected()) {
				// ask the user to confirm that the online ticket will be used up
				String[] answers = {translate("Abbrechen"), mode == Mode.SHOW_TO_CREATE_NEW ? translate("ProjektAnlegen") : translate("VerlaengernOderUpgraden")};
				int answer = Dialogs.showOption(this, Translator.format("_OnlineTicketXIstDanachVerbrauchtMessage", new Object[]{getTicketText().toUpperCase()}), "", 2, 2, null, answers, answers[1]);
				if(answer != 1){
					return;
				}
			}

			setVisible(false);
			if (createListener != null) {
				createListener.actionPerformed(e);
			}
		});


		// In renew mode with a document id, the listener is set here to one that renews through
		// the online project service. A later setCreateListener call replaces it.
		if (mode == Mode.SHOW_TO_RENEW && docSuid != null) {
			createListener = e -> {
				String ticket = getTicketText();
				OnlineSessionManager.getInstance().getProjectService().renewProject(new ResultCallback<Long, Exception>() {
					@Override
					public void onResult(Long result, Exception ex) {
						// A positive result is passed to DateFormat, which reads a Long as epoch
						// milliseconds, and shown as a long date. The invalid-key error code gets
						// its own message; any other outcome gets a generic error.
						if (result > 0) {
							// result is the date the project is renewed until
							Dialogs.showMessage(getOwner(), Translator.format("_OnlineProjektVerlaengertMeldung", new Object[]{DateFormat.getDateInstance(DateFormat.LONG).format(result)}), "", 1);
							setVisible(false);
						} else if (ex instanceof RestException && ((RestException) ex).errorCode == DocumentActions.invalidKeyCode) {
							Dialogs.showMessage(getOwner(), translate("OnlineProjektKeyFalsch2"), "", 0);
						} else {
							Dialogs.showMessage(getOwner(), translate("OnlineProjectError"), "", 0);
						}
					}
				}, docSuid, ticket);
			};
		}

		buyTicketButton.addActionListener(e -> FeedbackHelper.openWebsite(Translator.translate("WebsiteOnlineTicketBestellen")));


		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Both modes preselect the normal-project radio; only the focused field differs.
				// setSelected fires no action event, so updateState is called explicitly
				// afterwards.
				if (CreateOrRenewOnlineProjectDlg.this.mode == Mode.SHOW_TO_CREATE_NEW) {
					normalProjectRadio.setSelected(true);
					titleField.requestFocusInWindow();
				} else {
					normalProjectRadio.setSelected(true);
					ticketField.requestFocusInWindow();
				}
				updateState();
			}
		});
	}

	/**
	 * Enables the ticket controls only for a normal project; the title stays read-only in renew
	 * mode.
	 */
	private void updateState() {
		ticketField.setEnabled(normalProjectRadio.isSelected());
		buyTicketButton.setEnabled(normalProjectRadio.isSelected());
		ticketLabel.setEnabled(normalProjectRadio.isSelected());

		// never change title of existing project!
		titleField.setEditable(mode == Mode.SHOW_TO_CREATE_NEW);

		// Picking the demo clears any typed ticket; when the field held text, this fires the
		// ticket document listener, which re-enters updateState with an empty field.
		if(onlineDemoRadio.isSelected()){
			ticketField.setText("");
		}

		// The ticket is trimmed and upper-cased before parsing, so letter case and surrounding
		// spaces do not change the edition found.
		Edition editionOfTicket = EditionResolver.parseEdition(Strings.nullToEmpty(ticketField.getText()).toUpperCase().trim());

		if(normalProjectRadio.isSelected()) {
			// A normal project needs a valid license edition, raw ticket text longer than 5
			// characters and a title longer than 3. The demo needs only a title longer than 5: a
			// 4-character title passes here but keeps confirm disabled for the demo.
			confirmButton.setEnabled(editionOfTicket.isValidLicense() && ticketField.getText().length() > 5 && titleField.getText().length() > 3);
		}else{
			confirmButton.setEnabled(titleField.getText().length() > 5);
		}

		if (mode == Mode.SHOW_TO_RENEW) {
			// Checked only when a minimum is given and the ticket parses as a valid license; a
			// lower numeric edition value disables confirm even if the rule above enabled it. The
			// label is reset to a space rather than "" so it keeps its height.
			if ((renewMinEdition != null) && editionOfTicket.isValidLicense() && (editionOfTicket.getEditionValue() < renewMinEdition.getEditionValue())) {
				messageLabel.setText(translate("EditionIstZuNiedrigZurVerlaengerung"));
				confirmButton.setEnabled(false);
			} else {
				messageLabel.setText(" ");
			}
		}

		// a new project needs a ticket of at least the minimum edition
		if (mode == Mode.SHOW_TO_CREATE_NEW) {
			// Same rule as for renewal, with its own message and checked against the minimum given
			// to the factory.
			if((createMinEdition!=null) && editionOfTicket.isValidLicense() && (editionOfTicket.getEditionValue() < createMinEdition.getEditionValue())) {
				messageLabel.setText(translate("UnitEditionWegenEpisodennummernErforderlich"));
				confirmButton.setEnabled(false);
			}else {
				messageLabel.setText(" ");
			}
		}
	}


	/**
	 * Trimmed, with null read as empty; the length checks in updateState count the untrimmed text.
	 */
	public String getProjectTitle() {
		return Strings.nullToEmpty(titleField.getText()).trim();
	}

	/**
	 * Also used, upper-cased, in the confirmation prompt, and passed as-is to the renew call.
	 */
	public String getTicketText() {
		return Strings.nullToEmpty(ticketField.getText()).trim();
	}
	public boolean isDemoSelected(){
		return onlineDemoRadio.isSelected();
	}
}
