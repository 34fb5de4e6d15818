// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): signing in needs Google Play services,
// which the host does not have, so here there is no Google account unless a test's own call to
// Testing.setAccount(...) puts one on the device. getSignedInAccountFromIntent then answers with that account, or
// fails as a cancelled sign-in (status 12501) when there is none.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static volatile GoogleSignInAccount deviceAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = deviceAccount;
        if (account == null) return Tasks.forException(new ApiException(new Status(12501)));
        return Tasks.forResult(account);
    }

    /** Test hook: the Google account on the device, which the next sign-in returns. */
    public static final class Testing {
        public static void setAccount(GoogleSignInAccount account) {
            deviceAccount = account;
        }
    }
}
