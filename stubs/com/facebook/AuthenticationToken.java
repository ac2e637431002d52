// Stand-in for the Facebook login SDK's OpenID token (see login/LoginManager), which LoginResult
// names; the stand-in login hands none.
package com.facebook;

public final class AuthenticationToken {
}
