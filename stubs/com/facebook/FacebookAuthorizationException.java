// Stand-in for the Facebook login SDK's failed-login error (see login/LoginManager).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
