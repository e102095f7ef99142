/*
 * Main screen that shows one of four tab fragments in R.id.main_content, plus a toggleable side
 * menu and a background update check. Tab fragments are kept in an array and hidden or shown
 * rather than replaced. Each is tagged "tab" plus its index so it can be found again after the
 * activity is recreated. Both the close broadcast and the EventBus login_out event finish the
 * screen; the receiver and the EventBus registration are made in onCreate and undone in onDestroy.
 * Touch events go to registered MyTouchListener objects before normal dispatch.
 */
package com.obleto.maji.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.BaseActivity;
import com.obleto.maji.R;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.tools.CommonMap;
import com.obleto.maji.tools.DataUtil;
import com.obleto.maji.ui.appupdate.UpdateAppModel;
import com.obleto.maji.ui.appupdate.UpdateAppUtil;
import com.obleto.maji.ui.market.MarketFragment;
import com.obleto.maji.ui.my.HelpActivity;
import com.obleto.maji.ui.my.LoginActivity;
import com.obleto.maji.ui.my.ModifyAreaActivity;
import com.obleto.maji.ui.set.AboutMainActivity;
import com.obleto.maji.ui.set.SetMainActivity;

import java.io.File;
import java.util.ArrayList;

import io.rong.eventbus.EventBus;

/**
 * 主界面：底部四个标签（发现、好友、行情、交易）和侧边菜单
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The array order defines the tab index: 0 discover, 1 friend, 2 market, 3 trade, the same
     * order that createTab uses.
     */
    private static final int[] TAB_IDS = {R.id.tab_discover, R.id.tab_friend, R.id.tab_market, R.id.tab_trade};
    /**
     * Indexed like TAB_IDS; an entry stays null until its tab is first shown or is restored from
     * the fragment manager.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * The fragment currently visible; switchTab hides it before showing another one.
     */
    private Fragment checkedFragment;
    private View main_menu;

    // 收到 close_main_activity 广播（如退出登录）时关闭主界面
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        main_menu = findViewById(R.id.main_menu);
        main_menu.setOnClickListener(this);
        findViewById(R.id.menu_area).setOnClickListener(this);
        findViewById(R.id.menu_set).setOnClickListener(this);
        findViewById(R.id.menu_help).setOnClickListener(this);
        findViewById(R.id.menu_about).setOnClickListener(this);
        registerReceiver(receiver, new IntentFilter("close_main_activity"));
        EventBus.getDefault().register(this);
        // After a configuration change the fragment manager restores the old fragments. This loop
        // picks them up by tag and takes the visible one as checked, so switchTab shows the
        // existing fragment instead of adding a second copy.
        for (int i = 0; i < TAB_IDS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (fragments[i] != null && !fragments[i].isHidden()) {
                checkedFragment = fragments[i];
            }
        }
        // Always opens on tab 0; a restored fragment of another tab that was visible is hidden by
        // this call.
        switchTab(0);
        checkUpdate();
    }

    /**
     * 后台查询最新版本，有新版本时提示更新（is_force 为 1 时不能取消），确认后下载并安装
     */
    private void checkUpdate() {
        final UpdateAppUtil updateAppUtil = new UpdateAppUtil(this);
        // Network work runs off the main thread, and only the dialog is posted back with
        // runOnUiThread; any exception is printed and no dialog appears.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final UpdateAppModel model = updateAppUtil.getUpDateInfo();
                    if (model != null && updateAppUtil.isNeedUpdate()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(updateAppUtil, model);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showUpdateDialog(final UpdateAppUtil updateAppUtil, final UpdateAppModel model) {
        // An is_force value of 1 removes the negative button and disables back and outside-touch
        // cancelling, so the only choice left is to update.
        final boolean force = model.getIs_force() == 1;
        new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + model.getApp_version_name())
                .setMessage(model.getApp_update_info())
                .setCancelable(!force)
                .setNegativeButton(force ? null : "以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMessage("正在下载新版本");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // A Handler built without arguments binds to the calling thread's looper,
                        // here the main one. It is created before the download thread starts and
                        // is handed to downloadUpdateFile together with the progress dialog.
                        final Handler handler = new Handler();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateAppUtil.downloadUpdateFile(model.getApk_down_url(),
                                            new File(CommonMap.BASE_PATH, "maji.apk"), progressDialog, handler);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        }).start();
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        // The nickname is refreshed on every resume, so a change made in another screen shows up
        // when the user returns.
        super.onResume();
        ((TextView) findViewById(R.id.menu_nickname)).setText(ApplicationSession.userInfo.getNickname());
    }

    /**
     * 创建第 index 个标签的页面
     */
    private Fragment createTab(int index) {
        // Indexes 0 to 3 match TAB_IDS; any other index returns null, which switchTab treats as
        // nothing to show after updating the highlights.
        switch (index) {
            case 0:
                return new DiscoverFragment();
            case 1:
                return new FriendFragment();
            case 2:
                return new MarketFragment();
            case 3:
                return new TradeFragment();
            default:
                return null;
        }
    }

    private void switchTab(int index) {
        // The highlights are updated before the early return, so tapping the current tab still
        // leaves the correct selection.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
        }
        Fragment to = fragments[index];
        // Returns without a transaction when the tab is already the one shown.
        if (to == null || to == checkedFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (checkedFragment != null) {
            transaction.hide(checkedFragment);
        }
        // A fragment that was added earlier stays in the manager while hidden, so it is shown
        // again rather than added twice, and it keeps its state.
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(R.id.main_content, to, "tab" + index);
        }
        // commit runs the transaction later on the main thread; checkedFragment is updated right
        // away, so the next switch compares against the new target.
        transaction.commit();
        checkedFragment = to;
    }

    /**
     * 打开或关闭侧边菜单
     */
    public void toggleMenu() {
        // Visibility is the menu's only state: VISIBLE flips to GONE, and any other value flips to
        // VISIBLE.
        main_menu.setVisibility(main_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tab buttons are matched first; only ids that are not tabs reach the menu switch below.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                switchTab(i);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.main_menu:
                toggleMenu();
                break;
            case R.id.menu_area:
                startActivity(new Intent(this, ModifyAreaActivity.class));
                break;
            case R.id.menu_set:
                startActivity(new Intent(this, SetMainActivity.class));
                break;
            case R.id.menu_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutMainActivity.class));
                break;
        }
    }

    // 登录失效（login_out）时清除本地数据并回到登录页
    public void onEventMainThread(LoginOutEvent event) {
        // Events with any other method value are ignored.
        if ("login_out".equals(event.getMethod())) {
            // Local data is cleared before the login screen starts, and finish removes this screen
            // from the back stack.
            DataUtil.cleanDatas();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Fragments add themselves here through registerMyTouchListener and remove themselves again
     * with unRegisterMyTouchListener.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        // Duplicates are not checked; a listener added twice is called twice per event, and each
        // unregister call removes only one of its entries.
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see every touch event, including ones a child view later consumes, because
        // they run before super.dispatchTouchEvent.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate before the base class finishes destruction.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
