/*
 * STAND-IN for the Google Play Games leaderboards client (a game's service that no registry here
 * serves). Scores stay in this process's memory: the best score of each board, and a leaderboards
 * screen intent that carries them as extras (board id to score).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    /** The action of the leaderboards screen intent. */
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private static final Map<String, Long> bestScores = new HashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (bestScores) {
            Long best = bestScores.get(leaderboardId);
            // Here a higher score always wins; Play Games boards may rank lower scores first.
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
        synchronized (bestScores) {
            for (Map.Entry<String, Long> entry : bestScores.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue().longValue());
            }
        }
        return Tasks.forResult(intent);
    }
}
