/*
 * Hosts one ZoneFrg for the block whose id comes in the intent, storing that id in SPUtil first.
 * The fragment is looked up before being added, so a recreated activity reuses the restored
 * fragment instead of stacking a second one in the same container.
 */
package com.challenge.zone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.cynemex.base.utils.SPUtil;

public class ZoneAty extends PushBaseAty {

    private String blockId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_zone);
        blockId = getIntent().getStringExtra("blockId");
        // Stored before the fragment is created or attached, so it is already in SPUtil when the
        // fragment starts.
        SPUtil.getInstance().setBlockId(blockId);
        FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
        ZoneFrg f = (ZoneFrg) getSupportFragmentManager().findFragmentById(R.id.zone);
        if (f == null) {
            f = new ZoneFrg() ;
            bt.add(R.id.zone, f);
        }
        // Runs for both new and restored fragments, so the flag is set again after recreation.
        f.setAty(true);
        // Committed even when nothing was added, in which case the transaction is empty.
        bt.commit();
    }

    public static void actionStart(Context context ,String blockId){
        Intent intent = new Intent(context, ZoneAty.class);
        intent.putExtra("blockId",blockId);
        context.startActivity(intent);

    }
}
