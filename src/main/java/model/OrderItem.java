/*
 * A student's order with sixteen String fields, all set by one positional constructor. Only
 * programState can change later. Several getters use names different from their fields: exercise,
 * food and supplement are read as getExerciseProgram, getDietProgram and getSupplementProgram.
 * orderDate is read as getDate, userFullName as getStudentName and deviceId as getPusheId. The
 * profile photo has two getters.
 */
package model;

/*
a student's order to the coach: which programs it asks for (yes/no), goal, place, price, date, payment and program state, and the student
 */
public class OrderItem {
    private String orderId;
    private String userId;
    private String exercise;
    private String food;
    private String supplement;
    private String goal;
    private String exercisePlace;
    private String description;
    /**
     * The price is kept as the string received, not a number; nothing here parses or formats it.
     */
    private String price;
    private String orderDate;
    private String newOrder;
    private String paymentState;
    private String programState;
    private String userFullName;
    private String deviceId;
    private String userProfilePhoto;

    /**
     * All sixteen arguments are Strings in a fixed order, so swapping two of them compiles without
     * error. For example, if price and orderDate are swapped, getPrice() returns the date.
     */
    public OrderItem(String orderId, String userId, String exercise, String food, String supplement, String goal, String exercisePlace, String description, String price, String orderDate, String newOrder, String paymentState, String programState, String userFullName, String deviceId, String userProfilePhoto) {
        this.orderId = orderId;
        this.userId = userId;
        this.exercise = exercise;
        this.food = food;
        this.supplement = supplement;
        this.goal = goal;
        this.exercisePlace = exercisePlace;
        this.description = description;
        this.price = price;
        this.orderDate = orderDate;
        this.newOrder = newOrder;
        this.paymentState = paymentState;
        this.programState = programState;
        this.userFullName = userFullName;
        this.deviceId = deviceId;
        this.userProfilePhoto = userProfilePhoto;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the yes/no string stored for exercise.
     */
    public String getExerciseProgram() {
        return exercise;
    }

    public String getDietProgram() {
        return food;
    }

    public String getSupplementProgram() {
        return supplement;
    }

    public String getGoal() {
        return goal;
    }

    public String getExercisePlace() {
        return exercisePlace;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns orderDate as the string received.
     */
    public String getDate() {
        return orderDate;
    }

    public String getPaymentState() {
        return paymentState;
    }

    public String getProgramState() {
        return programState;
    }

    /**
     * This is the only setter, so a screen can change an order's program state in place without
     * rebuilding the item.
     */
    public void setProgramState(String programState) {
        this.programState = programState;
    }

    public String getStudentName() {
        return userFullName;
    }

    /**
     * Returns deviceId.
     */
    public String getPusheId() {
        return deviceId;
    }

    public String getUserProfilePhoto() {
        return userProfilePhoto;
    }

    /**
     * Returns the same field as getUserProfilePhoto.
     */
    public String getProfileImage() {
        return userProfilePhoto;
    }
}
