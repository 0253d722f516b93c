/*
 * Mutable bean for a supplement shown read-only. Unlike Supplement it carries no id, and its
 * description starts as a null reference.
 */
package model;

/*
one supplement of a program as shown read-only and exported: name, time to eat (also time), dosage, day type and description
 */
public class Supplement2 {
    private String name;
    private String timeToEat;
    private String dosage;
    private String dayToEat;
    private String description;

    public Supplement2() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeToEat() {
        return timeToEat;
    }

    public void setTimeToEat(String timeToEat) {
        this.timeToEat = timeToEat;
    }

    /**
     * Reads the same field as getTimeToEat, for callers that ask for the time.
     */
    public String getTime() {
        return timeToEat;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDayToEat() {
        return dayToEat;
    }

    public void setDayToEat(String dayToEat) {
        this.dayToEat = dayToEat;
    }

    /**
     * Reads dayToEat. There is no setDayType, so setDayToEat is the only way to fill it.
     */
    public String getDayType() {
        return dayToEat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
