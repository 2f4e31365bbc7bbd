/*
 * Flattens grouped contact data into one list of letter headers and contacts, shown below a fixed
 * search row. It answers SectionIndexer queries from the parallel lists sections and
 * sectionStarts, so a fast-scroll index can jump to a letter. setData rebuilds all three lists
 * together. Every adapter position is one more than its contactItems index because the search row
 * comes first. bindContact fills a contact row and is also called by ContactsSearchAdapter, so
 * both lists open chats the same way.
 */
package com.pelmevex.app174478.activity.Chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.entity.chat.ResultContactsEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts grouped under their index letters, for the indexed list view. The first row is a search
 * entry: tapping it calls OnDataReadyListener.onDataReady, and the host then filters
 * getContactItems(). Tapping a contact opens a chat with that user.
 */
public class ContactsIndexAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * These three values must stay within 0 to 2 to match getViewTypeCount, so that convertView
     * reuse gets a view of the right kind.
     */
    private static final int TYPE_SEARCH = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTACT = 2;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Headers and contacts in display order; the search row is not part of it.
     */
    private List<ContactItem> contactItems = new ArrayList<>();
    private List<String> sections = new ArrayList<>();
    /**
     * Index in contactItems of each section's header, parallel to sections.
     */
    private List<Integer> sectionStarts = new ArrayList<>();
    private OnDataReadyListener onDataReadyListener;

    public ContactsIndexAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list with the groups of data; null shows an empty list.
     */
    public void setData(ResultContactsEntity.ContactsDataEntity data) {
        // All three lists are cleared together so that sections and sectionStarts stay parallel to
        // the new contactItems.
        contactItems.clear();
        sections.clear();
        sectionStarts.clear();
        if (data != null && data.getList() != null) {
            for (ResultContactsEntity.ContactsDataEntity.ContactsEntity group : data.getList()) {
                // Null or empty groups get no header. An index letter therefore never points at a
                // section with no contacts.
                if (group == null || group.getList() == null || group.getList().isEmpty()) {
                    continue;
                }
                // A group without a letter is indexed under "#".
                String letter = group.getLetter() == null ? "#" : group.getLetter();
                sections.add(letter);
                // Records where this header will sit. Example: group A with 2 contacts and group B
                // with 1 give contactItems [A, a1, a2, B, b1], sections [A, B] and sectionStarts
                // [0, 3].
                sectionStarts.add(contactItems.size());
                contactItems.add(new ContactItem(letter));
                for (ResultContactsEntity.ContactsDataEntity.ContactsEntity.ContactsDetailEntity contact : group.getList()) {
                    contactItems.add(new ContactItem(letter, contact));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so any change the caller makes alters the rows
     * too.
     */
    public List<ContactItem> getContactItems() {
        return contactItems;
    }

    public void setOnDataReadyListener(OnDataReadyListener listener) {
        this.onDataReadyListener = listener;
    }

    @Override
    public int getCount() {
        // One extra row for the search entry. With no data the count is 1 and only the search row
        // shows.
        return contactItems.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The search row has no item, so position 0 yields null.
        return position == 0 ? null : contactItems.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SEARCH;
        }
        // The item at position p is contactItems[p - 1] because of the search row. A header is an
        // item with no contact.
        return contactItems.get(position - 1).isHeader() ? TYPE_HEADER : TYPE_CONTACT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_SEARCH) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.item_contacts_search, parent, false);
            // The listener is reattached on every call so a reused view still reports to whichever
            // listener is current.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDataReadyListener != null) {
                        onDataReadyListener.onDataReady();
                    }
                }
            });
            return view;
        }
        final ContactItem item = contactItems.get(position - 1);
        if (type == TYPE_HEADER) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.item_contacts_header, parent, false);
            ((TextView) view.findViewById(R.id.tv_letter)).setText(item.getLetter());
            return view;
        }
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_contacts, parent, false);
        // Only contact items reach here, so getContact() is non-null.
        bindContact(context, view, item.getContact());
        return view;
    }

    /**
     * Fills a contact row (avatar and nickname) and makes it open a chat with the contact. Shared
     * with the search result list.
     */
    static void bindContact(final Context context, View view,
                            final ResultContactsEntity.ContactsDataEntity.ContactsEntity.ContactsDetailEntity contact) {
        // The view must contain sdv_avatar and tv_name. Both adapters inflate item_contacts for
        // this reason.
        SimpleDraweeView avatarImage = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar);
        TextView nameText = (TextView) view.findViewById(R.id.tv_name);
        // A null or empty avatar clears the image so that a reused row does not keep an old face.
        if (!TextUtils.isEmpty(contact.getAvatar())) {
            avatarImage.setImageURI(Uri.parse(contact.getAvatar()));
        } else {
            avatarImage.setImageURI((Uri) null);
        }
        nameText.setText(contact.getNickname() == null ? "" : contact.getNickname());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen receives uid, nickname and headimagename as Strings built by
                // concatenation.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("uid", "" + contact.getUid());
                intent.putExtra("nickname", "" + contact.getNickname());
                intent.putExtra("headimagename", "" + contact.getAvatar());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public Object[] getSections() {
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no sections every letter maps to position 0, the search row.
        if (sectionStarts.isEmpty()) {
            return 0;
        }
        // An out-of-range index is clamped to the first or last section. With starts [0, 3],
        // section 1 gives position 3 + 1 = 4, the B header.
        int index = Math.max(0, Math.min(sectionIndex, sectionStarts.size() - 1));
        // +1 for the search row.
        return sectionStarts.get(index) + 1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Picks the last section whose header position (start + 1) is at or before position. With
        // starts [0, 3], position 5 gives section 1, while position 0 (the search row) stays in
        // section 0.
        int section = 0;
        for (int i = 0; i < sectionStarts.size(); i++) {
            if (sectionStarts.get(i) + 1 <= position) {
                section = i;
            }
        }
        return section;
    }

    /**
     * One row of the list: a letter header, or a contact under its letter.
     */
    public static class ContactItem {
        private String letter;
        private ResultContactsEntity.ContactsDataEntity.ContactsEntity.ContactsDetailEntity contact;

        ContactItem(String letter) {
            this.letter = letter;
        }

        ContactItem(String letter, ResultContactsEntity.ContactsDataEntity.ContactsEntity.ContactsDetailEntity contact) {
            this.letter = letter;
            this.contact = contact;
        }

        public boolean isHeader() {
            return contact == null;
        }

        public String getLetter() {
            return letter;
        }

        /**
         * Null for a header.
         */
        public ResultContactsEntity.ContactsDataEntity.ContactsEntity.ContactsDetailEntity getContact() {
            return contact;
        }
    }

    /**
     * Fired when the search row is tapped.
     */
    public interface OnDataReadyListener {
        void onDataReady();
    }
}
