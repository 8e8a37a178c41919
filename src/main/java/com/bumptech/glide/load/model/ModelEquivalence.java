package com.bumptech.glide.load.model;

import android.support.annotation.Nullable;

public interface ModelEquivalence {

    /**
     * Whether other stands for the same data; other may be null.
     */
    boolean isEquivalentTo(@Nullable Object other);

}
