/*
 * setValue is the single path that clamps the number and refreshes the text. Button clicks and
 * both bound setters all go through it, so the shown number and getValue always agree.
 */
package com.galnotra.label.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.label.R;

/**
 * A number with a minus and a plus button. The value stays between the minimum and the maximum,
 * and each button press moves it by one.
 */
public class AdderView extends LinearLayout implements View.OnClickListener {
    private int value;
    private int minValue = 0;
    private int maxValue = Integer.MAX_VALUE;
    private final TextView tvCount;

    public AdderView(Context context) {
        this(context, null);
    }

    public AdderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_number_adder, this);
        tvCount = findViewById(R.id.tv_count);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_reduce).setOnClickListener(this);
        // Shows the starting 0 once the TextView has been found.
        setValue(value);
    }

    @Override
    public void onClick(View v) {
        // Any click that does not come from btn_add counts as a press of btn_reduce.
        setValue(v.getId() == R.id.btn_add ? value + 1 : value - 1);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // With min 0 and max 5, setValue(7) stores 5 and setValue(-2) stores 0. If min is set
        // above max, min wins.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        tvCount.setText(String.valueOf(this.value));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Applies the new bound to the current value at once, so a value now out of range is
        // pulled back in.
        setValue(value);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }
}
