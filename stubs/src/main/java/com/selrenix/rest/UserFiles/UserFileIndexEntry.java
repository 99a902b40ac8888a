// Stand-in for the maker's library (com.selrenix.rest.UserFiles): written from this project's callers.
package com.selrenix.rest.UserFiles;

/** One project of the user's online collection. */
public class UserFileIndexEntry {

    public UserFilesCollection parentCollection;
    private final String suid;
    private final String name;
    /** Class of the stored document (or of a UserLinkedFile record). */
    public String className;
    /** End of the project's online period: for a demo project, when it was made plus the demo duration. */
    public Long expiredDate;
    public Integer collVersion;
    /** When a demo project was made (server time); 0 for a project made with a ticket. */
    public long demoCreated;

    public UserFileIndexEntry(UserFilesCollection parent, String suid, String name, String className) {
        this.parentCollection = parent;
        this.suid = suid;
        this.name = name;
        this.className = className;
    }

    public String getSuid() { return suid; }

    public String getName() { return name; }

    /** Projects in the local folder belong to the user of this machine. */
    public boolean isOwned() { return true; }

    public boolean isDemo() { return demoCreated > 0; }

    @Override
    public String toString() { return name; }
}
