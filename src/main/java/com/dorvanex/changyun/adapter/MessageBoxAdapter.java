/*
 * Shows message records as RecyclerView rows with a bracketed category label, a time and a title,
 * and opens WebViewActivity with the record's url when a row is tapped. Rows are inflated from
 * item_message and their views come from the ViewHolder's ButterKnife binding. onBindViewHolder
 * fills text for each position. The click handler is attached once per created holder and reads
 * the list again at tap time. The list given to the constructor is held by reference, so the
 * caller's later changes show once the adapter is notified.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.WebViewActivity;
import com.dorvanex.changyun.bean.MessageBean;

import java.util.List;

public class MessageBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MessageBean> dataList;

    public MessageBoxAdapter(Context context, List<MessageBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, because one holder
                // is reused for different rows as the list scrolls.
                int position = viewHolder.getAdapterPosition();
                MessageBean message = dataList.get(position);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", message.url);
                context.startActivity(intent);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        MessageBean message = dataList.get(position);
        // Maps the type string to a Chinese label. "Other" and any unrecognised type both get
        // "[其他]", and a null type throws, since a Java switch on a null String does.
        switch (message.type) {
            case "Bus":
                itemHolder.title.setText("[公交车]");
                break;
            case "Bicycle":
                itemHolder.title.setText("[自行车]");
                break;
            case "Ticket":
                itemHolder.title.setText("[汽车票]");
                break;
            case "Other":
                itemHolder.title.setText("[其他]");
                break;
            default:
                itemHolder.title.setText("[其他]");
                break;
        }
        itemHolder.time.setText(message.createTime);
        itemHolder.message.setText(message.title);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.time)
        TextView time;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
