/*
 * Runs a stepwise password reset in a Swing dialog. The user enters a user name and requests a
 * reset, then types a five-digit code from an email, then enters and repeats a new password, and
 * can finally log in. The OK button's action is swapped at each stage (resetAction,
 * checkTokenAction, changePasswordAction, then a login action), while showStep shows, hides and
 * disables fields for each ResetStep. Server calls go through OnlineSessionManager, and their
 * callbacks use invokeLater before touching components. The steps share the challenge token, the
 * AES key created on the first click, and a failed-attempt counter.
 */
package com.telmelia.manager;

import com.selrenix.base.forms.buttons.ButtonFactory;
import com.selrenix.rest.SClient.Adapter.ResetChallenge;
import com.selrenix.rest.SClient.User.SUser;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.RestException;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.crypt.AESCrossPlattformKey;
import com.selrenix.rest.doccontroller.util.TextMatcher;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.FieldValidator;
import com.selrenix.rest.gui.MatchValidator;
import com.selrenix.rest.gui.PasswordInputValidator;
import com.selrenix.rest.gui.ValidatedPasswordField;
import com.selrenix.rest.gui.ValidatedTextField;
import com.selrenix.rest.gui.validation.PasswordValidator;
import com.selrenix.rest.gui.validation.UserNameValidator;
import com.selrenix.rest.gui.validation.ValidationException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.swing.DocumentAdapter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

public class ResetPasswordDialog extends JDialog {

	/**
	 * showStep replaces its text at every step, wrapping it in html markup so long messages can
	 * span several lines.
	 */
	public JLabel messageLabel;
	protected Icon icon;
	protected ValidatedPasswordField newPasswordField;
	protected JLabel newPasswordLabel;
	protected ValidatedPasswordField repeatPasswordField;
	protected JLabel repeatPasswordLabel;
	protected JTextField userNameField;
	protected JLabel tokenLabel;
	protected ValidatedTextField tokenField;
	protected JLabel userNameLabel;
	protected JButton okButton;
	protected JButton cancelButton;
	/**
	 * Challenge token taken from the ResetChallenge of the first request and sent back together
	 * with the typed code in the second request.
	 */
	private String token;
	/**
	 * Created on the first click of the reset action and passed to both requestReset calls;
	 * checkTokenAction does not contact the server while it is still null.
	 */
	private AESCrossPlattformKey key = null;
	/**
	 * Steps build on each other: start shows only the name, checktoken adds the code field,
	 * enterPassword adds the password fields, success disables the inputs and showError disables
	 * the name field.
	 */
	private enum ResetStep {start, checktoken, enterPassword, success, showError }
	/**
	 * Counts code checks that fail locally and is never reset; failures one to three ask for the
	 * code again, and the fourth (4 > 3) ends the dialog's attempts through showAccessLimit.
	 */
	private int failedAttempts = 0;

	public ResetPasswordDialog(Window owner, String title, String message, final String username) {
		super(owner);
		initDialog(title, message, username);
	}

