/*
 * STAND-IN for Google Play Games (a game's service that no registry here serves): only the one
 * entry point that this app calls. It gives a leaderboards client that works in memory.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private Games() {
    }

    /**
     * Context and account are ignored here, unlike Play Games.
     */
    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
