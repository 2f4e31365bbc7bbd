/*
 * Takes over the paste menu action: it reads the first clipboard item, turns it into text and
 * writes it over the current selection, or at the cursor if nothing is selected. If there is no
 * clipboard service, no clip, no item or no text, the default paste of EditText runs instead.
 */
package com.pelmevex.app174478.wedgit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Chat input that pastes the clipboard as plain text at the cursor.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                CharSequence text = item.coerceToText(getContext());
                if (text != null) {
                    // A selection index of -1 becomes 0, and min/max handle a selection made
                    // backwards, where start is after end.
                    int start = Math.max(0, getSelectionStart());
                    int end = Math.max(0, getSelectionEnd());
                    // toString drops any spans, so only the characters are inserted and no styling
                    // comes with them.
                    getEditableText().replace(Math.min(start, end), Math.max(start, end), text.toString());
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
