/*
 * Plain holder with no parsing. onetime and imageUrl are kept as raw strings, like the other
 * fields.
 */
package app.model;

/**
 * One guest QR code: date is its start, time its end, location its unit.
 */
public class QrCodeRecord {
    public String date;
    public String time;
    public String location;
    public String onetime;
    public String imageUrl;
}
