/*
 * Shows a drop-down menu under a tab view, together with a full-screen translucent mask dropped
 * from the top view. The menu offers "add friend" and "create group" entries. togglePopup uses the
 * isShow flag to choose between showPopup and dissmissPopup. The menu's dismiss listener also
 * closes the mask and clears the flag, so a touch outside the menu keeps both popups and the flag
 * in step. A menu click starts the matching activity, then closes both popups.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.friends.FriendsAddActivity;
import com.obleto.maji.ui.friends.GroupCreateActivity;

public class FriendAddPopup {
	private PopupWindow popupWindow;
	private final Context context;
	private final View rlTab;
	private boolean isShow;
	private View contentView;
	private PopupWindow maskPopup;
	/**
	 * Anchor for the mask popup; rlTab anchors the menu itself.
	 */
	private final View top;

	public FriendAddPopup(Context context, View rlTab, View top) {
		this.context = context;
		this.rlTab = rlTab;
		this.top = top;
		init();
	}
    /**
     * The null checks mean the views and popups are built only once, from the constructor.
     */
    private void init() {
        if (contentView == null)
            contentView = View.inflate(context, R.layout.popupwindow_friends_add, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.mipmap.friends_add_bg));
            popupWindow.setOutsideTouchable(true);


            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // maskPopup is created later in this method, but the listener can only fire
                    // after construction finishes, so it is set by then.
                    maskPopup.dismiss();
                    isShow = false;
                }
            });

            View view = new View(context);
            // -1 by -1 is MATCH_PARENT in both directions, so the mask covers everything below its
            // anchor.
            maskPopup = new PopupWindow(view, -1, -1);
            maskPopup.setBackgroundDrawable(new ColorDrawable(
                    context.getResources().getColor(R.color.gray_trans)));
            maskPopup.setAnimationStyle(R.style.PopupMaskAnima);
        }
    }

	public void togglePopup() {
		if (isShow)
			dissmissPopup();
		else
			showPopup();

	}

	public void dissmissPopup() {
		popupWindow.dismiss();
		maskPopup.dismiss();
	}

	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_friends_add:
                    context.startActivity(new Intent(context, FriendsAddActivity.class));
                    dissmissPopup();
                    break;
                case R.id.popup_group_create:
                    Intent intent = new Intent(context, GroupCreateActivity.class);
                    // The "From" extra of 0 tells GroupCreateActivity how it was opened.
                    intent.putExtra("From", 0);
                    context.startActivity(intent);
                    dissmissPopup();
                    break;
                default:
                    break;
            }
		}
	};

	public void showPopup() {
        maskPopup.showAsDropDown(top, 0, 0);
        // The x offset pushes the menu toward the right edge with a 10dp margin. For example, a
        // 1080px screen, a 300px content width and 10dp equal to 30px give an offset of 750. The y
        // offset of -10dp lifts the menu over the tab.
        popupWindow.showAsDropDown(
                rlTab,
                ScreenUtils.getScreenWidth(context) - contentView.getWidth() - UiUtils.dp2px(10),
                -UiUtils.dp2px(10)
        );
		((TextView) contentView.findViewById(R.id.popup_group_create)).setOnClickListener(onClickListener);
		((TextView) contentView.findViewById(R.id.popup_friends_add)).setOnClickListener(onClickListener);
		isShow = true;
	}

}
