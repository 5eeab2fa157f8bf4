/*
 * Plain id and name pair with no parser; both default to 0 and null.
 */
package app.database.model;

/**
 * A ticket nature (subject) the user can choose when contacting support or claiming a missed
 * cashback.
 */
public class ContactTopic {
    public int natureId;
    public String name;
}
