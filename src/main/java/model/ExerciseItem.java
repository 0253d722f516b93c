/*
 * A mutable holder for one exercise of a program day. Every field is a String that stays null
 * until set. Several fields have paired accessors that share one field; for example,
 * setExerciseId("12") makes getId() return "12" too. systems can be written only through
 * setExerciseSystems, and read only through getSystems.
 */
package model;

/*
one exercise of a day of a program; the id, movement, systems and description each have two names in the callers
 */
public class ExerciseItem {
    private String id;
    private String typeOfMovement;
    private String sets;
    private String repetitions;
    private String exerciseSystems;
    private String description;

    /**
     * The fields stay null until setters run.
     */
    public ExerciseItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExerciseId() {
        return id;
    }

    /**
     * Writes the same id field as setId.
     */
    public void setExerciseId(String id) {
        this.id = id;
    }

    public String getTypeOfMovement() {
        return typeOfMovement;
    }

    /**
     * Reads the same field as getTypeOfMovement.
     */
    public String getMovement() {
        return typeOfMovement;
    }

    public void setTypeOfMovement(String typeOfMovement) {
        this.typeOfMovement = typeOfMovement;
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

    public String getSystems() {
        return exerciseSystems;
    }

    public void setExerciseSystems(String exerciseSystems) {
        this.exerciseSystems = exerciseSystems;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Overwrites whatever setDescription stored, because both write the same field; the last call
     * wins.
     */
    public void setExerciseDescription(String description) {
        this.description = description;
    }
}
