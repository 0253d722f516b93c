/*
 * Holds one gym tuition price. Id and duration are fixed at construction, while name and price can
 * be replaced through setters.
 */
package model;

/*
one tuition price of a gym: id, name, price (digits) and duration (Monthly, Daily or Insurance)
 */
public class TuitionItem {
    private String id;
    private String name;
    private String price;
    private String durationTime;

    public TuitionItem(String id, String name, String price, String durationTime) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.durationTime = durationTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDurationTime() {
        return durationTime;
    }

    /**
     * Returns the same durationTime field as getDurationTime, so both names always agree.
     */
    public String getDurationType() {
        return durationTime;
    }
}
