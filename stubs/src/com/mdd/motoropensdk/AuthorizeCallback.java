// Stand-in for the Motorfans open SDK (com.mdd.motoropensdk): the outcome of an authorisation.
package com.mdd.motoropensdk;

public interface AuthorizeCallback {
    void onSuccess(String token, String state);

    void onFailure(int errorCode, String errorMessage);
}
