package app.data.style;

/**
 * How a deal row is drawn; no variant is read yet, so rows pass none.
 */
public class DealStyle {
}
