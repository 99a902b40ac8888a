/*
 * Tracks the desktop application's online license and user account on top of BaseOnlineManager,
 * and opens the login, account and online-document dialogs. licenseResponse is the state most
 * methods share: loadPersisted restores it from encrypted storage, the adapter's handle and
 * updateLicense merge server answers into it, checkLicense pushes it into serverManager and
 * LicenseState, savePersisted writes it back, and doInit clears it. initAdapters builds the client
 * and license adapter, and setupStatus then creates serverManager, whose onStatus turns numeric
 * server codes into edition changes, and attaches a close check to that adapter. setupStatus
 * dereferences adapter, so it must run after initAdapters; updateLicense, checkLicense and doInit
 * dereference serverManager, so they need setupStatus to have run.
 */
package com.telmelia.manager;

import com.telmelia.config.AppContext;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.info.FeatureFlag;
import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.start.StartFrame;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.LicenseState;
import com.telmelia.online.OnlineDocs;
import com.telmelia.resources.ResourceIcons;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.selrenix.base.ui.dialogs.SDialog;
import com.selrenix.common.SecretProvider;
import com.selrenix.rest.SClient.Adapter.CollectionException;
import com.selrenix.rest.SClient.Adapter.ConnectionMode;
import com.selrenix.rest.SClient.Adapter.LicenseAdapter;
import com.selrenix.rest.SClient.Adapter.SDocCollection;
import com.selrenix.rest.SClient.Adapter.TrustedServerList;
import com.selrenix.rest.SClient.User.SUser;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.SClient.api.PersistFilter;
import com.selrenix.rest.RestException;
import com.selrenix.rest.SClient.http.BaseServerClient;
import com.selrenix.rest.SClient.http.ServerClient;
import com.selrenix.rest.SClient.log.LogWindowHandler;
import com.selrenix.rest.crypt.AESCrossPlattformKey;
import com.selrenix.rest.crypt.DocKey;
import com.selrenix.rest.crypt.UserKeySSL;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.browser.DocBrowser;
import com.selrenix.rest.gui.browser.DocumentFactory;
import com.selrenix.rest.gui.view.DialogOption;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.license.LicenseClient;
import com.selrenix.rest.license.ServerLicenseResponse;
import com.selrenix.rest.manager.BaseOnlineManager;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.manager.PersistStorage;
import com.selrenix.rest.manager.ServerContext;
import com.selrenix.rest.manager.LoginDialog;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.SerializationException;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.threads.Tasks;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Assert;

/**
 * The single manager is reached through the inherited static instance field; getInstance casts it,
 * so it throws ClassCastException if another BaseOnlineManager subclass was installed, and returns
 * null if none was.
 */
@SuppressWarnings("UseSpecificCatch")
public class OnlineLicenseManager extends BaseOnlineManager {

    /**
     * Only read by setupStatus, which turns the log window on when this is true.
     */
    protected boolean checked = false;
    /**
     * Non-null exactly while a log window is attached; setLoggingEnabled uses it as its on/off
     * marker.
     */
    protected LogWindowHandler logHandler;

    /**
     * The last known license data. handle and updateLicense replace it or merge into it,
     * loadPersisted restores it, and doInit sets it back to null.
     */
    protected ServerLicenseResponse licenseResponse = null;
    /**
     * Stays null until setupStatus runs; isLicensed, isOnline and isOnlineEditionActive guard
     * against that, but other methods do not.
     */
    protected LicenseClient serverManager;

