/*
 * A push notification: its type (for example "version" for an update), title and message.
 */
package notification;

public class AppNotification {
    private final String type;
    private final String title;
    private final String message;

    public AppNotification(String type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
