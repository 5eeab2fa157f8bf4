/*
 * Plain serializable prize row, filled field by field by LotteryResult.parse; unset numbers stay 0
 * and texts stay null.
 */
package app.database.model;

import java.io.Serializable;

/**
 * A prize of a lottery (rank, coins or a description); in a closed lottery's winnerDetail the
 * same row also names the winner.
 */
public class LotteryPrize implements Serializable {
    public int rank;
    public float coins;
    public String description;
    public String name;
}
