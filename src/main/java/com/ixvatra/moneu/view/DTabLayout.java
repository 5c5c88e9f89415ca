/*
 * Shows a tab strip built from a list of titles, with each tab using the inflated tablayout_item
 * layout as its custom view. setTitle creates and adds one tab per title. A selection listener
 * registered in init restyles the tab_text and tab_indicator children when a tab gains or loses
 * selection. Selected tabs get bold white text, the pressed background and the indicator drawable,
 * while unselected tabs get light red regular text, the normal background and no indicator.
 */
package com.ixvatra.moneu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ixvatra.moneu.R;

import java.util.ArrayList;
import java.util.List;

public class DTabLayout extends TabLayout {
    private List<String> titles;

    public DTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public DTabLayout(Context context) {
        super(context, null);
        init();
    }

    private void init() {
        titles = new ArrayList<>();

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tab != null) {
                    View customView = tab.getCustomView();
                    if (customView != null) {
                        // Assumes the custom view contains tab_text and tab_indicator. With a
                        // different layout, findViewById would return null and the calls below
                        // would throw.
                        TextView tabTextView = customView.findViewById(R.id.tab_text);
                        tabTextView.getPaint().setFakeBoldText(true);
                        // 更改文本颜色等样式
                        tabTextView.setTextColor(Color.WHITE);

                        // 更改背景颜色
                        tabTextView.setBackgroundResource(R.drawable.tablayout_item_pressed);

                        // 显示indicator
                        ImageView tabIndicator = tab.getCustomView().findViewById(R.id.tab_indicator);
                        tabIndicator.setBackgroundResource(R.drawable.mode_tab_indicator);
                    }
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tab != null) {
                    View customView = tab.getCustomView();
                    if (customView != null) {
                        TextView tabTextView = customView.findViewById(R.id.tab_text);
                        // 恢复默认样式或根据需要调整样式
                        tabTextView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        tabTextView.getPaint().setFakeBoldText(false);
                        tabTextView.setBackgroundResource(R.drawable.tablayout_item_normal);

                        // 隐藏indicator
                        ImageView tabIndicator = tab.getCustomView().findViewById(R.id.tab_indicator);
                        tabIndicator.setBackgroundResource(0); // 移除背景或设置为透明
                    }
                }
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    public void setTitle(List<String> titleList) {
        // Keeps the caller's list and appends tabs without removing existing ones, so a second
        // call adds a second set of tabs.
        this.titles = titleList;
        for(String title:titles) {
            Tab tab = newTab();
            // Inflating against tab.view with attachToRoot false gives the custom view the layout
            // parameters of the tab's view, while setCustomView does the attaching.
            tab.setCustomView(LayoutInflater.from(tab.view.getContext()).inflate(R.layout.tablayout_item, tab.view, false));

            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tabTextView = customView.findViewById(R.id.tab_text);
                tabTextView.setText(title);
            }
            // The text is set before addTab because the first tab added to an empty TabLayout is
            // selected at once, and the listener then styles that tab.
            addTab(tab);
        }
    }
}
