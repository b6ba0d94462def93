package com.symetra.wordmatch.helper;

import android.app.Activity;

import adnetwork.Ad;

/**
 * Loads and shows the ads of one screen: the interstitial, the rewarded ad of the result dialog,
 * and the rewarded ads of the lucky draw and the extra bonus. Each ad keeps its own loaded state.
 */
public class AdClassHelper {

    /**
     * True while a full-screen ad is up, on any screen.
     */
    public static boolean isFullScreenAdShown = false;

    private Activity activity;
    private Ad interstitialAd, rewardedAd, rewardedLuckyDraw, rewardedExtraBonus;
    private int coins, luckyWin;
    private boolean isLuckyRewardEarned = false;
    private RewardedLuckyDrawListener rewardedLuckyDrawListener;
    private RewardedExtraBonusListener rewardedExtraBonusListener;

    /**
     * Screens with rewards: the rewarded ad of the result dialog is loaded at once; the lucky draw
     * and extra bonus ads are loaded by their helpers.
     */
    public AdClassHelper(Activity activity, final GamePointsHelper gamePointsHelper) {
        // Reward screens always load the interstitial at once as well.
        this(activity, true);

        // Built after this(...) so interstitialAd already exists. The reward adds whatever coins
        // holds when it arrives, not when the ad was loaded.
        rewardedAd = new Ad("rewarded", true, new FullScreenListener() {
            @Override
            public void onRewarded() {
                gamePointsHelper.addOrRemovePoints(coins);
            }

            @Override
            public void onClosed() {
                // super.onClosed() clears isFullScreenAdShown. Leaving it out would keep the flag
                // true after the ad closes.
                super.onClosed();
                // Reloads after each close so isRewardLoaded() turns true again for the next
                // result dialog.
                rewardedAd.load();
            }
        });
        rewardedAd.load();

        // This ad and the extra bonus ad are never loaded here. Their helpers call load after
        // setting a listener, so onLoaded finds it.
        rewardedLuckyDraw = new Ad("luckyDraw", true, new FullScreenListener() {
            @Override
            public void onLoaded() {
                // A load may finish before any listener is set. The event is then dropped.
                if (rewardedLuckyDrawListener != null)
                    rewardedLuckyDrawListener.onRewardedLuckyDrawLoaded();
            }

            @Override
            public void onRewarded() {
                // The win is added once more; the lucky draw helper hides its button on seeing it.
                gamePointsHelper.addOrRemovePoints(luckyWin);
                // Only setLuckyRewardEarned clears this flag; this class never resets it.
                setLuckyRewardEarned(true);
            }
        });

        rewardedExtraBonus = new Ad("extraBonus", true, new FullScreenListener() {
            @Override
            public void onLoaded() {
                if (rewardedExtraBonusListener != null)
                    rewardedExtraBonusListener.onRewardedExtraBonusLoaded();
            }

            @Override
            public void onRewarded() {
                // Unlike the other rewards, nothing is added to the points here. The listener
                // decides what the reward gives.
                if (rewardedExtraBonusListener != null)
                    rewardedExtraBonusListener.onRewardedExtraBonusEarned();
            }
        });
    }

    /**
     * @param isLoadInterstitial loads the interstitial at once
     */
    public AdClassHelper(Activity activity, boolean isLoadInterstitial) {
        this.activity = activity;
        interstitialAd = new Ad("interstitial", false, new FullScreenListener() {
            @Override
            public void onClosed() {
                super.onClosed();
                interstitialAd.load();
            }
        });
        // When false, this class loads the interstitial only after a shown one closes.
        if (isLoadInterstitial)
            interstitialAd.load();
    }

    public void showInterstitialAd() {
        interstitialAd.show(activity);
    }

    public boolean isRewardLoaded() {
        return rewardedAd.isLoaded();
    }

    /**
     * The coins are added to the points when the reward comes.
     */
    public void showRewardedAd(int coins) {
        // Stored, not passed to the ad. A second call before the reward arrives replaces the
        // amount.
        this.coins = coins;
        rewardedAd.show(activity);
    }

    public void setRewardedLuckyDrawListener(RewardedLuckyDrawListener rewardedLuckyDrawListener) {
        this.rewardedLuckyDrawListener = rewardedLuckyDrawListener;
    }

    public void loadRewardedLuckyDraw() {
        rewardedLuckyDraw.load();
    }

    public boolean isRewardLuckyDrawLoaded() {
        return rewardedLuckyDraw.isLoaded();
    }

    public void showRewardedLuckyDraw(int luckyWin) {
        // Like coins, a later call before the reward arrives replaces the win.
        this.luckyWin = luckyWin;
        rewardedLuckyDraw.show(activity);
    }

    public boolean isLuckyRewardEarned() {
        return isLuckyRewardEarned;
    }

    public void setLuckyRewardEarned(boolean isLuckyRewardEarned) {
        this.isLuckyRewardEarned = isLuckyRewardEarned;
    }

    public void setRewardedExtraBonusListener(RewardedExtraBonusListener rewardedExtraBonusListener) {
        this.rewardedExtraBonusListener = rewardedExtraBonusListener;
    }

    public void loadRewardedExtraBonus() {
        rewardedExtraBonus.load();
    }

    public boolean isRewardExtraBonusLoaded() {
        return rewardedExtraBonus.isLoaded();
    }

    public void showRewardedExtraBonus() {
        rewardedExtraBonus.show(activity);
    }

    /**
     * The flag is static, so the last open or close of any ad on any screen sets it. Overrides of
     * onClosed must call super.
     */
    private static class FullScreenListener extends Ad.Listener {
        @Override
        public void onOpened() {
            isFullScreenAdShown = true;
        }

        @Override
        public void onClosed() {
            isFullScreenAdShown = false;
        }
    }

    public interface RewardedLuckyDrawListener {
        void onRewardedLuckyDrawLoaded();
    }

    public interface RewardedExtraBonusListener {
        void onRewardedExtraBonusLoaded();

        void onRewardedExtraBonusEarned();
    }
}
