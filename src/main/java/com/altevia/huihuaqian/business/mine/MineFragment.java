/*
 * Profile tab: loadData shows the signed-in user's mobile number as the account item's hint, and
 * tapping the logout item opens a LogoutDlg.
 */
package com.altevia.huihuaqian.business.mine;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.base.AbsBaseFragment;
import com.altevia.huihuaqian.business.mine.dialog.LogoutDlg;
import com.altevia.huihuaqian.view.MineItem;

/**
 * 个人中心
 */
public class MineFragment extends AbsBaseFragment {

    @BindView(R.id.mine_account)
    MineItem mineAccount;//当前账号
    @BindView(R.id.mine_logout)
    MineItem mineLogout;//退出登录

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void loadData() {
        super.loadData();
        //显示当前登录的手机号
        if (app.getUserInfo() != null) {
            mineAccount.setHint(app.getUserInfo().getMobileNo());
        }
    }

    @OnClick(R.id.mine_logout)
    public void onClick(View view) {
        // A new dialog is built on each tap, with the host activity as context.
        new LogoutDlg(activity).show();
    }

}
