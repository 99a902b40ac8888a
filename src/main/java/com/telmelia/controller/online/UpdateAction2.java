/*
 * Checks for application updates through a shared update service. When no update is found, it
 * either tells the user or offers a second check that also allows beta versions. The service is a
 * static field that must be set before use; while it is null, both the menu action and
 * checkForUpdates do nothing. The menu action never offers the beta retry.
 */
package com.telmelia.controller.online;

import com.selrenix.update.UpdateService;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.settings.Translator;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;

import java.awt.event.ActionEvent;

public class UpdateAction2 extends LabelAction {

	
	/**
	 * Set from outside; each check reads it, and the beta retry forwards its URL, product, OS and
	 * build values.
	 */
	public static UpdateService updateChecker;
	

	@Override
	public void actionPerformed(ActionEvent e) {
		checkForUpdates(false);
	}
	
	
	@Override
	protected String getLabel() {
		return Translator.translate("FindeUpdates");
	}

	
	/**
	 * Example: a true flag with betas disallowed and no update found asks about a beta check; a
	 * false flag, or betas already allowed, goes straight to the no-updates message.
	 */
	public static void checkForUpdates(final boolean checkForBetaVersionIfNoOtherUpdateWasFound) {
		if(updateChecker != null) {
			updateChecker.checkForUpdate(new ResultCallback<Boolean, Exception>() {
				
				@Override
				public void onResult(Boolean result, Exception error) {
					// A true result shows nothing from this callback; only a false result leads to
					// the dialogs below.
					if(!result) {

						if(checkForBetaVersionIfNoOtherUpdateWasFound && !updateChecker.isBetaAllowed()) {

							String[] answers = {Translator.translate("FindeBetaUpdates"), Translator.translate("Abbrechen")};
							int answer = Dialogs.showOption(RightsWindowLinker.getMainWindow(), 
									Translator.translate("keineUpdatesVerfuegbarSollBetaVersionGeprueftWerdenZumDateiOeffnen"), 
									"", 2, 3, null, 
									answers, 
									answers[0]);
							
							if(answer == 0) {
								// Check once more with beta versions allowed
								UpdateService temporaryAlsoCheckBetaConfig = new UpdateService() {
									@Override
									public String getUpdateUrl() {
										return updateChecker.getUpdateUrl();
									}
									@Override
									public String getProductId() {
										return updateChecker.getProductId();
									}
									@Override
									public String getOsTag() {
										return updateChecker.getOsTag();
									}
									@Override
									public String getBuildTag() {
										return updateChecker.getBuildTag();
									}
									@Override
									public boolean isBetaAllowed() {
										return true;
									}
								};
								
								temporaryAlsoCheckBetaConfig.checkForUpdate(new ResultCallback<Boolean, Exception>() {
									
									@Override
									public void onResult(Boolean result, Exception error) {
										// If the beta check also finds nothing, the user gets the
										// same no-updates or error message as the plain check.
										if(!result) {
											Dialogs.showMessage(RightsWindowLinker.getMainWindow(), error == null 
													? Translator.translate("keineUpdatesVerfuegbar") 
														: Translator.translate("keineUpdatesVerfuegbarFehler"), 
													"", error == null ? 1 : 0);
										}
									}
								});
							}
						} else {

							// The message uses type 1 when the check simply found nothing and type
							// 0 when it came back with an error.
							Dialogs.showMessage(RightsWindowLinker.getMainWindow(), error == null 
									? Translator.translate("keineUpdatesVerfuegbar") 
									: Translator.translate("keineUpdatesVerfuegbarFehler"), 
									"", error == null ? 1 : 0);
						}
					}
				}
			});
		}
	}
}
