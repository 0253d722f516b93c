/*
 * Holds one tuition payment as plain strings for display. The two constructors fill different
 * fields, so which getters return null depends on which one built the object.
 */
package model;

/*
one tuition payment: in a gym's history it names the student (userName), in a student's history the gym
(userName stays null)
 */
public class PaymentItem {
    private String tuitionId;
    private String userName;
    private String gymName;
    private String price;
    private String startDate;
    private String expireDate;
    private String paymentTime;

    /**
     * Builds a gym-side entry. tuitionId and gymName stay null, so getGymName returns null for it.
     */
    public PaymentItem(String userName, String price, String startDate, String expireDate, String paymentTime) {
        this.userName = userName;
        this.price = price;
        this.startDate = startDate;
        this.expireDate = expireDate;
        this.paymentTime = paymentTime;
    }

    /**
     * Builds a student-side entry. The second argument goes to gymName, and userName is left null.
     */
    public PaymentItem(String tuitionId, String gymName, String price, String startDate, String expireDate, String paymentTime) {
        this.tuitionId = tuitionId;
        this.gymName = gymName;
        this.price = price;
        this.startDate = startDate;
        this.expireDate = expireDate;
        this.paymentTime = paymentTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getGymName() {
        return gymName;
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
}
