package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineCredential: the access token a login gave.
 */
public class LineCredential {
    private final String accessToken;

    public LineCredential(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
