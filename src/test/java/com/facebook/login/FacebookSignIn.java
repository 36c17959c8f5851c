// Stand-in for Facebook's sign-in (no Facebook service can be had here): the answer its login
// activity gives the app, a signed-in user's access token for the request the app sent.
package com.facebook.login;

import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

/**
 * Builds the answer Facebook's login activity returns, so a test can hand a signed-in result back
 * to the app's login screen.
 */
public final class FacebookSignIn {
    public static Intent signedIn(Intent started, String token) {
        // The request is read back from the intent that started the login screen, and this throws
        // if that intent lacks the request bundle.
        LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token takes its application id and permissions from that request, with the fixed
        // user id user-1.
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), "user-1", request.getPermissions(),
                null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
    }
}
