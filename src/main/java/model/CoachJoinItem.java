package model;

/*
a coach's request to join a gym: the request id, the coach id and name
 */
public class CoachJoinItem {
    private String requestId;
    private String coachId;
    private String name;

    public CoachJoinItem(String requestId, String coachId, String name) {
        this.requestId = requestId;
        this.coachId = coachId;
        this.name = name;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCoachId() {
        return coachId;
    }

    public String getName() {
        return name;
    }
}
