// Stand-in for the maker's library (com.selrenix.rest.SClient.User): written from this project's callers.
package com.selrenix.rest.SClient.User;

/** An online account: login (e-mail), names, password and sharing settings. */
public class SUser {

    public String email = "";
    public String name = "";
    public String lastName = "";
    public String password = "";
    public boolean shareUserAccess;
    public String sharedUserAccess;
    public boolean receiveEmailMessages;
    public boolean twoFactorAuth;
    /** Secret and feature code issued by the server; the stand-in issues none. */
    public String serverSecret;
    public String featureCode;
    private String sharedUser;

    public String getId() { return email; }

    public String getUid() { return email; }

    public String getEmail() { return email; }

    public String getLogin() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public void setPassword(String password) { this.password = password; }

    public void setPassword(String login, String password) {
        this.email = login;
        this.password = password;
    }

    public void changePassword(String oldPassword, String newPassword) {
        if (password == null || password.isEmpty() || password.equals(oldPassword)) password = newPassword;
    }

    public boolean verify(String password) { return this.password != null && this.password.equals(password); }

    public boolean canShare() { return shareUserAccess; }

    public void setShareUserAccess(boolean b) { shareUserAccess = b; }

    /** Shares the account's access with the user of the id (whose key the server's client encodes as UTF-8). */
    public void setShareUserAccess(String userId) throws java.io.UnsupportedEncodingException { setSharedWith(userId); }

    public boolean isShared() { return sharedUser != null; }

    public void setSharedUser(String user) { sharedUser = user; }

    public void setSharedWith(String user) { sharedUser = user; }

    public void setSharedKey(String key) { sharedUserAccess = key; }

    public boolean isGuest() { return email == null || email.isEmpty(); }

    public boolean isValid() { return !isGuest(); }

    public SUser getUserCopy() {
        SUser u = new SUser();
        u.email = email; u.name = name; u.lastName = lastName; u.password = password;
        u.shareUserAccess = shareUserAccess; u.sharedUserAccess = sharedUserAccess;
        u.receiveEmailMessages = receiveEmailMessages; u.twoFactorAuth = twoFactorAuth;
        u.sharedUser = sharedUser;
        return u;
    }
}
