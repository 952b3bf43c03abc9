/*
 * Shows the editor's component entries in a RecyclerView and passes taps on to one listener.
 * onCreateViewHolder inflates a cell and caches its picture and label views. onBindViewHolder
 * fills them from the entry at that position and attaches a click handler that forwards the cell's
 * position to the listener.
 */
package com.galnotra.label.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.label.R;
import com.galnotra.label.entity.LabelEditRecyclerEntity;

import java.util.List;

/**
 * The editor's component bar: one cell (item_main_grid) per entry, its picture above its label.
 * A tap on a cell reports the cell's position to the ItemClickListener.
 */
public class LabelEditRecyclerAdapter extends RecyclerView.Adapter<LabelEditRecyclerAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * This is the caller's own list object, read on every bind and count, so changes to it appear
     * only after the caller notifies the adapter.
     */
    private final List<LabelEditRecyclerEntity> list;
    /**
     * Null until setOnItemClickListener is called, so taps before then are ignored.
     */
    private ItemClickListener listener;

    public LabelEditRecyclerAdapter(List<LabelEditRecyclerEntity> list) {
        this.list = list;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        LabelEditRecyclerEntity entity = list.get(position);
        holder.iv.setImageBitmap(entity.getBitmap());
        holder.tv.setText(entity.getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not when the cell was bound, so a
                    // cell that has moved reports its current place; during a list update it can
                    // be RecyclerView.NO_POSITION (-1).
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;

        ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_main_grid_iv);
            tv = itemView.findViewById(R.id.item_main_grid_tv);
        }
    }
}
