// Stand-in for Google Play Games (not served by any registry): there is no Play Games account
// here, so achievement updates are dropped and the achievements screen is an empty intent.
package com.google.android.gms.games;

import android.content.Intent;

public class Games {
    /** The client is whatever the game's sign-in helper holds; the stand-in does not use it. */
    public static class Achievements {
        public static Intent getAchievementsIntent(Object apiClient) {
            return new Intent();
        }

        public static void increment(Object apiClient, String achievementId, int steps) {
        }

        public static void unlock(Object apiClient, String achievementId) {
        }
    }
}
