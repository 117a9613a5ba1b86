/*
 * Shows a list of fee-type strings, one text view per row, and highlights the row the user last
 * tapped. The chosen index is held in selectPs. A tap stores the row's position there, passes it
 * to the hosting FeeAty, and redraws every visible row with either the selected or the normal
 * border and text colour.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.challenge.R;
import com.cynemex.base.MyAdapter;

import java.util.List;

/**
 * 费用类型列表适配器，点击后把选中位置回传给 FeeAty
 */
public class FeeTypeAdapter extends MyAdapter<String, FeeTypeAdapter.FeeTypeViewHolder>
{
    /**
     * -1 matches no row position, so no row is highlighted until a tap or a setSelectPs call.
     */
    private int selectPs=-1;

    public FeeTypeAdapter(Context context)
    {
        super(context);
    }

    public int getSelectPs()
    {
        return selectPs;
    }
    public void setSelectPs(int selectPs)
    {
        this.selectPs=selectPs;
    }

    @Override
    public void setData(List<String> list)
    {
        super.setData(list);
    }

    @Override
    protected FeeTypeViewHolder findViewHolder(View view)
    {
        FeeTypeViewHolder holder=new FeeTypeViewHolder();
        holder.typeName= (TextView) view.findViewById(R.id.typeName);
        return holder;
    }

    @Override
    protected void setViewDisplay(int position, String s, FeeTypeViewHolder feeTypeViewHolder)
    {
        // Both branches below set the background and the text colour because a recycled row view
        // keeps whatever the previous row set.
        feeTypeViewHolder.typeName.setText(data.get(position));
        if (selectPs == position) {
            feeTypeViewHolder.typeName.setBackgroundResource(R.drawable.fee_type_sel_boder);
            feeTypeViewHolder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            feeTypeViewHolder.typeName.setBackgroundResource(R.drawable.fee_type_boder);
            feeTypeViewHolder.typeName.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }

    }

    @Override
    protected void setClickListener(final int position, String s, FeeTypeViewHolder feeTypeViewHolder)
    {
        feeTypeViewHolder.typeName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The cast on the next step requires the adapter's context to be a FeeAty.
                // notifyDataSetChanged runs after the callback so that the old highlight is
                // cleared and the new one is drawn.
                selectPs=position;
                ((FeeAty)mContext).setFeeTypeValue(selectPs);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fee_adapter;
    }

    public class FeeTypeViewHolder extends ViewHolder
    {
        TextView typeName;
    }
}
