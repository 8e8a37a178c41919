/*
 * Stand-in for materialchips' ChipInterface (com.pchmn.materialchips), a library no registry here
 * serves: what a chip shows.
 */
package com.pchmn.materialchips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface ChipInterface {
    Object getId();

    Uri getAvatarUri();

    Drawable getAvatarDrawable();

    String getLabel();

    String getInfo();
}
