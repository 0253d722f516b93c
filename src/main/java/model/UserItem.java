/*
 * Holds one student. The two-argument constructor sets only name and id, leaving photo, telegram
 * id, push id and mobile null.
 */
package model;

/*
one student: full name (also read as name and user full name), id, profile photo, telegram id, push id and mobile
 */
public class UserItem {
    private String fullName;
    private String userId;
    private String profilePhoto;
    private String telegramId;
    private String pushId;
    private String mobile;

    public UserItem(String fullName, String userId) {
        this.fullName = fullName;
        this.userId = userId;
    }

    /**
     * Stores all six values as given, in argument order. mobile is kept, but no getter reads it.
     */
    public UserItem(String fullName, String userId, String profilePhoto, String telegramId, String pushId, String mobile) {
        this.fullName = fullName;
        this.userId = userId;
        this.profilePhoto = profilePhoto;
        this.telegramId = telegramId;
        this.pushId = pushId;
        this.mobile = mobile;
    }

    /**
     * getFullName, getName and getUserFullName all return fullName, so the three names always
     * agree.
     */
    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return fullName;
    }

    public String getUserFullName() {
        return fullName;
    }

    public String getUserId() {
        return userId;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getTelegramId() {
        return telegramId;
    }

    public String getPushId() {
        return pushId;
    }
}
