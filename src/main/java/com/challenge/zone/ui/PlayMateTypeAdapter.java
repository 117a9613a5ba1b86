package com.challenge.zone.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.challenge.R;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class PlayMateTypeAdapter extends MyAdapter<String, PlayMateTypeAdapter.WarTypeHolder> {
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
    public void setData(List<String> montyWarTypeInfos) {
        super.setData(montyWarTypeInfos);
    }

    @Override
    protected PlayMateTypeAdapter.WarTypeHolder findViewHolder(View view) {
        WarTypeHolder warTypeHolder = new WarTypeHolder();
        warTypeHolder.playmateType=(TextView) view.findViewById(R.id.playmateType);
        warTypeHolder.typeline=view.findViewById(R.id.typeline);
        warTypeHolder.typeLayout=(LinearLayout)view.findViewById(R.id.warTypeLayout);
        return warTypeHolder;
    }

    @Override
    protected void setViewDisplay(final int position, String moneyWarTypeInfo, WarTypeHolder viewHolder) {
        viewHolder.playmateType.setText(moneyWarTypeInfo);
        Log.i("ss",selectPs+","+position);
        if(selectPs==position){
            viewHolder.typeline.setVisibility(View.VISIBLE);
        }else{
            viewHolder.typeline.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setClickListener(final int position, String moneyWarTypeInfo, WarTypeHolder viewHolder) {
        viewHolder.typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPs=position;
                notifyDataSetChanged();
                ((PlayMateAty)mContext).clearData();
                ((PlayMateAty)mContext).initData(selectPs+1);
            }
        });
    }


    public class WarTypeHolder extends MyAdapter.ViewHolder {
        TextView playmateType;
        View typeline;
        LinearLayout typeLayout;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.playmate_type_adapter;
    }
}
