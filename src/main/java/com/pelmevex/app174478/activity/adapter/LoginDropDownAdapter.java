/*
 * Feeds a drop-down list of stored logins, one row per UserLoginEntity showing its user name. Rows
 * reuse their view and holder through the view tag. Each bind attaches click handlers that report
 * the row position to a PhoneClickListener for the row area and to a DeleteListener for the delete
 * area. The owner supplies both listeners through the setters.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.login.UserLoginEntity;

import java.util.List;

public class LoginDropDownAdapter extends BaseAdapter
{

	Context context;
	LayoutInflater inflater;
	List<UserLoginEntity> users;
	public PhoneClickListener phoneClickListener;
	public DeleteListener deleteListener;

	public LoginDropDownAdapter(Context context, List<UserLoginEntity> users) {
		super();
		// The given list is kept by reference, so getCount and getView read the owner's list.
		this.context = context;this.users = users;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated, and its holder stored as the tag, only when no recycled view is
		// passed; otherwise the stored holder is reused and the view lookups are skipped.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.pop_login_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.phone.setText(users.get(position).getUserName());
		// Listeners are replaced on every bind, so a reused row reports its current position. Both
		// listener fields must be set before any click, since they are called without a null
		// check.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteListener.onClick(position);
			}
		});
		holder.linear_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneClickListener.onClick(position);
			}
		});

		return convertView;
	}
	/**
	 * Used here only as a container for the row's bound views, kept in the view's tag.
	 */
	class ViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.textview)
		TextView phone;
		@BindView(R.id.delete)
		LinearLayout delete;
		@BindView(R.id.linear_phone)
		LinearLayout linear_phone;
		public ViewHolder(View view)
		{
			super(view);
			ButterKnife.bind(this, view);
		}
	}
	public void setPhoneClickListener(PhoneClickListener phoneClickListener){
		this.phoneClickListener = phoneClickListener;
	}

	public void setDeleteListener(DeleteListener deleteListener){
		this.deleteListener = deleteListener;
	}

	public interface PhoneClickListener{
		void onClick(int pos);
	}

	public interface DeleteListener{
		void onClick(int pos);
	}
}
