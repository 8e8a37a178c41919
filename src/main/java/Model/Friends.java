package Model;

/**
 * One entry of a user's friend_list: the other user's uid, when the entry was made and its status
 * (pending_req, pending_approve, friends, cancel or admin).
 */
public class Friends {

    private String friend_uid;
    private String date;
    private String status;

    public Friends() {

    }

    public Friends(String friend_uid, String date, String status) {
        this.friend_uid = friend_uid;
        this.date = date;
        this.status = status;
    }

    public String getFriend_uid() {
        return friend_uid;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
