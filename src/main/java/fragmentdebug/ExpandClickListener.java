/*
 * Opens or closes one row of the tree in FragmentStackView. The open state is a Boolean tag on the
 * clicked view. With no tag, the row counts as closed: the toggle is tagged TRUE and the row
 * opens. After that, each click flips the tag. Opening inserts the children directly below the
 * toggle through addEntries and shows a down arrow. Closing removes the rows below it and shows
 * the right arrow again.
 */
package fragmentdebug;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public final class ExpandClickListener implements View.OnClickListener {
    /**
     * One more than the toggle row's own level, so the rows this listener inserts, and later
     * removes, are its descendants.
     */
    public final int level;
    public final FragmentStackView panel;
    public final ArrayList children;
    public final TextView toggle;

    public ExpandClickListener(FragmentStackView panel, TextView toggle, int level, ArrayList children) {
        this.panel = panel;
        this.toggle = toggle;
        this.level = level;
        this.children = children;
    }

    @Override
    public final void onClick(View view) {
        if (view.getTag(R.id.panel_expand_open_flag) != null) {
            boolean booleanValue = ((Boolean) view.getTag(R.id.panel_expand_open_flag)).booleanValue();
            if (booleanValue) {
                this.toggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_hollow_right, 0, 0, 0);
                FragmentStackView fragmentStackView = this.panel;
                int i = this.level;
                // Removes the rows directly below the toggle whose level is at least this level; it
                // stops at the first row of a lower level or an untagged row such as the title.
                int first = fragmentStackView.contentLayout.indexOfChild(this.toggle) + 1;
                // The index stays fixed because each removal shifts the next row into it.
                // Grandchildren of an open child are removed as well, since their levels are
                // higher.
                while (first < fragmentStackView.contentLayout.getChildCount()) {
                    View childAt = fragmentStackView.contentLayout.getChildAt(first);
                    if (childAt.getTag(R.id.panel_expand_level) == null || ((Integer) childAt.getTag(R.id.panel_expand_level)).intValue() < i) {
                        break;
                    }
                    fragmentStackView.contentLayout.removeView(childAt);
                }
            } else {
                this.panel.addEntries(this.children, this.level, this.toggle);
                this.toggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_hollow_down, 0, 0, 0);
            }
            // The tag flips after the action, so the next click does the opposite.
            view.setTag(R.id.panel_expand_open_flag, Boolean.valueOf(!booleanValue));
            return;
        }
        this.toggle.setTag(R.id.panel_expand_open_flag, Boolean.TRUE);
        this.panel.addEntries(this.children, this.level, this.toggle);
        this.toggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_hollow_down, 0, 0, 0);
    }
}
