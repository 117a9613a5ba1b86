/*
 * Draws PlayMateAty's tab strip, one text cell per entry, with the underline visible only under
 * the cell at selectPs. A tap records the new position, redraws the strip, and tells the host
 * activity to clear its lists and load the type at position + 1. The context passed to the
 * constructor must therefore be a PlayMateAty, or the cast in the click handler fails.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.challenge.R;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class PlayMateTypeAdapter extends MyAdapter<String, PlayMateTypeAdapter.PlayMateTypeViewHolder> {
    /**
     * Position of the underlined tab, counting from 0; PlayMateAty sets it from its type, which
     * counts from 1, before calling setData.
     */
    private int selectPs;

    public int getSelectPs() {
        return selectPs;
    }

    public void setSelectPs(int selectPs) {
        this.selectPs = selectPs;
    }

    public PlayMateTypeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void setData(List<String> playmateTypeInfos) {
        super.setData(playmateTypeInfos);
    }

    @Override
    protected PlayMateTypeAdapter.PlayMateTypeViewHolder findViewHolder(View view) {
        PlayMateTypeViewHolder viewHolder = new PlayMateTypeViewHolder();
        viewHolder.playmateType=(TextView) view.findViewById(R.id.playmateType);
        viewHolder.typeline=view.findViewById(R.id.typeline);
        viewHolder.typeLayout=(LinearLayout)view.findViewById(R.id.warTypeLayout);
        return viewHolder;
    }

    @Override
    protected void setViewDisplay(final int position, String playmateType, PlayMateTypeViewHolder viewHolder) {
        viewHolder.playmateType.setText(playmateType);
        Log.i("ss",selectPs+","+position);
        // INVISIBLE rather than GONE keeps the line's space, so every cell stays the same height
        // whichever tab is selected.
        if(selectPs==position){
            viewHolder.typeline.setVisibility(View.VISIBLE);
        }else{
            viewHolder.typeline.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setClickListener(final int position, String playmateType, PlayMateTypeViewHolder viewHolder) {
        viewHolder.typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: notifyDataSetChanged moves the underline, clearData resets page
                // and lists, then initData installs the adapter and requests page 1; for example,
                // tapping position 1 loads type 2.
                selectPs=position;
                notifyDataSetChanged();
                ((PlayMateAty)mContext).clearData();
                ((PlayMateAty)mContext).initData(selectPs+1);
            }
        });
    }


    public class PlayMateTypeViewHolder extends MyAdapter.ViewHolder {
        TextView playmateType;
        View typeline;
        LinearLayout typeLayout;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.playmate_type_adapter;
    }
}
