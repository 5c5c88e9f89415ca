/*
 * Shows a tree of FragmentEntry items as indented, clickable text rows inside contentLayout, which
 * scrolls vertically. populate clears the layout, puts the title row first and adds the top-level
 * entries. addEntries creates one TextView per entry and tags it with its level. Rows that have
 * children get an ExpandClickListener, which later calls addEntries again or removes rows to open
 * and close the branch. activity, contentLayout, indent and itemHeight are read directly, so they
 * must be assigned before populate is called.
 */
package fragmentdebug;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.datepicker.m_2;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

public final class FragmentStackView extends ScrollView {
    public SupportActivity activity;
    public LinearLayout contentLayout;
    public int indent;
    public int itemHeight;
    public LinearLayout titleLayout;

    public FragmentStackView(Context context) {
        super(context);
    }

    /**
     * Converts dp to pixels using the display density and rounds to the nearest pixel. Example: 10
     * dp at density 1.75 gives 17.5, plus 0.5 is 18.0, which truncates to 18.
     */
    public final int dpToPx(float f) {
        return (int) ((f * this.activity.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Creates the title row once and caches it, so each populate re-adds the same instance after
     * removeAllViews.
     */
    private LinearLayout getTitleLayout() {
        if (this.titleLayout != null) {
            return this.titleLayout;
        }
        this.titleLayout = new LinearLayout(this.activity);
        this.titleLayout.setPadding(dpToPx(24.0f), dpToPx(24.0f), 0, dpToPx(8.0f));
        this.titleLayout.setOrientation(0);
        this.titleLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        TextView textView = new TextView(this.activity);
        textView.setText(R.string.panel_title);
        textView.setTextSize(20.0f);
        textView.setTextColor(-16777216);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 16;
        textView.setLayoutParams(layoutParams);
        this.titleLayout.addView(textView);
        ImageView imageView = new ImageView(this.activity);
        imageView.setImageResource(R.drawable.expand_up);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams2.leftMargin = dpToPx(16.0f);
        layoutParams2.gravity = 16;
        imageView.setLayoutParams(layoutParams2);
        this.titleLayout.setOnClickListener(new m_2(1, this));
        this.titleLayout.addView(imageView);
        return this.titleLayout;
    }

    /**
     * A null list leaves only the title row; the shake debugger passes null when there are no
     * active fragments.
     */
    public final void populate(ArrayList arrayList) {
        this.contentLayout.removeAllViews();
        LinearLayout titleLayout = getTitleLayout();
        this.contentLayout.addView(titleLayout);
        if (arrayList == null) {
            return;
        }
        addEntries(arrayList, 0, null);
    }

    public final void addEntries(ArrayList arrayList, int i, TextView textView) {
        // With a toggle row, each new row is inserted directly after the toggle, so walking from
        // last to first keeps list order. Example: [A, B] inserts B, then A above it, giving
        // toggle, A, B. Without a toggle, rows are appended, so top-level entries appear in
        // reverse list order.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            FragmentEntry fragmentEntry = (FragmentEntry) arrayList.get(size);
            TextView textView2 = new TextView(this.activity);
            textView2.setLayoutParams(new ViewGroup.LayoutParams(-1, this.itemHeight));
            // Only top-level rows get the dark 16sp text; nested rows keep the TextView default
            // style.
            if (i == 0) {
                textView2.setTextColor(Color.parseColor("#333333"));
                textView2.setTextSize(16.0f);
            }
            textView2.setGravity(16);
            int i2 = this.indent;
            // Left padding is one base indent plus 1.5 indents per level. Example: indent 40 at
            // level 2 gives 2*40*1.5 + 40 = 160 px.
            textView2.setPadding((int) ((i * i2 * 1.5d) + i2), 0, i2, 0);
            textView2.setCompoundDrawablePadding(this.indent / 2);
            TypedArray obtainStyledAttributes = this.activity.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            textView2.setBackgroundDrawable(obtainStyledAttributes.getDrawable(0));
            obtainStyledAttributes.recycle();
            textView2.setText(fragmentEntry.label);
            // ExpandClickListener compares this level tag to decide where a collapse stops.
            textView2.setTag(R.id.panel_expand_level, Integer.valueOf(i));
            ArrayList arrayList2 = fragmentEntry.children;
            if (arrayList2 == null || arrayList2.size() <= 0) {
                // Leaf rows, meaning null or empty children, get no arrow and no click listener;
                // their left padding grows by one more indent instead.
                textView2.setPadding(textView2.getPaddingLeft() + this.indent, 0, this.indent, 0);
            } else {
                textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_hollow_right, 0, 0, 0);
                textView2.setOnClickListener(new ExpandClickListener(this, textView2, i + 1, arrayList2));
            }
            if (textView == null) {
                this.contentLayout.addView(textView2);
            } else {
                ViewGroup viewGroup = this.contentLayout;
                viewGroup.addView(textView2, viewGroup.indexOfChild(textView) + 1);
            }
        }
    }
}
