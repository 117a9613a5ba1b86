/*
 * Lets the user pick a match mode, and each choice opens AddWarAty with mode 1, 2 or 3. The team
 * choice first requires a stored team id; without one, a dialog offers to open CreateAty instead.
 * The static isFinish flag lets other code close this picker: once it is set to true, the next
 * onResume clears it and finishes the activity.
 */
package com.challenge.war.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.person.ui.CreateAty;
import com.challenge.utils.WarAlertUtils;
import com.cynemex.base.utils.SPUtil;

public class SelectModeAty extends PushBaseAty {

    public static boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_select_mode);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public void closeOnclick(View view) {
        finish();
    }

    public void soloOnclick(View view) {
        AddWarAty.actionStart(this, 1);
    }

    public void zhanduiOnclick(View view) {
        // TextUtils.isEmpty treats both a null and an empty team id as having no team.
        if (TextUtils.isEmpty(SPUtil.getInstance().getTeamId())) {
            WarAlertUtils.getInstance().showCreate1Dialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateAty.actionStart(SelectModeAty.this, "2", SPUtil.getInstance().getUserId());
                }
            });
        } else {
            AddWarAty.actionStart(this, 2);
        }
    }

    public void kaiheiOnclick(View view) {
        AddWarAty.actionStart(this, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFinish){
            isFinish = false;
            finish();
        }
    }
}
