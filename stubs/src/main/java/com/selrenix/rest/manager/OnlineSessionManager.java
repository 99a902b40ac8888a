// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.RestException;
import com.selrenix.rest.SClient.Adapter.RestUserAdapter;
import com.selrenix.rest.SClient.Adapter.RestUserAdapterListener;
import com.selrenix.rest.SClient.User.SUser;
import com.selrenix.rest.SClient.User.UserSpecs;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;
import com.selrenix.rest.doccontroller.DocException;

import java.awt.Window;
import java.util.logging.Logger;

/**
 * The online account session. The stand-in has no server: "online" projects live in the local
 * folder of {@link UserFilesCollection}, sign-in needs no password and signs in the user of this
 * computer, an account is known by its e-mail, and services that need the maker's server (mail,
 * project renewal) answer with an error. Nothing here opens a network connection.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class OnlineSessionManager {

    private static final Logger LOG = Logger.getLogger(OnlineSessionManager.class.getName());
    private static OnlineSessionManager instance;

    /** The user id of the anonymous (not signed-in) session. */
    public final String anonymousUserId = "anonymous";

    private SUser user;
    private final RestUserAdapter userAdapter = new RestUserAdapter();
    private final Client client = new Client();
    private final Mailer mailer = new Mailer();
    private final ProjectService projectService = new ProjectService();

    public static synchronized OnlineSessionManager getInstance() {
        if (instance == null) instance = new OnlineSessionManager();
        return instance;
    }

    // ---- session

    public boolean isLoggedIn() { return user != null; }

    public boolean isLoggingIn() { return false; }

    /** The local project folder stands for the server, so it is always there. */
    public boolean isServerAvailable() { return true; }

    public boolean isNetworkAvailable() { return true; }

    public boolean isOnline() { return isLoggedIn(); }

    /** Signs in the user of this computer; title and owner are those of the login dialog the real service shows. */
    public void login(String title, String userName, Window owner) {
        if (user == null) {
            user = new SUser();
            user.setEmail(userName != null && !userName.isEmpty() ? userName : System.getProperty("user.name"));
            user.setName(System.getProperty("user.name"));
            userAdapter.setStatus(RestUserAdapterListener.LogStatus.LoggedIn);
        }
    }

    public void showLoginDialog(String title, String userName, Window owner) {
        login(title, userName, owner);
    }

    /** No account server: registering signs in the user of this computer, as the login does. */
    public void showRegistration(String title, String userName, Window owner) {
        login(title, userName, owner);
    }

    public void logout(boolean quiet, ResultCallback callback) {
        user = null;
        userAdapter.setStatus(RestUserAdapterListener.LogStatus.LoggedOut);
        if (callback != null) callback.onResult(Boolean.TRUE, null);
    }

    /** There is one user on this computer; changing means signing in again. */
    public void changeUser(Window owner) {
        logout(true, null);
        login(null, null, owner);
    }

    public void showUserChangeDialog(Window owner) {
        changeUser(owner);
    }

    public SUser getUser() { return user; }

    public OnlineSessionManager getSession() { return this; }

    public String getUserId() { return user == null ? anonymousUserId : user.getId(); }

    public String getUsername() { return user == null ? "" : user.getName(); }

    public String getAccountName() { return user == null ? "" : user.getEmail(); }

    public RestUserAdapter getUserAdapter() { return userAdapter; }

    public Client getClient() { return client; }

    public Client getUserClient() { return client; }

    public long getServerTime() { return System.currentTimeMillis(); }

    public long getCurrentDate() { return System.currentTimeMillis(); }

    public ServerInfo getServerInfo() { return new ServerInfo(); }

    public UserFilesCollection getUserFiles() { return UserFilesCollection.getInstance(); }

    // ---- projects

    /** The "my projects" window: the program's online manager (a BaseOnlineManager) shows its own. */
    public void showMyProjects(Window owner) {
        if (BaseOnlineManager.instance != null) BaseOnlineManager.instance.showDocument(owner);
    }

    /** The window making a new online project: the program's online manager shows its own. */
    public void showNewProjectDialog(Window owner) {
        if (BaseOnlineManager.instance != null) BaseOnlineManager.instance.showFeature(owner);
    }

    /** The server's code for a refused project key (ticket). */
    public static final int INVALID_KEY = 11601;

    /**
     * Stores a document as a new project of the local folder; the callback gets true, or false and
     * the error. A project needs a ticket, which the licence server refuses; a demo project needs
     * none, but the demo edition keeps at most getDemoOnlineLimit demo projects that have not run out.
     */
    public void saveOnlineDoc(ResultCallback callback, Window owner, Object document, String name, Object progress) {
        try {
            String suid = document instanceof Data ? ((Data) document).getId() : Data.createId();
            boolean demo = document instanceof Document && ((Document) document).isDemo();
            if (!demo) {
                DocException refused = new DocException("The project key was refused");
                refused.serverError = new RestException(INVALID_KEY, "Invalid project key");
                throw refused;
            }
            long since = getServerTime() - DemoSettings.getCurrent().getDemoDuration();
            if (getUserFiles().getEntries().stream().filter(e -> e.isDemo() && e.demoCreated > since && !e.getSuid().equals(suid)).count()
                    >= DemoSettings.getCurrent().getDemoOnlineLimit())
                throw new RestException(RestException.FORBIDDEN, "The demo edition keeps at most " + DemoSettings.getCurrent().getDemoOnlineLimit() + " online projects");
            getUserFiles().store(suid, name, document.getClass().getName(), Cloner.serialize(document, true), getServerTime());
            callback.onResult(Boolean.TRUE, null);
        } catch (Exception ex) {
            callback.onResult(Boolean.FALSE, ex);
        }
    }

    // ---- the account (sign-in stand-in: no server, so nothing is reset or changed there)

    /** Whether the account server may be asked now (password reset): there is none, so false. */
    public boolean isLimitReached() { return false; }

    /** Asks the server to reset a password (code mail, then check): no server, the callback gets the error. */
    public void requestReset(ResultCallback<SUser, Exception> callback, String userName, String password, String token, String code,
            com.selrenix.rest.crypt.AESCrossPlattformKey key) {
        noServer(callback, null);
    }

    /** The signed-in user's shared access key, or null. */
    public String getKey() { return user == null ? null : user.sharedUserAccess; }

    /** The id the signed-in user shares access under (the user's own id). */
    public String getOwner() { return getUserId(); }

    /** The stored login (for signing in by itself): none is stored. */
    public String getLoginInfo() { return ""; }

    /** Replaces the stored login's password: none is stored, so nothing changes. */
    public void changeKey(boolean autoLogin, String login, String password) { }

    public Account getAccount() { return new Account(); }

    public Config getConfig() { return new Config(); }

    /** The signed-in user's settings: the password and the id. */
    public class Config {
        public final String password = user == null ? null : user.password;

        public String getUserId() { return OnlineSessionManager.this.getUserId(); }
    }

    /** The account: signing in goes to the local session; changes need the server and are refused. */
    public class Account {
        public void changePassword(ResultCallback callback, SUser user, String oldPassword, boolean quiet) { noServer(callback, Boolean.FALSE); }

        public void login(ResultCallback callback, String userName, String password) {
            OnlineSessionManager.this.login(null, userName, null);
            if (callback != null) callback.onResult(isLoggedIn(), null);
        }
    }

    // ---- services of the maker's server

    private static void noServer(ResultCallback callback, Object result) {
        if (callback != null) callback.onResult(result, new RestException(RestException.UNAVAILABLE, "No online service on this machine"));
    }

    /** A project's users and their rights are kept in its document, which the caller has changed: accepted. */
    public void updateUserRights(ResultCallback callback, Object doc, Object user, Integer rights) { callback.onResult(Boolean.TRUE, null); }

    /** An account's id is its e-mail (as SUser's): the callback gets the Base64-encoded address decoded; an empty one is no account. */
    public void findUserId(ResultCallback callback, String email) {
        String address = new String(java.util.Base64.getDecoder().decode(email));
        callback.onResult(address.isEmpty() ? null : address, address.isEmpty() ? new RestException(RestException.NOT_FOUND, "No account") : null);
    }

    /** All that is known here of another account is its address, which is also its name. */
    public void fetchUserSpecs(ResultCallback callback, String userId) {
        SUser other = new SUser();
        other.setEmail(userId);
        other.setName(userId);
        callback.onResult(new UserSpecs(other), null);
    }

    /** A project's users are kept in its document, which the caller changes next: accepted. */
    public void addUserToDoc(ResultCallback callback, Object doc, String userId) { callback.onResult(Boolean.TRUE, null); }

    /** The user has left the project's document, which the caller changed first: accepted. */
    public void removeUserFromDoc(ResultCallback callback, Object doc, String userId, Object extra) { callback.onResult(Boolean.TRUE, null); }

    public Mailer getMailer() { return mailer; }

    public ProjectService getProjectService() { return projectService; }

    /** Where the projects are; shown in the online status. */
    public static class ServerInfo {
        public String getName() { return UserFilesCollection.folder().getAbsolutePath(); }

        public String getSyncText() { return ""; }
    }

    /** Mails to other users: no mail service here; the request is logged and reported as not sent. */
    public static class Mailer {
        public void sendAddedNotification(ResultCallback callback, Object a, Object b, Object c) {
            LOG.info("Not sent (no mail service): added-notification " + a + " " + b + " " + c);
            noServer(callback, Boolean.FALSE);
        }

        public void sendInvitation(ResultCallback callback, Object a, Object b, Object c) {
            LOG.info("Not sent (no mail service): invitation " + a + " " + b + " " + c);
            noServer(callback, Boolean.FALSE);
        }
    }

    /** Paid online project periods: the ticket is refused (as the licence server refuses); the callback gets -1 and the error. */
    public static class ProjectService {
        public void renewProject(ResultCallback callback, Object project, Object ticket) {
            callback.onResult(-1L, new RestException(INVALID_KEY, "The ticket was refused"));
        }
    }

    /** The server client; its connection never goes online. */
    public class Client {
        private final Connection connection = new Connection();

        public Connection getConnection() { return connection; }

        public boolean isOnline() { return OnlineSessionManager.this.isOnline(); }

        public boolean isSynced() { return true; }

        /** Feedback goes to the log. */
        public void sendFeedback(ResultCallback callback, Object... content) {
            LOG.info("Feedback: " + java.util.Arrays.toString(content));
            if (callback != null) callback.onResult(Boolean.TRUE, null);
        }

        public void showMessage(String title, Object message, Object owner) {
            login(title, null, owner instanceof Window ? (Window) owner : null);
        }

        public void changeUser(Object item) {
            OnlineSessionManager.this.changeUser(null);
        }

        public void createSchedule(Object item) {
            showNewProjectDialog(null);
        }

        public void requestUserSpecs(ResultCallback callback, String userId) {
            if (user != null && userId != null && userId.equalsIgnoreCase(user.getId())) {
                callback.onResult(new UserSpecs(user), null);
            } else {
                noServer(callback, null);
            }
        }
    }

    /** The connection state; listeners are kept, the state does not change. */
    public static class Connection {
        private final java.util.List<Object> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void addStateListener(Object l) { listeners.add(l); }

        public void removeStateListener(Object l) { listeners.remove(l); }
    }
}
