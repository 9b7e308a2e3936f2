package com.draviria.animaltown.ui.popups;

/**
 * The jackpot feature's calls to the server: which of its requests ServerApi sends.
 */
public class JackpotPopup {

    /**
     * FETCH reads the jackpot, USER_DATA the player's reward and REWARD has the reward worked out.
     */
    public enum JackpotAction {
        FETCH, REWARD, USER_DATA
    }
}
