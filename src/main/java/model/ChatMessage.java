/*
 * A mutable holder for one chat message. Every field is a String that stays null until its setter
 * is called.
 */
package model;

/*
one chat message: sender, receiver and text (from the socket or the chat table)
 */
public class ChatMessage {
    private String chatFrom;
    private String chatTo;
    private String messageText;
    /**
     * Kept as the string received; nothing here parses it as a date.
     */
    private String addedOn;
    /**
     * Stored as given. A message may carry this value alongside messageText or without it.
     */
    private String chatImage;

    public String getChatFrom() {
        return chatFrom;
    }

    public void setChatFrom(String chatFrom) {
        this.chatFrom = chatFrom;
    }

    public String getChatTo() {
        return chatTo;
    }

    public void setChatTo(String chatTo) {
        this.chatTo = chatTo;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public void setChatImage(String chatImage) {
        this.chatImage = chatImage;
    }
}
