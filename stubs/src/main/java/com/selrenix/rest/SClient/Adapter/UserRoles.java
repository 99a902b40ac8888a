// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

/** The role ids of users of an online project. */
public class UserRoles {

    public static final String ADMIN = "admin";
    public static final String USER = "user";

    public static String getAdminId() { return ADMIN; }

    public static String getUserId() { return USER; }
}
