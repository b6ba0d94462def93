/*
 * Holds one shared Play Games sign-in account and uses it to open the leaderboards screen and to
 * post scores. Every action that needs an account starts sign-in instead when none is held.
 * Sign-in tries three things in turn: the last signed-in account if it already has the games
 * scopes, then a silent sign-in, then the interactive sign-in screen started with RC_SIGN_IN. The
 * account from that screen's result is stored only through setGoogleSignInAccount. The stored
 * context is cast to Activity, so it must be one.
 */
package com.symetra.wordmatch.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.symetra.wordmatch.R;
import com.symetra.wordmatch.util.Util;

public class GameBoardsHelper {

    private Context context;
    /**
     * Single shared instance; it keeps the context passed on the first getInstance call.
     */
    private static GameBoardsHelper gameBoardsHelper;
    /**
     * Request code for the interactive sign-in screen, so the caller's activity-result handling
     * can pick out that result.
     */
    public static int RC_SIGN_IN = 100;
    private GoogleSignInClient signInClient;
    private GoogleSignInAccount googleSignInAccount;

    /**
     * The context is used only on the first call. For example, getInstance(a) followed by
     * getInstance(b) returns the instance that still holds a.
     */
    public static GameBoardsHelper getInstance(Context ctx) {
        if (gameBoardsHelper == null)
            gameBoardsHelper = new GameBoardsHelper(ctx);
        return gameBoardsHelper;
    }

    private GameBoardsHelper(Context ctx) {
        this.context = ctx;
    }

    public GoogleSignInAccount getGoogleSignInAccount() {
        return this.googleSignInAccount;
    }
    
    public void setGoogleSignInAccount(GoogleSignInAccount account) {
        this.googleSignInAccount = account;
    }

    /**
     * Returns at once when an account is already held, so repeated calls do not prompt again.
     */
    public void signInToGoogle() {

        if(googleSignInAccount != null) {
            return;
        }

        // In development mode it shows a message and does not sign in, so leaderboard calls keep
        // taking the sign-in path.
        if (Util.isItDevelopment(context)) {
            Util.showText(context, R.string.devModesignInToGoogle);
            return;
        }

        GoogleSignInOptions googleSignInOptions =
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        // An account that already has the games scopes is taken without any network call or user
        // prompt.
        if (GoogleSignIn.hasPermissions(signInAccount, googleSignInOptions.getScopeArray())) {
            this.googleSignInAccount = signInAccount;
            Toast.makeText(context, "Games Connected.", Toast.LENGTH_SHORT).show();
        } else {

            signInClient = GoogleSignIn.getClient(context, googleSignInOptions);
            // The listener is bound to the activity, so it is not called after that activity
            // stops.
            signInClient.silentSignIn().addOnCompleteListener((Activity)context, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        Toast.makeText(context, "Games Connected.", Toast.LENGTH_SHORT).show();
                        googleSignInAccount = task.getResult();
                        return;
                    }

                    // When silent sign-in fails, the interactive screen is started and the account
                    // is left null until it is set from the result.
                    Intent intent = GoogleSignIn.getClient(context,
                            GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
                    ((Activity) context).startActivityForResult(intent, RC_SIGN_IN);
                }
            });
        }
    }

    /**
     * With no account this only starts sign-in, and the leaderboards are not shown afterwards
     * without another call.
     */
    public void showLeaderBoards() {
        if (googleSignInAccount != null) {
            Games.getLeaderboardsClient(context, googleSignInAccount).getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            ((Activity) context).startActivityForResult(intent, 1111);
                        }
                    });

        } else
            signInToGoogle();

    }

    /**
     * Posts the level and the overall score to two separate leaderboards. With no account the
     * scores are not kept, and sign-in is started instead.
     */
    public void submitGameScore(int level, long overAllScore) {
        if (googleSignInAccount != null) {
            String leaderboardId = context.getString(R.string.leaderboard_level);
            Games.getLeaderboardsClient(context, googleSignInAccount)
                    .submitScore(leaderboardId, level);

            leaderboardId = context.getString(R.string.leaderboard_overall_score);
            Games.getLeaderboardsClient(context, googleSignInAccount)
                    .submitScore(leaderboardId, overAllScore);
        } else {
            signInToGoogle();
        }
    }
}
