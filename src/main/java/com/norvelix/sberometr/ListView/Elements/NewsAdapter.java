/*
 * ListView adapter over the same NewsItem data, choosing a layout per item from getType and the
 * row-kind constants of NewNewsAdapter. getView inflates a fresh row and fills it in the same
 * pass; no holder is stored on the view.
 */
package com.norvelix.sberometr.ListView.Elements;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelix.sberometr.R;
import com.norvelix.sberometr.Utils.Tools;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private final Context ctx;
    private final List<NewsItem> data;

    public NewsAdapter(Context ctx, List<NewsItem> data) {
        this.ctx = ctx;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NewsItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable identity of their own, so the list index serves as the id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    /**
     * Groups a row's child views for one getView call; only the fields that exist in the chosen
     * layout are filled.
     */
    static public class ViewHolder {
        public TextView textTime;
        public TextView textTitle;
        public TextView textComments;
        public LinearLayout blockComments;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        getItem(position);
        final int newsType = getItemViewType(position);

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Because no tag is ever set on a returned row, this test holds for each recycled view
        // too, so each call builds a new row.
        if (view == null || view.getTag() == null) {
            // The top header has no dynamic content, so it is inflated without a holder.
            if (newsType == NewNewsAdapter.VIEW_TYPE_TOP) {
                view = inflater.inflate(R.layout.news_topheader, parent, false);
            } else if (newsType == NewNewsAdapter.VIEW_TYPE_HEADING) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.news_header, parent, false);
                holder.textTitle = view.findViewById(R.id.tv_news_head);
                holder.textTitle.setText(data.get(position).getTitle());
            } else if (newsType == NewNewsAdapter.VIEW_TYPE_NEWS){
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.news_body, parent, false);
                holder.textTime = view.findViewById(R.id.tv_news_time);
                holder.textTitle = view.findViewById(R.id.tv_news_body);
                holder.textComments = view.findViewById(R.id.tv_news_comments);
                holder.blockComments = view.findViewById(R.id.news_comments_block);
                holder.textTime.setText(Html.fromHtml(Tools.getDate(data.get(position).getTime(),"kk:mm")));
                holder.textTitle.setText(Html.fromHtml(data.get(position).getTitle()));
                // A count of zero hides the whole comments block; a positive count shows the
                // comments text.
                if (data.get(position).getCommentsNum() > 0)
                    holder.textComments.setText(data.get(position).getComments());
                else
                    holder.blockComments.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
