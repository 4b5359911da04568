/*
 * Shows a strip of PartnerMeTeam titles, each cell reading the name, a line break, then num, and
 * marks one as selected through isCheckMap. The constructor fills the map with true for index 0
 * and false for the rest. onBindViewHolder feeds each flag to setSelected, and a tap only reports
 * the position to the OnItemClickListener, which is left to change the map and refresh.
 */
package com.talvonex.bc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonex.bc.R;
import com.talvonex.bc.enty.PartnerMeTeam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The strip of summary titles ("label\nvalue"). isCheckMap holds which one is selected; the first
 * is selected at the start.
 */
public class PartnerTGOrderTitleAdapter extends RecyclerView.Adapter<PartnerTGOrderTitleAdapter.ViewHolder> {
    private Context context;
    private List<PartnerMeTeam> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Public so the click handler can move the selection; the keys are positions 0 to
     * list.size()-1, filled in the constructor.
     */
    public Map<Integer, Boolean> isCheckMap = new HashMap<>();

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public PartnerTGOrderTitleAdapter(Context context, List<PartnerMeTeam> list) {
        this.context = context;
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            // Three items give {0:true, 1:false, 2:false}; an empty list leaves the map empty.
            isCheckMap.put(i, i == 0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tg_order_title, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName() + "\n" + list.get(position).getNum());
        // The flag is applied on each bind, so once the map changes, a notify call redraws the
        // selection.
        holder.name.setSelected(isCheckMap.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the index reported stays right if
                // items have moved.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tab_name);
        }
    }
}
