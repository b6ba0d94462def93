/*
 * Runs the main menu and is the point where game results come back. onCreate builds the helpers,
 * and one GamePointsHelper instance is shared with the ad helper and the lucky-draw helper.
 * onResume redraws the header, score and level each time the screen returns. The extra-bonus and
 * lucky-draw helpers are created lazily once the level passes 2. Clicks go through doAction.
 * onActivityResult stores a Google sign-in account and adds any score a game screen returns,
 * doubling it for an extra bonus game. Back opens a rate/share/exit dialog instead of closing the
 * screen.
 */
package com.symetra.wordmatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symetra.wordmatch.helper.AdClassHelper;
import com.symetra.wordmatch.helper.BonusHelper;
import com.symetra.wordmatch.helper.ExtraBonusHelper;
import com.symetra.wordmatch.helper.GameAnimationsHelper;
import com.symetra.wordmatch.helper.GameBoardsHelper;
import com.symetra.wordmatch.helper.GameHelper;
import com.symetra.wordmatch.helper.GamePointsHelper;
import com.symetra.wordmatch.helper.LuckyDrawHelper;
import com.symetra.wordmatch.util.Props;
import com.symetra.wordmatch.util.Util;

/**
 * 	Menu screen, listing:
 * 
 * 		1) Play
 * 		2) LeaderBoards
 * 		3) Instructions
 * 		4) Bonus games
 *
 */
public class MenuActivity extends AppCompatActivity {
	
	/**
	 * Holds the activity itself so the anonymous listeners in showRateDialog can use it; the Exit
	 * listener casts it back to Activity to finish.
	 */
	private Context context;
	
	/**
	 * Both buttons start hidden, and after that their visibility is left to the bonus helpers in
	 * onResume.
	 */
	private FloatingActionButton fabExtraBonus, fabLuckyDrawSpin;
	/**
	 * Stay null until the current level passes 2; the null checks in onResume and onActivityResult
	 * cover that early state.
	 */
	private LuckyDrawHelper luckyDrawHelper;
	private ExtraBonusHelper extraBonusHelper;
	private BonusHelper bonusHelper;
	private RelativeLayout layoutHeader;
	private TextView tvPoints, tvLevel, tvScore;
	
 	

