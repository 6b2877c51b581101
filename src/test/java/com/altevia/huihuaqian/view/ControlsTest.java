/*
 * Exercises the app's custom views inside a LoginActivity page. Each view is built from a real
 * layout or from an attribute set made by attrs, then driven through clicks, touches, measuring or
 * state calls. shown turns visibilities into a string of 1s and 0s, so one assertion covers
 * several views. touchIcon taps the right-hand drawable area of an edit text. The views covered
 * are the title bars, the navigation and mine items, the clear and show-password edit texts, the
 * height-capped scroll view, the page status view and the loading dialog.
 */
package com.altevia.huihuaqian.view;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.*;
import android.util.AttributeSet;
import android.view.*;
import android.view.View.MeasureSpec;
import android.widget.*;

import com.altevia.huihuaqian.HostTest;
import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.business.login.LoginActivity;
import com.altevia.huihuaqian.util.FormatUtils;
import com.bumptech.glide.request.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ControlsTest extends HostTest {

    private LoginActivity page;

    @Before
    public void open() {
        page = start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    /**
     * Takes attribute ids and string values in alternating pairs, so the count must be even or
     * pairs[i + 1] runs past the end.
     */
    private AttributeSet attrs(Object... pairs) {
        AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            b.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        }
        return b.build();
    }

    private View inflate(int layout) {
        // Inflates with no parent, so the view is built from the layout but never attached to the
        // page.
        return page.getLayoutInflater().inflate(layout, null);
    }

    /** "1" per view that shows, "0" per view that doesn't. */
    private static String shown(View... views) {
        // For example, shown(visible view, gone view) gives "10"; INVISIBLE and GONE both count as
        // 0.
        String s = "";
        for (View v : views) s += v.getVisibility() == View.VISIBLE ? 1 : 0;
        return s;
    }

    private static void touchIcon(EditText et, int action) {
        // The 400 x 100 layout gives the view a size. The touch lands 2 px left of the right
        // padding, at half height (50), in the right-hand drawable area.
        et.layout(0, 0, 400, 100);
        et.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, et.getWidth() - et.getPaddingRight() - 2, et.getHeight() / 2f, 0));
    }

    @Test
    public void titleBarFollowsItsAttributes() {
        // Each pair is a tb_icon_visible value and the expected visibility of the left, then the
        // right, icon; a right icon is always supplied, so only the flag decides.
        String[][] flags = {{"0", "00"}, {"16", "10"}, {"1", "01"}, {"17", "11"}, {"5", "10"}};
        for (String[] f : flags) {
            TitleBar bar = new TitleBar(page, attrs(R.attr.tb_icon_visible, f[0], R.attr.tb_right_icon, "@mipmap/icon_refresh"));
            assertEquals("flag " + f[0], f[1], shown(bar.ivLeft, bar.ivRight));
        }
        TitleBar bar = new TitleBar(page, attrs(R.attr.tb_left_text, "左", R.attr.tb_middle_text, "中", R.attr.tb_right_text, "右",
                R.attr.tb_text_color, "#ff0000", R.attr.tb_transparent, "true", R.attr.tb_divider_visible, "false"));
        assertEquals("左中右", "" + bar.tvLeft.getText() + bar.tvMiddle.getText() + bar.tvRight.getText());
        assertEquals(Color.RED, bar.tvMiddle.getCurrentTextColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.rlTitleContainer.getBackground()).getColor());
        assertEquals("0", shown(bar.vDivider));
        View.OnClickListener listener = v -> { };
        bar.setRightIconListener(listener).setRightTextListener(listener);
        // This bar sets no right icon, so chaining both setters leaves only the right text with a
        // listener.
        assertFalse(bar.ivRight.hasOnClickListeners());
        assertTrue(bar.tvRight.hasOnClickListeners());
        // setTitlebar returns the bar, so it can be built and set up in one expression.
        TitleBar old = new TitleBar(new ContextWrapper(page)).setTitlebar(R.mipmap.icon_back_black, null, "中", 0, null);
        old.llTitleLeft.performClick(); // no activity to finish
        bar.llTitleLeft.performClick();
        assertTrue(page.isFinishing());

        // fragment_mine's bar: title only, defaults, status bar strip
        TitleBar mine = (TitleBar) ((ViewGroup) inflate(R.layout.fragment_mine)).getChildAt(0);
        // The order is left icon, left text, middle text, right icon, right text, divider; by
        // default only the title and the divider show.
        assertEquals("001001", shown(mine.ivLeft, mine.tvLeft, mine.tvMiddle, mine.ivRight, mine.tvRight, mine.vDivider));
        assertEquals(page.getString(R.string.nav_mine), mine.tvMiddle.getText().toString());
        assertEquals(page.getColor(R.color.font_black_333333), mine.tvMiddle.getCurrentTextColor());
        // Measured with two unspecified specs (0), the strip must take the system status bar
        // height and the full screen width by itself.
        mine.vStatusBar.measure(0, 0);
        int statusBar = page.getResources().getDimensionPixelSize(page.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        assertEquals(statusBar, mine.vStatusBar.getMeasuredHeight());
        assertEquals(page.getResources().getDisplayMetrics().widthPixels, mine.vStatusBar.getMeasuredWidth());

        TitleBarForH5 h5 = (TitleBarForH5) inflate(R.layout.activity_member_h5).findViewById(R.id.title_bar);
        h5.setRightIconListener(listener);
        // Unlike TitleBar above, this bar shows both icons and takes the right icon listener.
        assertEquals("11", shown(h5.ivLeft, h5.ivRight));
        assertTrue(h5.ivRight.hasOnClickListeners());
    }

    @Test
    public void navigationItemShowsTextImageAndBadges() {
        NavigationItem nav = (NavigationItem) inflate(R.layout.activity_main_home).findViewById(R.id.nav_tab_mall);
        assertEquals(page.getString(R.string.nav_mall), nav.navigationText.getText().toString());
        assertNotNull(nav.navigationImage.getDrawable());
        assertEquals("00", shown(nav.navigationCount, nav.navigationDot));
        // Counts 0, 1, 9 and 10 map to hidden, "1", "9" and "9+", so the badge caps above 9.
        String[] badge = {"0", "1", "9", "9+"};
        for (int i = 0; i < badge.length; i++) {
            nav.setNavigationCount(i < 3 ? Integer.parseInt(badge[i]) : 10);
            assertEquals(i == 0 ? "0" : "1", shown(nav.navigationCount));
            if (i > 0) assertEquals(badge[i], nav.navigationCount.getText().toString());
        }
        nav.setNavigationDot(true);
        assertEquals("1", shown(nav.navigationDot));
        nav.setNavigationImage(server.baseUrl() + "h5/tab.png");
        // Glide keeps its Request as the image view's tag, so finding a Request there shows that
        // the URL load began.
        assertTrue(nav.navigationImage.getTag() instanceof Request);
    }

    @Test
    public void mineItemShowsItsAttributes() {
        View mine = inflate(R.layout.fragment_mine);
        MineItem account = (MineItem) mine.findViewById(R.id.mine_account);
        assertEquals(page.getString(R.string.mine_account), account.tvTitle.getText().toString());
        // On the account row the icon is hidden and the arrow and divider show; the logout row
        // hides its divider.
        assertEquals("0110", shown(account.ivIcon, account.ivRight, account.dividing, ((MineItem) mine.findViewById(R.id.mine_logout)).dividing));
        assertNotNull(account.ivRight.getDrawable());
        assertEquals(page.getColor(R.color.opaque_gray), account.tvHint.getCurrentTextColor());
        // Elevation is 0 unless mi_elevation is true, which gives 2 dp as checked below.
        assertEquals(0f, account.getCardElevation(), 0f);

        MineItem item = new MineItem(page, attrs(R.attr.mi_icon, "@mipmap/icon_home", R.attr.mi_hint, "提示",
                R.attr.mi_hint_color, "#00ff00", R.attr.mi_elevation, "true"));
        assertEquals("1", shown(item.ivIcon));
        assertEquals("提示", item.tvHint.getText().toString());
        assertEquals(Color.GREEN, item.tvHint.getCurrentTextColor());
        assertEquals(FormatUtils.dpToPx(page, 2f), item.getCardElevation(), 0f);
    }

    @Test
    public void clearIconShowsWithTextAndFocusAndClears() {
        OneKeyClearEditText mobile = (OneKeyClearEditText) page.findViewById(R.id.et_mobile);
        mobile.requestFocus();
        // Index 2 is the right compound drawable; focus alone, with no text, shows no clear icon.
        assertNull(mobile.getCompoundDrawables()[2]);
        mobile.setText("138");
        assertNotNull(mobile.getCompoundDrawables()[2]);
        page.findViewById(R.id.et_vcode).requestFocus();
        // Losing focus hides the icon even while text is present.
        assertNull(mobile.getCompoundDrawables()[2]);
        mobile.requestFocus();
        touchIcon(mobile, MotionEvent.ACTION_DOWN);
        // Touching down on the icon does nothing; the text clears only on touch up.
        assertEquals("138", mobile.getText().toString());
        touchIcon(mobile, MotionEvent.ACTION_UP);
        assertEquals("", mobile.getText().toString());
    }

    @Test
    public void eyeIconTogglesThePasswordKeepingTheCaret() {
        OneKeyShowHideEditText pwd = new OneKeyShowHideEditText(page, attrs());
        pwd.setLayoutParams(new ViewGroup.LayoutParams(400, 100));
        pwd.setText("abc123");
        pwd.setSelection(2);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        touchIcon(pwd, MotionEvent.ACTION_UP);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // The caret at index 2 survives the switch to plain text.
        assertEquals(2, pwd.getSelectionEnd());
        touchIcon(pwd, MotionEvent.ACTION_UP);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // A view made by the one-argument constructor must handle the same touch without throwing.
        touchIcon(new OneKeyShowHideEditText(page), MotionEvent.ACTION_UP); // made in code
    }

    @Test
    public void maxHeightScrollViewNeverGrowsPastItsMaximum() {
        for (String max : new String[]{"100px", null}) {
            MaxHeightScrollView scroll = new MaxHeightScrollView(page, max == null ? attrs() : attrs(R.attr.mhsv_max_height, max));
            View tall = new View(page);
            tall.setMinimumHeight(500);
            scroll.addView(tall);
            // The child asks for 500 px under an unspecified height, so only the view's cap limits
            // it: 100 when set to 100px, and 217 without the attribute.
            scroll.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            assertEquals(max == null ? 217 : 100, scroll.getMeasuredHeight());
        }
    }

    @Test
    public void statusViewShowsOneStateAtATime() {
        PageMultipleStatusView status = (PageMultipleStatusView) page.findViewById(R.id.layout_page_multiple_status);
        View content = page.findViewById(R.id.btn_login);
        PageMultipleStatusView moved = new PageMultipleStatusView(page);
        ViewGroup root = (ViewGroup) page.findViewById(android.R.id.content);
        // Adding, showing, removing and re-adding checks that a status view taken off the page and
        // put back can still show its empty state.
        root.addView(moved);
        moved.showEmpty();
        root.removeView(moved);
        root.addView(moved);
        moved.showEmpty();
        assertTrue(moved.findViewById(R.id.page_empty_view).isShown());
        root.removeView(moved); // the lookups below by id are the page's own status view's
        status.showLoading();
        View loadingView = page.findViewById(R.id.page_loading_view);
        // Each show call hides whatever the previous state showed, content included.
        assertTrue(loadingView.isShown() && !content.isShown());
        status.showEmpty();
        View empty = page.findViewById(R.id.page_empty_view);
        assertTrue(empty.isShown() && !loadingView.isShown());
        status.showContent();
        assertTrue(content.isShown() && !empty.isShown());
        assertEquals(PageMultipleStatusView.STATUS_CONTENT, status.getCurrentViewStatus());
        status.showEmpty();
        page.findViewById(R.id.empty_retry_view).performClick();
        advance(0);
        // The empty page's retry recreates the activity, so the old instance ends up destroyed.
        assertTrue(page.isDestroyed());
    }

    @Test
    public void loadingCancelClosesItsPageButNotTheMainScreen() {
        LoadingDialog loading = LoadingDialog.getInstance();
        loading.show(page, "提交中", false);
        assertEquals("提交中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading)).getText().toString());
        // Passing false makes this dialog impossible to cancel.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        MainHomeActivity main = start(MainHomeActivity.class, new Intent(app, MainHomeActivity.class));
        loading.show(main);
        ShadowDialog.getLatestDialog().cancel();
        advance(0);
        // Cancelling over the main screen closes the dialog but keeps MainHomeActivity open.
        assertFalse(loading.isShow() || main.isFinishing());
        loading.show(page);
        ShadowDialog.getLatestDialog().cancel();
        advance(0);
        assertFalse(loading.isShow());
        // Over this page, cancelling both closes the dialog and finishes the page.
        assertTrue(page.isFinishing());
    }
}
