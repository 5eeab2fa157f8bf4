/*
 * Plain holder for the user's bingo game: its ids, price, prize, status and creation and update
 * dates.
 */
package app.main.database.entities;

/**
 * The user's bingo game (table UserBingoInfo).
 */
public class BingoInfo {
    public int gameId;
    public int iterationId;
    public float price;
    public int prize;
    public int status;
    public String dateCreated;
    public String dateUpdated;
}
