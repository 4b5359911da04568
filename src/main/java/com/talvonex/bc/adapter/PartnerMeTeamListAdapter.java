/*
 * Lays out a RecyclerView of fans as a header, the fan rows, and an optional load-more footer.
 * getItemViewType maps position 0 to the header, position list.size()+1 to the footer, and all
 * other positions to a fan. getItemCount adds one for the header and one more while showFooter is
 * true. onBindViewHolder shifts the position down by one to index the fan list, and the caller
 * supplies the header through setHeaderView.
 */
package com.talvonex.bc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.PartnerMeTeamList;
import com.talvonex.bc.network.MQuery;

import java.util.List;

/**
 * The fans list: position 0 is the header view, then one row per fan, then the load-more footer
 * while it is shown.
 */
public class PartnerMeTeamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private Context context;
    private List<PartnerMeTeamList> list;
    private View headerView;
    /**
     * True at the start, so a footer row is counted until the caller turns it off with
     * isShowFooter(false).
     */
    private boolean showFooter = true;

    public PartnerMeTeamListAdapter(Context context, List<PartnerMeTeamList> list) {
        this.context = context;
        this.list = list;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Only changes the count; the caller has to notify the adapter for the footer to appear or
     * vanish.
     */
    public void isShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With 3 fans, positions 1 to 3 are fans and 4 is the footer; when the footer is hidden
        // the count is 4, so position 4 never occurs.
        if (position == list.size() + 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The header plus the fans plus an optional footer: 3 fans give 5 rows with the footer and
        // 4 without.
        return list.size() + 1 + (showFooter ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // The header holder wraps the view given to setHeaderView as is, so that view has to
            // be set before the list is first laid out. Its layout params are replaced to fill the
            // width.
            view = headerView;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.load_more_test, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_me_fans, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer carry no data; only fan rows are bound.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        // position - 1 skips the header, so position 1 binds list element 0.
        PartnerMeTeamList fan = list.get(position - 1);
        MQuery mq = new MQuery(holder.itemView);
        mq.id(R.id.fan_img).image(fan.getHead_img());
        mq.id(R.id.fan_name).text(fan.getNickname());
        mq.id(R.id.fan_time).text(fan.getTime());
        mq.id(R.id.fan_commis).text(fan.getCommission());
    }
}
