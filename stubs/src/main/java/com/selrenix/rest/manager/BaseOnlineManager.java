// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.DataView;
import com.selrenix.rest.SClient.Adapter.LicenseAdapter;
import com.selrenix.rest.SClient.Adapter.TrustedServerList;
import com.selrenix.rest.SClient.User.SUser;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.SClient.http.ServerClient;
import com.selrenix.rest.crypt.AESCrossPlattformKey;
import com.selrenix.serialization.data.Document;

import java.awt.Window;
import java.util.UUID;
import java.util.prefs.Preferences;

/**
 * Base of the program's online and licence manager. There is no licence server on this machine:
 * no licence is ever held or activated here (hasLicenseData, hasOnlineLicense, isOnlineTimeValid
 * are false, useLicenseHere changes nothing), and no connection is opened. getLicenseState tells
 * whether the session is signed in, and getFeatureValue names the signed-in user's project
 * collection (the local folder). The signed-in user and the online projects are those of the stand-in
 * session (OnlineSessionManager), whose projects are kept in a local folder. init runs the
 * subclass's set-up hooks (server context, client and adapter, licence client and close check);
 * the check of a persisted licence against the licence server is not started (there is no server,
 * and a kept licence must not pass on its own).
 */
public class BaseOnlineManager {

    /** The manager made last. */
    protected static BaseOnlineManager instance;

    protected TrustedServerList trustedServers;
    protected ServerClient client;
    protected LicenseAdapter adapter;
    protected ServerContext serverContext;
    /** Whether the start runs the startup check (runStartupCheck). */
    protected boolean startupCheck;

    public BaseOnlineManager(String serverUrl) {
        instance = this;
    }

    /** Takes the servers the client may talk to and loads what was kept from the last run. */
    protected void init(TrustedServerList servers) {
        trustedServers = servers;
        initServer();
        initAdapters();
        if (client == null) {
            client = new ServerClient(servers);
        }
        setupStatus();
        loadPersisted();
    }

    /** Sets up the manager's server context (the subclass's). */
    protected void initServer() {
    }

    /** Makes the client and the licence adapter (the subclass's); none are connected. */
    protected void initAdapters() {
    }

    /** Sets up the licence client and the close check (the subclass's); the licence server always refuses. */
    public void setupStatus() {
    }

    /** Loads what was kept from the last run (the subclass adds its own). */
    protected void loadPersisted() {
    }

    /** Keeps what is needed on the next run (the subclass adds its own). */
    public void savePersisted() {
    }

    /** Starts the manager anew (e.g. after the user changed); the subclass resets its own state. */
    protected void doInit() {
    }

    /** Registers the adapter (set by the subclass) with the client; without a server nothing is sent. */
    protected void registerAdapter() {
    }

    /** Persisting of login and licence data between runs. */
    public boolean isPersistEnabled() {
        return true;
    }

    public ServerClient getClient() {
        return client;
    }

    /** The account service: signing in (see UserService). */
    public UserService getUserService() {
        return new UserService();
    }

    /** The mail service of the server (see MailService). */
    public MailService getMailService() {
        return new MailService();
    }

    /**
     * Whether a text (typed as a password) has the form of a licence key or a ticket: three or more
     * groups of letters and digits joined by '-'. Used to warn only.
     */
    public static boolean looksLikeLicenseKey(String text) {
        return text != null && text.trim().matches("[A-Za-z0-9]{3,}(-[A-Za-z0-9]{3,}){2,}");
    }

    /** Signing in: the stand-in signs in the local session as the given address, with no password check. */
    public static class UserService {
        public void login(ResultCallback<SUser, Exception> callback, String email, String loginKey, String password, String fid,
                AESCrossPlattformKey key) {
            OnlineSessionManager.getInstance().login(null, email, null);
            if (callback != null) callback.onResult(OnlineSessionManager.getInstance().getUser(), null);
        }
    }

    /** Mails of the server: there is no mail service on this machine, so nothing is sent. */
    public static class MailService {
        /** Sending an e-mail verification code: not sent; the callback gets false and the error. */
        public void sendCode(ResultCallback<Boolean, Exception> callback, String email, String code) {
            java.util.logging.Logger.getLogger(BaseOnlineManager.class.getName()).info("Not sent (no mail service): code to " + email);
            if (callback != null) callback.onResult(Boolean.FALSE, new com.selrenix.rest.RestException(com.selrenix.rest.RestException.UNAVAILABLE, "No mail service on this machine"));
        }
    }

