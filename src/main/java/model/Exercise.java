/*
 * A mutable holder for one exercise row. Every field is a String that stays null until set. Some
 * fields have a second accessor under another name that reads or writes the same field. For
 * example, setSystems("x") followed by getType() returns "x".
 */
package model;

/*
one exercise of a program day: the day key, movement (also read as name), sets, repetitions (also reps), system (also type) and description
 */
public class Exercise {
    private String days;
    private String typeOfMovement;
    private String sets;
    private String repetitions;
    private String systems;
    private String description;

    /**
     * The fields stay null until setters run; callers fill them one by one.
     */
    public Exercise() {
    }

    public String getDays() {
        return days;
    }

    /**
     * The day key is stored as given, with no check of its form.
     */
    public void setDays(String days) {
        this.days = days;
    }

    public String getTypeOfMovement() {
        return typeOfMovement;
    }

    public void setTypeOfMovement(String typeOfMovement) {
        this.typeOfMovement = typeOfMovement;
    }

    public String getName() {
        return typeOfMovement;
    }

    public String getSets() {
        return sets;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public String getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(String repetitions) {
        this.repetitions = repetitions;
    }

    /**
     * getReps reads the same field as getRepetitions.
     */
    public String getReps() {
        return repetitions;
    }

    public String getSystems() {
        return systems;
    }

    public void setSystems(String systems) {
        this.systems = systems;
    }

    /**
     * Writes the same field as setSystems, so whichever of the two is called last wins.
     */
    public void setExerciseSystems(String systems) {
        this.systems = systems;
    }

    public String getType() {
        return systems;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
