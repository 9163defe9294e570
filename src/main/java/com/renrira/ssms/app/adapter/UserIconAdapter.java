/*
 * Supplies list rows that show each user's name and photo from the list given at construction.
 * getView gets each user through getItem and loads the photo with Glide, with a user icon as the
 * placeholder while the image loads.
 */
package com.renrira.ssms.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.user.model.User;

import java.util.List;

public class UserIconAdapter extends BaseAdapter {

    private final Context    context;
    private final List<User> users;

    public UserIconAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host asks for no rows, while getItem still expects a
        // non-null list and a position below its size.
        return (users == null) ? 0 : users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A new row is inflated on each call, and the recycled convertView passed in is replaced
        // rather than reused.
        convertView = layoutInflater.inflate(R.layout.user_icon_item, parent, false);
        TextView title = convertView.findViewById(R.id.title);
        ImageView imageView = convertView.findViewById(R.id.image);

        User item = getItem(position);
        title.setText(item.getName());
        // The load is tied to the application context, so it follows the app's lifetime rather
        // than that of the calling screen.
        Glide.with(context.getApplicationContext())
                .load(item.getPhoto())
                .placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_user))
                .into(imageView);

        return convertView;
    }
}
