/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): a Graph answer.
 */
package com.facebook;

public class GraphResponse {
    private final String mRawResponse;
    private final FacebookException mError;

    GraphResponse(String rawResponse, FacebookException error) {
        mRawResponse = rawResponse;
        mError = error;
    }

    public FacebookException getError() {
        return mError;
    }

    public String getRawResponse() {
        return mRawResponse;
    }
}
