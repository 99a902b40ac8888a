// Stand-in for the maker's library (com.selrenix.rest.SClient.User): written from this project's callers.
package com.selrenix.rest.SClient.User;

/** What the server tells about another user: names and sharing settings. */
public class UserSpecs {

    private final String name;
    private final String displayedName;
    public boolean receiveEmailMessages;
    public boolean shareUserAccess;
    public boolean twoFactorAuth;

    public UserSpecs(SUser user) {
        this.name = user.getEmail();
        this.displayedName = user.getName();
        this.receiveEmailMessages = user.receiveEmailMessages;
        this.shareUserAccess = user.shareUserAccess;
        this.twoFactorAuth = user.twoFactorAuth;
    }

    public String getName() { return name; }

    public String getUsername() { return name; }

    public String getDisplayedName() { return displayedName; }

    public boolean isShareUserAccess() { return shareUserAccess; }

    public boolean isTwoFactorAuth() { return twoFactorAuth; }
}
