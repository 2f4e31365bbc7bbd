/*
 * Shows a hint dialog with a checkbox and two buttons: cancel closes it, confirm closes it and
 * opens RadarActivity, and the checkbox writes a show-hint preference to AppSettings. The
 * constructor inflates the layout, binds the three views with ButterKnife and only then attaches
 * the listeners, because the fields are null until binding.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.RadarActivity;
import com.pelmevex.app174478.util.AppSettings;

public class NearbyHintDialog extends Dialog {
    Context context;
    @BindView(R.id.checkbox)
    AppCompatCheckBox checkbox;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_sure)
    Button btnSure;

    /**
     * Applies R.style.DialogTheme and builds the whole view at construction, so the dialog can be
     * shown right after it is created.
     */
    public NearbyHintDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_nearby_hint, null, false);
        setContentView(view);
        // Must come before setListeners, which dereferences checkbox, btnCancel and btnSure.
        ButterKnife.bind(this, view);
        setListeners();
    }

    private void setListeners() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then starts the activity from the context passed to the
                // constructor.
                dismiss();
                Intent intent = new Intent(context, RadarActivity.class);
                context.startActivity(intent);
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A checked box means the hint is not shown again
                if (b) {
                    // The preference is written on every toggle, so unchecking the box before
                    // closing sets it back to true.
                    AppSettings.getInstance().setShowNearbyHint(false);
                } else {
                    AppSettings.getInstance().setShowNearbyHint(true);
                }
            }
        });
    }
}
