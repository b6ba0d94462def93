package com.symetra.wordmatch.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.symetra.wordmatch.R;

/**
 * Starts simple view animations; each call loads or builds a fresh animation, so calls on
 * different views do not share state.
 */
public class GameAnimationsHelper {

    Context context;
    private Animation fadeIn, fadeOut, moveRight, moveLeft, bounce;
    private final long _DURATION = 300;

    public GameAnimationsHelper(Context context) {
        this.context = context;
    }

    public void bounce(View view) {
        Animation bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        view.startAnimation(bounceAnimation);
    }

    public void shine(View view) {
        Animation shineAnimation = AnimationUtils.loadAnimation(context, R.anim.shine);
        view.startAnimation(shineAnimation);
    }

    /**
     * Only sets the window animation style on the dialog's attributes, so it must run before the
     * dialog is shown to take effect.
     */
    public void slide(Dialog dialog) {
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;
    }
    
    public void fade(View view) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
        view.startAnimation(fadeInAnimation);
    }

    public void moveRight(View view){
        // Slides from where the view sits to 700 px further right (the deltas are relative to the
        // view); fill-after is off, so the view snaps back when the 300 ms run ends.
        moveRight = new TranslateAnimation(0, 700.0f, 0, 0);
        moveRight.setDuration(_DURATION);
        moveRight.setFillAfter(false);
        moveRight.setInterpolator(new LinearInterpolator());
        // setAnimation only attaches the animation; it runs when the view is next drawn, unlike
        // startAnimation.
        view.setAnimation(moveRight);
    }
    
    public void moveLeft(View view){
    	// Slides in from 500 px right of where the view sits back to its place.
    	moveLeft = new TranslateAnimation(500.0f, 0, 0, 0);
    	moveLeft.setDuration(_DURATION);
    	moveLeft.setFillAfter(false);
    	moveLeft.setInterpolator(new LinearInterpolator());
    	view.setAnimation(moveLeft);
    }

}
