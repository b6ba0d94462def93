/*
 * Gathers static helpers used across screens: toasts, random numbers, debug logging, a build flag
 * read from a string resource, app sharing, Firebase event logging and dialog building. Each
 * dialog built here goes through createDialog, which sets cancelability and layout and applies the
 * helper's slide; createMessageDialog and showHowTo then fill that base with text, web content and
 * button handlers. The only shared state is a FirebaseAnalytics instance cached in a static field
 * on first use.
 */
package com.symetra.wordmatch.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.symetra.wordmatch.R;
import com.symetra.wordmatch.helper.GameAnimationsHelper;

import java.util.Random;

/**
 * Utility Methods and Helpers
 */
public class Util {

    /**
     * Show text in a standard Toast
     *
     * @param context
     * @param str     String resource to show
     */
    public static void showText(Context context, int str) {
        // The int overload takes a string resource id, and the toast is centred vertically instead
        // of shown at the default bottom position.
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * @param val upper bound (exclusive)
     * @return Random Value
     */
    public static int randomVal(int val) {
        // A new Random is made per call; val must be positive or nextInt throws, and randomVal(5)
        // returns 0 to 4.
        return new Random().nextInt(val);
    }

    /**
     * Log
     *
     * @param logMsg
     */
    public static void log(String logMsg) {
        Log.d("WordMatch", logMsg);
    }

    public static boolean isItDevelopment(Context context) {
        // Only the exact resource text "true" yields true; any other value, such as "True", gives
        // false.
        String development = context.getString(R.string.isDevelopment);
        if ("true".equals(development)) {
            return true;
        }
        return false;
    }

    private static String getSharingText(Context context, String shareText) {
        //get app store path
        String appLink = context.getResources().getString(R.string.appSharingPath) + context.getPackageName();
        if (shareText != null) {
            // A caller's text goes on its own line ahead of the standard sharing text.
            shareText = shareText + "\n";
        }
        // Runs after the newline step, so a null input becomes an empty prefix with no leading
        // newline; with null the result is sharingText, a space, then the link.
        if (shareText == null) {
            shareText = "";
        }
        shareText = shareText + context.getString(R.string.sharingText);
        shareText = shareText + " " + appLink;
        return shareText;
    }

    public static void shareThisApp(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String appName = context.getResources().getString(R.string.app_name);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + appName + ": ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getSharingText(context, null));
        // Wraps ACTION_SEND in a chooser titled by shareVia, with the app name followed by ": " as
        // subject.
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.shareVia)));
    }

    /**
     * Created on the first shareAnalytics call and reused afterwards.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void shareAnalytics(Context context, Class theClass, String action, String item) {
        // A null action or item throws inside the try, and the catch drops it so no event is
        // logged and the caller continues.
        try {
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            //event names and items use underscores instead of spaces
            action = action.trim().replace(" ", "_");
            item = item.trim().replace(" ", "_");
            Bundle params = new Bundle();
            params.putString("screenname", theClass.getSimpleName());
            params.putString("item_name", item);
            mFirebaseAnalytics.logEvent(action, params);
        } catch (Exception e) {
        }
    }

    public static Dialog showHowTo(final Activity activity) {
        // Cancelable, so back or an outside tap can also close it; the dialog is returned unshown
        // and the caller must show it.
        final Dialog dialog = Util.createDialog(activity, true,
                R.layout.activity_howto);

        WebView view = dialog.findViewById(R.id.webView);
        // Pinch zoom stays on while setDisplayZoomControls(false) hides the on-screen zoom
        // buttons.
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setDisplayZoomControls(false);
        view.setPadding(0, 0, 0, 0);
        // Loads a bundled asset whose file name comes from the helpFileName resource.
        view.loadUrl("file:///android_asset/" + activity.getString(R.string.helpFileName));
        Button button = dialog.findViewById(R.id.btClose);
        button.setText(activity.getString(R.string.msgOk));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Open the link to other apps
     */
    public static void showOtherApps(Context context) {
        String symetra = context.getResources().getString(R.string.symetra);
        // Opens the URL held in a string resource with ACTION_VIEW.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(symetra)));
    }

    /**
     * Show info dialog
     *
     * @param activity
     * @param str
     */
    public static void showInfoMessageOnly(Activity activity, String str) {
        // Info mode: one Got it button, the No button hidden, and the activity left open.
        Dialog dialog = createMessageDialog(activity, str, true, false);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * Show info dialog and on gotit activity will close
     */
    public static void showInfoMessageAndClose(Activity activity, String str) {
        // Same info dialog, but tapping Got it also finishes the calling activity.
        Dialog dialog = createMessageDialog(activity, str, true, true);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * Create dialog for message
     *
     * @param activity
     * @param str
     * @param isInfo
     * @param isActivityFinish
     * @return
     */
    public static Dialog createMessageDialog(final Activity activity, String str,
                                             boolean isInfo, final boolean isActivityFinish) {
        // Not cancelable, so back cannot dismiss it and the user must press a button.
        final Dialog dialog = Util.createDialog(activity, false, R.layout.layout_message);
        ((TextView) dialog.findViewById(R.id.textMessage)).setText(str);

        Button button = dialog.findViewById(R.id.btYes);
        // isInfo picks the single button label, gotit versus yes, and further down also decides
        // whether No is shown.
        if (isInfo) {
            button.setText(R.string.gotit);
        } else {
            button.setText(R.string.yes);
        }

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Dismissing before finish keeps the dialog from outliving its activity window.
                if (isActivityFinish) {
                    activity.finish();
                }
            }
        });

        Button button1 = dialog.findViewById(R.id.btNo);
        if (isInfo) {
            // GONE also removes the button's space from the layout, leaving Yes alone.
            button1.setVisibility(View.GONE);
        } else {
            button1.setVisibility(View.VISIBLE);
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // No only dismisses and never finishes the activity, regardless of
                    // isActivityFinish.
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * @param context
     * @param isCancelable
     * @param resLayout
     * @return
     */
    public static Dialog createDialog(Context context, boolean isCancelable, int resLayout) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(isCancelable);
        // Callers look up views with dialog.findViewById, which works only after this content view
        // is set.
        dialog.setContentView(resLayout);
        GameAnimationsHelper gameAnimationsHelper = new GameAnimationsHelper(context);
        gameAnimationsHelper.slide(dialog);
        return dialog;
    }

}
