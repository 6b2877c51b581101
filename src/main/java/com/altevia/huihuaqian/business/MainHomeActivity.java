/*
 * Runs the main screen: a fragment container with up to four bottom navigation tabs, each paired
 * with its fragment in a SubModule keyed by the tab's view id. initListeners registers with
 * ActivityHelper and EventBus, then builds the tabs in initViewsAndData. The mine tab always
 * exists, while home, mall and member appear only when the user's configuration enables them.
 * Taps, EventCounter events and the initial setup all go through selectTab, which keeps
 * currentModule as the one shown, selected tab. Tabs other than home need a login; otherwise the
 * login screen opens.
 */
package com.altevia.huihuaqian.business;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.base.AbsBaseActivity;
import com.altevia.huihuaqian.base.AbsBaseFragment;
import com.altevia.huihuaqian.business.event.EventCounter;
import com.altevia.huihuaqian.business.home.HomeFragment;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.business.mall.MallFragment;
import com.altevia.huihuaqian.business.member.MemberFragment;
import com.altevia.huihuaqian.business.mine.MineFragment;
import com.altevia.huihuaqian.callback.OnViewDataListener;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.util.ActivityHelper;
import com.altevia.huihuaqian.util.ToastUtils;
import com.altevia.huihuaqian.view.NavigationItem;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainHomeActivity extends AbsBaseActivity implements OnViewDataListener {

    @BindView(R.id.main_fragment_container)
    FrameLayout container;

    @BindView(R.id.nav_tab_home)
    NavigationItem navTabHome;
    @BindView(R.id.nav_tab_member)
    NavigationItem navTabMember;
    @BindView(R.id.nav_tab_mall)
    NavigationItem navTabMall;
    @BindView(R.id.nav_tab_mine)
    NavigationItem navTabMine;

    /**
     * Holds only the tabs whose fragments were added; a missing key means the tab is hidden or
     * unknown.
     */
    private SparseArray<SubModule> subModules;

    /**
     * Null until the first successful selectTab, and it stays null if user info was missing at
     * setup.
     */
    private SubModule currentModule;

    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_home;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ActivityHelper.register(this);
        // The guard stops a repeated initListeners from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViewsAndData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recvMsgRefresh(EventCounter eventCounter) {
        // A positive count is passed to selectTab as a tab id, and it only has an effect when it
        // matches a key in subModules; zero or a negative count falls back to home.
        if (eventCounter.getCount() > 0) {
            selectTab(eventCounter.getCount());
        } else {
            selectTab(R.id.nav_tab_home);
        }

    }

    @OnClick({
            R.id.nav_tab_home, R.id.nav_tab_mall, R.id.nav_tab_member, R.id.nav_tab_mine})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_tab_home:
            case R.id.nav_tab_mall:
            case R.id.nav_tab_member:
            case R.id.nav_tab_mine:
                // Home is open to everyone, but the other tabs need app.isLogined(). For example,
                // a guest tapping mall starts LoginActivity and the current tab stays selected.
                if (view.getId() == R.id.nav_tab_home || app.isLogined()) {
                    selectTab(view.getId());
                } else {
                    launchActivity(activity, LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    protected void initViewsAndData() {
        subModules = new SparseArray<>();
        FragmentManager fm = getSupportFragmentManager();
        subModules.put(R.id.nav_tab_mine, new SubModule(navTabMine, new MineFragment()));
        // Each fragment is added and then hidden in two separate commits, so every fragment starts
        // hidden and selectTab decides which one to show. commitAllowingStateLoss lets this run
        // even after state has been saved.
        fm.beginTransaction().add(R.id.main_fragment_container, subModules.get(R.id.nav_tab_mine).getNavFragment()).commitAllowingStateLoss();
        fm.beginTransaction().hide(subModules.get(R.id.nav_tab_mine).getNavFragment()).commitAllowingStateLoss();

        if (app.getUserInfo() != null) {
            // A tab appears only when its config is non-null and isOpenFlag() is true, and it then
            // takes its label from the config name. Otherwise the tab is set GONE and left out of
            // subModules.
            if (app.getUserInfo().getHomeConf() != null && app.getUserInfo().getHomeConf().isOpenFlag()) {
                subModules.put(R.id.nav_tab_home, new SubModule(navTabHome, new HomeFragment()));
                navTabHome.setNavigationText(app.getUserInfo().getHomeConf().getName());
                fm.beginTransaction().add(R.id.main_fragment_container, subModules.get(R.id.nav_tab_home).getNavFragment()).commitAllowingStateLoss();
                fm.beginTransaction().hide(subModules.get(R.id.nav_tab_home).getNavFragment()).commitAllowingStateLoss();
            } else {
                navTabHome.setVisibility(View.GONE);
            }

            if (app.getUserInfo().getMallConf() != null && app.getUserInfo().getMallConf().isOpenFlag()) {
                subModules.put(R.id.nav_tab_mall, new SubModule(navTabMall, new MallFragment()));
                navTabMall.setNavigationText(app.getUserInfo().getMallConf().getName());
                fm.beginTransaction().add(R.id.main_fragment_container, subModules.get(R.id.nav_tab_mall).getNavFragment()).commitAllowingStateLoss();
                fm.beginTransaction().hide(subModules.get(R.id.nav_tab_mall).getNavFragment()).commitAllowingStateLoss();
            } else {
                navTabMall.setVisibility(View.GONE);
            }
            if (app.getUserInfo().getMemberConf() != null && app.getUserInfo().getMemberConf().isOpenFlag()) {
                subModules.put(R.id.nav_tab_member, new SubModule(navTabMember, new MemberFragment()));
                navTabMember.setNavigationText(app.getUserInfo().getMemberConf().getName());
                fm.beginTransaction().add(R.id.main_fragment_container, subModules.get(R.id.nav_tab_member).getNavFragment()).commitAllowingStateLoss();
                fm.beginTransaction().hide(subModules.get(R.id.nav_tab_member).getNavFragment()).commitAllowingStateLoss();
            } else {
                navTabMember.setVisibility(View.GONE);
            }
            // select the first visible tab, falling back to "mine"
            selectTab(navTabHome.getVisibility() == View.VISIBLE ? R.id.nav_tab_home :
                    navTabMall.getVisibility() == View.VISIBLE ? R.id.nav_tab_mall :
                            navTabMember.getVisibility() == View.VISIBLE ? R.id.nav_tab_member : R.id.nav_tab_mine);

        } else {
            // Without user info, no tab is selected and only the hidden mine fragment exists.
            ToastUtils.showShort("数据格式错误");
        }
    }


    /**
     * Does nothing when the tab is already current, or when it is hidden or unknown (not in
     * subModules).
     */
    protected void selectTab(@IdRes int id) {
        SubModule module = subModules.get(id);
        if (module != null && module != currentModule) {
            // On the first selection there is no outgoing fragment, so null is passed.
            switchFragment(currentModule == null ? null : currentModule.getNavFragment(), module.getNavFragment());
            if (currentModule != null) {
                currentModule.setSelected(false);
            }
            currentModule = module;
            currentModule.setSelected(true);
        }
    }

    @Override
    public void onViewData(View view, Map<String, Object> data) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        app.handleBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the login flag and the user info under App's keys.
        outState.putBoolean(App.KEY_LOGINED, app.isLogined());
        outState.putSerializable(App.KEY_USER_INFO, app.getUserInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears anything still queued on the handler and drops the EventBus subscription made in
        // initListeners.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pairs a navigation item with its fragment. Lombok supplies the getters, setters, equals,
     * hashCode and toString, plus a constructor that takes both fields.
     */
    @Data
    @AllArgsConstructor
    class SubModule implements Serializable {
        private NavigationItem navItemView;
        private AbsBaseFragment navFragment;

        /**
         * Changes only the tab view's selected state; showing the fragment is left to selectTab.
         */
        public void setSelected(boolean selected) {
            navItemView.setSelected(selected);
        }
    }
}