	/**
	 * Builds all components, wires validators that switch the OK button on and off, lays out the
	 * panel, enters the start step and shows the dialog. A null message falls back to the
	 * translated default text.
	 */
	protected void initDialog(String title, String message, final String username) {

		if(message == null) {
			message = Translator.translate("ResetPasswordMessage1");
		}
		setTitle(Translator.translate("ResetPasswordTitle"));

		tokenLabel = new JLabel(Translator.translate("ResetToken"));

		okButton = new JButton() {
			@Override
			public void setEnabled(boolean newValue) {
				super.setEnabled(newValue);
			}
		};

		userNameField = new JTextField(30);
		// Each edit revalidates the user name, and OK follows the result only while the name field
		// is enabled, so once a later step disables the field it stops driving the button.
		final UserNameValidator tokenValidator = new UserNameValidator();
		userNameField.getDocument().addDocumentListener(new DocumentAdapter() {

			public void documentChanged(DocumentEvent arg0) {
				try {
					tokenValidator.validate(userNameField.getText());
					if (userNameField.isEnabled()) {
						okButton.setEnabled(true);
					}
				} catch (ValidationException e) {
					if (userNameField.isEnabled()) {
						okButton.setEnabled(false);
					}
				}
			}
		});
		
		// Gives the name field keyboard focus as soon as it is shown.
		userNameField.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				userNameField.requestFocus();
				userNameField.requestFocusInWindow();
			}
		});

		userNameLabel = new JLabel(Translator.translate("UserName"));

		messageLabel = new JLabel("<html>" + message + "<html>");

		newPasswordField = new ValidatedPasswordField(30, new PasswordInputValidator());
		// The repeat field validates by comparing its own text with the new password. isMatching
		// also switches OK: it is enabled only when both texts match and the new password passes
		// its own validator. Enabling requires the repeat field to be enabled and disabling
		// requires the new-password field to be enabled, so once the success step disables both,
		// validation no longer changes the button. getErrorMessage calls isMatching too, so asking
		// for the message also updates the button.
		repeatPasswordField  = new ValidatedPasswordField(30, new MatchValidator() {
			public String getText() {
				return newPasswordField.getText();
			}

			protected boolean isMatching() {
				boolean isMatching = TextMatcher.check(text, getText());
				if (isMatching && newPasswordField.getValidator().isValid()) {
					if (repeatPasswordField.isEnabled()) {
						okButton.setEnabled(true);
					}
				} else {
					if (newPasswordField.isEnabled()) {
						okButton.setEnabled(false);
					}
				}
				return isMatching;
			}

			public String getErrorMessage() {
				if (!isMatching()) {
					return Translator.translate("PasswordNichtGleich");
				} else {
					return Translator.translate("OK");
				}
			}
		});
		newPasswordLabel = new JLabel(Translator.translate("NewPassword"));
		repeatPasswordLabel = new JLabel(Translator.translate("PasswordWiederholung"));

		// Text that does not parse as an int, including null, throws and lands in the empty catch,
		// giving false. Because the code is parsed and then printed again, a leading zero is lost:
		// "01234" becomes "1234", which is four characters and is rejected, while "12345" passes.
		tokenField = new ValidatedTextField(30, new FieldValidator() {
			
			@Override
			public boolean isValid() {
				try {
					// the code has to be a number with exactly five digits
					if ((""+Integer.valueOf(text)).length() == 5) {
						if (tokenField.isEnabled()) {
							okButton.setEnabled(true);
						}
						return true;
					} else {
						if (tokenField.isEnabled()) {
							okButton.setEnabled(false);
						}
					}
				} catch (Exception e) {}
				return false;
			}
			
			public String getHint() {
				return "";
			}
		});

		// OK starts disabled; only the validators above enable it, once their field holds valid
		// input.
		okButton.setEnabled(false);
		GridBagLayout gbl = new GridBagLayout();
		JPanel panel = new JPanel(gbl);

		// y is the next grid row, advanced after each component; d is the side margin, and labels
		// get d+3 so their text lines up with the field contents.
		int y = 1;

		int d = 20;
		GridBagHelper.addComponent(panel, messageLabel, 0, y++, 5, 1, 0, 0, GridBagConstraints.BOTH, new Insets(d, d+3, 1, d+3), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(panel, userNameLabel, 0, y++, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(30, d+3, 1, d+3), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(panel, userNameField, 0, y++, 5, 1, 0, 0, GridBagConstraints.BOTH, new Insets(1, d, 11, d), GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(panel, tokenLabel, 0, y++, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(10, d+3, 1, d+3), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(panel, tokenField, 0, y++, 5, 1, 0, 0, GridBagConstraints.BOTH, new Insets(1, d, 1, d), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(panel, newPasswordLabel, 0, y++, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(10, d+3, 1, d+3), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(panel, newPasswordField, 0, y++, 5, 1, 0, 0, GridBagConstraints.BOTH, new Insets(1, d, 1, d), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(panel, repeatPasswordLabel, 0, y++, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(10, d+3, 1, d+3), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(panel, repeatPasswordField, 0, y++, 5, 1, 0, 0, GridBagConstraints.BOTH, new Insets(1, d, 1, d), GridBagConstraints.NORTHWEST);

		cancelButton = new JButton(new AbstractAction(Translator.translate("Abbrechen")) {
			@Override
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});

		okButton.setAction(resetAction());

		// Leaves one row empty, then adds glue that takes up spare height so the buttons stay on
		// the bottom row.
		y++;
		// Fill area
		GridBagHelper.addComponent(panel, Box.createGlue(), 0, y++, 5, 1, 0, 1, GridBagConstraints.BOTH, new Insets(10, 5, 10, 5), GridBagConstraints.NORTHWEST);

		// Cancel sits at column 0 and OK at column 4 of the same row, so the two buttons are
		// placed at opposite sides.
		GridBagHelper.addComponent(panel, cancelButton, 0, y, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(1, d, 10, d), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(panel, okButton, 4, y, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(1, 5, 10, d), GridBagConstraints.EAST);

		setContentPane(panel);
		
		cancelButton.setDefaultCapable(true);
		okButton.setDefaultCapable(true);
		// Enter fires OK, and therefore whichever step action is bound to it at that moment.
		getRootPane().setDefaultButton(okButton);

		ButtonFactory.applyStyle(okButton);
		ButtonFactory.applyStyle(cancelButton);

		// Hides the code and password rows before the dialog first appears, then links the dialog
		// to its owner and shows it.
		showStep(ResetStep.start, message, username);

		RightsWindowLinker.link(getOwner(), this);
		setVisible(true);
	}

	/**
	 * Changes only the controls of the given step and keeps the state left by earlier steps; for
	 * example, enterPassword leaves the code field visible but disabled. The username is written
	 * only while the name field is enabled, so after checktoken or showError has disabled it, a
	 * passed name no longer overwrites it. The layout is packed and then fixed at 450 by 450.
	 * Focus is requested later on the event queue, after this relayout has been handled.
	 */
	protected void showStep(ResetStep step, String message, String username) {
		messageLabel.setText("<html>" + message + "<html>");
		if (step.equals(ResetStep.start)) {
			newPasswordLabel.setVisible(false);
			newPasswordField.setVisible(false);
			repeatPasswordLabel.setVisible(false);
			repeatPasswordField.setVisible(false);
			tokenField.setVisible(false);
			tokenLabel.setVisible(false);
			okButton.setEnabled(false);
		} else if (step.equals(ResetStep.checktoken)) {
			userNameField.setEnabled(false);
			tokenLabel.setVisible(true);
			tokenField.setVisible(true);
			okButton.setEnabled(false);
		} else if (step.equals(ResetStep.enterPassword)) {
			tokenField.setEnabled(false);
			newPasswordLabel.setVisible(true);
			newPasswordField.setVisible(true);
			repeatPasswordLabel.setVisible(true);
			repeatPasswordField.setVisible(true);
			okButton.setEnabled(false);
		} else if (step.equals(ResetStep.success)) {
			tokenField.setEnabled(false);
			newPasswordField.setEnabled(false);
			repeatPasswordField.setEnabled(false);
			okButton.setEnabled(true);
		} else if (step.equals(ResetStep.showError)) {
			userNameField.setEnabled(false);
			okButton.setEnabled(false);
		}

		if (username != null && userNameField.isEnabled()) {
			userNameField.setText(username);
		}
		
		pack();
		revalidate();
		setSize(450, 450);
		
		if (step.equals(ResetStep.checktoken)) {
			SwingUtilities.invokeLater(() -> {
				tokenField.requestFocus();
			});
		} else if (step.equals(ResetStep.enterPassword)) {
			SwingUtilities.invokeLater(() -> {
				newPasswordField.requestFocus();
			});
		}
		
		
	}

	protected AbstractAction resetAction() {
		// First click of OK: it asks the server for a reset of the typed user name. The answer
		// arrives as an exception: a ResetChallenge carries the token and moves the dialog to the
		// code step. NOT_FOUND ends further attempts, code 6002 reports a connection error, and
		// every other outcome, including no exception at all, reports an undefined error. The last
		// two put a fresh resetAction on OK.
		return new AbstractAction("  " + Translator.translate("ResetPasswordBtn1") + "  ") {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (key == null) {
					key = new AESCrossPlattformKey();
				}

				// When the session limit is already reached, OK is hidden and no request is sent.
				if (OnlineSessionManager.getInstance().isLimitReached()) {
					// Limit schon erreicht
					okButton.setEnabled(false);
					okButton.setVisible(false);
					showStep(ResetStep.showError, Translator.translate("ErrorAccessServerLimit"), null);
					return;
				} 

				// Only the user name and the key are filled in; the token and code arguments are
				// still empty at this step.
				OnlineSessionManager.getInstance().requestReset(new ResultCallback<SUser, Exception>() {
					@Override
					public void onResult(SUser user, Exception e) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								if (e != null) {
									if ((Object) e instanceof ResetChallenge) {
										token = ((ResetChallenge) (Object) e).getToken();
										
										// From now on OK checks the typed code instead of
										// requesting a reset.
										okButton.setAction(checkTokenAction());
										
										showStep(ResetStep.checktoken, 
												Translator.format("_EmailUeberpruefungscodeEingeben", new Object[]{userNameField.getText()}),
												userNameField.getText()
										);
										return;
									} else if (e instanceof RestException && ((RestException) e).code == RestException.NOT_FOUND) {
										showAccessLimit();
										return;
									} else if (e instanceof RestException && ((RestException) e).code == 6002) {
										okButton.setAction(resetAction());
										showStep(ResetStep.showError, Translator.translate("FehlerBeiInternetverbindung"), null);
										return;	
									}
								} 
								
								okButton.setAction(resetAction());
								showStep(ResetStep.showError, Translator.translate("cantResetUndefined"), userNameField.getText());
							}
						});
					}}, userNameField.getText(), "", "", "", key);
			}
		};
	}
	
	/**
	 * Removes OK's action and hides the button, so only Cancel remains and this dialog can make no
	 * further attempt.
	 */
	private void showAccessLimit() {
		okButton.setAction(null);
		okButton.setVisible(false);
		showStep(ResetStep.showError, Translator.translate("ErrorAccessServerLimit"), null);
	}

	protected AbstractAction checkTokenAction() {
		return new AbstractAction("  " + Translator.translate("checkTokenAction") + "  ") {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Sends the stored token with the trimmed code and the key created at the first
				// step. The server answer leads on only when the returned user is valid, has
				// sharedUserAccess and verifies against it; all other answers end in an error
				// message.
				if (tokenField.getValidator().isValid() && key != null) {
					OnlineSessionManager.getInstance().requestReset(new ResultCallback<SUser, Exception>() {
						@Override
						public void onResult(SUser user, Exception e) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									if (user != null) {
										if (user.isValid() && user.sharedUserAccess != null) {
											if (user.verify(user.sharedUserAccess) == true) {
												// Binds the password change to the returned user; OK
												// stays disabled until the new-password and repeat
												// fields validate.
												okButton.setAction(changePasswordAction(user));
												okButton.setEnabled(false);
												okButton.repaint();
												showStep(ResetStep.enterPassword, Translator.translate("NewPasswordMsg"), userNameField.getText());
												return;
											} else {
												showStep(ResetStep.showError, Translator.translate("cantResetNoSharedKey"), userNameField.getText());
												return;
											}
										} else {
											showStep(ResetStep.showError, Translator.translate("cantResetNoSharedKey"), userNameField.getText());
											return;
										}

									} else  if (e instanceof RestException && ((RestException) e).code == RestException.NOT_FOUND) {
										showAccessLimit();
										return;
									} else if (e instanceof RestException && ((RestException) e).code == 6002) {
										showStep(ResetStep.showError, Translator.translate("FehlerBeiInternetverbindung"), null);
										return;
									} else {
										showStep(ResetStep.showError, Translator.translate("cantResetUndefined"), userNameField.getText());
									}
								}
							});
						}}, userNameField.getText(), "", token, tokenField.getText().trim(), key);
				} else {
					// Reached when the code fails the local five-digit check or no key exists; the
					// server is not contacted.
					failedAttempts++;
					if (failedAttempts > 3) {
						showAccessLimit();
					} else {
						showStep(ResetStep.checktoken, Translator.translate("EmailCodesStimmenNichtUeberein"), null);
					}
				}
			}
		};
	}

	protected AbstractAction changePasswordAction(SUser user) {

		// Each validator throws ValidationException on bad input, and the empty catch then leaves
		// the dialog unchanged. The value named repeatPassword holds the user name, validated with
		// the user-name rules, and it is passed as the first argument to setPassword, changeKey
		// and login.
		return new AbstractAction("  " + Translator.translate("PasswordAendern") + "  ") {
			@Override
			public void actionPerformed(ActionEvent event) {
				SUser currentUser = user;
				// Read before setPassword runs, and later handed to changePassword together with
				// the user.
				String password  = user.password;
				
				PasswordValidator newPasswordValidator = new PasswordValidator();
				UserNameValidator passwordValidator = new UserNameValidator();

				try {
					String newPassword = newPasswordValidator.validate(newPasswordField.getText());
					String repeatPassword = passwordValidator.validate(userNameField.getText());

					// Das Passwort wurde angepasst und muss nun geändert werden
					// Wenn die Einstellung shareUserAccess gewählt wurde, wird der geteilte Schlüssel neu gesetzt
					currentUser.setPassword(repeatPassword, newPassword);
					// When the user shares access, the shared key is replaced with the session's
					// current key before the change is sent.
					if (currentUser.shareUserAccess == true) {
						currentUser.setSharedKey(OnlineSessionManager.getInstance().getKey());
					}

					// Passwortänderung im Hintergrund ausführen
					Thread t = new Thread(() -> {
						OnlineSessionManager.getInstance().getAccount().changePassword(new ResultCallback(){
							public void onCallback(Boolean success, Exception e) {
								String s;
								if (success) {
									s = Translator.translate("PasswordWurdeGeaendert");

									// Bei bestehender Anmeldung wird auch der Schlüssel geändert
									if (OnlineSessionManager.getInstance().isLoggedIn() && newPassword != null && !OnlineSessionManager.getInstance().getLoginInfo().isEmpty()) {
										// Runs only for an active login with non-empty login info;
										// it then also changes the session key, using the same
										// name and new password.
										OnlineSessionManager.getInstance().changeKey(true, repeatPassword, newPassword);
									}

									showStep(ResetStep.success, s, null);

									// After a successful change, OK becomes a login button: it
									// hides this dialog and the license status label on the event
									// thread, then logs in with the name and the new password. The
									// login result is ignored.
									okButton.setAction(
											new AbstractAction(Translator.translate("Login")) {
												@Override
												public void actionPerformed(ActionEvent event) {
													SwingUtilities.invokeLater(() -> {
														ResetPasswordDialog.this.setVisible(false);

														// AccountDialog auch verstecken
														if (OnlineLicenseManager.getInstance().statusLabel != null) {
															OnlineLicenseManager.getInstance().statusLabel.setVisible(false);
														}
													});

													// Anmelden
													OnlineSessionManager.getInstance().getAccount().login(new ResultCallback(){
														public void onLoginResult(Boolean success, Exception e) {

														}

														@Override
														public void onResult(Object resultObj, Exception e) {
															onLoginResult((Boolean)resultObj, e);
														}
													}, repeatPassword, newPassword);
												}
											}
											);

								} else {
									// Code 6002 is reported as a connection problem; any other
									// failure gets the generic could-not-change message.
									if (e instanceof RestException && ((RestException) e).code == 6002) {
										showStep(ResetStep.showError, Translator.translate("FehlerBeiInternetverbindung"), null);
										return;
									} else {
										s = Translator.translate("BenutzerKonnteNichtGeaendertWerden");
									}

									showStep(ResetStep.showError, s, null);
								}
							}

							@Override
							public void onResult(Object resultObj, Exception e) {
								SwingUtilities.invokeLater(() -> onCallback((Boolean)resultObj, e));
							}
						}, currentUser, password, false);
					});
					t.start();
				} catch (ValidationException e) {
				}
			}
		};
	}
}
