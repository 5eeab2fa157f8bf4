/*
 * Plain holder for one gift or gift card; price is a double while the other amounts are floats,
 * and delivery, stock and weight are whole numbers.
 */
package app.main.database.entities;

/**
 * A gift or gift card of the cash-out shop (tables TblGifts and TblCard).
 */
public class Gift {
    public int storeId;
    public String name;
    public String imageUrl;
    public String detail;
    public String status;
    public int delivery;
    public float orange;
    public float packageValue;
    public float pPrice;
    public double price;
    public float shipment;
    public float shippingPrice;
    public int stock;
    public float summer;
    public int weight;
}
