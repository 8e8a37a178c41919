/*
 * Plain data record for one user, read and written by Firebase Realtime Database through its
 * no-argument constructor and getters. Each getter's name, minus "get" and with its first letter
 * lowered, becomes a stored key; getDisplay_name, for example, maps to "display_name".
 */
package Model;

import java.util.ArrayList;

/**
 * One user as stored under users/<uid>. friend_list is never null: an account with no entries
 * reads back as an empty list.
 */
public class User {

    private String uid;
    private String display_name;
    private String email;
    private String img;
    private String mobile;
    private String qulifications;
    private String des;
    private String online_status;
    /**
     * Starts as an empty list, so a record built by the no-argument constructor and given no
     * friend entries still returns a list.
     */
    private ArrayList<Friends> friend_list = new ArrayList<>();

    /**
     * Firebase builds instances through this constructor before filling the fields from a
     * snapshot.
     */
    public User() {

    }

    public User(String uid, String display_name, String email, String img, String mobile, String qulifications, String des, String online_status, ArrayList<Friends> friend_list) {
        this.uid = uid;
        this.display_name = display_name;
        this.email = email;
        this.img = img;
        this.mobile = mobile;
        this.qulifications = qulifications;
        this.des = des;
        this.online_status = online_status;
        // Keeps the caller's list object itself, so later changes to that list show through
        // getFriend_list.
        this.friend_list = friend_list;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public String getImg() {
        return img;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQulifications() {
        return qulifications;
    }

    public String getDes() {
        return des;
    }

    public String getOnline_status() {
        return online_status;
    }

    public ArrayList<Friends> getFriend_list() {
        return friend_list;
    }
}
