/*
 * Immutable holder for one subscription offer. All four values are strings set once by the
 * constructor, and only name, price and period can be read back.
 */
package model;

/*
one subscription on sale: id, name, price and period
 */
public class SubscriptionItem {
    private String id;
    private String name;
    private String price;
    private String period;

    public SubscriptionItem(String id, String name, String price, String period) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.period = period;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPeriod() {
        return period;
    }
}
