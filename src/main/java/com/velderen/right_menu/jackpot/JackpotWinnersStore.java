/*
 * Holds the last loaded jackpot winners in one static list shared across screens.
 */
package com.velderen.right_menu.jackpot;

import java.util.ArrayList;

/**
 * The jackpot winners last loaded (jackpotWinnersUrl), for JacpotWinnerActivity to show.
 */
public class JackpotWinnersStore {
    /**
     * Has no initializer, so it is null until something assigns it.
     */
    public static ArrayList<Winner> winners;

    /** One jackpot winner. */
    public static class Winner {
        public String name;
        public float amount;
        public String date;
    }
}
