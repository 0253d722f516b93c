/*
 * Immutable record of one paid subscription, built in a single constructor call. Every value,
 * including dates and price, stays a string exactly as passed.
 */
package model;

/*
one subscription the coach has paid for
 */
public class SubscriptionPayment {
    private String subscriptionId;
    private String price;
    private String startDate;
    private String expireDate;
    private String paymentTime;
    private String paymentStatus;
    private String token;

    /**
     * Arguments are stored in order. subscriptionId and token are kept but have no getter, so
     * callers read only price, dates, payment time and status.
     */
    public SubscriptionPayment(String subscriptionId, String price, String startDate, String expireDate, String paymentTime, String paymentStatus, String token) {
        this.subscriptionId = subscriptionId;
        this.price = price;
        this.startDate = startDate;
        this.expireDate = expireDate;
        this.paymentTime = paymentTime;
        this.paymentStatus = paymentStatus;
        this.token = token;
    }

    public String getPrice() {
        return price;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }
}
