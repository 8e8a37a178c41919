/*
 * Data holder for one thread: its text fields, a tag list, up to three image names, two counters
 * and two statuses. It has an empty constructor and getters for the database mapping.
 * OneThreadView and the thread pages read it, and OneThreadView writes back views + 1.
 */
package Model;

import java.util.ArrayList;

/**
 * One question thread as stored under thread/<primaryKey>. The field names are the database keys
 * the queries order by (date, title, views, answers, status, solve_status, uid).
 */
public class Thread_FB {

    private String primaryKey;
    private String title;
    private String sub_title;
    private String content;
    private String code;
    /**
     * May be null when the thread has no tags; OneThreadFragmentDes checks for that before joining
     * them.
     */
    private ArrayList<Tags> tags;
    /**
     * img1 to img3 hold names under thread/ in storage, not URLs. OneThreadFragmentImg turns each
     * set name into a download URL and skips null ones.
     */
    private String img1;
    private String img2;
    private String img3;
    private String date;
    private String uid;
    /**
     * views and answers are ints, so an object built by the empty constructor starts them at 0.
     * OneThreadView writes views back as the value it read plus one.
     */
    private int views;
    private int answers;
    private String status;
    private String solve_status;

    public Thread_FB() {

    }

    /**
     * Fifteen arguments in field order. The string arguments can be swapped without a compile
     * error, so callers must keep this order.
     */
    public Thread_FB(String primaryKey, String title, String sub_title, String content, String code, ArrayList<Tags> tags, String img1, String img2, String img3, String date, String uid, int views, int answers, String status, String solve_status) {
        this.primaryKey = primaryKey;
        this.title = title;
        this.sub_title = sub_title;
        this.content = content;
        this.code = code;
        this.tags = tags;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.date = date;
        this.uid = uid;
        this.views = views;
        this.answers = answers;
        this.status = status;
        this.solve_status = solve_status;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<Tags> getTags() {
        return tags;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getDate() {
        return date;
    }

    public String getUid() {
        return uid;
    }

    public int getViews() {
        return views;
    }

    public int getAnswers() {
        return answers;
    }

    public String getStatus() {
        return status;
    }

    public String getSolve_status() {
        return solve_status;
    }

    /**
     * Only img1 to img3, status and solve_status have setters, so they are the only fields that
     * can change after construction.
     */
    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSolve_status(String solve_status) {
        this.solve_status = solve_status;
    }
}
