/*
 * Plain holder whose text fields start as "", so an empty options string means a question without
 * choices.
 */
package app.database.models;

/**
 * One question of the extra information form with the user's current answer. options holds the
 * choices separated by commas; a question without options is answered in a text field.
 */
public class Question {
    public int id;
    public String question = "";
    public String options = "";
    public String answer = "";
}
