// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

/** The server's answer to a password reset request: the code it mailed and the reset token. */
public class ResetChallenge extends Exception {

    private final String expectedCode;
    private final String token;

    public ResetChallenge(String expectedCode, String token) {
        super("reset code sent");
        this.expectedCode = expectedCode;
        this.token = token;
    }

    public String getExpectedCode() {
        return expectedCode;
    }

    public String getToken() {
        return token;
    }
}