    /** Whether the session is signed in (the subclass then reads getUser). */
    public boolean getLicenseState() {
        return OnlineSessionManager.getInstance().isLoggedIn();
    }

    // ---- licence: no licence server, so never licensed

    public boolean hasLicenseData() {
        return false;
    }

    public boolean hasOnlineLicense() {
        return false;
    }

    public boolean isOnlineTimeValid() {
        return false;
    }

    /** Moving the online licence to this computer needs the licence server: refused (nothing changes). */
    public void useLicenseHere() {
    }

    /** The signed-in user's project collection (the folder of the online projects), or null. */
    public String getFeatureValue() {
        return getLicenseState() ? OnlineSessionManager.getInstance().getUserFiles().getSuid() : null;
    }

    public boolean hasFeatureFlag() {
        return getFeatureValue() != null;
    }

    /** The check against the licence server at the start: there is none, so it finds nothing. */
    protected boolean runStartupCheck() {
        return false;
    }

    public boolean isServerAccessEnabled() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    /** A lasting id of this computer (made once, kept in the user's preferences). */
    public String getComputerId() {
        Preferences p = Preferences.userNodeForPackage(BaseOnlineManager.class);
        String id = p.get("computerId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.put("computerId", id);
        }
        return id;
    }

    // ---- the user: that of the stand-in session

    public SUser getUser() {
        return OnlineSessionManager.getInstance().getUser();
    }

    public String getUserId() {
        return OnlineSessionManager.getInstance().getUserId();
    }

    public String getUserName() {
        SUser u = getUser();
        return u == null ? null : u.getName();
    }

    public String getEmail() {
        SUser u = getUser();
        return u == null ? null : u.getEmail();
    }

    public String getUserEmail() {
        return getEmail();
    }

    /** Signing in again by itself at the start: there are no stored logins. */
    public boolean isAutoLogin() {
        return false;
    }

    /** Passwords are not kept by the stand-in; the login stays for this run only. */
    public void saveLogin(boolean autoLogin, String email, String password) {
        savePersisted();
    }

    public void onLoggedIn(SUser user) {
        savePersisted();
    }

    public void logout(boolean quiet, ResultCallback callback) {
        OnlineSessionManager.getInstance().logout(quiet, callback);
        savePersisted();
    }

    public void showLoginDialog(String message, String email, Window owner) {
        OnlineSessionManager.getInstance().showLoginDialog(message, email, owner);
    }

    // ---- windows of the service (the subclass shows its own)

    public void showDialog(String value, String action, Window window) {
        showLoginDialog(action, value, window);
    }

    public void showLogin(String email, String password, Window owner) {
        showLoginDialog(null, email, owner);
    }

    public void showAccount(Window owner) {
        OnlineSessionManager.getInstance().changeUser(owner);
    }

    /** The user's online projects (the subclass shows them). */
    public void showDocument(Window owner) {
    }

    /** Makes a new online project (the subclass shows how). */
    public void showFeature(Window owner) {
    }

    /** The date a new demo project is made at, as the server tells it (its time now). */
    public ServerDate getDemoDate() {
        return new ServerDate(OnlineSessionManager.getInstance().getServerTime());
    }

    /** A point in time given by the server (milliseconds since 1970). */
    public static class ServerDate {

        private final long value;

        public ServerDate(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    // ---- online projects

    /** Stores the document as a new online project; the callback (a ResultCallback) gets true, or false and the error. */
    public void saveOnlineProject(Window owner, Document document, String name, Object callback) {
        ResultCallback cb = callback instanceof ResultCallback ? (ResultCallback) callback : new ResultCallback() { };
        OnlineSessionManager.getInstance().saveOnlineDoc(cb, owner, document, name, null);
    }

    /** Stores the document of the window (a document view) as a new online project. */
    public void saveOnline(Window owner) {
        if (owner instanceof DataView) {
            ManagedDoc<?> mdoc = ((DataView) owner).getManagedDoc();
            if (mdoc != null) {
                saveOnlineProject(owner, mdoc.getDocument(), mdoc.getName(), null);
            }
        }
    }

    /**
     * Lets the user pick an online project and opens it; the callback gets the opened document.
     * The stand-in has no project chooser: the projects' folder is shown and the callback gets
     * no document.
     */
    public void openDocumentAsync(Window owner, ResultCallback<ManagedOnlineDoc, Exception> callback) {
        OnlineSessionManager.getInstance().showMyProjects(owner);
        if (callback != null) {
            callback.onResult(null, null);
        }
    }
}
