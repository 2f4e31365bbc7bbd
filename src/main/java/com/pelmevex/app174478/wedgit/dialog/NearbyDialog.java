/*
 * Three positions (gender, time and age) change with each tap on the sheet, and every tap except
 * cancel and confirm repaints the highlights through refreshSelection. Confirm passes the
 * positions to both listeners, each in its own argument order, and closes the sheet. The positions
 * live in the dialog instance, so reopening the same dialog shows the last choices. Each position
 * indexes the matching TextView array in refreshSelection or AGE_LABELS.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;

import butterknife.ButterKnife;

/**
 * Bottom filter sheet of the nearby-people lists: gender (all, male, female), last active time
 * (any time, 15 minutes, 1 hour, 1 day, 3 days) and age range (tapping the age row steps through
 * the ranges). Confirm hands the chosen positions to the listeners and closes the sheet.
 */
public class NearbyDialog extends Dialog implements View.OnClickListener {

    /**
     * Indexed by agePosition; index 0 means no age limit, and the length sets where the age row
     * wraps back to 0.
     */
    private static final String[] AGE_LABELS = {"不限", "18-22岁", "23-26岁", "27-35岁", "35岁以上"};

    LinearLayout linAll;
    LinearLayout linMale;
    LinearLayout linFemale;
    LinearLayout lin15Min;
    LinearLayout lin1Hour;
    LinearLayout lin1Day;
    LinearLayout lin3Day;
    RelativeLayout relAge;
    LinearLayout linCancel;
    LinearLayout linConfirm;
    LinearLayout linAllTime;
    TextView txAge;
    TextView txAll;
    TextView txMale;
    TextView txFemale;
    TextView txAllTime;
    TextView tx15Min;
    TextView tx1Hour;
    TextView tx1Day;
    TextView tx3Day;
    TextView txCancel;
    TextView txConfirm;

    private Context context;
    /**
     * All three positions start at 0, the "all" or "any time" choice, which refreshSelection
     * highlights.
     */
    private int sexPosition = 0;
    private int timePosition = 0;
    private int agePosition = 0;
    private OnSelectListener onSelectListener;
    private OnChooseListener onChooseListener;

    public NearbyDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_nearby, null, false);
        setContentView(root);
        ButterKnife.bind(this, root);
        linAll.setOnClickListener(this);
        linMale.setOnClickListener(this);
        linFemale.setOnClickListener(this);
        linAllTime.setOnClickListener(this);
        lin15Min.setOnClickListener(this);
        lin1Hour.setOnClickListener(this);
        lin1Day.setOnClickListener(this);
        lin3Day.setOnClickListener(this);
        relAge.setOnClickListener(this);
        linCancel.setOnClickListener(this);
        linConfirm.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Paints the initial highlight state before the sheet is first shown.
        refreshSelection();
    }

    /**
     * Gender, time and age positions, in the order of the nearby request (gender, expirelimit,
     * age).
     */
    public interface OnSelectListener {
        /**
         * Arguments are gender, time and age.
         */
        void onSelect(int sexPosition, int timePosition, int agePosition);
    }

    /**
     * Gender, age and time positions.
     */
    public interface OnChooseListener {
        /**
         * Here the age position comes before the time position.
         */
        void onChoose(int chooseSexPosition, int chooseAgePosition, int chooseRangePosition);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnChooseListener(OnChooseListener listener) {
        this.onChooseListener = listener;
    }

    private void refreshSelection() {
        int selected = context.getResources().getColor(R.color.color_main);
        int normal = Color.parseColor("#666666");
        TextView[] sexTexts = {txAll, txMale, txFemale};
        for (int i = 0; i < sexTexts.length; i++) {
            // Only the text at the chosen index gets the main colour, and the others are grey.
            sexTexts[i].setTextColor(i == sexPosition ? selected : normal);
        }
        TextView[] timeTexts = {txAllTime, tx15Min, tx1Hour, tx1Day, tx3Day};
        for (int i = 0; i < timeTexts.length; i++) {
            timeTexts[i].setTextColor(i == timePosition ? selected : normal);
        }
        txAge.setText(AGE_LABELS[agePosition]);
        // The age label is highlighted only when an age range is chosen, meaning agePosition is
        // above 0.
        txAge.setTextColor(agePosition == 0 ? normal : selected);
        txCancel.setTextColor(normal);
        txConfirm.setTextColor(selected);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_all) {
            sexPosition = 0;
        } else if (id == R.id.lin_male) {
            sexPosition = 1;
        } else if (id == R.id.lin_female) {
            sexPosition = 2;
        } else if (id == R.id.lin_all_time) {
            timePosition = 0;
        } else if (id == R.id.lin_15_min) {
            timePosition = 1;
        } else if (id == R.id.lin_1_hour) {
            timePosition = 2;
        } else if (id == R.id.lin_1_day) {
            timePosition = 3;
        } else if (id == R.id.lin_3_day) {
            timePosition = 4;
        } else if (id == R.id.rel_age) {
            // Each tap moves to the next range and wraps after the last one, so from 4 it returns
            // to 0.
            agePosition = (agePosition + 1) % AGE_LABELS.length;
        } else if (id == R.id.lin_cancel) {
            // Closes without calling either listener, leaving the positions as they were tapped.
            dismiss();
            return;
        } else if (id == R.id.lin_confirm) {
            if (onSelectListener != null) {
                // For male (1), one day (3) and 18-22 (1), onSelect receives (1, 3, 1) while
                // onChoose below receives (1, 1, 3).
                onSelectListener.onSelect(sexPosition, timePosition, agePosition);
            }
            if (onChooseListener != null) {
                onChooseListener.onChoose(sexPosition, agePosition, timePosition);
            }
            dismiss();
            return;
        }
        // Reached only after a gender, time or age tap, so the highlights follow the new position.
        refreshSelection();
    }
}
