/*
 * Chip model for the materialchips ChipInterface, holding a label, info text, id, avatar Uri and
 * avatar Drawable and returning them through the interface getters. It has three constructors: an
 * empty one, a label-only one, and one that sets all fields. Any field not set stays null until
 * its setter is called.
 */
package Model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.pchmn.materialchips.model.ChipInterface;

import java.io.Serializable;

public class Tags implements ChipInterface, Serializable {

    private String label;
    private String info;
    private Object id;
    private Uri uri;
    private Drawable avatar;

    public Tags() {

    }

    /**
     * Only the label is set; getId, getInfo, getAvatarUri and getAvatarDrawable return null until
     * their setters run.
     */
    public Tags(String label) {
        this.label = label;
    }


    public Tags(String label, String info, Object id, Uri uri, Drawable avatar) {
        this.label = label;
        this.info = info;
        this.id = id;
        this.uri = uri;
        this.avatar = avatar;
    }

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public Uri getAvatarUri() {
        // Returns the uri field, set through the full constructor or setUri.
        return uri;
    }

    @Override
    public Drawable getAvatarDrawable() {
        return avatar;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getInfo() {
        return info;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setAvatar(Drawable avatar) {
        this.avatar = avatar;
    }
}
