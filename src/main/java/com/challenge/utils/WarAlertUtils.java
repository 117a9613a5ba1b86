/*
 * Builds and shows the app's popup dialogs for matches, stakes, comments, addresses, times,
 * payments and teams, all through one lazily created shared instance. Each show method follows the
 * same path: it cancels the previous dialog in its slot, then creates and shows a new AlertDialog.
 * It then sizes the window to a fraction of the screen width from getWidth, installs a layout,
 * fills the views and wires the buttons, mostly to listeners the caller supplies. Most methods
 * share the al slot, so opening one closes whichever of them was open; the fail and appeal dialogs
 * have their own slots and can stay up beside it. The home, comment and time dialogs keep state in
 * fields (position, commentStr and commentEdit, dateStr and timeStr) that their click handlers
 * read back later. The time and address dialogs call back into AddWarAty, so they need that
 * activity as their context.
 */
package com.challenge.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.bean.MatchInfo;
import com.challenge.book.bean.ServerInfo;
import com.challenge.book.bean.WaitMatchInfo;
import com.challenge.book.ui.KaiHeiDetailAty;
import com.challenge.book.ui.SelectAreaServiceAdapter;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.war.bean.CommentInfo;
import com.challenge.war.ui.AddWarAty;
import com.challenge.war.ui.AddressAdapter;
import com.challenge.war.ui.CityAdapter;
import com.challenge.wheel.widget.DatePicker;
import com.challenge.wheel.widget.TimePicker;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.CityBlockInfo;
import com.cynemex.base.BasePreference;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.utils.TimeUtil;
import com.cynemex.base.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every show method returns the dialog it created, so a caller can keep it and dismiss it
 * directly; the dismiss methods below close dialogs by slot instead.
 */
public class WarAlertUtils {

    /**
     * The single instance handed out by getInstance; the comment dialog's text watcher also
     * reaches the fields through it.
     */
    private static WarAlertUtils warAlertUtils;
    /**
     * Slot shared by most dialogs: each show method that uses it cancels what it holds before
     * replacing it, and dismissDailog cancels it.
     */
    private AlertDialog al;
    /**
     * Separate slot for the appeal dialog, so it neither closes nor is closed by dialogs kept in
     * al.
     */
    private AlertDialog appealal;
    /**
     * Separate slot for the fail dialog, with the same independence from al as appealal.
     */
    private AlertDialog failWaral;
    /**
     * Stored only through the setter; showAddressDialog uses its own parameter of the same name,
     * not this field.
     */
    private GetOnlineListener getOnlineListener;
    /**
     * Stored only through the setter; showAddressItemDialog passes its own parameter to the
     * address adapter, not this field.
     */
    private GetAddressListener getAddressListener;
    /**
     * Fraction of the screen width used by most dialogs; on a 1080-pixel-wide display lp.width
     * becomes (int)(1080 * 0.85) = 918.
     */
    private float rate = 0.85f;
    /**
     * Index of the match shown in the home dialog.
     */
    private int position = 0;
    /**
     * Edit box of the most recent comment dialog, kept so the preset buttons' handlers can write
     * the accumulated text into it.
     */
    EditText commentEdit;
    /**
     * Comment text gathered from typing and preset taps; showCommentDialog resets it to empty, and
     * callers read it back through getCommentStr.
     */
    public String commentStr = "";
    /**
     * Date and time picked in the time dialog; each stays empty until its picker reports a change
     * after the dialog opens.
     */
    private String dateStr = "";
    private String timeStr = "";
    /**
     * Private so that instances come only from getInstance.
     */
    private WarAlertUtils() {
    }

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static WarAlertUtils getInstance() {
        if (warAlertUtils == null) {
            synchronized (WarAlertUtils.class) {
                if (warAlertUtils == null) {
                    warAlertUtils = new WarAlertUtils();
                }
            }
        }
        return warAlertUtils;
    }

    /**
     * Shows the stake prompt for joining a match. betValue fills three texts; for example, 50
     * gives "50", "参加对战需要押注50积分," and "获胜可拿回,并获赠50积分。". The balance comes from the stored user
     * points. When isNoEnough is true, the balance gets the "积分(积分不足)" suffix and the confirm
     * button is relabelled, but it still runs the same onConfirmClickListener, so any different
     * action is up to that listener.
     */
    public AlertDialog showBetDialog(final Context mContext, View.OnClickListener onConfirmClickListener, boolean isNoEnough,
                                     int betValue) {
        // Cancelling first keeps at most one dialog from the al slot on screen.
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        // The window is sized and given its layout only after show(). AlertDialog installs its own
        // content the first time it is shown, which would replace a layout set earlier.
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is set in pixels from the display width; the height stays as the window's existing
        // layout params give it.
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_alert_item);

