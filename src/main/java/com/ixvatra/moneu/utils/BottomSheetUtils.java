/*
 * Builds and shows Material bottom-sheet dialogs: two confirm-or-cancel prompts that inflate the
 * same exit_tip_layout, and a choice sheet whose option buttons are created in code. Each builder
 * inflates its layout, fills in the text and wires the buttons so the caller's listener runs
 * before the dialog is dismissed. Each then calls applyIosBottomSheetStyle before setContentView
 * and show. That styling step only registers a show listener, so it has to be in place before
 * show() for the background, drag behaviour and dim to take effect when the sheet appears.
 */
package com.ixvatra.moneu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.adapter.ChoiceDeviceListAdapter;
import com.ixvatra.moneu.data.Product;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetUtils {

    /**
     * Callback for the two-button prompts; whichever method fires, the dialog is dismissed right
     * after it returns.
     */
    public interface OnButtonClickListener {
        void onAgreeClick();
        void onCancelClick();
    }

    /**
     * Shows a prompt with the caller's title and description and the layout's own agree button
     * text; the listener may be null, and then the buttons just close the sheet. Returns without
     * showing anything when the context is an Activity that is finishing, because a dialog cannot
     * attach to a window that is going away.
     */
    public static void showBottomSheet(Context context, String title, String description, OnButtonClickListener buttonClickListener) {

        // 防止 Context 已经是被销毁的 Activity
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // Inflated with a null parent because the dialog supplies its own container in
        // setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.exit_tip_layout, null);

        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setText(title);
        TextView titleDesText = view.findViewById(R.id.title_des);
        titleDesText.setText(description);
        // The list is given an empty product list and click handlers with empty bodies, so it
        // shows no rows; 10dp is passed for both spacing arguments of the decoration.
        RecyclerView choiceDeviceList = view.findViewById(R.id.choiceDeviceList);
        List<Product> devices = new ArrayList<>();
        ChoiceDeviceListAdapter adapter = new ChoiceDeviceListAdapter(devices, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        choiceDeviceList.setLayoutManager(layoutManager);
        choiceDeviceList.addItemDecoration(new VerticalSpaceItemDecoration(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10)));
        choiceDeviceList.setAdapter(adapter);
        adapter.setOnItemClick(new ChoiceDeviceListAdapter.OnItemClick() {
            @Override
            public void handleItemClick(int position, Product device) { }
            @Override
            public void handleLongItemClick(int position, Product device) { }
        });

        // Listener first, dismiss second, so the callback runs while the dialog is still on
        // screen.
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onCancelClick();
            }
            bottomSheetDialog.dismiss();
        });

        view.findViewById(R.id.agree_button).setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onAgreeClick();
            }
            bottomSheetDialog.dismiss();
        });

        // Must come before show(): it only registers an OnShowListener, and the show event has
        // already passed if the listener is attached after the dialog appears.
        applyIosBottomSheetStyle(bottomSheetDialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Same flow as showBottomSheet, but the title, description and agree label come from fixed
     * localized strings rather than from the caller. When the finishing-Activity check returns
     * early, the listener receives no callback at all.
     */
    public static void showAgeVerificationSheet(Context context, OnButtonClickListener buttonClickListener) {
        // 防止 Context 已经是被销毁的 Activity
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.exit_tip_layout, null);

        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setText(context.getString(R.string.localized_age_verification_sheet_title));
        TextView titleDesText = view.findViewById(R.id.title_des);
        titleDesText.setText(context.getString(R.string.localized_age_verification_sheet_desc));
        RecyclerView choiceDeviceList = view.findViewById(R.id.choiceDeviceList);
        List<Product> devices = new ArrayList<>();
        ChoiceDeviceListAdapter adapter = new ChoiceDeviceListAdapter(devices, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        choiceDeviceList.setLayoutManager(layoutManager);
        choiceDeviceList.addItemDecoration(new VerticalSpaceItemDecoration(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10)));
        choiceDeviceList.setAdapter(adapter);
        adapter.setOnItemClick(new ChoiceDeviceListAdapter.OnItemClick() {
            @Override
            public void handleItemClick(int position, Product device) { }

            @Override
            public void handleLongItemClick(int position, Product device) { }
        });

        view.findViewById(R.id.cancel_button).setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onCancelClick();
            }
            bottomSheetDialog.dismiss();
        });

        // Looked up as a TextView so its label can be replaced with the verify-now string; the
        // cancel button keeps the text from the layout.
        TextView agreeButton = view.findViewById(R.id.agree_button);
        agreeButton.setText(context.getString(R.string.localized_verify_now));
        agreeButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onAgreeClick();
            }
            bottomSheetDialog.dismiss();
        });

        applyIosBottomSheetStyle(bottomSheetDialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Receives the zero-based position in the options array and the text of that option.
     */
    public interface OnChoiceSelectedListener {
        void onChoiceSelected(int index, String optionText);
    }

    /**
     * Adds one full-width 48dp button per option in array order, then an optional cancel button,
     * and returns the shown dialog so the caller can dismiss it later. Unlike the other builders
     * it does not check for a finishing Activity. selectedIndex only decides which button is
     * highlighted, so a value outside 0..options.length-1, such as -1, leaves every option
     * unhighlighted. An empty options array gives a sheet with just the title and, if requested,
     * the cancel button.
     */
    public static BottomSheetDialog showChoiceSheet(
            Context context,
            String title,
            String[] options,
            int selectedIndex,
            boolean showCancelButton,
            OnChoiceSelectedListener listener
    ) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_choice_list, null);

        TextView titleText = view.findViewById(R.id.choiceSheetTitle);
        titleText.setText(title);

        LinearLayout actionsContainer = view.findViewById(R.id.choiceSheetActions);
        for (int i = 0; i < options.length; i++) {
            // Copied into effectively final locals so each click lambda captures its own index and
            // text rather than the loop counter.
            final int optionIndex = i;
            String optionText = options[optionIndex];
            boolean selected = optionIndex == selectedIndex;

            TextView optionButton = new TextView(context);
            optionButton.setText(optionText);
            optionButton.setGravity(Gravity.CENTER);
            optionButton.setTextSize(14);
            optionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            // The selected option gets white text on the primary background; every other option
            // uses the same muted style as the cancel button.
            optionButton.setTextColor(selected ? Color.WHITE : Color.parseColor("#80699A"));
            optionButton.setBackgroundResource(selected ? R.drawable.points_primary_button_bg : R.drawable.points_sheet_cancel_bg);
            optionButton.setMinHeight(DensityUtil.dip2px(context, 48));
            optionButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onChoiceSelected(optionIndex, optionText);
                }
                bottomSheetDialog.dismiss();
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 48)
            );
            // Spacing goes between buttons only: with three options the first has no top margin
            // and the second and third get 10dp each.
            if (optionIndex > 0) {
                params.topMargin = DensityUtil.dip2px(context, 10);
            }
            actionsContainer.addView(optionButton, params);
        }

        if (showCancelButton) {
            TextView cancelButton = new TextView(context);
            cancelButton.setText(context.getString(R.string.cancel));
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(14);
            cancelButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            cancelButton.setTextColor(Color.parseColor("#80699A"));
            cancelButton.setBackgroundResource(R.drawable.points_sheet_cancel_bg);
            cancelButton.setMinHeight(DensityUtil.dip2px(context, 48));
            // Dismisses without calling the listener, so the caller gets no callback when the user
            // backs out this way.
            cancelButton.setOnClickListener(v -> bottomSheetDialog.dismiss());

            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 48)
            );
            // Gets the 10dp top margin even when options is empty and this button is the first
            // child.
            cancelParams.topMargin = DensityUtil.dip2px(context, 10);
            actionsContainer.addView(cancelButton, cancelParams);
        }

        applyIosBottomSheetStyle(bottomSheetDialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        return bottomSheetDialog;
    }

    /**
     * Runs when the dialog is shown. It finds the Material sheet container by its library id and
     * gives it the points_sheet_bg background. It sets the behavior to skip the collapsed state,
     * so the sheet moves straight between expanded and hidden, keeps dragging enabled, and sets
     * the dim behind the sheet to 0.7. The null checks let the listener skip either step quietly
     * if the container or the window is absent.
     */
    private static void applyIosBottomSheetStyle(BottomSheetDialog bottomSheetDialog) {
        bottomSheetDialog.setOnShowListener(dialog -> {
            View bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(R.drawable.points_sheet_bg);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setDraggable(true);
            }
            if (bottomSheetDialog.getWindow() != null) {
                bottomSheetDialog.getWindow().setDimAmount(0.7f);
            }
        });
    }
}