    /**
     * Storage key for the encrypted licenseResponse. loadPersisted, savePersisted and the remove
     * call all use it, so they must agree on it.
     */
    protected static final String PERSIST_KEY = "PersistLData";
    /**
     * The same key encrypts in savePersisted and decrypts in loadPersisted.
     */
    protected static final DocKey OBJECT_KEY = new DocKey("TO11ltn8acIxwbg8pnHeeKbUzkK7CuqUpcQMVTiTNcc=");
    /**
     * The LoginDialog most recently built by showDialog. It is hidden before a new one replaces
     * it.
     */
    public LoginDialog dialog;
    /**
     * Supplies the server secret during login; while it is null, login passes the service result
     * through unchanged.
     */
    protected SecretProvider updateOptions;
    /**
     * Hidden by doInit when set.
     */
    AccountDialog statusLabel;
    /**
     * Turns the combined secret built in login into the per-user key.
     */
    private AESCrossPlattformKey accessKey = new AESCrossPlattformKey("4duoUg2uDzyPfS6u60DxoH3osiX8DZ/+TeupjRPVvr1=");
    
    public static OnlineLicenseManager getInstance(){
        return (OnlineLicenseManager) instance;
    }
    
    /**
     * Initialises the base with no argument, then registers one trusted server: a fixed address, a
     * PEM public key and a label.
     */
    public OnlineLicenseManager(String serverUrl) {
        super(null);

        super.init(new TrustedServerList(true, "http://server5.licensing.example/", "-----BEGIN PUBLIC KEY-----\n"
                + "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAvBhtyhC8/8rJf8lEzFhM\n"
                + "xudhoyZGbvCM61dXe1wo8IPDj7xB6ST15Yzr0P0Y0EsSG53A3qlCNlvm6OtM2EM8\n"
                + "mxnZ8tAmf8qOnB5gQFS0pfpbA12mHuFXnBxTyKsV5b1ow41vzEfyPiAGBzlF9mWi\n"
                + "EIf0j61FdMvKGrQsB0q6sdN7evWNi/BTako6vn8WCkKkGydfueD4noOgI/zrXLgv\n"
                + "nOG6xGgFoQnlOAbcFScKwbm4/nTomFS8CzRyOnwtInprTLfEQhZIL0MlkprnKKkg\n"
                + "PZjxLMgRX3t5Sl6IW+r03GrFF9vyKDJn+kf6s+oaZb/V9Dkxp/uFPcbwcU6bQjjP\n"
                + "7LOjbq/l2NQxkjWtBEc50jkPie0qYG/At2aOa6Y1m+yrJdO8+TH4mWh/KIY0JpPv\n"
                + "cWhvekgL+i64wPaZhZz9lj9ei+FvW6FTSH7x9eI77rzRPYLFI1wMoJXJ5MJsYHKu\n"
                + "28hJ2/Jp9/HnQsdDPvXNEz1W2f7QB5ON67w53ShGFvFw/2OYb8j8qaccumF99RRo\n"
                + "tl/IvRtM6ydYVyj4QCE5RolCb+dEjipzQdmd1XvsJr+yAHT32TUKKseh5l17VcHc\n"
                + "dpkohMtW6yJdeApHytrcvmokPP1/d0uAIOltEgB2EDJjpKPZH9GoWvIJnLX0iMzx\n"
                + "ijpMqn+xQz6fx8kYiMFuiNUCAwEAAQ==\n"
                + "-----END PUBLIC KEY-----", "TelmeliaServer"));
    }

    /**
     * Returns this, so it can be chained right after construction.
     */
    public OnlineLicenseManager setUpdateOptions(SecretProvider updateOptions) {
        this.updateOptions = updateOptions;
        return this;
    }

    /**
     * Empty until setupStatus has created serverManager; throws NullPointerException if no manager
     * instance exists.
     */
    public static Optional<LicenseClient> getLicense() {
        return Optional.ofNullable(getInstance().serverManager);
    }

