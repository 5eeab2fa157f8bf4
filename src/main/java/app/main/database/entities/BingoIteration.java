/*
 * Plain holder for one draw, linked to its game by gameId, with the drawn numbers, winner and
 * timing kept mostly as strings.
 */
package app.main.database.entities;

/**
 * One draw of a bingo game (table BingoSpecifcIteration).
 */
public class BingoIteration {
    public int iterationId;
    public int gameId;
    public String winnerId;
    public int winDate;
    public String todayNumbers;
    public String totalDrawn;
    public int isCashed;
    public String dateCreated;
    public String seconds;
    public String nextIteration;
}
