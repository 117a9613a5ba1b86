/*
 * Shows a list of city blocks and highlights the one whose id equals the stored cityid. A row tap
 * first reports that item to the RefreshAddressListener, then makes it the selected id. It then
 * calls notifyDataSetChanged so the visible rows rebind: the grey background moves to the new city
 * and the others turn white. The listener must be set before any row is tapped, since the click
 * handler calls it without a null check.
 */
package com.challenge.war.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.zone.bean.CityBlockInfo;
import com.cynemex.base.MyAdapter;

import java.util.List;

public class CityAdapter extends MyAdapter<CityBlockInfo, CityAdapter.CityViewHolder>{

    /**
     * Id of the highlighted city; null, or an id that matches no item, leaves every row white.
     */
    private String cityid;
    private RefreshAddressListener refreshAddressListener;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<CityBlockInfo> datas) {
        super.setData(datas);
    }

    @Override
    protected CityViewHolder findViewHolder(View view) {
        CityViewHolder holder = new CityViewHolder();
        holder.city = (TextView) view.findViewById(R.id.city);
        holder.cityLayout = (LinearLayout) view.findViewById(R.id.cityLayout);
        return holder;
    }

    @Override
    protected void setViewDisplay(int position, final CityBlockInfo item, CityViewHolder holder) {
        holder.city.setText(item.getCity());

        // equals is called on the item id rather than on cityid, so every CityBlockInfo needs a
        // non-null id while cityid itself may be null.
        if(item.getId().equals(cityid))
        {
            holder.cityLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey_light_bg));
        }
        else
        {
            holder.cityLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void setClickListener(int position, final CityBlockInfo item, CityViewHolder holder) {
        holder.cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before cityid changes, so getCityid() called from inside it
                // still returns the previous selection.
                refreshAddressListener.onRefreshAddress(item);
                cityid=item.getId();
                notifyDataSetChanged();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_city;
    }

    public class CityViewHolder extends ViewHolder{
        TextView city;
        LinearLayout cityLayout;
    }

    public interface RefreshAddressListener{
        void onRefreshAddress(CityBlockInfo item);
    }

    public RefreshAddressListener getRefreshAddressListener() {
        return refreshAddressListener;
    }

    public void setRefreshAddressListener(RefreshAddressListener refreshAddressListener) {
        this.refreshAddressListener = refreshAddressListener;
    }
}
