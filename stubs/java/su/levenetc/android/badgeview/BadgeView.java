/*
 * Stand-in for BadgeView (su.levenetc.android.badgeview), a library no registry here serves: a
 * clickable rounded badge showing the text the layout gives it.
 */
package su.levenetc.android.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class BadgeView extends TextView {
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(3, 142, 190));
        background.setCornerRadius(48);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(32, 12, 32, 12);
        setClickable(true);
    }
}
