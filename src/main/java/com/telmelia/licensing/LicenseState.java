package com.telmelia.licensing;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.start.StartFrame;
import com.telmelia.manager.OnlineDocManager;
import com.telmelia.manager.OnlineLicenseManager;
import com.telmelia.settings.ProgramSettings;
import com.selrenix.rest.license.LicenseClient;
import com.selrenix.rest.license.ServerLicenseResponse;
import com.selrenix.rest.manager.DemoSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.ManagerEvents;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Static license state. A valid online edition wins over a valid user edition, and the demo
 * edition is the fallback.
 */
public class LicenseState {

	/**
	 * Edition seen at the last applied edition change.
	 */
	private static Edition previousEdition = null;
	
	/**
	 * Edition activated on this computer.
	 */
	private static Edition userEdition = Edition.NONE_SELECTED;
	
	
	/**
	 * Demo edition, used when no licensed edition is valid.
	 */
	private static Edition demoEdition = Edition.NONE_SELECTED;
	
	
	/**
	 * Locally kept edition, used to restore the online edition.
	 */
	private static Edition localEdition = Edition.NONE_SELECTED;

	/**
	 *  Edition of the online user account.
	 */
	private static Edition onlineEdition = Edition.NONE_SELECTED;

	/**
	 * Received after successful deactivation.
	 */
	public static String deactivationCode = "";

	public static String statusText = "";
	public static ByteArrayOutputStream logBuffer = new ByteArrayOutputStream();
	
	/**
	 * Plain list. Iteration happens on a copy in notifyStatusListeners.
	 */
	private static List<Refreshable> statusListeners = new ArrayList<>();

	
	public static void addStatusListener(Refreshable l) {
		statusListeners.add(l);
	}
	public static void removeStatusListener(Refreshable l) {
		statusListeners.remove(l);
	}

	/**
	 * Listeners run later on the event thread, last added first. The copy lets a listener remove
	 * itself during refresh.
	 */
	public static void notifyStatusListeners() {
		SwingUtilities.invokeLater(() -> {
			ArrayList<Refreshable> licenseStatusChangeListeners = new ArrayList<>(statusListeners);
			for (int i = licenseStatusChangeListeners.size() - 1; i >= 0; i--) {
				Refreshable l = licenseStatusChangeListeners.get(i);
				l.refresh();
			}
		});
	}
	
	/**
	 * Returns the valid Online-Edition or NONE
	 * 
	 * @return Edition valid online edition
	 */
	public static Edition getOnlineEdition() {
		return onlineEdition;
	}
	
	/**
	 * Set a read license, which may be invalid or valid.
	 * The local edition is set to none.
	 * @param edition
	 */
	public static void setOnlineEdition(Edition edition) {
		LicenseState.onlineEdition = edition;
		localEdition = Edition.NONE_SELECTED;
		LicenseState.applyEditionChange();
	}

	/**
	 * Set a local edition, which may always be valid or invalid.
	 * This method ensures, that a previous one online edition will be removed (set to none).
	 * 
	 * @param edition
	 */
	public static void setLocalEdition(Edition edition) {
		onlineEdition = Edition.NONE_SELECTED;
		localEdition = edition;
		LicenseState.applyEditionChange();
	}
	
	/**
	 * Moves a valid online edition to the local edition.
	 */
	public static void releaseOnlineEdition(){
		if (onlineEdition.isValidLicense()){
			localEdition = onlineEdition;
			onlineEdition = Edition.NONE_SELECTED;
			LicenseState.applyEditionChange();
		}
	}

