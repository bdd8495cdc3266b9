/*
 * A horizontal row whose title takes the free width and whose check mark sits at the right end;
 * callers show or hide the mark per row.
 */
package cn.calraria.nanxj.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with a title and a check mark that shows on the chosen row.
 */
public class TitleSelectListItem extends LinearLayout {
    private TextView title;
    private TextView checkMark;

    public TitleSelectListItem(Context context) {
        super(context);
        // 12 dp in pixels: at density 2.0 this is 24 px, with the cast truncating any fraction.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(16);
        checkMark = new TextView(context);
        checkMark.setTextSize(16);
        checkMark.setText("✓");
        // Width 0 with weight 1 lets the title fill whatever width the mark leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(checkMark);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setChecked() {
        checkMark.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the mark's space, so the title width stays the same on every row; a new row
     * shows the mark until this is called.
     */
    public void setUnChecked() {
        checkMark.setVisibility(INVISIBLE);
    }
}
