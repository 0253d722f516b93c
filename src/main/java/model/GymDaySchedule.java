package model;

/*
a gym's hours on one day for one sex: day (sat..fri), status (open or close), sex (gentlemen or ladies), from and to
 */
public class GymDaySchedule {
    private final String day;
    private final String status;
    private final String sex;
    private final String timeFrom;
    private final String timeTo;

    public GymDaySchedule(String day, String status, String sex, String timeFrom, String timeTo) {
        this.day = day;
        this.status = status;
        this.sex = sex;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
    }

    public String day() {
        return day;
    }

    public String status() {
        return status;
    }

    public String sex() {
        return sex;
    }

    public String timeFrom() {
        return timeFrom;
    }

    public String timeTo() {
        return timeTo;
    }
}
