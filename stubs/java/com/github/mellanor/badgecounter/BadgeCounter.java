/*
 * Stand-in for BadgeCounter (com.github.mellanor.badgecounter), a library no registry here serves.
 * It puts the icon with a count on a menu item, through the library's own layout badge_counter
 * (its R is given in src/main/java); a count of 0 shows the icon alone. Tapping the item reaches
 * the activity's onOptionsItemSelected as a plain menu item would.
 */
package com.github.mellanor.badgecounter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BadgeCounter {

    public enum BadgeColor {
        RED(Color.rgb(211, 47, 47));

        final int color;

        BadgeColor(int color) {
            this.color = color;
        }
    }

    private BadgeCounter() {
    }

    public static void update(final Activity activity, final MenuItem menuItem, int iconRes, BadgeColor color, int count) {
        if (menuItem == null) return;
        View view = menuItem.getActionView();
        if (view == null || view.findViewById(R.id.count_badge) == null) {
            view = activity.getLayoutInflater().inflate(R.layout.badge_counter, null);
            menuItem.setActionView(view);
        }
        ((ImageView) view.findViewById(R.id.icon_badge)).setImageResource(iconRes);
        TextView counter = view.findViewById(R.id.count_badge);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color.color);
        counter.setBackground(background);
        counter.setText(String.valueOf(count));
        counter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onOptionsItemSelected(menuItem);
            }
        });
    }
}
