/*
 * Data holder for one chat message. It has an empty constructor and one getter per field for the
 * database mapping. No setters exist, so once the object is built, nothing in this class changes a
 * field.
 */
package Model;

/**
 * One chat message as stored under chats/<key>. img "0" marks a shared project, whose msg is HTML.
 */
public class Chat_FB {

    private String key;
    private String msg;
    private String img;
    private String sender_uid;
    private String receiver_uid;
    private String read_status;
    private String date;

    public Chat_FB() {

    }

    /**
     * Arguments follow field order and are all strings. Swapping sender_uid and receiver_uid still
     * compiles but reverses the message's direction.
     */
    public Chat_FB(String key, String msg, String img, String sender_uid, String receiver_uid, String read_status, String date) {
        this.key = key;
        this.msg = msg;
        this.img = img;
        this.sender_uid = sender_uid;
        this.receiver_uid = receiver_uid;
        this.read_status = read_status;
        this.date = date;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public String getImg() {
        return img;
    }

    public String getSender_uid() {
        return sender_uid;
    }

    public String getReceiver_uid() {
        return receiver_uid;
    }

    public String getRead_status() {
        return read_status;
    }

    public String getDate() {
        return date;
    }
}
