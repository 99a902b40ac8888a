/*
 * Deactivates the program's license, either on the license server or locally by replacing the
 * stored serial with a deactivation code. autoDeactivateExpired does this without dialogs once the
 * stored expiry time has passed. deactivate offers an online path through deactivateOnServer and a
 * manual path through deactivateLocally, and deactivateByUser asks the server to drop a license
 * key from the online user account. On the serial path, deactivateOnServer sends a check request,
 * resets local data through deactivateLocally, then sends the final deactivation request.
 * deactivateLocally writes the deactivation code to ProgramSettings and
 * LicenseState.deactivationCode, where showDeactivationResult and the server error dialog read it.
 */
package com.telmelia.licensing;

import com.telmelia.customfeatures.CustomFeatures;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.settings.ProgramSettings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.license.ServerLicenseResponse;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Deactivation {

	
	
	/**
	 * Tries the server first with silent set, so no dialog appears, and falls back to a local-only
	 * deactivation only if that returns false.
	 */
	public static void autoDeactivateExpired(){
		// -1 is the cleared value written by deactivateLocally and means no expiry is recorded;
		// any other value is compared as a millisecond timestamp with the current time.
		long expirDate = ProgramSettings.getWindowSize();
		if ((expirDate > -1) && (expirDate < System.currentTimeMillis())){
			
			String sn = ProgramSettings.getSerial();
			if (!sn.isEmpty()){
				String savedSN = ProgramSettings.getSerial();
				// Keeps the five characters just before the first X, so the serial must hold an X
				// with at least five characters ahead of it; for ABCDE12345X... this gives 12345.
				// It is read before deactivating because deactivateLocally clears the serial.
				String onlyKN = savedSN.substring(savedSN.indexOf("X")-5, savedSN.indexOf("X"));
				boolean resultOfOnlineDeactivation = deactivateOnServer(null, null, true);
				boolean resultOfOfflineDeactivation = false;
				if (!resultOfOnlineDeactivation){
					resultOfOfflineDeactivation = deactivateLocally();
				}
			
				if (resultOfOfflineDeactivation || resultOfOnlineDeactivation){
					// Must come after deactivation, because deactivateLocally has just set this
					// setting to an empty string.
					ProgramSettings.setLastExpiredLicense(onlyKN);
					LicenseState.notifyStatusListeners();
				}
			}
		}
		
	}
	
	
	/**
	 * When a session is online only online deactivation is offered, otherwise online or manual;
	 * either path then asks for a second confirmation whose default button is Cancel
	 * (options2[1]).
	 */
	public static void deactivate(Component argParent){
		
		boolean deactivateOnline = false;
		boolean deactivateOffline = false;
		
		if (OnlineSessionManager.getInstance().isOnline()){
			String[] options = {Translator.translate("OnlineDeaktivieren"),
					Translator.translate("Abbrechen")};
			int answer = Dialogs.showOption(argParent,
					Translator.translate("ProgrammJetztDeaktiverenFrage"), 
					Translator.translate("Deaktivierung"), 
					2, 
					3,
					ResourceIcons.key, 
					options,
					options[0]);
			
			if (answer == 0){
				deactivateOnline = true;
			}
		}else{
			String[] options = {Translator.translate("OnlineDeaktivieren"), 		
					Translator.translate("ManuellDeaktivieren"),
					Translator.translate("Abbrechen")};
			int answer = Dialogs.showOption(argParent, 
					Translator.translate("ProgrammJetztDeaktiverenFrage"), 
					Translator.translate("Deaktivierung"), 
					2, 
					3,
					ResourceIcons.key, 
					options,
					options[0]);
			
			if (answer == 0){
				deactivateOnline = true;
			}
			if (answer == 1){
				deactivateOffline = true;
			}
		}
			
		if (deactivateOnline){
			// Check ob Internet da ist.
			if (!new FeedbackHelper().pingServer(10000)){
				Dialogs.showMessage(argParent, 
						Translator.translate("InternetverbindungNichtMoeglichEvtlManuellDeaktivieren"), 
						Translator.translate("Deaktivierung"), 
						0);
				// After a failed ping the first dialog opens again, where the user can cancel or,
				// with no online session, choose manual deactivation; the recursion ends when a
				// path is taken or cancelled.
				deactivate(argParent);
				return;
			}else{
				
				String[] options2 = {Translator.translate("JetztDeaktivieren"), 		
						Translator.translate("Abbrechen")};
				
				int answer2 = Dialogs.showOption(argParent, 
						Translator.translate("ProgrammWirklichDeaktiverenFrage"), 
						Translator.translate("Deaktivierung"), 
						2, 
						0,
						ResourceIcons.key, 
						options2,
						options2[1]);
				if (answer2!=0){
					return;
				}
				
				// When not silent, deactivateOnServer shows its own failure dialogs, so a false
				// result needs no message here.
				if (deactivateOnServer(argParent, null, false)){
					CustomFeatures.getInstance().resetNonPersistent();
					showDeactivationResult(argParent, false);
				}
			}
			
		}else if (deactivateOffline){
			String[] options2 = {Translator.translate("JetztDeaktivieren"), 		
					Translator.translate("Abbrechen")};
			
			int answer2 = Dialogs.showOption(argParent, 
					Translator.translate("ProgrammWirklichManuellDeaktiverenFrage"), 
					Translator.translate("Deaktivierung"), 
					2, 
					0,
					ResourceIcons.key, 
					options2,
					options2[1]);
			if (answer2!=0){
				return;
			}
			
			// Manual path: only local state changes, and the result dialog displays the
			// deactivation code (showDeactivationCode true).
			if (deactivateLocally()){
				CustomFeatures.getInstance().resetNonPersistent();
				showDeactivationResult(argParent, true);
				
			}else{
				// Problem code 0 marks a failed manual deactivation in the shared
				// _ProblemXBeiDeaktivierung message; deactivateOnServer uses 1 and 8 for its own
				// failures.
				Dialogs.showMessage(null, 
				Translator.format("_ProblemXBeiDeaktivierung", new Object[]{"0", ""}), 
				Translator.translate("Deaktivierung"), 
				0);		
			}
		}
	}
	
	/**
	 * Leaves the local serial untouched; on success it clears the stored license response by
	 * passing null to updateLicense and returns true, while a cancel or failure returns false.
	 */
	public static boolean deactivateByUser(Component argParent, String LicenseKey){
		
		String[] options = {Translator.translate("OnlineBenutzerDeaktivieren"),
				Translator.translate("Abbrechen")};
		int answer = Dialogs.showOption(argParent,
				Translator.translate("ProgrammJetztVomBenutzerDeaktiverenFrage"), 
				Translator.translate("Deaktivierung"), 
				2, 
				3,
				ResourceIcons.key, 
				options,
				options[0]);
		
		if (answer == 0){
			if (deactivateOnServer(argParent, LicenseKey, false)){
				CustomFeatures.getInstance().resetNonPersistent();
				OnlineLicenseManager.getInstance().updateLicense((ServerLicenseResponse)null);
				showDeactivationResult(argParent, false);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * With a null key it deactivates this computer's serial in two requests, check_deactivation
	 * and then deactivation; with a key it sends one deactivation request for the session's user
	 * id. silent suppresses every dialog.
	 */
	private static boolean deactivateOnServer(Component argParent, String LicenseKeyForUserId, boolean silent){
		
		// Check ob Internet da ist.
		if (!new FeedbackHelper().pingServer(10000)){
			if(!silent){
				Dialogs.showMessage(argParent, 
						Translator.translate("FehlerBeiInternetverbindung"), 
						"", 
						0);
			}
			return false;
		}			
			
		Properties requests = new Properties();
							
		if (LicenseKeyForUserId == null){
			String sn = LicenseSerials.getSerialNumber();

			String temp_DeactivationCode = 
					LicenseSerials.buildDeactivationCode(sn);
				
			requests.put("key_action", "check_deactivation");
			requests.put("key_activation", sn);
			requests.put("key_deactivation", temp_DeactivationCode);
			ArrayList<String> antwort_tmp = 
					new FeedbackHelper().readResponseLines(requests, 10000, true);
					
			// In silent mode the check response is not evaluated, so even a refused check still
			// leads to the local reset and the deactivation request.
			if (!silent){
				try {
					// The response must have one or two lines, result=... and optionally
					// error=...; any other shape goes to the catch as problem 8.
					if ((antwort_tmp == null)||(antwort_tmp.size()<1) || (antwort_tmp.size()>2)){
						throw new Exception();
					}

					// Strips the result= prefix by its length, so the first line has to start with
					// that prefix.
					String result = antwort_tmp.get(0).substring
							("result=".length(), antwort_tmp.get(0).length());
							
					if (result.equals("false")){
						
						String error = antwort_tmp.get(1).substring
								("error=".length(), antwort_tmp.get(1).length());
								
								
						// An expired licence is the only refusal allowed to continue, and only
						// after the user confirms; any other error goes to the catch.
						if (error.equals("licence_is_expired")){
							
							// Abgelaufene Lizenz:
							
							String[] options2 = {Translator.translate("JetztDeaktivieren"), 		
									Translator.translate("Abbrechen")};
							
							int answer2 = Dialogs.showOption(argParent, 
									Translator.translate("LizenzIstAbgelaufenWirklichDeaktivieren"), 
									Translator.translate("Deaktivierung"), 
									2, 
									3, 
									null, 
									options2,
									options2[1]);
							if (answer2!=0){
								return false;
							}
							
						}else{
							throw new Exception();
						}
						
					}
						
				} catch (Exception ex) {
					// Reads the error text only when a second line exists, otherwise uses an empty
					// string.
					String error = ((antwort_tmp != null) && (antwort_tmp.size() > 1)) ?
							antwort_tmp.get(1).substring
							("error=".length(), antwort_tmp.get(1).length()) : "";
					
					Dialogs.showMessage(null, 
							Translator.format("_ProblemXBeiDeaktivierung", new Object[]{"8", error}), 
							Translator.translate("Deaktivierung"), 
							0);
					System.out.println("Error-Code vom Server bei Deaktivierung ist: " + error);
					return false;
				}
			}
					
			// Read before deactivateLocally clears the serial, so the final request can still send
			// the old serial.
			String oldSeriennummer = LicenseSerials.getSerialNumber();
					
			// DAten lokal zurücksetzen.
			boolean deaktivierungOK = deactivateLocally();
				
			if (!deaktivierungOK){
				
				if (!silent){
					Dialogs.showMessage(null, 
							Translator.format("_ProblemXBeiDeaktivierung", new Object[]{"1", ""}), 
							Translator.translate("Deaktivierung"), 
							0);
				}
				return false;
			}
								
			// A fresh Properties object drops the check_deactivation keys; the deactivation code
			// computed before the local reset is reused.
			requests = new Properties();
			requests.put("key_action", "deactivation");
			requests.put("key_activation", oldSeriennummer);
			requests.put("key_deactivation", temp_DeactivationCode);
			
		}else{
			requests.put("key_action", "deactivation");
			requests.put("key_UserId", OnlineSessionManager.getInstance().getUserId());
			requests.put("key_License", LicenseKeyForUserId);
		}
		
		ArrayList<String> antwort_tmp = 
				new FeedbackHelper().readResponseLines(requests, 10000, true);
		
		try {
			
			if ((antwort_tmp == null)||(antwort_tmp.size()<1) || (antwort_tmp.size()>2)){
				throw new Exception();
			}

			String result = antwort_tmp.get(0).substring
					("result=".length(), antwort_tmp.get(0).length());
					
			// Only result=ok counts as success; for example the lines result=false and error=x
			// land in the catch with error x.
			if (!result.equals("ok")){
				throw new Exception();
			}
			return true;
		} catch (Exception ex) {
			
			String error = ((antwort_tmp != null) && (antwort_tmp.size() > 1)) ?
					antwort_tmp.get(1).substring
					("error=".length(), antwort_tmp.get(1).length()) : "";
			
			if (!silent) {
				// On the serial path the local license is already reset at this point, and the
				// message shows the server error together with LicenseState.deactivationCode,
				// which deactivateLocally has set.
				Dialogs.showMessage(null, 
						Translator.format("_ProblemXBeiDeaktivierungBitteDeaktivierungsCodeNotierenX", new Object[]{error, LicenseState.deactivationCode}), 
						Translator.translate("Deaktivierung"), 
						0);
				System.out.println("Error-Code vom Server bei Deaktivierung ist: " + error);
				return false;
			}
			return false;
		}
	}
	
	
	
	/**
	 * Returns false without changes when no serial is stored, and false if any step throws, in
	 * which case settings written before the exception stay written. The edition is reset and
	 * listeners notified only after every setting is written.
	 */
	private static boolean deactivateLocally() {
		try {
			/**
			 * Create and save deactivation code
			 */
			String sn = LicenseSerials.getSerialNumber();
			
			if (sn.isEmpty()){
				Logger.getLogger(Deactivation.class.getName()).log(Level.WARNING, "Cannot deactivate! No SerialNumer to deactivate found!");
				return false;
			}
			
			String temp_DeactivationCode = 
					LicenseSerials.buildDeactivationCode(sn);
			
			ProgramSettings.setDeactivation(temp_DeactivationCode);
			LicenseState.deactivationCode = temp_DeactivationCode;
			
			/**
			 * Create new Temporary R-Code and save it
			 */
			String rcode = LicenseSerials.generateRCode();
			ProgramSettings.setJavaFxVersion(GridBagHelper.encode(rcode));
			
			/**
			 * Clean some settings
			 */
			ProgramSettings.setSerial("");		//clean serial number
			// -1 is the value that autoDeactivateExpired treats as no expiry.
			ProgramSettings.setWindowSize(-1L);	//clean window size / expiration date
			ProgramSettings.setLastExpiredLicense("");
			// Reset to demo
			
		}catch(Exception ex){
			Logger.getLogger(Deactivation.class.getName()).log(Level.SEVERE, "error while deactivation", ex);
			return false;
		}
		
		// setUserEdition queues applyEditionChange, and listeners are refreshed later on the Swing
		// event thread.
		LicenseState.setUserEdition(Edition.NONE_SELECTED);
		LicenseState.notifyStatusListeners();
		
		return true;
	}
	
	/**
	 * With showDeactivationCode it shows the message above a read-only, centred, bold red field
	 * holding LicenseState.deactivationCode; otherwise it shows a plain success message.
	 */
	private static void showDeactivationResult(Component argParent, boolean showDeactivationCode){
		
		if (showDeactivationCode){
			GridBagLayout gbl = new GridBagLayout();
			JPanel panel = new JPanel(gbl);
			String meldung = Translator.translate("_DeaktivierungErfolgtMitDeaktivierungsCodeX");
			JLabel meldungsLabel = new JLabel(meldung);
			JTextField codeTf = new JTextField(25);
			codeTf.setText(LicenseState.deactivationCode);
			codeTf.setEditable(false);
			codeTf.setForeground(Color.red);
			codeTf.setFont(codeTf.getFont().deriveFont(Font.BOLD, 16.0f));
			codeTf.setHorizontalAlignment(JTextField.CENTER);
			GridBagHelper.addComponent(panel, gbl, meldungsLabel,
					0, 0, 1, 1, 0, 0, 1, new Insets(15, 15, 15, 15),
					18);
			GridBagHelper.addComponent(panel, gbl, codeTf,
					0, 1, 1, 1, 0, 0, 0, new Insets(15, 15, 15, 15),
					18);
			Dialogs.showMessage(null, 
					panel, 
					Translator.translate("Deaktivierung"), 
					1, 
					ResourceIcons.key);
			
		}else{
			Dialogs.showMessage(null, 
					Translator.translate("DeaktivierungErfolgtMeldung"), 
					Translator.translate("Aktivierung"), 
					1, 
					ResourceIcons.key);
		}
	}

}
