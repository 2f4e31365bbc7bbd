/*
 * Opens a user's home screen on click, passing the uid as a string extra named "uid".
 */
package com.pelmevex.app174478.fragment.pai.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmevex.app174478.activity.My.PersonHomeActivity;

public class PersonHomeClickListener implements View.OnClickListener {

    private Context context;
    private int uid;

    public PersonHomeClickListener(Context context, int uid) {
        this.context = context;
        this.uid = uid;
    }

    @Override
    public void onClick(View v) {
        // A uid of 0 starts nothing, so the click is silently ignored.
        if (uid != 0) {
            Intent intent = new Intent(context, PersonHomeActivity.class);
            intent.putExtra("uid", uid + "");
            context.startActivity(intent);
        }
    }
}
