package model;

/*
one checkout of the coach's sales: its date, total amount (digits), number of orders and status (paid or unpaid)
 */
public class Checkout {
    private String date;
    private String amount;
    private String ordersCount;
    private String status;

    public Checkout(String date, String amount, String ordersCount, String status) {
        this.date = date;
        this.amount = amount;
        this.ordersCount = ordersCount;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrdersCount() {
        return ordersCount;
    }

    public String getStatus() {
        return status;
    }
}
