/*
 * Shows a list of NewsBean items as rows of title and date, and opens WebViewActivity with the url
 * of the tapped item. Rows are bound from the list held by reference, so changes the caller makes
 * appear once it notifies the adapter.
 */
package com.dorvanex.changyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvanex.changyun.R;
import com.dorvanex.changyun.activity.WebViewActivity;
import com.dorvanex.changyun.bean.NewsBean;

import java.util.List;

/**
 * News rows (title and date); tapping a row opens its page. The list is shared with the caller,
 * who notifies after changing it.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private final Context context;
    private final List<NewsBean> dataList;

    public NewsAdapter(Context context, List<NewsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        // The listener is set once per holder and reads the position at tap time, so it stays
        // right after the holder is rebound to another row.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION comes back while the row is being removed or the list is waiting for
                // layout; such a tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", dataList.get(position).url);
                context.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NewsBean news = dataList.get(position);
        holder.title.setText(news.title);
        holder.time.setText(news.create_time);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.news_title);
            time = view.findViewById(R.id.news_time);
        }
    }
}
