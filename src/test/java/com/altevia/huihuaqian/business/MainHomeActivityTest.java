/*
 * Checks the bottom-tab host screen after login. Which tabs appear follows the page confs the fake
 * server returns, and a closed page hides its tab. getFragments() lists the shown tab fragments
 * from index 1 in tab order. EventCounter posts switch tabs by view id, the mine tab routes to
 * login when logged out, and back must be pressed twice within two seconds to exit.
 */
package com.altevia.huihuaqian.business;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.business.event.EventCounter;
import com.altevia.huihuaqian.business.home.HomeFragment;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.business.mall.MallFragment;
import com.altevia.huihuaqian.business.member.MemberFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainHomeActivityTest extends HostTest {

    /**
     * Returns the label inside a navigation tab view, so the tests can compare text and colour per
     * tab.
     */
    private static TextView text(MainHomeActivity main, int tab) {
        return (TextView) main.findViewById(tab).findViewById(R.id.navigation_item_text);
    }

    @Test
    public void tabsFollowConfsAndSwitch() throws Exception {
        // Closing mall before login removes its fragment, so home and member land at indices 1 and
        // 2.
        server.closePage("mall");
        MainHomeActivity main = login("13800000001");
        advance(100);
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        Fragment home = tabs.get(1), member = tabs.get(2);
        assertTrue(home instanceof HomeFragment && member instanceof MemberFragment);
        assertEquals(View.GONE, main.findViewById(R.id.nav_tab_mall).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_tab_mine).getVisibility());
        assertEquals("会员", text(main, R.id.nav_tab_member).getText().toString());
        assertTrue(!home.isHidden() && member.isHidden());
        // The home label's colour is taken as the selected colour; member must differ until it is
        // tapped, then match.
        int selected = text(main, R.id.nav_tab_home).getCurrentTextColor();
        assertNotEquals(selected, text(main, R.id.nav_tab_member).getCurrentTextColor());

        main.findViewById(R.id.nav_tab_member).performClick();
        advance(100);
        assertTrue(home.isHidden() && !member.isHidden());
        assertEquals(selected, text(main, R.id.nav_tab_member).getCurrentTextColor());

        // An EventCounter with no count brings back the home tab; setting its count to a tab's
        // view id selects that tab instead.
        EventBus.getDefault().post(new EventCounter());
        advance(100);
        assertFalse(home.isHidden());
        EventCounter counter = new EventCounter();
        counter.setCount(R.id.nav_tab_member);
        EventBus.getDefault().post(counter);
        advance(100);
        assertFalse(member.isHidden());

        // With the logged-in flag cleared, tapping mine starts LoginActivity rather than switching
        // tabs.
        app.setLogined(false);
        main.findViewById(R.id.nav_tab_mine).performClick();
        advance(100); // ButterKnife re-enables clicks (a static flag) on a posted task
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabWithoutFragmentIsIgnored() throws Exception {
        // Started without login there is no user info, so only the error toast shows and the home
        // tap must pass without effect or crash.
        MainHomeActivity bare = start(MainHomeActivity.class, new Intent(app, MainHomeActivity.class));
        assertEquals("数据格式错误", ShadowToast.getTextOfLatestToast()); // no user info: only mine is there
        bare.findViewById(R.id.nav_tab_home).performClick();

        // With home closed, index 1 is MallFragment, and an event asking for home leaves mall
        // shown.
        server.closePage("home");
        MainHomeActivity main = login("13800000006");
        Fragment mall = main.getSupportFragmentManager().getFragments().get(1);
        EventBus.getDefault().post(new EventCounter()); // asks for the hidden home tab
        advance(100);
        assertTrue(mall instanceof MallFragment && !mall.isHidden());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainHomeActivity main = login("13800000002");
        String tips = main.getString(R.string.double_click_exit_tips);
        // The first press only shows the tip and opens the two-second window.
        main.onBackPressed();
        assertEquals(tips, ShadowToast.getTextOfLatestToast());
        // After sleeping 2100 ms the window has expired, so this press shows the tip again; reset
        // makes sure the assertion sees a new toast.
        Thread.sleep(2100); // App reads the real clock
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(tips, ShadowToast.getTextOfLatestToast());
        // A third press inside the new window exits, which the host reports as Exit, and the
        // activity is then finishing.
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (Exit e) {
            assertTrue(main.isFinishing());
        }
    }
}
