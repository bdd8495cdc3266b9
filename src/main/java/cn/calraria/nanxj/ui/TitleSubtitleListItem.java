/*
 * A vertical row stacking a 16 sp title over a 12 sp subtitle inside 12 dp padding; setTitle sets
 * both texts together.
 */
package cn.calraria.nanxj.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with a title over a smaller subtitle.
 */
public class TitleSubtitleListItem extends LinearLayout {
    private TextView title;
    private TextView subtitle;

    public TitleSubtitleListItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp converted to pixels, e.g. 36 px at density 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(16);
        subtitle = new TextView(context);
        // setTextSize takes sp, so both texts follow the user's font scale.
        subtitle.setTextSize(12);
        addView(title);
        addView(subtitle);
    }

    public void setTitle(String title, String subtitle) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
    }
}
