/*
 * Data holder for one notification. It has an empty constructor and one getter per field for the
 * database mapping. Fields are set only by the full constructor; there are no setters.
 */
package Model;

/**
 * One notification as stored under notifications/<primary_key>, addressed to to_uid and sent by
 * from_user. type is thread_type or friend_type; status is pending_read until it is read.
 */
public class Notification_FB {

    private String primary_key;
    private String type;
    private String title;
    private String content;
    private String thread_id;
    private String to_uid;
    private String date;
    private String status;
    private String from_user;

    public Notification_FB() {

    }

    /**
     * Nine string arguments in field order. Because all share one type, a swapped to_uid and
     * from_user, or thread_id and primary_key, still compiles and misroutes the notification.
     */
    public Notification_FB(String primary_key, String type, String title, String content, String thread_id, String to_uid, String date, String status, String from_user) {
        this.primary_key = primary_key;
        this.type = type;
        this.title = title;
        this.content = content;
        this.thread_id = thread_id;
        this.to_uid = to_uid;
        this.date = date;
        this.status = status;
        this.from_user = from_user;
    }

    public String getPrimary_key() {
        return primary_key;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getFrom_user() {
        return from_user;
    }
}
