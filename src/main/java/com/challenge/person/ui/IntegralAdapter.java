/*
 * Lists exchangeable goods with an image, a name and a point price, and puts a button on each row
 * that opens GiftAty for that item. The venue name, venue id and point balance are not part of the
 * items. They are held on the adapter through setters and passed on each GiftAty launch, so they
 * need to be set before a button is pressed.
 */
package com.challenge.person.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.person.bean.GoodsInfo;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;

import java.util.List;

public class IntegralAdapter extends MyAdapter<GoodsInfo, IntegralAdapter.IntegralViewHolder>
{
    /**
     * Passed unchanged to GiftAty, and null if never set.
     */
    private String bar,barId;
    /**
     * Kept as text because GiftAty parses it as an integer when it validates the exchange.
     */
    private String point;

    public String getBar()
    {
        return bar;
    }

    public void setBar(String bar)
    {
        this.bar=bar;
    }
    public String getBarId()
    {
        return barId;
    }

    public void setBarId(String barId)
    {
        this.barId=barId;
    }

    public String getPoint()
    {
        return point;
    }

    public void setPoint(String point)
    {
        this.point=point;
    }

    public IntegralAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void setData(List<GoodsInfo> list)
    {
        super.setData(list);
    }

    @Override
    protected IntegralViewHolder findViewHolder(View view)
    {
        IntegralViewHolder holder = new IntegralViewHolder();
        holder.img=(ImageView) view.findViewById(R.id.duihuan_img);
        holder.name= (TextView) view.findViewById(R.id.duihuan_name);
        holder.jifen=(TextView)view.findViewById(R.id.duihuan_jifen);
        holder.btn=(TextView)view.findViewById(R.id.duihuan_btn);
        return holder;
    }

    @Override
    protected void setViewDisplay(int position,GoodsInfo item , IntegralViewHolder integralViewHolder)
    {
        MyBitmapUtil.getInstance(mContext).setBitmap(integralViewHolder.img, item.getImg());
        integralViewHolder.name.setText(item.getName());
        // The price is truncated for display. For example, 150.0 shows as 150.
        integralViewHolder.jifen.setText((int)item.getPrice()+"");
    }

    @Override
    protected void setClickListener(int position, final GoodsInfo item, IntegralViewHolder integralViewHolder)
    {
        integralViewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bar, point and barId are read at click time, so later setter calls also affect
                // rows that are already drawn.
                GiftAty.actionStart(mContext,getBar(),getPoint(),getBarId(),item);
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_integral;
    }

    public class IntegralViewHolder extends ViewHolder
    {
        ImageView img;
        TextView btn,name,jifen;
    }
}
