/*
 * Feeds a RecyclerView a mixed news list in which each NewsItem reports its own row kind through
 * getType and each null entry stands for a loading row. getItemViewType turns an entry into a
 * kind, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * dispatches by holder class to fill headings and news rows. The caller's OnNewsClickListener is
 * handed to every news-row holder, which reports taps by the row's current absolute adapter
 * position. The list is shared with the caller and read live on every count, type and bind call.
 */
package com.norvelix.sberometr.ListView.Elements;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvelix.sberometr.MyLog;
import com.norvelix.sberometr.R;
import com.norvelix.sberometr.Utils.Tools;

import java.util.List;

public class NewNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewNewsAdapter";

    /**
     * Row kinds; the values must match what NewsItem.getType returns, and NewsAdapter reuses them
     * when choosing its layouts.
     */
    public static final int VIEW_TYPE_HEADING = -1;
    public static final int VIEW_TYPE_TOP = -2;
    public static final int VIEW_TYPE_NEWS = 0;
    public static final int VIEW_TYPE_LOADING = 1;

    private final OnNewsClickListener onNewsClickListener;
    /**
     * A null entry is treated as a loading row rather than dereferenced, so placeholders can sit
     * in the list alongside real items.
     */
    public List<NewsItem> newsList;

    /**
     * The list must not be null here, because its size is read for the log straight away.
     */
    public NewNewsAdapter(List<NewsItem > newsList, OnNewsClickListener onNewsClickListener){
        this.onNewsClickListener = onNewsClickListener;
        this.newsList = newsList;
        MyLog.d(TAG,"newsList size = " + newsList.size());
    }

    public interface OnNewsClickListener {
        void onNewsClick(int position);
    }

    @Override
    public int getItemCount() {
        if (newsList == null) return 0;
        else return newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example a list of a heading item, a news item and null yields kinds -1, 0 and 1,
        // which inflate news_header, news_body and news_item_loading.
        if (newsList.get(position) == null){
            return VIEW_TYPE_LOADING;
        } else {
            return newsList.get(position).getType();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Top and loading holders match none of these branches, since their layouts carry no
        // per-item data to bind.
        if (holder instanceof NewsItemViewHolder) {
            populateNewsRow((NewsItemViewHolder) holder, position);
        } else if (holder instanceof HeaderViewHolder) {
            setHeader((HeaderViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TOP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_topheader, parent, false);
            return new NewsTopViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_NEWS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_body, parent, false);
            return new NewsItemViewHolder(view, onNewsClickListener);
        } else {
            // Every kind not matched above, including VIEW_TYPE_LOADING and any unexpected getType
            // value, gets the loading layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    private void populateNewsRow(NewsItemViewHolder holder, int position){
        NewsItem newsItem = newsList.get(position);

        holder.textTime.setText(Html.fromHtml(Tools.getDate(newsItem.getTime(),"kk:mm")));
        holder.textTitle.setText(Html.fromHtml(newsItem.getTitle()));
        // Both branches set visibility because holders are recycled; a row without comments could
        // otherwise show a block left visible by an earlier row.
        if (newsItem.getCommentsNum() > 0) {
            holder.textComments.setText(newsItem.getComments());
            holder.blockComments.setVisibility(View.VISIBLE);
        } else {
            holder.blockComments.setVisibility(View.GONE);
        }
        // Kept only for the click log; the listener receives the position queried at click time,
        // which stays correct after insertions or removals.
        holder.position = position;
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }

    /**
     * Headings show the title as plain text, unlike news rows, which parse it as HTML.
     */
    private void setHeader(HeaderViewHolder holder, int position) {
        NewsItem newsItem = newsList.get(position);
        holder.headerText.setText(newsItem.getTitle());
    }

    /**
     * A ViewHolder represents/wraps up a single row view, thereby saving performance of looking up
     * for the child views in the parent view & also helps in recycling the view.
     */

    private class NewsItemViewHolder extends RecyclerView.ViewHolder {
        TextView textTime, textTitle, textComments;
        LinearLayout blockComments;
        OnNewsClickListener onNewsClickListener;
        /**
         * Position at the last bind, written by populateNewsRow.
         */
        int position;

        public NewsItemViewHolder(View view, OnNewsClickListener onNewsClickListener) {
            super(view);

            textTime = view.findViewById(R.id.tv_news_time);
            textTitle = view.findViewById(R.id.tv_news_body);
            textComments = view.findViewById(R.id.tv_news_comments);
            blockComments = view.findViewById(R.id.news_comments_block);
            this.onNewsClickListener = onNewsClickListener;

            // One listener per holder, set at creation and reused across rebinds, so it must look
            // up the position at click time rather than capture it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLog.d(TAG,"News item clicked saved position = " + position
                            + " got position = " + getAdapterPosition()
                            + " absolute = " + getAbsoluteAdapterPosition());
                    onNewsClickListener.onNewsClick(getAbsoluteAdapterPosition());
                }
            });
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        public HeaderViewHolder(View view) {
            super(view);
            headerText = view.findViewById(R.id.tv_news_head);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Wraps the news_topheader layout, which needs no view lookups or binding.
     */
    private class NewsTopViewHolder extends RecyclerView.ViewHolder {
        public NewsTopViewHolder(View view) {
            super(view);
        }
    }
}
