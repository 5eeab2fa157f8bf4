/*
 * Plain holder for one testimonial: texts, image names, linked store ids and names each as one
 * string, and the saved amount and rating as whole numbers.
 */
package app.main.database.entities;

/**
 * A user testimonial (table Testimonial).
 */
public class Testimonial {
    public int testId;
    public String image;
    public String imageUrl;
    public String name;
    public String title;
    public String isReward;
    public String dateCreated;
    public String dateUpdated;
    public String details;
    public String review;
    public String storeIds;
    public String storeNames;
    public String store;
    public int savedAmount;
    public int rating;
}
