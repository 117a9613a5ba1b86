/*
 * Builds a bottom-anchored menu entirely in code. It is a rounded card holding an optional title
 * and one row per option, with a separate rounded cancel row below the card. builder must run
 * first, since it creates the dialog and the views that setTitle, setCancelable and
 * setCanceledOnTouchOutside change. addSheetItem only records options, and show turns them into
 * rows with dividers before showing the dialog. Tapping any row dismisses the dialog, and option
 * rows then call their listener with the option's index.
 */
package com.challenge.person.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单: 标题 (可选), 选项, 取消. 点选项后关闭菜单并回调该选项.
 * 用法: new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show();
 */
public class ActionSheetDialog {

	/**
	 * These ARGB ints go straight to setColor and setTextColor, so the alpha byte must be set or
	 * the colour draws transparent.
	 */
	private static final int BACKGROUND_COLOR = 0xFFFFFFFF;
	private static final int DIVIDER_COLOR = 0xFFDDDDDD;
	private static final int TITLE_COLOR = 0xFF8F8F8F;
	private static final int CANCEL_COLOR = 0xFF037BFF;

	private final Context context;
	private Dialog dialog;
	private LinearLayout sheetLayout;
	private TextView txtTitle;
	/**
	 * Options in the order they were added; that order gives the which index passed to listeners.
	 */
	private final List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before every other method, because dialog, sheetLayout and txtTitle stay null until
	 * it does. The root is padded by 8dp on the left, right and bottom, e.g. 16 pixels each at
	 * density 2.0.
	 */
	public ActionSheetDialog builder() {
		int margin = dp(8);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(margin, 0, margin, margin);

		sheetLayout = new LinearLayout(context);
		sheetLayout.setOrientation(LinearLayout.VERTICAL);
		// Each call to roundRect returns a new drawable, so the card and the cancel row do not
		// share one instance.
		sheetLayout.setBackgroundDrawable(roundRect());
		root.addView(sheetLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		txtTitle = new TextView(context);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextColor(TITLE_COLOR);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		txtTitle.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		// Hidden until setTitle is called; show reads this visibility to decide whether the first
		// option gets a divider above it.
		txtTitle.setVisibility(View.GONE);
		sheetLayout.addView(txtTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView txtCancel = newRow("取消", CANCEL_COLOR);
		txtCancel.setBackgroundDrawable(roundRect());
		// Cancel only dismisses; no option listener is called.
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = margin;
		root.addView(txtCancel, cancelParams);

		dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// A transparent window background lets the padding show through, so only the rounded card
		// and the cancel row are visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full width and content height, together with bottom gravity, lay the sheet along the
		// bottom edge of the screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return this;
	}

	/**
	 * Even an empty string makes the title visible, so it takes space and adds a divider above the
	 * first option.
	 */
	public ActionSheetDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Delegates to the dialog, so builder must have run first.
	 */
	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem 选项文字
	 * @param color 选项文字颜色
	 * @param listener 点选后回调, which 为选项的序号 (从 0 起)
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * Each call appends one row per recorded option to sheetLayout, so calling it again adds the
	 * rows a second time.
	 */
	public void show() {
		for (int i = 0; i < sheetItems.size(); i++) {
			final int which = i;
			final SheetItem sheetItem = sheetItems.get(i);
			// A divider goes above every option but the first, and above the first as well when
			// the title is shown; e.g. a title and two options give two dividers, and two options
			// alone give one.
			if (i > 0 || txtTitle.getVisibility() == View.VISIBLE) {
				View divider = new View(context);
				divider.setBackgroundColor(DIVIDER_COLOR);
				sheetLayout.addView(divider, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			// Color.parseColor turns the enum's hex string into an int; an item added with a null
			// color throws NullPointerException here.
			TextView row = newRow(sheetItem.name, Color.parseColor(sheetItem.color.getColor()));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so anything the listener
					// opens appears with this menu already closed.
					dialog.dismiss();
					// A null listener is allowed; the row then only closes the menu.
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(which);
					}
				}
			});
			sheetLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.show();
	}

	/**
	 * Shared by the cancel row and the option rows: centred 18sp text with a minimum height of
	 * 45dp.
	 */
	private TextView newRow(String text, int textColor) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(textColor);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		row.setMinHeight(dp(45));
		return row;
	}

	private GradientDrawable roundRect() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(BACKGROUND_COLOR);
		drawable.setCornerRadius(dp(6));
		return drawable;
	}

	/**
	 * Converts dp to pixels at the current density and truncates, e.g. dp(45) at density 1.5 is
	 * 67.5, which gives 67.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * Each constant holds a hex colour string that show passes to Color.parseColor.
	 */
	public enum SheetItemColor {
		Red("#FD4A2E"), Dark("#333333");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		public String getColor() {
			return color;
		}
	}

	/**
	 * Immutable record of one option, read by show when it builds the rows.
	 */
	private static class SheetItem {
		final String name;
		final OnSheetItemClickListener itemClickListener;
		final SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}
}
