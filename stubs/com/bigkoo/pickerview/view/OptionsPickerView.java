// Replacement for Android-PickerView (not served by any registry): a one-level options picker shown as a NumberPicker wheel in the decor view.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final FrameLayout rootView;
    private final NumberPicker wheel;
    private List<T> items;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.options = builder;
        Context context = builder.context;

        // Dimmed full-screen layer; a tap outside the panel cancels when allowed.
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(v -> {
            if (options.cancelable) {
                dismiss();
            }
        });
        // The back key closes the picker first, as the library does.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isShowing()) {
                dismiss();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        panel.setBackgroundColor(builder.bgColorWheel);
        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(builder.bgColorTitle);
        TextView cancel = titleButton(context, builder.textContentCancel, builder.textColorCancel);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = titleButton(context, builder.textContentConfirm, builder.textColorConfirm);
        submit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        titleBar.addView(cancel);
        titleBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        titleBar.addView(submit);
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from Android Q, so on older versions the content
        // text size is ignored here. The library applies it on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    builder.textSizeContent, context.getResources().getDisplayMetrics()));
        }
        panel.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView titleButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeSubmitCancel);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding / 2, padding, padding / 2);
        return button;
    }

    /** The items of the wheel; each is shown with the label unless the label is centred. */
    public void setPicker(List<T> optionsItems) {
        this.items = optionsItems;
        String[] shown = new String[optionsItems.size()];
        // A centred label is not drawn at all here. In the library, a centred label shows once
        // beside the selected row instead of after every item.
        String label = options.label1 == null || options.isCenterLabel ? "" : options.label1;
        for (int i = 0; i < shown.length; i++) {
            shown[i] = optionsItems.get(i) + label;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, shown.length - 1));
        wheel.setDisplayedValues(shown.length > 0 ? shown : null);
        wheel.setWrapSelectorWheel(options.cyclic1);
        setSelectOptions(options.option1);
    }

    public void setSelectOptions(int option1) {
        if (items != null && option1 >= 0 && option1 < items.size()) {
            wheel.setValue(option1);
        }
    }

    /** Adds the picker on top of the decor view (the activity's content when none was given). */
    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decorView = options.decorView;
        if (decorView == null) {
            decorView = ((android.app.Activity) options.context).findViewById(android.R.id.content);
        }
        // The layer appears at once, without the slide-in animation the library plays.
        decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.requestFocus();
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        // Removal is immediate here. The library first plays its slide-out animation.
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** Hands the chosen index to the select listener. */
    private void returnData(View v) {
        if (options.optionsSelectListener != null && items != null && !items.isEmpty()) {
            options.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}