    /**
     * Returns true only if the current user's comma-separated featureCode holds the flag's key as
     * an exact, case-sensitive token. For example, "A,,B" splits into A and B (StringUtils drops
     * empty tokens), so key "B" matches and "b" does not. If there is no instance, no user or no
     * featureCode, it returns false.
     */
    public static boolean hasFeature(FeatureFlag featureCode) {
        // JUnit's assertion throws AssertionError for a null flag, so null never reaches getKey.
        Assert.assertNotNull(featureCode);
        String code = featureCode.getKey();
        if (instance != null) {
            SUser user = instance.getUser();
            if (user != null) {
                if (user.featureCode != null) {
                    String[] parts = StringUtils.split(user.featureCode, ",");
                    for (String c : parts) {
                        if (c.equals(code)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Creates the server context from the application context under the name "ServerManager".
     */
    protected void initServer() {
        serverContext = ServerContext.create(AppContext.get(), "ServerManager");
    }

    /**
     * False before setupStatus, and false while the license client reports its license as not
     * valid.
     */
    public boolean isLicensed() {
        return serverManager != null && serverManager.isValid();
    }

    /**
     * Conditions are checked left to right and stop at the first false one, so the online edition
     * is only inspected after checkOnline succeeds.
     */
    public boolean isOnline() {
        return serverManager != null && serverManager.checkOnline() && LicenseState.getOnlineEdition().isValidLicense();
    }

    /**
     * activateEdition(null) runs as part of this check whenever the first two conditions hold, so
     * calling it can change LicenseState; isActive is asked last.
     */
    public boolean isOnlineEditionActive() {
        return serverManager != null && LicenseState.getOnlineEdition().isValidLicense() && LicenseState.activateEdition(null) && serverManager.isActive();
    }

    public ServerLicenseResponse getLicenseResponse() {
        return licenseResponse;
    }

    /**
     * licenseResponse is replaced only when the stored entry exists and deserialises; otherwise
     * the current value stays. The base loading runs afterwards, so it already sees the restored
     * license.
     */
    @Override
    protected void loadPersisted() {
        JSONObject encoded = PersistStorage.load(PERSIST_KEY, OBJECT_KEY);
        if (encoded != null) {
            ServerLicenseResponse inf = (ServerLicenseResponse) Cloner.read(encoded, ServerLicenseResponse.class.getName());
            if (inf != null) {
                licenseResponse = inf;
            }
        }
        super.loadPersisted();
    }

    @Override
    public void savePersisted() {
        // The base state is saved first; the license entry is then written or removed on a later
        // task.
        super.savePersisted();
        // All four conditions must hold to keep the license on disk. Otherwise the stored entry is
        // removed, so no license is left after persistence is off or the user is gone.
        if (isPersistEnabled() && getLicenseState() && getUser() != null && licenseResponse != null) {
            Tasks.runLater(() -> {
                // Both fields are read when the task runs, not when savePersisted was called, so
                // they reflect the state at write time.
                licenseResponse.lastOnlineCheck = serverManager.getLastCheck();
                licenseResponse.isActive = LicenseState.getOnlineEdition().isValidLicense();
                JSONObject encoded = (JSONObject) Cloner.write(licenseResponse, true);
                PersistStorage.save(PERSIST_KEY, encoded, OBJECT_KEY);
            });
        } else {
            Tasks.runLater(() -> {
                PersistStorage.remove(PERSIST_KEY);
            });
        }
    }

    /**
     * Always reports the default connection mode.
     */
    protected ConnectionMode getServerStatus() {
        return ConnectionMode.DEFAULT;
    }

    /**
     * Must run before setupStatus, which assigns closeCheck on the adapter created here;
     * registerAdapter comes only after the adapter exists.
     */
    protected void initAdapters() {

        client = new ServerClient(trustedServers);

        adapter = new LicenseAdapter(client, trustedServers) {

            @Override
            protected boolean handle(JSONObject res) throws RestException {
                if (res != null) {
                    ServerLicenseResponse response = ServerLicenseResponse.parse(res);
                    if (licenseResponse != null && response != null && licenseResponse.LicenseKey.equalsIgnoreCase(response.LicenseKey)) {
                        licenseResponse.expirationDate = response.expirationDate;
                        licenseResponse.LicenseVersion = response.LicenseVersion;
                    } else {
                        licenseResponse = response;
                    }
                }
                // Passes the reply to the base handler only if it carries something besides the
                // license part. For example, {"LicenseResponse":…} alone returns false, while
                // adding one more entry makes length 2 and the base handles it.
                if (res.has("LicenseResponse")) {
                    if (res.length() > 1) {
                        return super.handle(res);
                    }
                } else {
                    if (res.length() > 0) {
                        return super.handle(res);
                    }
                }

                return false;

            }

            // Starts from the factory request, or an empty object if there is none, and adds a
            // marker entry asking the server for the license key. A JSONException is only logged,
            // and the request is still returned.
            protected org.json.JSONObject createRequest() {
                JSONObject req = requestFactory.newRequest();
                if (req == null) {
                    req = new JSONObject();
                }
                try {
                    req.put("getLicenseKey", "getLicenseKey");
                } catch (JSONException ex) {
                    Logger.getLogger(OnlineLicenseManager.class.getName()).log(Level.SEVERE, null, ex);
                }

                return req;

            }
        };
        registerAdapter();
    }

    public void updateLicense(ServerLicenseResponse response) {
        // First case: there is no valid current license and the incoming one is valid. It is
        // adopted, serverManager gets its key and last-check time, and the online edition follows
        // its version.
        if ((licenseResponse == null || !Edition.fromEditionValue(licenseResponse.LicenseVersion).isValidLicense()) && response != null && Edition.fromEditionValue(response.LicenseVersion).isValidLicense()) {
            licenseResponse = response;
            // A negative lastOnlineCheck is taken to mean it was never checked, so the check time
            // becomes now.
            if (response.lastOnlineCheck < 0) {
                response.lastOnlineCheck = System.currentTimeMillis();
            }
            serverManager.setLicense(licenseResponse.LicenseKey, response.lastOnlineCheck);
            LicenseState.setOnlineEdition(Edition.fromEditionValue(licenseResponse.LicenseVersion));
        }
        // Second case: a valid license gets an absent or invalid one. The client's license is
        // cleared and the edition drops to NONE_SELECTED (or to the new response's edition). A
        // matching key only refreshes expiry and version. Any other pair, for example valid K1
        // then valid K2, just replaces the field, without touching serverManager or LicenseState.
        if (licenseResponse != null && Edition.fromEditionValue(licenseResponse.LicenseVersion).isValidLicense() && (response == null || !Edition.fromEditionValue(response.LicenseVersion).isValidLicense())) {
            licenseResponse = response;
            serverManager.setLicense(null, -1);
            LicenseState.setOnlineEdition(licenseResponse == null ? Edition.NONE_SELECTED : Edition.fromEditionValue(licenseResponse.LicenseVersion));
        } else if(licenseResponse != null && response != null && licenseResponse.LicenseKey.equalsIgnoreCase(response.LicenseKey)){
            licenseResponse.expirationDate = response.expirationDate;
            licenseResponse.LicenseVersion = response.LicenseVersion;
        }else {
            licenseResponse = response;
        }
    }

    protected void checkLicense() {
        // Acts only on a valid stored license. If the client holds no key or a different key
        // (compared case-insensitively), the stored key and check time are pushed to it. The saved
        // isActive flag then decides whether the edition is set as online or as local. If the keys
        // already match, it only asks for an immediate check.
        if (licenseResponse != null && Edition.fromEditionValue(licenseResponse.LicenseVersion).isValidLicense()) {
            if (serverManager.getLicense() == null || !licenseResponse.LicenseKey.equalsIgnoreCase(serverManager.getLicense())) {
                serverManager.setLicense(licenseResponse.LicenseKey, licenseResponse.lastOnlineCheck);
                if (licenseResponse.isActive) {
                    LicenseState.setOnlineEdition(Edition.fromEditionValue(licenseResponse.LicenseVersion));
                } else {
                    LicenseState.setLocalEdition(Edition.fromEditionValue(licenseResponse.LicenseVersion));

                }
            } else {
                serverManager.checkNow();
            }
        }
        // Refreshes the online document list in open mode whenever a feature value is present,
        // whether or not a license was applied.
        if (getFeatureValue() != null) {
            OnlineDocs.update(getFeatureValue(), DocBrowser.Mode.OPEN);
        }
    }

    @Override
    protected void doInit() {
        // Resets private online documents and hides the status label. A held license is then
        // cleared and the online edition set to NONE_SELECTED; only when no license is held is the
        // default storage entry removed, and the result of that removal has no effect.
        OnlineDocs.initPrivate();
        if (statusLabel != null) {
            statusLabel.setVisible(false);
        }

        if (serverManager.getLicense() != null) {
            serverManager.setLicense(null, -1);
            LicenseState.setOnlineEdition(Edition.NONE_SELECTED);
        } else if (!PersistStorage.remove(PersistStorage.DEFAULT)) {
        }
        // Cleared before the base init runs, so the base never sees the old license.
        licenseResponse = null;
        super.doInit();
    }

    protected void initState() {

    }

    @Override
    public void showDialog(String value, String action, Window window) {
        // Only one login dialog is kept visible; the previous one is hidden before the new one is
        // built.
        if (dialog != null && dialog.isVisible()) {
            dialog.setVisible(false);
        }
        // Uses the given window as owner, or the default window when none is given.
        dialog = new LoginDialog(this, window != null ? window : RightsWindowLinker.getDefault(), value, action, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LoginDialog d = (LoginDialog) e.getSource();
                d.setVisible(false);
                // The action command goes into showLogin's password parameter. showLogin's
                // callback calls showDialog again, so the two methods hand control back and forth.
                showLogin(null, e.getActionCommand(), window);
            }
        }, new DialogOption(true));
        dialog.getContentPane().setBackground(StartFrame.lightGray);
        // Only direct children of the content pane are styled; text fields nested in sub-panels
        // keep their default look.
        for (Component c : dialog.getContentPane().getComponents()) {
            if (c instanceof JTextField) {
                AccountDialog.styleField((JTextField) c);
            }
        }
    }

    @Override
    public String getUserName() {
        // While getLicenseState is true, the name comes from the current user; otherwise the base
        // class decides.
        if (getLicenseState()) {
            return getUser().getName();
        }
        return super.getUserName();
    }

    /**
     * Opens an AccountDialog with only the parent, the id and a false flag set, like showAccount
     * but for a given id.
     */
    public void showOwner(Window parent, String id) {
        new AccountDialog(parent, null, false, null, null, id);
    }

    protected void showResetDialog(Window parent, String key) {
        new ResetPasswordDialog(parent, key, null, null);
    }

    @Override
    public void showAccount(Window callback) {
        new AccountDialog(callback, null, false, null, null, null);
    }

    @Override
    public void showLogin(String email, String password, Window callback) {

        // Opens the AccountDialog with the flag set to true and the given email and password. Once
        // it reports a user, the login dialog reopens with that user's id as its value.
        new AccountDialog(callback == null ? RightsWindowLinker.getDefault() : callback, email, true, password, new ResultCallback<SUser, Exception>() {

            @Override
            public void onResult(SUser data, Exception exception) {
                showDialog(data.getId(), null, null);
            }
        }, null);
    }

    @Override
    public void showDocument(Window callback) {
        // Does nothing unless the license state and the feature flag both hold.
        if (getLicenseState() && hasFeatureFlag()) {
            OnlineDocs.show(callback, getFeatureValue(), DocBrowser.Mode.OPEN, null, null, null);
        }
    }
    
    public void openDocumentAsync(Window callback, ResultCallback<ManagedOnlineDoc, Exception> callback2){
        // The close listener is added before the license check, so it is registered even when no
        // browser opens, and each call adds another one.
        if(callback != null)
        callback.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                OnlineDocs.closePrivate();
            }
        });
        // The chosen document goes to callback2 rather than being handled here.
        if (getLicenseState() && hasFeatureFlag()) {
            OnlineDocs.show(callback, getFeatureValue(), DocBrowser.Mode.OPEN, null, null, callback2);
        }
    }

    public void login(ResultCallback<SUser, Exception> callback,
            String email, String loginKey, String password, String fid, AESCrossPlattformKey key) {
        // On a valid user with updateOptions set, the server secret is fetched asynchronously and
        // used to unwrap the shared access. In every other case, the service result goes to the
        // callback unchanged.
        getUserService().login(new ResultCallback<SUser, Exception>() {

            @Override
            public void onResult(final SUser data, Exception exception) {
                if (data != null && data.isValid() && updateOptions != null) {
                    updateOptions.getServerSecret(new ResultCallback<String, Exception>() {

                        @Override
                        public void onResult(String mainId, Exception exception) {
                            // Both prefixes are checked case-sensitively; for example "MOMabc" and
                            // "DADxyz" pass and yield the key "abcxyz".
                            if (mainId != null && mainId.startsWith("MOM") && data.serverSecret != null && data.serverSecret.startsWith("DAD")) {
                                // the user key joins both secrets without their three-letter prefixes
                                String key = mainId.substring(3) + data.serverSecret.substring(3);
                                UserKeySSL aKey = new UserKeySSL(false);
                                aKey.setKey(accessKey.getKey(key));
                                // The user's sharedUserAccess is replaced with what the derived
                                // key returns for it before the callback sees the user.
                                data.sharedUserAccess = aKey.getSharedAccess(data.sharedUserAccess);

                                callback.onResult(data, null);

                            } else {
                                // A secret without the prefix still returns the user, but together
                                // with an IOException carrying a translated message, so callers
                                // must check both arguments.
                                callback.onResult(data, new IOException(Translator.translate("cantResetUndefined")));
                            }
                        }
                    });
                } else {
                    // Reached for an invalid or null user or when updateOptions is null; the
                    // original exception is forwarded.
                    callback.onResult(data, exception);
                }

            }

        }, email, loginKey, password, fid, key);
    }

    @Override
    public void showFeature(Window callback) {
        // Opens the browser in new-document mode. Each created default document that is a demo
        // document is stamped with the current demo date.
        if (getLicenseState() && hasFeatureFlag()) {
            OnlineDocs.show(callback, getFeatureValue(), DocBrowser.Mode.NEW, new DocumentFactory<FuzDocument>() {
                @Override
                protected FuzDocument createDocument() {
                    FuzDocument doc = com.telmelia.controller.DocumentFactory.createDefaultDocument();
                    if (doc instanceof FuzDemoDocument) {
                        ((FuzDemoDocument) doc).demoCreationDate = getDemoDate().getValue();
                    }
                    return doc;
                }
            }, null, null);
        }
    }

    public void saveOnlineProject(Window callback, Document document, String path, ResultCallback<ManagedOnlineDoc, Exception> callback2) {
        // Nothing is uploaded unless the license state and the feature flag both hold.
        if (getLicenseState() && hasFeatureFlag()) {
            // The original document is stamped before copying, so every copy made by the factory
            // carries the same demo date.
            if (document instanceof FuzDemoDocument) {
                ((FuzDemoDocument) document).demoCreationDate = getDemoDate().getValue();
            }
            OnlineDocs.show(callback, getFeatureValue(), DocBrowser.Mode.UPLOAD, new DocumentFactory<FuzDocument>() {

                @Override
                protected FuzDocument createDocument() {

                    try {
                        // A copy is made each time the browser asks for a document. If
                        // serialization fails, the error is logged and null is returned instead.
                        return DocumentActions.copyDocument((FuzDocument)document);
                    } catch (SerializationException ex) {
                        Logger.getLogger(OnlineLicenseManager.class.getName()).log(Level.SEVERE, null, ex);
                        return null;
                    }
                }

            }, path, callback2);
        }

    }

    /**
     * Only logs the exception at SEVERE with an empty message; the collection is not touched.
     */
    public void onCollectionError(SDocCollection sDocCollection, CollectionException exception) {
        Logger.getLogger(OnlineLicenseManager.class.getName()).log(Level.SEVERE, "",exception);
    }

    public void setupStatus() {
        // The license client reports server status codes through onStatus; the codes handled are
        // listed below.
        serverManager = new LicenseClient() {

            // status codes as reported by the license server
            protected void onStatus(int status) {
                // While the online edition is valid, codes 2/3, 0/1/9 and 5 each drop the edition
                // to NONE_SELECTED. They show their error message only when the document manager
                // is inactive or has no open docs. Codes 10, 11 and 12 switch to STANDARD, PRO or
                // UNITS if that edition is not already set, and other codes are ignored.
                if (LicenseState.getOnlineEdition().isValidLicense()) {
                    if (status == 3 || status == 2) {
                        if (!OnlineDocManager.getInstance().isActive() || OnlineDocManager.getInstance().getOpenDocs().isEmpty()) {
                            SDialog.show(RightsWindowLinker.getDefault(), Translator.translate("OnlineLizenzVonAnderemBenutzerAktiviert"), Translator.translate("OnlineLizenz"), 0, ResourceIcons.error);
                        }
                        LicenseState.setOnlineEdition(Edition.NONE_SELECTED);
                    } else if (status == 0 || status == 1 || status == 9) {
                        if (!OnlineDocManager.getInstance().isActive() || OnlineDocManager.getInstance().getOpenDocs().isEmpty()) {
                            SDialog.show(RightsWindowLinker.getDefault(), Translator.translate("OnlineLizenzNichtGefunden"), Translator.translate("OnlineLizenz"), 0, ResourceIcons.error);
                        }
                        LicenseState.setOnlineEdition(Edition.NONE_SELECTED);
                    } else if (status == 4) {
                        // Code 4 changes nothing while the document manager reports itself as
                        // expired.
                        if (!OnlineDocManager.getInstance().isExpired()) {
                            if (!OnlineDocManager.getInstance().isActive() || OnlineDocManager.getInstance().getOpenDocs().isEmpty()) {
                                SDialog.show(RightsWindowLinker.getDefault(), Translator.translate("OnlineLizenzZeitAbgelaufen"), Translator.translate("OnlineLizenz"), 0, ResourceIcons.error);
                            }
                            LicenseState.setOnlineEdition(Edition.NONE_SELECTED);

                        }
                    } else if (status == 5) {
                        if (!OnlineDocManager.getInstance().isActive() || OnlineDocManager.getInstance().getOpenDocs().isEmpty()) {
                            SDialog.show(RightsWindowLinker.getDefault(), Translator.translate("OnlineLizenzAbgelaufen"), Translator.translate("OnlineLizenz"), 0, ResourceIcons.error);
                        }
                        LicenseState.setOnlineEdition(Edition.NONE_SELECTED);

                    } else if (status == 10 && LicenseState.getOnlineEdition() != Edition.STANDARD) {
                        LicenseState.setOnlineEdition(Edition.STANDARD);
                    } else if (status == 11 && LicenseState.getOnlineEdition() != Edition.PRO) {
                        LicenseState.setOnlineEdition(Edition.PRO);
                    } else if (status == 12 && LicenseState.getOnlineEdition() != Edition.UNITS) {
                        LicenseState.setOnlineEdition(Edition.UNITS);
                    }

                } else {
                    // Without a valid online edition, only codes of 10 or more count. For example,
                    // 11 activates PRO, 13 activates null, and 5 is ignored.
                    if (status >= 10) {
                        if (status == 10) {
                            LicenseState.activateEdition(Edition.STANDARD);
                        } else if (status == 11) {
                            LicenseState.activateEdition(Edition.PRO);
                        } else if (status == 12) {
                            LicenseState.activateEdition(Edition.UNITS);
                        } else {
                            LicenseState.activateEdition(null);
                        }
                    }
                }
            }
        };
        // Called right after the client is assigned, with the computer id and the shared
        // persistent store.
        serverManager.init(null, getComputerId(), PersistStorage.getStore());

        // Decides whether closing may proceed. First, open online docs with their flag set block
        // closing. Only if none of those do, stored online docs held exclusively whose ids the
        // manager reports as unavailable block it too. Blocking documents with empty names still
        // block but are left out of the list.
        adapter.closeCheck = new LicenseAdapter.CloseCheck() {
            public boolean handle(boolean file) {
                List<String> uDocs = new ArrayList<>();
                boolean canClose = true;
                if (OnlineDocManager.getInstance().getOpenDocs() != null) {
                    for (ManagedDoc doc : OnlineDocManager.getInstance().getOpenDocs()) {
                        if (doc instanceof ManagedOnlineDoc && ((ManagedOnlineDoc) doc).getFlag()) {
                            canClose = false;
                            if (doc != null && !Strings.isNullOrEmpty(doc.getName())) {
                                uDocs.add(doc.getName());
                            }
                        }
                    }
                }
                if (canClose) {
                    // The stored entries are loaded with a null filter and cast through a raw List
                    // to PersistData.
                    for (PersistData d : (List<PersistData>) (List) PersistStorage.load((PersistFilter) null)) {
                        if (d.isOnlinedoc && d.exclusiveAccesForComputer != null) {
                            // An available document does not block closing.
                            if (OnlineDocManager.getInstance().isAvailable(d.uniqueIdFromManagedDoc)) {
                            } else {
                                canClose = false;
                                if (d != null && !Strings.isNullOrEmpty(d.getName())) {
                                    uDocs.add(d.getName());
                                }

                            }
                        }
                    }
                }
                // When file is true, no warning is shown but false is still returned. Otherwise
                // the names are joined with ", ", so blocked docs "A" and "B" appear as "A, B".
                if (!canClose && !file) {
                    SDialog.show(RightsWindowLinker.getDefault(), Translator.translate("_BitteErstFuerProjekteXOfflineModusBeenden", new Object[]{Joiner.on(", ").join(uDocs)}), "", 2, ResourceIcons.warning);
                }

                return canClose;
            }
        };
        // Applies the logging choice now that the client exists.
        if (checked) {
            setLoggingEnabled(checked);
        }
        // Runs the startup check only when the inherited startupCheck flag is set; its result is
        // not used.
        if (startupCheck && runStartupCheck()) {
        }
    }

    // shows or removes a log window attached to the server client's logger
    public void setLoggingEnabled(boolean state) {
        // Enabling only acts when no handler exists, so repeated calls never add a second window.
        // It gives the client a fresh anonymous logger, replacing any previous one, and shows an
        // INFO-level window. The client must be a BaseServerClient for the casts to work.
        if (state && logHandler == null) {

            ((BaseServerClient) client).logger = Logger.getAnonymousLogger();
            logHandler = new LogWindowHandler(Level.INFO);
            ((BaseServerClient) client).logger.addHandler(logHandler);

            logHandler.window.setVisible(true);

        } else if (!state) {
            // Disabling only acts when a handler is present. It detaches and closes the handler,
            // removes the client's logger, hides the window and resets the field so logging can be
            // turned on again.
            if (logHandler != null) {
                ((BaseServerClient) client).logger.removeHandler(logHandler);
                ((BaseServerClient) client).logger = null;
                logHandler.close();
                logHandler.window.setVisible(false);
                logHandler = null;
            }
        }
    }

    protected void onDocument(Document doc) {

    }

}
