/*
 * Plain holder for one bingo card's six card texts, free flag and picked numbers.
 */
package app.main.database.entities;

/**
 * A bingo card (table BingoCardDetail).
 */
public class BingoCard {
    public String card1, card2, card3, card4, card5, card6;
    public int isFree;
    public String selectedNumbers;
}
