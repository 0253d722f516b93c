package model;

/*
one entry to a gym and its exit: in a gym's log it names the student (userName), in a student's log the gym
(userName stays null)
 */
public class EntryLogItem {
    private String id;
    private String userName;
    private String gymName;
    private String date;
    private String entryTime;
    private String exitTime;

    public EntryLogItem(String id, String userName, String date, String entryTime, String exitTime) {
        this.id = id;
        this.userName = userName;
        this.date = date;
        this.entryTime = entryTime;
        this.exitTime = exitTime;
    }

    public EntryLogItem(String gymName, String date, String entryTime, String exitTime) {
        this.gymName = gymName;
        this.date = date;
        this.entryTime = entryTime;
        this.exitTime = exitTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getGymName() {
        return gymName;
    }

    public String getDate() {
        return date;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getExitTime() {
        return exitTime;
    }
}
