package model;

/*
a program: of an order (order id, date and the kind of each part: text or image) or a coach's own one (id, type, date, title,
description, period); a figure date is a program with only its date. The date is read as getProgramDate, getStartDate and getDate
 */
public class Program {
    private String id;
    private String orderId;
    private String type;
    private String date;
    private String title;
    private String description;
    private String period;
    private String exerciseType;
    private String foodType;
    private String supplementType;

    public Program(String date) {
        this.date = date;
    }

    public Program(String orderId, String date, String exerciseType, String foodType, String supplementType) {
        this.orderId = orderId;
        this.date = date;
        this.exerciseType = exerciseType;
        this.foodType = foodType;
        this.supplementType = supplementType;
    }

    public Program(String id, String type, String date, String title, String description, String period) {
        this.id = id;
        this.type = type;
        this.date = date;
        this.title = title;
        this.description = description;
        this.period = period;
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getProgramDate() {
        return date;
    }

    public String getStartDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPeriod() {
        return period;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public String getFoodType() {
        return foodType;
    }

    public String getSupplementType() {
        return supplementType;
    }
}
