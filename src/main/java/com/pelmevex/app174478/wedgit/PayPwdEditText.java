/*
 * The view stacks two layers: a transparent EditText holds the digits, and a row of boxes above it
 * shows them. A tap on the row focuses the hidden edit text and asks for the keyboard. Each text
 * change redraws the boxes through refreshText and, at full length, calls the finish listener.
 * initStyle sets the digit count and rebuilds the boxes with a matching length filter; the
 * constructor calls it with defaults, and a later call replaces that layout.
 */
package com.pelmevex.app174478.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Payment password field: a row of boxes, one per digit, each showing a dot once its digit is
 * entered. The digits live in an inner edit text (getEditText). When the last box is filled the
 * finish listener gets the whole password.
 */
public class PayPwdEditText extends RelativeLayout {

    /**
     * Digit count used by default and whenever initStyle is given zero or less.
     */
    private static final int DEFAULT_LENGTH = 6;

    private EditText editText;
    private LinearLayout boxLayout;
    /**
     * Starts empty so that refreshText works before initStyle has built any boxes.
     */
    private TextView[] boxes = new TextView[0];
    private int pwdLength = DEFAULT_LENGTH;
    private OnTextFinishListener onTextFinishListener;

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editText = new EditText(context);
        // Number-password input, so the keyboard offers digits.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Text and background are transparent, so the typed digits are never seen; only the dots
        // in the boxes are.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // No long press, so no selection or paste menu can appear on the hidden field.
        editText.setLongClickable(false);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the edit text, so it is drawn on top and receives the taps.
        addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        boxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus comes first, because showSoftInput works on the focused view.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on deletions too, so a removed digit clears its dot.
                refreshText();
                // The length filter stops the text going past pwdLength, so this fires each time
                // the text reaches full length, again after a digit is deleted and retyped. Both
                // callbacks get the same string.
                if (s.length() == pwdLength && onTextFinishListener != null) {
                    onTextFinishListener.onTextFinish(s.toString());
                    onTextFinishListener.onFinish(s.toString());
                }
            }
        });
        initStyle(0, DEFAULT_LENGTH, 1f, 0, 0, 20);
    }

    /**
     * Both methods default to doing nothing, so a listener may override just one.
     */
    public interface OnTextFinishListener {
        default void onTextFinish(String text) {
        }

        default void onFinish(String text) {
        }
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.onTextFinishListener = listener;
    }

    /**
     * @param bgResId        background drawable of the row (0 for none)
     * @param pwdLength      number of digits
     * @param splitLineWidth width (dp) of the lines between boxes
     * @param splitColorId   colour resource of those lines (0 for light grey)
     * @param pwdColorId     colour resource of the dots (0 for dark grey)
     * @param pwdSize        size (sp) of the dots
     */
    public void initStyle(int bgResId, int pwdLength, float splitLineWidth, int splitColorId, int pwdColorId, int pwdSize) {
        // Zero or negative falls back to 6 digits.
        this.pwdLength = pwdLength > 0 ? pwdLength : DEFAULT_LENGTH;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.pwdLength)});
        if (bgResId != 0) {
            setBackgroundResource(bgResId);
        }
        int splitColor = splitColorId != 0 ? getResources().getColor(splitColorId) : Color.parseColor("#dddddd");
        int pwdColor = pwdColorId != 0 ? getResources().getColor(pwdColorId) : Color.parseColor("#222222");
        // At least 1 px, e.g. 0.2 dp at density 2 would round to 0.
        int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth, getResources().getDisplayMetrics()));
        // Clears the old boxes and lines, so calling initStyle again rebuilds the row instead of
        // appending to it.
        boxLayout.removeAllViews();
        boxes = new TextView[this.pwdLength];
        for (int i = 0; i < this.pwdLength; i++) {
            // A line only goes before each box after the first, so n boxes get n - 1 lines.
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(splitColor);
                boxLayout.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextColor(pwdColor);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdSize);
            // Zero width with weight 1 splits the width left after the lines evenly between the
            // boxes.
            boxLayout.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            boxes[i] = box;
        }
        // Shows any digits already typed in the new boxes.
        refreshText();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Redraws the dots from the current text.
     */
    public void refreshText() {
        // Box i shows a dot when i < length; e.g. 3 digits of 6 fill the first three boxes.
        int length = editText.getText().length();
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setText(i < length ? "\u25CF" : "");
        }
    }

    public void clearText() {
        // Goes through the text watcher, which cannot fire the finish listener here, because an
        // empty text never matches pwdLength, which is at least 1.
        editText.setText("");
        refreshText();
    }
}
