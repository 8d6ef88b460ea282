/*
 * Shows a list of saved SdkUser accounts, one row per login name with a clear icon. addDatas must
 * supply the list before rows are built. The adapter keeps that same list object, so deletes made
 * from a row also change the list that getUsers and the caller hold. A delete removes the account
 * from SdkUserTable by login name, drops it from the list, refreshes the view and then reports the
 * position to the registered DeleteUserListener.
 */
package com.mz.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.libcommon.global.AppGlobals;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.libcommon.tools.database.SdkUser;
import com.mz.libcommon.tools.database.SdkUserTable;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {

    Context context;
    ArrayList<SdkUser> unames;
    /**
     * A single holder field is reused: each getView call overwrites it with the holder of the row
     * being bound.
     */
    private ViewHolder viewHolder;
    private DeleteUserListener deleteUserListener;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public void addDatas(ArrayList<SdkUser> unames) {
        this.unames = unames;
        notifyDataSetChanged();
    }

    public ArrayList<SdkUser> getUsers() {
        return unames;
    }


    @Override
    public int getCount() {
        return unames == null ? 0 : unames.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this has no null guard, so it needs addDatas to have been called first.
        return unames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The layout and view ids are looked up by resource name at run time. The holder is
            // stored as the view's tag so a recycled row can skip findViewById.
            view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "mz_view_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.tv_userName = view.findViewById(ResourcesUtil.getIdId(context, "tv_userName"));
            viewHolder.iv_clear = view.findViewById(ResourcesUtil.getIdId(context, "iv_clear"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_userName.setText(unames.get(position).loginName);
        // the first entry cannot be removed
        if (position == 0) {
            viewHolder.iv_clear.setVisibility(View.GONE);
        } else {
            viewHolder.iv_clear.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, so a recycled row's icon always acts on the
        // position it currently shows, not the one it was created for.
        viewHolder.iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is read before removal so its loginName can still be deleted from the
                // table. The listener then gets the old position, which after removal holds the
                // next entry.
                SdkUser sdkUser = unames.get(position);
                SdkUserTable.getInstance(AppGlobals.getApplication()).removeSdkUserByloginName(sdkUser.loginName);
                unames.remove(position);
                notifyDataSetChanged();
                // This is called without a null check, so setDeleteUserListener must be called
                // before any clear icon can be clicked.
                deleteUserListener.onDelete(position);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_userName;
        ImageView iv_clear;
    }

    public void setDeleteUserListener(DeleteUserListener deleteUserListener) {
        this.deleteUserListener = deleteUserListener;
    }

    public interface DeleteUserListener {
        void onDelete(int position);
    }
}