	/**
	 * Checks which of the registered Editions in order
	 * Online-Edition and
	 * Local-Edition
	 * is valid and applys this one to the user, if anyone is valid.
	 * The online Edition has always preferred on using local anyone.
	 * 
	 * @return true, if a valid one could be set to the user, false if NO license is valid.
	 */
	public static boolean activateEdition(Edition expectedEdition){
		
		/**
		 * If anyone online-edition is available and valid, 
		 * restore it to the user.
		 */
		if (onlineEdition.isValidLicense()){
			// The expected edition replaces the online one only when it is valid and differs. Only
			// then is a change applied.
			if (expectedEdition!=null && expectedEdition.isValidLicense() && onlineEdition != expectedEdition){
				onlineEdition = expectedEdition;
				LicenseState.applyEditionChange();
			}
			return true;
		}
		/**
		 * If anyone local edition is available and valid, 
		 * restore it to the user as online edition.
		 */
		else if (localEdition.isValidLicense()){
			// The local edition is promoted to online and kept as local too.
			onlineEdition = localEdition;
			if (expectedEdition!=null && expectedEdition.isValidLicense() && onlineEdition != expectedEdition){
				onlineEdition = expectedEdition;
			}
			
			LicenseState.applyEditionChange();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the local edition.
	 * @return
	 */
	public static Edition getLocalEdition() {
		return localEdition;
	}

	/**
	 * Returns edition set by user.
	 * 
	 * @return
	 */
	public static Edition getUserEdition() {
		return userEdition;
	}

	/**
	 * Sets the user edition.
	 * @param edition
	 */
	public static void setUserEdition(Edition edition) {
		userEdition = edition;
		LicenseState.applyEditionChange();
	}
	
	/**
	 * Online key is the text before the first "K" and must contain a "K". Null when neither
	 * edition is valid or the response has no key.
	 */
	public static String getLicenseKey(){
		
		//Distinct between online activation and local activation!
		if (getOnlineEdition().isValidLicense()){
			
			//Return LicenseKey registered in user account
			ServerLicenseResponse oll = OnlineLicenseManager.getInstance().getLicenseResponse();
			if(oll != null && !oll.LicenseKey.isEmpty()){
				
				// Extract LicenseKey up to any K...
				return oll.LicenseKey.substring(0, oll.LicenseKey.indexOf("K"));
			}
			
		}else if (getUserEdition().isValidLicense()){
			
			//Return LicenseKey of Serialnumber
			return LicenseSerials.extractSerialPrefix();
			
		}
		return null;
	}
	
	/**
	 * Online response date when positive, else the stored value when the user edition is valid. -1
	 * when neither applies.
	 */
	public static long getExpirationDate(){

		//Check if  a valid edition is set
		if (getEdition().isValidLicense()){
						
			//Distinct between online activation and local activation!
			if (getOnlineEdition().isValidLicense()){
			
				//Get expiration from user-activation-data
				ServerLicenseResponse oll = OnlineLicenseManager.getInstance().getLicenseResponse();
				if (oll!=null && oll.expirationDate > 0){
					return oll.expirationDate;
				}
			}
			
			//Expiration date stored for this computer
			if (getUserEdition().isValidLicense()){
				return ProgramSettings.getWindowSize();
			}
		}
		
		return -1;
	}
	
	
	/**
	 * docker and its data must not be null.
	 */
	public static Edition getEditionOf(SerializableData<FuzDocument> docker) {
		FuzDocument fuzDoc = docker.getData();
		return docker.getData().getEdition();
	}
	
	
	/**
	 * Returns the online edition if valid, then the user edition if valid.
	 * Else: The Demo-Edition.
	 * 
	 * @return Edition valid edition
	 */
	public static Edition getEdition() {
		
		if (getOnlineEdition().isValidLicense()){
			return getOnlineEdition();
		}
		
		if (getUserEdition().isValidLicense()){
			return getUserEdition();
		}
		
		return demoEdition;
	}
	
	
	public static LicenseActivationType getActivationType(){
		
		if (getOnlineEdition().isValidLicense()){
			return LicenseActivationType.ON_USER_ACCOUNT;
		}
		
		if (getUserEdition().isValidLicense()){
			return LicenseActivationType.ON_COMPUTER_USER;
		}
		
		return LicenseActivationType.NONE;
	}
	
	
	protected static void onReset(){
	
	}
	
	/**
	 * Apply changes of the new edition. Call this after changing
	 */
	public synchronized static void applyEditionChange(){
		SwingUtilities.invokeLater(() -> {

			if ( previousEdition == null ){ // Initial. Must Have to prevent reset at startup
				if (getEdition().isValidLicense()){
				}
			}else if ( previousEdition.isValidLicense() ==  false && getEdition().isValidLicense()){
				Edition cachedUsedOnlineEdition = null;
				Edition cachedEditionUserEdition =  null;
				try{

					/**
					 * Temporarily clear the valid edition while resetting.
					 */
					if (getOnlineEdition().isValidLicense()) {
						// Only one edition is hidden, online first, matching getEdition's order.
						cachedUsedOnlineEdition = onlineEdition;
						onlineEdition = Edition.NONE_SELECTED;
					} else if (getUserEdition().isValidLicense()) {
						cachedEditionUserEdition = userEdition;
						userEdition = Edition.NONE_SELECTED;
					}

					// With the edition hidden, getEdition should give the demo edition. A valid
					// one is only logged.
					if (getEdition().isValidLicense()) {
						Logger.getLogger(LicenseState.class.getName())
								.log(Level.SEVERE, "Used Edition is valid ????");
					}

					DemoSettings.getInstance().reset(true);

				}finally{
					if (cachedUsedOnlineEdition != null){
						onlineEdition = cachedUsedOnlineEdition;
					}else if (cachedEditionUserEdition != null){
						userEdition =  cachedEditionUserEdition;
					}
				}

			}else if ( previousEdition.isValidLicense() ==  true  &&  getEdition().isValidLicense() ==  false ) {

				// Temporarily puts the previous valid edition back, so the license-lost event and
				// reset run under it.
				Edition cacheLi = userEdition;
				userEdition = previousEdition;
				try {
					if (DemoSettings.getInstance().isActive()) {
						ManagerEvents.fire(ManagerEvents.LICENSE_LOST);
					}
					DemoSettings.getInstance().reset(true);

				} finally {
					userEdition = cacheLi;
				}

			}else if( previousEdition.isValidLicense() ==  true  &&  getEdition().isValidLicense() ==  true && previousEdition!=getEdition()
					&& !DemoSettings.getInstance().getOpenDocuments().isEmpty() ){
				// Switching between valid licenses
				for (ManagedDoc<FuzDocument> mdoc : OnlineDocManager.getInstance().getDocuments()) {
					// force resetting
					mdoc.reset();
				}
			}


			// Recorded after handling, so the next change is compared with this edition.
			previousEdition = getEdition();

			/**
			 * If no online docs are open, bring start-frame forward
			 */
			if (DemoSettings.getInstance().getOpenDocuments().isEmpty())
				StartFrame.getInstance().bringToFront();

			notifyStatusListeners();
		});		
	}

	/**
	 * Ignored while a licensed edition is valid. Listeners are notified only on a real change,
	 * without applyEditionChange.
	 */
	public static void setDemoEdition(Edition edition) {
		
		if (getEdition().isValidLicense()){
			Logger.getLogger(LicenseState.class.getName()).log(Level.SEVERE, "Cannot set a demo edition while normal edition is in use!");
			return;
		}
		
		if (LicenseState.demoEdition!=edition)
		{
			LicenseState.demoEdition = edition;
			LicenseState.notifyStatusListeners();
		}
	}

	/**
	 * Describes the used edition for the given document information.
	 * @param mdoc
	 * @return
	 */
	public static String describeEdition(ManagedDoc<FuzDocument> mdoc) {
		String str;
		Edition edition = getEdition();
		if (edition.isValidLicense()){
			str = getLicenseKey() + " - ";
			str += edition.toString();
		}else if (mdoc instanceof ManagedOnlineDoc){
			str = Translator.translate("OnlineProjekt") + ": " + mdoc.getDocument().getEdition().toString();
		}else{
			str = edition.toString();
		}
		
		return str;
	}
	
	public static String getLicenseKeyForDisplay(){
		
		LicenseActivationType lat = getActivationType();
		
		// NONE and any other type give null.
		switch(lat){
			case ON_USER_ACCOUNT:
			
				String onlinelicensekey = "";
				Optional<LicenseClient> olm = OnlineLicenseManager.getLicense();
				if (olm.isPresent()){
					return olm.get().getLicense();
				}
				return null;
	
			case ON_COMPUTER_USER:
				
				return LicenseSerials.extractSerialPrefix();
				
		}
		return null;
	}
}
