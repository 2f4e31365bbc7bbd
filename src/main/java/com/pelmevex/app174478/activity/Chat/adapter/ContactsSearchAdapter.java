/*
 * Shows the contacts that match a search, one row per contact. Each row is filled and made
 * clickable by ContactsIndexAdapter.bindContact, so its look and its chat-opening tap match the
 * indexed list. The host replaces the rows with setData or empties them with clear.
 */
package com.pelmevex.app174478.activity.Chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.chat.ResultContactsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts matching the search text. Rows look and act like the contact rows of
 * ContactsIndexAdapter: tapping one opens a chat.
 */
public class ContactsSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ResultContactsEntity.ContactsDataEntity.ContactsEntity.ContactsDetailEntity> contacts = new ArrayList<>();

    public ContactsSearchAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Shows a copy of list, so the caller may reuse its list afterwards.
     */
    public void setData(List<ResultContactsEntity.ContactsDataEntity.ContactsEntity.ContactsDetailEntity> list) {
        contacts.clear();
        if (list != null) {
            contacts.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the rows and redraws, for example when the search text is cleared.
     */
    public void clear() {
        contacts.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(inflater.inflate(R.layout.item_contacts, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bindContact finds the avatar and name views on every bind, so the holder keeps no view
        // references.
        ContactsIndexAdapter.bindContact(context, holder.itemView, contacts.get(position));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Holds only the item_contacts root; bindContact finds the child views.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        ContactViewHolder(View itemView) {
            super(itemView);
        }
    }
}
