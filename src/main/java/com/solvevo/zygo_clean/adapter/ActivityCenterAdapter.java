package com.solvevo.zygo_clean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.model.bean.ActivityCenter;

import java.util.ArrayList;

/**
 * 活动中心: each activity's picture and title.
 */
public class ActivityCenterAdapter extends RecyclerView.Adapter<ActivityCenterAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ActivityCenter> arrayList;

    public ActivityCenterAdapter(Context context, ArrayList<ActivityCenter> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_center, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ActivityCenter center = arrayList.get(position);
        holder.title.setText(center.getTitle());
        Glide.with(context).load(center.getPic()).placeholder(R.drawable.center_bg).into(holder.pic);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView pic;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.iv_activity_center_item);
            title = (TextView) itemView.findViewById(R.id.tv_activity_center_item);
        }
    }
}
