/*
 * Shared deal type strings, held as public static fields that any code can read or reassign.
 */
package deals.category;

/**
 * Deal type values.
 */
public class DealCategories {
    public static String newType = "new";
    public static String tipType = "tip";
    public static String latestType = "latest";
    public static String specialType = "special";
    public static String couponsType = "kortingscodes";
}