        final TextView jifenValue = (TextView) window.findViewById(R.id.jifenValue);
        jifenValue.setText(betValue + "");

        TextView jifenValue1 = (TextView) window.findViewById(R.id.jifenValue1);
        jifenValue1.setText("参加对战需要押注" + betValue + "积分,");

        TextView jifenValue2 = (TextView) window.findViewById(R.id.jifenValue2);
        jifenValue2.setText("获胜可拿回,并获赠" + betValue + "积分。");

        final TextView balance = (TextView) window.findViewById(R.id.balance);
        // Shown as getUserPoints returns it; only the not-enough case below adds a unit and a
        // suffix.
        balance.setText(BasePreference.getInstance(mContext).getUserPoints());

        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirm_btn);
        // Confirm does not close the dialog here; the caller's listener decides whether to call
        // dismissDailog.
        comfirmBtn.setOnClickListener(onConfirmClickListener);
        if (isNoEnough) {
            balance.setText(new StringBuilder()
                    .append(BasePreference.getInstance(mContext).getUserPoints()).append("积分(积分不足)").toString());
            comfirmBtn.setText(R.string.add_jifen_level);
        }
        return al;
    }

    /**
     * Confirm/cancel prompt over the kaihei layout: cancel closes it, and confirm only runs the
     * caller's listener.
     */
    public AlertDialog showKaiHeiDialog(final Context mContext, View.OnClickListener onConfirmClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.kaihei_alert_item);

        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirm_btn);
        comfirmBtn.setOnClickListener(onConfirmClickListener);
        return al;
    }

    /**
     * Single-button notice whose button runs the caller's listener without closing the dialog;
     * because the dialog is cancelable, back can still close it.
     */
    public AlertDialog showPaySucDialog(final Context mContext, View.OnClickListener onConfirmClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.pay_suc_alert_item);

        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirm_btn);
        comfirmBtn.setOnClickListener(onConfirmClickListener);
        return al;
    }

    /**
     * Pages through a list of matches, one at a time, inside a single dialog. The three text views
     * are looked up once and refilled by setHomeAlerView whenever the last/next arrows move
     * position, while warNum shows the total count. Confirm opens the detail screen that matches
     * the current match's type and then closes the dialog.
     */
    public AlertDialog showHomeDialog(final Context mContext, final List<MatchInfo> warInfos) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.home_war_alert_item);

        // Each new list opens at its first match.
        position = 0;
        // warInfos must hold at least one match, because entry 0 is read before any size check.
        final MatchInfo matchInfo = warInfos.get(position);
        final TextView warName = (TextView) window.findViewById(R.id.warName);
        final TextView warTime = (TextView) window.findViewById(R.id.warTime);
        final TextView address = (TextView) window.findViewById(R.id.address);
        TextView warNum = (TextView) window.findViewById(R.id.warNum);
        warNum.setText(warInfos.size() + "");

        setHomeAlerView(mContext, matchInfo, warName, warTime, address);

        ImageView last = (ImageView) window.findViewById(R.id.last);
        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows stop at the ends instead of wrapping: on a 3-item list, last at
                // position 0 and next at position 2 do nothing.
                if (position > 0) {
                    position--;
                    MatchInfo matchInfo = warInfos.get(position);
                    setHomeAlerView(mContext, matchInfo, warName, warTime, address);
                }
            }
        });

        ImageView next = (ImageView) window.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < warInfos.size() - 1) {
                    position++;
                    MatchInfo matchInfo = warInfos.get(position);
                    setHomeAlerView(mContext, matchInfo, warName, warTime, address);
                }
            }
        });

        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirm_btn);
        TextView cancel_btn = (TextView) window.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDailog();
            }
        });
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 matches open KaiHeiDetailAty and every other type opens WarDetailAty,
                // both keyed by the match id. position is read at click time, so the match used is
                // the one currently shown.
                if (warInfos.get(position).getType() == 3) {
                    KaiHeiDetailAty.actionStart(mContext, warInfos.get(position).getId());
                } else {
                    WarDetailAty.actionStart(mContext, warInfos.get(position).getId());
                }
                // Closes the dialog once the detail screen has been requested.
                dismissDailog();
            }
        });
        return al;
    }

    /**
     * Writes one match into the three home-dialog views. Only types 1, 2 and 3 have a label; any
     * other type leaves warName with the text it already had, which is the previous match's label
     * when paging. The start time passes through two TimeUtil conversions before display.
     */
    private void setHomeAlerView(Context mContext, MatchInfo matchInfo, TextView warName, TextView warTime,
                                 TextView address) {
        switch (matchInfo.getType()) {
            case 1:
                warName.setText(mContext.getString(R.string.solo_level));
                break;
            case 2:
                warName.setText(mContext.getString(R.string.zhandui_level));
                break;
            case 3:
                warName.setText(mContext.getString(R.string.kaihei_level));
                break;
        }
        warTime.setText(TimeUtil.getDateDetail(TimeUtil.getStrTime7(matchInfo.getStartTime())));
        // getOnline() must be non-null because equals is called on it. "1" marks an online match,
        // which shows a fixed label instead of a place.
        if (matchInfo.getOnline().equals("1")) {
            address.setText(R.string.online_war_level2);
        } else {
            // A positive distance is appended in parentheses after the block name, formatted by
            // StringUtil.toDistance; zero or a negative value shows the name alone.
            if (matchInfo.getDistance() > 0) {
                address.setText(matchInfo.getBlockName() + "(" + StringUtil.toDistance(matchInfo.getDistance()) + ")");
            } else {
                address.setText(matchInfo.getBlockName());
            }
        }
    }

    /**
     * Non-cancelable prompt kept in its own failWaral slot, with its title and content taken from
     * waitMatchInfo. Neither button closes it here and back cannot, so one of the caller's two
     * listeners has to call dismissFailWaralDailog or close the returned dialog.
     */
    public AlertDialog showFailWarDialog(final Context mContext, View.OnClickListener onConfirmClickListener,
                                         View.OnClickListener onCancelClickListener, WaitMatchInfo waitMatchInfo) {
        if (failWaral != null) {
            failWaral.cancel();
        }
        failWaral = new AlertDialog.Builder(mContext).create();
        failWaral.setCancelable(false);
        failWaral.show();
        Window window = failWaral.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.fail_war_alert_item);

        TextView alertTitle = (TextView) window.findViewById(R.id.alertTitle);
        alertTitle.setText(waitMatchInfo.getTitle());

        TextView alertContent = (TextView) window.findViewById(R.id.alertContent);
        alertContent.setText(waitMatchInfo.getContent());

        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(onCancelClickListener);
        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirm_btn);
        comfirmBtn.setOnClickListener(onConfirmClickListener);
        return failWaral;
    }

    /**
     * Non-cancelable prompt kept in its own appealal slot. Cancel closes it; confirm only runs the
     * caller's listener, which can close it through dismissAppealDailog.
     */
    public AlertDialog showAppealDialog(final Context mContext, View.OnClickListener onConfirmClickListener) {
        if (appealal != null) {
            appealal.cancel();
        }
        appealal = new AlertDialog.Builder(mContext).create();
        appealal.setCancelable(false);
        appealal.show();
        Window window = appealal.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.appeal_war_alert_item);

        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the field at click time, so it checks the field for null
                // before cancelling.
                if (appealal != null) {
                    appealal.cancel();
                }
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirm_btn);
        comfirmBtn.setOnClickListener(onConfirmClickListener);
        return appealal;
    }

    /**
     * Closes only the fail dialog and leaves al and appealal alone; it does nothing if that dialog
     * was never shown.
     */
    public void dismissFailWaralDailog() {
        if (failWaral != null) {
            failWaral.cancel();
        }
    }

    /**
     * Closes only the appeal dialog and leaves al and failWaral alone; it does nothing if that
     * dialog was never shown.
     */
    public void dismissAppealDailog() {
        if (appealal != null) {
            appealal.cancel();
        }
    }

    /**
     * Shows matchInfo's stake as getBet() followed by "积分", so a bet of 30 shows "30积分". When
     * isShowBet is false, the stake row is set to GONE, so it takes no space instead of leaving a
     * blank line.
     */
    public AlertDialog showCancelWarDialog(final Context mContext, MatchInfo matchInfo,
                                           View.OnClickListener onConfirmClickListener, boolean isShowBet) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.cancel_war_alert_item);
        TextView betValue = (TextView) window.findViewById(R.id.betValue);
        betValue.setText(matchInfo.getBet() + "积分");
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirm_btn);
        comfirmBtn.setOnClickListener(onConfirmClickListener);
        LinearLayout betLayout = (LinearLayout) window.findViewById(R.id.betLayout);
        if (isShowBet) {
            betLayout.setVisibility(View.VISIBLE);
        } else {
            betLayout.setVisibility(View.GONE);
        }
        return al;
    }

    /**
     * Returns the text gathered by the last comment dialog; it keeps that text until the next
     * showCommentDialog resets it.
     */
    public String getCommentStr() {
        return commentStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    /**
     * Shows an edit box plus one button per preset comment, packed into rows by text length.
     * Typing and tapping both end up in commentStr: a tap appends its preset to commentStr and
     * writes the result into the box, and the watcher copies the box back into commentStr on every
     * change. Submit only runs the caller's listener, which can read the text through
     * getCommentStr.
     */
    public AlertDialog showCommentDialog(final Context mContext, View.OnClickListener onConfirmClickListener,
                                         final List<CommentInfo> commentInfos) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        // Clearing these two flags lets the EditText in this layout take focus and open the
        // keyboard, and the soft input mode asks for the keyboard to be shown when the dialog
        // appears.
        al.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        al.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.comment_alert_item);
        // Reset before the watcher is attached, so a new dialog starts without the previous
        // dialog's text.
        commentStr = "";
        commentEdit = (EditText) window.findViewById(R.id.commentEdit);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Goes through the singleton, which is this same object, so it updates the same
                // commentStr that the preset buttons append to.
                WarAlertUtils.getInstance().setCommentStr(commentEdit.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextView submitComment = (TextView) window.findViewById(R.id.submitComment);

        LinearLayout commentLayout = (LinearLayout) window.findViewById(R.id.commentLayout);
        // For an empty commentInfos, neither the loop nor the leftover block adds a row, so only
        // the edit box and the submit button appear.
        int size = commentInfos.size();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, not density-independent units.
        layoutParams.setMargins(10, 3, 10, 3);

        // Buttons waiting for the current row; rowWeight is the sum of their weights.
        ArrayList<TextView> childBtns = new ArrayList<TextView>();
        int rowWeight = 0;
        LinearLayout horizLL;
        for (int i = 0; i < size; i++) {
            String item = commentInfos.get(i).getComment();

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight depends on text length: under 4 characters gives 1, 4 to 7 gives 2, and 8 or
            // more gives 3. In a row of weights 1, 2 and 2, the buttons get 1/5, 2/5 and 2/5 of
            // the width left after margins.
            int length = item.length();
            if (length < 4) {
                itemParams.weight = 1;
                rowWeight = rowWeight + 1;
            } else if (length >= 4 && length < 8) {
                itemParams.weight = 2;
                rowWeight = rowWeight + 2;
            } else if (length >= 8) {
                itemParams.weight = 3;
                rowWeight = rowWeight + 3;
            }
            // Width 0 lets the weight alone decide each button's width inside its horizontal row.
            itemParams.width = 0;
            itemParams.setMargins(5, 5, 5, 5);

            // Inflated without a parent, so the button's layout params come only from itemParams
            // set below.
            TextView childBtn = (TextView) LayoutInflater.from(mContext).inflate(R.layout.botton, null);
            // Copy of i for the click handler to capture, since the loop variable itself cannot be
            // captured.
            final int i2 = i;
            childBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends to the running text instead of replacing it; setText then fires the
                    // watcher, which stores the same value back.
                    commentStr = commentStr + commentInfos.get(i2).getComment();
                    commentEdit.setText(commentStr);
                }
            });
            childBtn.setText(item);
            childBtn.setTag(item);
            childBtn.setLayoutParams(itemParams);
            childBtns.add(childBtn);
            // A row is closed as soon as its weight reaches 5, so a finished row totals 5, 6 or 7.
            // For example, lengths 2, 5 and 10 give weights 1 and 1+2=3, then 3+3=6, which closes
            // a three-button row.
            if (rowWeight >= 5) {
                horizLL = new LinearLayout(mContext);
                horizLL.setOrientation(LinearLayout.HORIZONTAL);
                horizLL.setLayoutParams(layoutParams);
                for (TextView addBtn : childBtns) {
                    horizLL.addView(addBtn);
                }
                commentLayout.addView(horizLL);
                // The list is cleared, not replaced, after its views have been added to the row;
                // the row keeps the views themselves.
                childBtns.clear();
                rowWeight = 0;
            }

        }
        // Buttons left in an unfinished row, with weight under 5, still get their own row, so no
        // preset is dropped.
        if (!childBtns.isEmpty()) {
            horizLL = new LinearLayout(mContext);
            horizLL.setOrientation(LinearLayout.HORIZONTAL);
            horizLL.setLayoutParams(layoutParams);
            for (TextView addBtn : childBtns) {
                horizLL.addView(addBtn);
            }
            commentLayout.addView(horizLL);
            childBtns.clear();
        }

        submitComment.setOnClickListener(onConfirmClickListener);
        return al;
    }

    /**
     * isSuc chooses the win or the loss image and texts; the stake is shown the same way in both
     * cases, and confirm only runs the caller's listener.
     */
    public AlertDialog showComfirmWarDialog(final Context mContext, MatchInfo matchInfo, boolean isSuc,
                                            View.OnClickListener onConfirmClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.comfirm_war_item);

        ImageView statusImg = (ImageView) window.findViewById(R.id.statusImg);
        TextView statusName = (TextView) window.findViewById(R.id.statusName);
        TextView statusContent = (TextView) window.findViewById(R.id.statusContent);
        if (isSuc) {
            statusImg.setImageResource(R.drawable.champion);
            statusName.setText(R.string.comfirm_win_war_level);
            statusContent.setText(R.string.win_level);
        } else {
            statusImg.setImageResource(R.drawable.fail);
            statusName.setText(R.string.comfirm_lose_war_level);
            statusContent.setText(R.string.lose_level);
        }

        TextView betValue = (TextView) window.findViewById(R.id.betValue);
        betValue.setText(matchInfo.getBet() + "积分");
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirm_btn);
        comfirmBtn.setOnClickListener(onConfirmClickListener);
        return al;
    }

    /**
     * Shows matchInfo's stake with a cancel button that closes the dialog and a confirm button
     * that only runs the caller's listener.
     */
    public AlertDialog showUnableDialog(final Context mContext, MatchInfo matchInfo,
                                        View.OnClickListener onConfirmClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.unable_war_item);

        TextView betValue = (TextView) window.findViewById(R.id.betValue);
        betValue.setText(matchInfo.getBet() + "积分");
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirm_btn);
        comfirmBtn.setOnClickListener(onConfirmClickListener);
        return al;
    }

    /**
     * Asks whether the match is online or offline and reports the choice as "1" or "0" through the
     * listener passed in, not the stored field. The online button closes the dialog. The offline
     * button leaves it open and asks AddWarAty to load addresses, so mContext must be an AddWarAty
     * for that button.
     */
    public AlertDialog showAddressDialog(final Context mContext, final GetOnlineListener getOnlineListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.alert_address);
        TextView onlineBtn = (TextView) window.findViewById(R.id.onlineBtn);
        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnlineListener.getOnline("1");
                dismissDailog();
            }
        });
        TextView lineBtn = (TextView) window.findViewById(R.id.lineBtn);
        lineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnlineListener.getOnline("0");
                ((AddWarAty) mContext).loadAddressInfos();
            }
        });
        TextView toast = (TextView) window.findViewById(R.id.toast);
        // mutate() gives this view its own copy of the background's state, so the alpha of 60 out
        // of 255 (about 24% opacity) does not spread to other views that share the drawable.
        toast.getBackground().mutate().setAlpha(60);
        return al;
    }

    /**
     * Returns what setGetOnlineListener stored; no show method in this class reads it.
     */
    public GetOnlineListener getGetOnlineListener() {
        return getOnlineListener;
    }

    public void setGetOnlineListener(GetOnlineListener getOnlineListener) {
        this.getOnlineListener = getOnlineListener;
    }

    /**
     * Returns what setGetAddressListener stored; no show method in this class reads it.
     */
    public GetAddressListener getGetAddressListener() {
        return getAddressListener;
    }

    public void setGetAddressListener(GetAddressListener getAddressListener) {
        this.getAddressListener = getAddressListener;
    }

    /**
     * Links two lists: cities in cityLv and the address blocks of the selected city in addressLv.
     * The dialog opens on the city flagged as the user's own and swaps the block list whenever the
     * city adapter reports a new choice. The getAddressListener parameter is handed to the address
     * adapter for reporting a picked block.
     */
    public AlertDialog showAddressItemDialog(final Context mContext, final List<CityBlockInfo> cityBlockInfos,
                                             GetAddressListener getAddressListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.alert_address_item);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDailog();
            }
        });

        final ListView cityLv = (ListView) window.findViewById(R.id.cityLv);
        final ListView addressLv = (ListView) window.findViewById(R.id.addressLv);
        final CityAdapter cityAdapter = new CityAdapter(mContext);
        cityLv.setAdapter(cityAdapter);
        final AddressAdapter addressAdapter = new AddressAdapter(mContext);
        addressLv.setAdapter(addressAdapter);
        // One list instance is kept and refilled, so addressAdapter always receives the same
        // object.
        final List<AreaBlockInfo> addressInfos = new ArrayList<AreaBlockInfo>();

        cityAdapter.setRefreshAddressListener(new CityAdapter.RefreshAddressListener() {

            @Override
            public void onRefreshAddress(CityBlockInfo cityBlockInfo) {
                // Clearing before addAll leaves only the new city's blocks; the city adapter then
                // gets the new id and the full city list again.
                addressInfos.clear();
                addressInfos.addAll(cityBlockInfo.getJsonBlocks());
                addressAdapter.setData(addressInfos);
                cityAdapter.setCityid(cityBlockInfo.getId());
                cityAdapter.setData(cityBlockInfos);
            }
        });
        CityBlockInfo cityBlockInfo = null;
        // There is no break, so if several entries are flagged "1", the last one wins;
        // getIsMyCityBlock() must be non-null for each entry.
        for (int i = 0; i < cityBlockInfos.size(); i++) {
            if (cityBlockInfos.get(i).getIsMyCityBlock().equals("1")) {
                cityBlockInfo = cityBlockInfos.get(i);
            }
        }
        // With no entry flagged, the first city is used, so cityBlockInfos must not be empty.
        if (cityBlockInfo == null) {
            cityBlockInfo = cityBlockInfos.get(0);
        }
        // The initial fill does the same as onRefreshAddress does for a tapped city, plus setting
        // the address listener, which only needs to be set once.
        addressInfos.addAll(cityBlockInfo.getJsonBlocks());
        addressAdapter.setData(addressInfos);
        addressAdapter.setGetAddressListener(getAddressListener);
        cityAdapter.setCityid(cityBlockInfo.getId());
        cityAdapter.setData(cityBlockInfos);
        return al;
    }

    /**
     * Shows two grids of servers, telecomInfos in one and netcomInfos in the other, each with its
     * own adapter. Only the cancel button is wired, and no selection callback is set in this
     * method.
     */
    public AlertDialog showGameServiceDialog(final Context mContext, List<ServerInfo> telecomInfos,
                                             List<ServerInfo> netcomInfos) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.alert_game_service);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDailog();
            }
        });

        final SelectAreaServiceAdapter selectAreaServiceAdapter1 = new SelectAreaServiceAdapter(mContext);
        final SelectAreaServiceAdapter selectAreaServiceAdapter2 = new SelectAreaServiceAdapter(mContext);
        final MyGridView telecomList = (MyGridView) window.findViewById(R.id.telecomList);
        telecomList.setAdapter(selectAreaServiceAdapter1);
        final MyGridView netcomList = (MyGridView) window.findViewById(R.id.netcomList);
        netcomList.setAdapter(selectAreaServiceAdapter2);

        selectAreaServiceAdapter1.setData(telecomInfos);
        selectAreaServiceAdapter2.setData(netcomInfos);

        return al;
    }

    /**
     * dateStr and timeStr are cleared on each show so a value picked in an earlier dialog is not
     * reused.
     */
    public AlertDialog showTimeDialog(final Context mContext) {
        dateStr = "";
        timeStr = "";
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.alert_time2);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDailog();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.comfirmBtn);
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fallbacks: an empty date or time is filled from TimeUtil.getCurrentTimeAddOne2
                // or getCurrentTimeAddOne3. If TimeUtil.validTime rejects the combined "date time"
                // string, both fallbacks are sent together instead of the picked values. mContext
                // must be an AddWarAty.
                if(TextUtils.isEmpty(dateStr))
                    dateStr = TimeUtil.getCurrentTimeAddOne2();
                if(TextUtils.isEmpty(timeStr))
                    timeStr = TimeUtil.getCurrentTimeAddOne3();
                if(TimeUtil.validTime(dateStr+" "+timeStr))
                ((AddWarAty) mContext).getTimeValue(dateStr+" "+timeStr);
                else
                    ((AddWarAty) mContext).getTimeValue(TimeUtil.getCurrentTimeAddOne2()+" "+TimeUtil.getCurrentTimeAddOne3());
                // Closes the dialog only after the value has been handed to the activity.
                dismissDailog();
            }
        });

        DatePicker datepicker = (DatePicker) window.findViewById(R.id.datepicker);
        datepicker.setOnChangeListener(new DatePicker.OnChangeListener() {
            @Override
            public void onChange(int year, int month, int day, int day_of_week) {
                // Built without zero padding, so month 3 and day 7 end in "3月7日".
                dateStr = year + "年" + month + "月" + day + "日";
            }

        });

        TimePicker timepicker = (TimePicker) window.findViewById(R.id.timepicker);
        timepicker.setOnChangeListener(new TimePicker.OnChangeListener() {
            @Override
            public void onChange(int hour, int minute) {
                Log.i("ss", hour + ":" + minute);
                // Built without zero padding: hour 9 and minute 5 give "9:5:00", and seconds are
                // always ":00".
                timeStr = hour + ":" + minute + ":00";
            }

        });

        return al;
    }

    /**
     * Cancels the dialog held in the shared al slot; the fail and appeal dialogs need their own
     * dismiss methods.
     */
    public void dismissDailog() {
        if (al != null) {
            al.cancel();
        }
    }

    /**
     * Receives the block picked in showAddressItemDialog, through the AddressAdapter it is handed
     * to.
     */
    public interface GetAddressListener {
        public void getAddress(AreaBlockInfo areaBlockInfo);
    }

    /**
     * Receives "1" for online or "0" for offline from showAddressDialog.
     */
    public interface GetOnlineListener {
        public void getOnline(String online);
    }

    /**
     * Information dialog whose single button closes it.
     */
    public AlertDialog showExchangeDialog(final Context mContext) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_exchange_item);
        TextView knowBtn = (TextView) window.findViewById(R.id.know_btn);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDailog();
            }
        });
        return al;
    }

    /**
     * Width uses 0.55 of the screen instead of rate, for example (int)(1080 * 0.55) = 594 pixels.
     * item must be non-null; it selects the coin image and is shown as both the points and the
     * amount.
     */
    public AlertDialog showRechargeWarDialog(Context mContext, View.OnClickListener onWeixinClickListener,View.OnClickListener onAliClickListener
            ,String item) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * 0.55);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_recharge);
        ImageView cancelBtn = (ImageView) window.findViewById(R.id.guanbi);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissDailog();
            }
        });

        ImageView jinbi = (ImageView) window.findViewById(R.id.war_jinbi);
        // Only the exact strings "5", "10", "20", "50", "100" and "200" have their own images,
        // jinbi_1 to jinbi_6 in that order. Anything else, such as "15" or " 5", falls back to
        // jinbi_1.
        if(item.equals("5"))
        {
            jinbi.setImageResource(R.drawable.jinbi_1);
        }else if(item.equals("10")){
            jinbi.setImageResource(R.drawable.jinbi_2);
        }else if(item.equals("20")){
            jinbi.setImageResource(R.drawable.jinbi_3);
        }else if(item.equals("50")){
            jinbi.setImageResource(R.drawable.jinbi_4);
        }else if(item.equals("100")){
            jinbi.setImageResource(R.drawable.jinbi_5);
        }else if(item.equals("200")){
            jinbi.setImageResource(R.drawable.jinbi_6);
        }else{
            jinbi.setImageResource(R.drawable.jinbi_1);
        }

        TextView jifen = (TextView)window.findViewById(R.id.war_recharge_jifen);
        jifen.setText(item);
        TextView jine = (TextView)window.findViewById(R.id.war_recharge_jine);
        jine.setText(item);

        TextView weixinmBtn = (TextView) window.findViewById(R.id.war_recharge_weixin);
        // The two payment buttons only run the caller's listeners; neither closes the dialog here.
        weixinmBtn.setOnClickListener(onWeixinClickListener);
        TextView alimBtn = (TextView) window.findViewById(R.id.war_recharge_ali);
        alimBtn.setOnClickListener(onAliClickListener);

        return al;
    }

    /**
     * Width uses 0.7 of the screen, for example 756 pixels on a 1080-pixel display. An item of
     * "20" shows "+20" and "20积分", and the single button closes the dialog.
     */
    public AlertDialog showPaySuccessDialog(Context mContext,String item) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * 0.7);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_pay_success);

        TextView jine = (TextView)window.findViewById(R.id.success_jine);
        jine.setText("+"+item);
        TextView jifen = (TextView)window.findViewById(R.id.success_jifen);
        jifen.setText(item+"积分");

        TextView knowBtn = (TextView) window.findViewById(R.id.success_btn);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDailog();
            }
        });
        return al;
    }

    /**
     * Failure notice at the same 0.7 width; its only button closes it.
     */
    public AlertDialog showPayFailDialog(Context mContext) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * 0.7);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_pay_fail);

        TextView knowBtn = (TextView) window.findViewById(R.id.fail_btn);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDailog();
            }
        });

        return al;
    }

    /**
     * Create prompt over war_create: cancel closes it, and create only runs the caller's listener.
     */
    public AlertDialog showCreateDialog(final Context mContext, View.OnClickListener onCreateClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_create);

        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.create_btn);
        comfirmBtn.setOnClickListener(onCreateClickListener);
        return al;
    }

    /**
     * Same wiring as showCreateDialog, over the war_create1 layout.
     */
    public AlertDialog showCreate1Dialog(final Context mContext, View.OnClickListener onCreateClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_create1);

        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.create_btn);
        comfirmBtn.setOnClickListener(onCreateClickListener);
        return al;
    }

    /**
     * Both buttons go to the caller's listeners and neither closes the dialog, so those listeners
     * or the back key must close it.
     */
    public AlertDialog showOk1Dialog(final Context mContext, View.OnClickListener onDetailClickListener,
                                     View.OnClickListener onInviClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_create_ok1);

        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(onDetailClickListener);
        TextView comfirmBtn = (TextView) window.findViewById(R.id.create_btn);
        comfirmBtn.setOnClickListener(onInviClickListener);
        return al;
    }

    /**
     * Same shape as showOk1Dialog over war_create_ok2; the second button runs onJoinClickListener,
     * and neither button closes the dialog.
     */
    public AlertDialog showOk2Dialog(final Context mContext, View.OnClickListener onDetailClickListener,
                                     View.OnClickListener onJoinClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_create_ok2);

        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(onDetailClickListener);
        TextView comfirmBtn = (TextView) window.findViewById(R.id.create_btn);
        comfirmBtn.setOnClickListener(onJoinClickListener);
        return al;
    }

    /**
     * Cancel closes the dialog; the new_btn button only runs the caller's listener.
     */
    public AlertDialog showAboutDialog(final Context mContext, View.OnClickListener onAboutClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.war_about_shuoming);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.new_btn);
        comfirmBtn.setOnClickListener(onAboutClickListener);
        return al;
    }

    /**
     * Quit confirmation: cancel closes it, and sure_btn only runs onQuitClickListener.
     */
    public AlertDialog showQuitDialog(Context mContext, View.OnClickListener onQuitClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.team_quit);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.sure_btn);
        comfirmBtn.setOnClickListener(onQuitClickListener);
        return al;
    }

    /**
     * Delete confirmation with the same wiring as showQuitDialog over the team_del layout.
     */
    public AlertDialog showDelDialog(Context mContext, View.OnClickListener onDelClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.team_del);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                al.cancel();
            }
        });
        TextView comfirmBtn = (TextView) window.findViewById(R.id.sure_btn);
        comfirmBtn.setOnClickListener(onDelClickListener);
        return al;
    }

    /**
     * Single-button notice; ok_btn runs the caller's listener and does not close the dialog
     * itself.
     */
    public AlertDialog showFeeDialog(Context mContext, View.OnClickListener onFeeClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.alert_fee);
        TextView comfirmBtn = (TextView) window.findViewById(R.id.ok_btn);
        comfirmBtn.setOnClickListener(onFeeClickListener);
        return al;
    }

    /**
     * Same shape as showFeeDialog over the alert_gift layout.
     */
    public AlertDialog showGiftDialog(Context mContext, View.OnClickListener onGiftClickListener) {
        if (al != null) {
            al.cancel();
        }
        al = new AlertDialog.Builder(mContext).create();
        al.setCancelable(true);
        al.show();
        Window window = al.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (getWidth(mContext) * rate);
        window.setAttributes(lp);
        window.setContentView(R.layout.alert_gift);
        TextView comfirmBtn = (TextView) window.findViewById(R.id.ok_btn);
        comfirmBtn.setOnClickListener(onGiftClickListener);
        return al;
    }

    /**
     * mContext must be an Activity, because the cast is needed to reach its WindowManager. Returns
     * the default display's width in pixels, which each show method scales by its width factor.
     */
    public static int getWidth(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
