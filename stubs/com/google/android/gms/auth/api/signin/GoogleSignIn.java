// Stand-in for Google sign-in (play-services-auth, a sign-in service the registry doesn't serve;
// its account and options classes come real with play-services-base): the sign-in screen's result
// gives an account whose id token comes from the setting google.id_token or is generated once per
// run; a result with no data is a sign-in the user backed out of. No network.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.UUID;

public final class GoogleSignIn {
    /** The sign-in API's status code for a cancelled sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;
    private static final String GENERATED_ID_TOKEN = UUID.randomUUID().toString();

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String idToken = System.getProperty("google.id_token", GENERATED_ID_TOKEN);
        // The account's package-private constructor: version, id, id token, then the profile fields.
        return Tasks.forResult(new GoogleSignInAccount(3, idToken, idToken, null, null, null, null, 0L, null, new ArrayList<>(), null, null));
    }
}
