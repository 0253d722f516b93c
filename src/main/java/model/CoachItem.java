package model;

/*
a coach who joined a gym: id and full name
 */
public class CoachItem {
    private String id;
    private String fullName;

    public CoachItem(String id, String fullName) {
        this.id = id;
        this.fullName = fullName;
    }

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
