/*
 * Mutable bean for one program supplement, filled through setters after the no-argument
 * constructor. Several setter pairs write the same field, so the last call wins whichever name it
 * used.
 */
package model;

/*
one supplement of a program, with its id: the id, name and day type each have two names in the callers; no description reads as "null"
 */
public class Supplement {
    private String id;
    private String name;
    private String timeToEat;
    private String dosage;
    private String dayToEat;
    /**
     * Starts as the four-letter text "null" rather than a null reference, so a supplement whose
     * description is never set still yields a non-null string.
     */
    private String description = "null";

    public Supplement() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSupplementId() {
        return id;
    }

    /**
     * Writes the same field as setId, so setId("5") followed by setSupplementId("7") leaves getId
     * returning "7".
     */
    public void setSupplementId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSupplementName() {
        return name;
    }

    public void setSupplementName(String name) {
        this.name = name;
    }

    public String getTimeToEat() {
        return timeToEat;
    }

    public void setTimeToEat(String timeToEat) {
        this.timeToEat = timeToEat;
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

    public String getDayType() {
        return dayToEat;
    }

    /**
     * Writes the same field as setDayToEat, so getDayToEat and getDayType always agree.
     */
    public void setDayType(String dayToEat) {
        this.dayToEat = dayToEat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