	/**
	 * The same instance is handed to AdClassHelper and LuckyDrawHelper, so all of them act on the
	 * points shown in tvPoints and tvScore.
	 */
	private GamePointsHelper gamePointsHelper;
	private GameHelper gameHelper;
 	private GameAnimationsHelper gameAnimationsHelper;
 	private GameBoardsHelper gameBoardsHelper;
	private AdClassHelper adClass;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_menu);
		
		this.context=this;
		
		fabExtraBonus = findViewById(R.id.fabExtraBonus);
		fabLuckyDrawSpin = findViewById(R.id.fabLuckyDrawSpin);
		
		//By default both buttons are Hidden 
		fabLuckyDrawSpin.hide();
		fabExtraBonus.hide();
		
		tvScore=findViewById(R.id.tvScore);
		tvLevel=findViewById(R.id.tvLevel);
		
		tvPoints=findViewById(R.id.tvPoints);
		
		layoutHeader=findViewById(R.id.layoutHeader);
		
		// Built before adClass, which takes it as an argument.
		gamePointsHelper=new GamePointsHelper(this,tvPoints,tvScore);
		
		adClass=new AdClassHelper(this,gamePointsHelper);
		
		gameHelper=new GameHelper(this,false);
		gameAnimationsHelper=new GameAnimationsHelper(this);
		
		bonusHelper=new BonusHelper(this);
		
		
		
		// A failure while setting up sign-in is only printed, so the menu opens regardless.
		try {
			gameBoardsHelper=GameBoardsHelper.getInstance(this);
			gameBoardsHelper.signInToGoogle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs each time the activity comes back to the foreground, so sign-in is
		// attempted again then.
		gameBoardsHelper.signInToGoogle();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// The header only appears once the overall score is above zero; with zero it is GONE and
		// takes no space.
		if(gamePointsHelper.getOverAllScore() > 0){
			layoutHeader.setVisibility(View.VISIBLE);
		} else {
			layoutHeader.setVisibility(View.GONE);
		}
		
		// An increment of 0 adds nothing but redraws points and level, picking up changes made
		// while a game screen was on top.
		updateScore(0);
		
		
		//Extra bonus and lucky draw helpers are created only after level 2
		if((luckyDrawHelper==null || extraBonusHelper==null)  && GameHelper.currentGameLevel>2){
			extraBonusHelper=new ExtraBonusHelper(this, adClass, fabExtraBonus, true);
			luckyDrawHelper=new LuckyDrawHelper(this, adClass, gamePointsHelper, fabLuckyDrawSpin, true);
		}
		
		// Re-evaluated on every resume, since a game played meanwhile may change whether each
		// button should show.
		if(extraBonusHelper != null){
			extraBonusHelper.showOrHideButton();
		}

		if(luckyDrawHelper != null){
			luckyDrawHelper.showOrHideButton();
		}

		
		
		
	}
	
	/**
	 * Receives the clicked view and picks the action by its id; an id with no case does nothing.
	 */
	public void doAction(View v){
		
		switch (v.getId()) {

		
		case R.id.btMenuBonus:
			// The bonus menu is built for the current static level each time it opens.
			bonusHelper.getBonusMenuDialog(GameHelper.currentGameLevel).show();
			break;

		
		case R.id.btMenuPlay:
			startActivity(new Intent(MenuActivity.this,GameActivity.class));
			break;
			

		case R.id.btMenuHelp:
			
			Dialog dialogHowTo = Util.showHowTo(this);
	        dialogHowTo.show();
	        // Stretches the how-to dialog to fill the screen.
	        dialogHowTo.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			Util.shareAnalytics(this, getClass(), "Menu", "HowTo");
			
			break;
			
		case R.id.btMenuTops:
			// The analytics event is recorded before the leaderboards are opened, so it is logged
			// even if showing them fails.
			Util.shareAnalytics(this, getClass(), "Menu", "LeaderBoards");
			
			try {
				gameBoardsHelper.showLeaderBoards();
			} catch (Exception e) {
			}
			
			break;
			
		case R.id.fabExtraBonus:
			// The extra bonus dialog opens only when its reward ad is loaded; otherwise the player
			// gets a wait message.
			if(adClass.isRewardExtraBonusLoaded()){
				extraBonusHelper.showExtraBonusDialog();
			}else{
				Util.showInfoMessageOnly(this, getString(R.string.textExtraBonusWait));
			}
			break;
			
		case R.id.fabLuckyDrawSpin:
			luckyDrawHelper.showLuckyDraw();
			break;
		}
		
	}
	
	
	
	
	/**
	 * Shared style for the four exit-dialog buttons: white bold 18sp text with 22 pixels of
	 * vertical padding (raw pixels, not dp).
	 */
	private Button createButton(String text){
		Button btn = new Button(this);
		btn.setTextColor(Color.WHITE);
		btn.setPadding(0,22,0,22);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		btn.setTypeface(null,Typeface.BOLD);
		btn.setBackgroundResource(R.drawable.buttonoption);
		btn.setText(text);

		return btn;
		
	}
	 
	/**
	 * Builds the back-press dialog in code as a message followed by four buttons. Each button logs
	 * an "ExitMenu" analytics event before doing its action.
	 */
	private void showRateDialog(){
		String title=getString(R.string.app_name);
		final String APP_PNAME=getPackageName();// Package Name
		
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(title);
		
		gameAnimationsHelper.slide(dialog);
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(22, 10, 22, 42);
		
		// One LayoutParams object is reused for every button: full width, 10px margins on the
		// left, top and right, and none at the bottom.
		LinearLayout.LayoutParams lParamsforButton = new LinearLayout.LayoutParams(
       		 		LayoutParams.MATCH_PARENT,
       		 		LayoutParams.WRAP_CONTENT);
		lParamsforButton.setMargins(10, 10, 10, 0);

		TextView tv = new TextView(this, null,
				android.R.attr.textAppearanceMedium);
		tv.setText(getString(R.string.exitText));
		tv.setTextColor(Color.GRAY);
		tv.setTypeface(Typeface.create("serif", Typeface.NORMAL));

		ll.addView(tv);
		
		
		//Rate This App
		
		Button bt = createButton("Rate this app");//
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.shareAnalytics(context, MenuActivity.this.getClass(), "ExitMenu", "RatingApp");
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
			}
		});
		
		ll.addView(bt, lParamsforButton);
		
		//Share This App
		
		bt = createButton("Share this app");
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.shareAnalytics(context, MenuActivity.this.getClass(), "ExitMenu", "Sharing");
				Util.shareThisApp(context);
			}
		});
		
		ll.addView(bt, lParamsforButton);
		
		//Other Applications
		
		bt = createButton("Other Apps");
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.shareAnalytics(context, MenuActivity.this.getClass(), "ExitMenu", "OtherApps");
				Util.showOtherApps(context);
			}
		});
		
		ll.addView(bt, lParamsforButton);

		
		//Exit
		bt = createButton("Exit");//

		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// The dialog is dismissed before the activity finishes, so it is not left
					// attached to a finishing activity.
					dialog.dismiss();
					Util.shareAnalytics(context, MenuActivity.this.getClass(), "ExitMenu", "Exit");
					((Activity)context).finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
        
        ll.addView(bt, lParamsforButton);
        
		dialog.setContentView(ll);
		dialog.show();
        
	}
		
	@Override
	public void onBackPressed() {
		// Back never closes the menu directly; only the dialog's Exit button finishes it.
		showRateDialog();
	}
	
	
	
	
	
	/**
	 * Adds the increment through gamePointsHelper, redraws the total points, then refreshes the
	 * level label.
	 */
	private void updateScore(int increment){
		gamePointsHelper.updateScore(increment);
		gamePointsHelper.updatePointsOnUI(gamePointsHelper.getTotalPoints());	
		gameHelper.updateLevel(tvLevel);
	}
	
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// A successful sign-in stores the account in gameBoardsHelper; a failed or null result
			// leaves it unchanged.
			if(requestCode == GameBoardsHelper.RC_SIGN_IN){
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

			 
				if (result!=null && result.isSuccess()) {
		  			GoogleSignInAccount account = result.getSignInAccount();
					gameBoardsHelper.setGoogleSignInAccount(account);
		  		}
				
			}
			
			// A game result is recognised by resultCode alone, whatever the requestCode; a missing
			// score extra counts as 0.
			if(resultCode == Props.CODE_RETURN_SCORE){
				
				int score=data.getIntExtra(Props.LABELS.RETURN_SCORE.toString(), 0);
				
				// extraBonusHelper is still null below level 3, where every bonus game is ordinary.
				if(extraBonusHelper != null && extraBonusHelper.isExtraBonusGame()){
					// The flag is cleared first so the next returned game is treated as ordinary.
					extraBonusHelper.setExtraBonusGame(false);
					
					int wordCount=data.getIntExtra(Props.LABELS.RETURN_WORD_COUNT.toString(), 0);
					
					Util.log("wordCount: "+wordCount);
					
					// The message shows the score and word count with their doubles; for example,
					// a score of 12 with 5 words shows 24 and 10.
					Util.showInfoMessageOnly(this, getString(R.string.textExtraBonusResult,score,score*2,wordCount,wordCount*2));
					
					//Extra bonus games count double
					score=score*2;
					
					// Adds 2 points per word found, so 5 words add 10 points.
					gamePointsHelper.addOrRemovePoints(wordCount*2);
				}else{
					// Only ordinary results are followed by an interstitial ad.
					adClass.showInterstitialAd();
				}
				
				// Adds the score, doubled for an extra bonus game, and refreshes the UI.
				updateScore(score);

			}
		
			// The superclass is called last, after the result has been handled.
			super.onActivityResult(requestCode, resultCode, data);
		}	


}
