// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/** The context a server manager works in: the application's context and the manager's name. */
public class ServerContext {

    private final Object appContext;
    private final String name;

    private ServerContext(Object appContext, String name) {
        this.appContext = appContext;
        this.name = name;
    }

    public static ServerContext create(Object appContext, String name) {
        return new ServerContext(appContext, name);
    }

    @Override
    public String toString() {
        return name + " (" + appContext + ")";
    }
}
