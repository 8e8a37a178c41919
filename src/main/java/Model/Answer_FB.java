/*
 * Data holder for one answer. It has an empty constructor and one getter per field for the
 * database mapping, so field and getter names must match the stored keys.
 */
package Model;

/**
 * One answer as stored under answers/<primaryKey>, linked to its thread by thread_id.
 */
public class Answer_FB {

    /**
     * primaryKey is the answer's own key. thread_id is the child that the answers page filters on
     * with equalTo.
     */
    private String primaryKey;
    private String thread_id;
    private String uid;
    private String answer;
    private String code;
    private String links;
    private String date;
    private String status;

    public Answer_FB() {

    }

    /**
     * All eight arguments are strings in field order, so swapping two of them still compiles but
     * stores the values under the wrong keys.
     */
    public Answer_FB(String primaryKey, String thread_id, String uid, String answer, String code, String links, String date, String status) {
        this.primaryKey = primaryKey;
        this.thread_id = thread_id;
        this.uid = uid;
        this.answer = answer;
        this.code = code;
        this.links = links;
        this.date = date;
        this.status = status;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getThread_id() {
        return thread_id;
    }

    public String getUid() {
        return uid;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCode() {
        return code;
    }

    public String getLinks() {
        return links;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
