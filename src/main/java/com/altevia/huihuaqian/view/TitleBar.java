/*
 * Title bar made of a status-bar spacer, a left area with icon and text, a centred title, a right
 * icon and text, and a divider. Construction inflates getLayout() into this frame and binds the
 * child views in instanceObjects. It then applies the tb_* attributes through the same chained
 * setters that callers use. Click listeners attach only to parts that are visible at that moment,
 * so icons or texts must be set before their listeners.
 */
package com.altevia.huihuaqian.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altevia.huihuaqian.R;

/**
 * 标题栏
 */

public class TitleBar extends FrameLayout {

    /**
     * Bound from the inflated layout by instanceObjects; every setter dereferences these, so a
     * replacement layout must keep the same ids.
     */
    protected StatusBarLayout vStatusBar;
    protected LinearLayout llTitleLeft;
    protected RelativeLayout rlTitleContainer;

    protected ImageView ivLeft;
    protected TextView tvLeft;
    protected TextView tvMiddle;
    public TextView tvRight;
    public ImageView ivRight;

    protected View vDivider;

    /**
     * Values of tb_icon_visible. The switch matches exact values, not bits: 16 means back only, 1
     * right only, 17 both. An unset attribute (-1) or any other value falls to the default.
     */
    final int WITH_NO_ICON          = 0;
    final int WITH_BACK_ICON        = 0x00000010;  // 16
    final int WITH_RIGHT_ICON       = 0x00000001;  // 1
    final int WITH_ALL_ICON         = WITH_BACK_ICON + WITH_RIGHT_ICON;  // 17

    final float STATUS_BAR_ALPHA    = 1.0f;

    final boolean LEFT_TEXT_CLICK_SAME_WITH_LIFT_ICON_FLAG = true;

    /**
     * Set only when the view is created with an Activity context; when it is null, the back, home
     * and default finish listeners are not attached.
     */
    protected Activity _activity;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Subclasses can return another layout; it must contain every id that instanceObjects looks
     * up.
     */
    @LayoutRes
    protected int getLayout(){
        return R.layout.common_titlebar;
    }

    protected TitleBar initView(Context context, AttributeSet attrs){
        // Inflated with this as root, so the layout's views become children of this FrameLayout
        // before instanceObjects looks them up.
        LayoutInflater.from(context).inflate(getLayout(), this);

        if(context instanceof Activity){
            _activity = (Activity) context;
        }

        instanceObjects();

        // Without attributes (created from code), none of the setup below runs: the layout's own
        // texts and visibility stay, and no back listener is attached.
        if(null != attrs){
            TypedArray attrArray = context.obtainStyledAttributes(attrs,R.styleable.TitleBar);
            int leftImgResource = attrArray.getResourceId(R.styleable.TitleBar_tb_left_icon,
                    R.mipmap.icon_back_black);

            // The default 0 makes setRightIcon hide the right icon unless tb_right_icon is given.
            int rightImgResource = attrArray.getResourceId(R.styleable.TitleBar_tb_right_icon,
                    0);

            String leftText = attrArray.getString(R.styleable.TitleBar_tb_left_text);

            String rightText = attrArray.getString(R.styleable.TitleBar_tb_right_text);

            int titlebarTextColor = attrArray.getColor(R.styleable.TitleBar_tb_text_color,
                    getResources().getColor(R.color.font_black_333333));

            int iconVisibleFlag = attrArray.getInt(R.styleable.TitleBar_tb_icon_visible,
                    -1);

            boolean isTransparentFlag = attrArray.getBoolean(
                    R.styleable.TitleBar_tb_transparent, false);

            boolean isDividerVisibleFlag = attrArray.getBoolean(
                    R.styleable.TitleBar_tb_divider_visible, true);

            String middleText = attrArray.getString(R.styleable.TitleBar_tb_middle_text);

            // Texts are applied before the icon switch, so the left text is already visible when
            // withBackIcon decides whether to attach its listener.
            setLeftText(leftText);
            setMiddleTitleText(middleText);
            setRightText(rightText);
            setTextColor(titlebarTextColor);
            // Runs after the default background from instanceObjects, so a true flag replaces it
            // and false keeps it.
            isBackgroundTransparent(isTransparentFlag);
            setDividerVisible(isDividerVisibleFlag);

            switch (iconVisibleFlag) {
                case WITH_NO_ICON:
                    setAllIconVisible(false);
                    break;
                case WITH_BACK_ICON:
                    withBackIcon(leftImgResource);
                    break;
                // Right icon only: the left icon keeps the visibility the layout gave it, and no
                // right listener is attached.
                case WITH_RIGHT_ICON:
                    setRightIcon(rightImgResource);
                    break;
                case WITH_ALL_ICON:
                    withBackIcon(leftImgResource).setRightIcon(rightImgResource);
                    break;
                default:
                    // Any other value, including the unset -1, shows the bundled back icon;
                    // tb_left_icon is not used in this branch.
                    withBackIcon();
                    break;
            }
            attrArray.recycle();
        }

        return this;
    }

    protected void instanceObjects(){
        vStatusBar          = (StatusBarLayout) findViewById(R.id.v_statusbar);
        rlTitleContainer    = (RelativeLayout) findViewById(R.id.rl_title_container);
        // Needs vStatusBar and rlTitleContainer to be bound already, which is why they are looked
        // up first.
        setTitleBackgroundResource(R.color.titlebar_color);   /// default Background color

        llTitleLeft         = (LinearLayout) findViewById(R.id.ll_title_left);
        ivLeft              = (ImageView) findViewById(R.id.iv_title_left);
        tvLeft              = (TextView) findViewById(R.id.tv_title_left);
        tvMiddle            = (TextView) findViewById(R.id.tv_title_middle);
        tvRight             = (TextView) findViewById(R.id.tv_title_right);
        ivRight         = (ImageView) findViewById(R.id.iv_title_right);
        vDivider            = findViewById(R.id.v_divider);
    }

    public TitleBar withBackIcon(){
        return withBackIcon(R.mipmap.icon_back_black);
    }

    /**
     * Icon first, then listener, because setLeftIconListener only attaches while the icon or left
     * text is visible. A resource id of 0 hides the icon, and the listener then attaches only if
     * left text is showing.
     */
    public TitleBar withBackIcon(@DrawableRes int imgResource){
        setLeftIcon(imgResource);
        if(null != _activity){
            setLeftIconListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _activity.onBackPressed();
                }
            });
        }
        return this;
    }

    public TitleBar withHomeRightIcon(){
        setRightIcon(R.mipmap.icon_home);
        if(null != _activity){
            setRightIconListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The home icon click only shows a short toast with common_go_homepage.
                    Toast.makeText(_activity, R.string.common_go_homepage, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return this;
    }

    public TitleBar setLeftText(String leftText){
        // Null or empty text hides the view instead of showing an empty label; the middle and
        // right texts follow the same rule.
        tvLeft.setVisibility(TextUtils.isEmpty(leftText) ? GONE : VISIBLE);
        tvLeft.setText(leftText);
        return this;
    }

    public TitleBar setMiddleTitleText(String middleText){
        tvMiddle.setVisibility(TextUtils.isEmpty(middleText) ? GONE : VISIBLE);
        tvMiddle.setText(middleText);
        return this;
    }

    public TitleBar setRightText(String rightText){
        tvRight.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        tvRight.setText(rightText);
        return this;
    }

    public TitleBar setLeftIcon(int imgResource){
        // Ids of 0 or below hide the icon and leave its previous image in place; for example,
        // setLeftIcon(0) only makes it GONE.
        if(imgResource > 0){
            ivLeft.setImageResource(imgResource);
        }
        ivLeft.setVisibility(imgResource > 0 ? VISIBLE : GONE);

        return this;
    }

    public TitleBar setRightIcon(int imgResource){
        if(imgResource > 0){
            ivRight.setImageResource(imgResource);
        }
        ivRight.setVisibility(imgResource > 0 ? VISIBLE : GONE);

        return this;
    }

    /**
     * A null listener or a hidden target leaves any earlier listener in place; this method never
     * clears one.
     */
    public TitleBar setLeftIconListener(OnClickListener listener){
        // the whole left area (icon and text) reacts to the click
        if(null != listener && (ivLeft.getVisibility() == View.VISIBLE || tvLeft.getVisibility() == View.VISIBLE)){
            llTitleLeft.setOnClickListener(listener);
        }
        return this;
    }

    public TitleBar setRightIconListener(OnClickListener listener){
        // Attaches only while the right icon is visible, so call setRightIcon with a positive id
        // first.
        if(null != listener && ivRight.getVisibility() == VISIBLE){
            ivRight.setOnClickListener(listener);
        }
        return this;
    }

    public TitleBar setRightTextListener(OnClickListener listener){
        // Only the right text gets this listener, and only while it is visible, that is, after
        // setRightText with non-empty text.
        if (listener != null && tvRight.getVisibility() == VISIBLE){
            tvRight.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 过期了
     * 不建议使用
     * @param leftRid 左边图标
     * @param leftListener 左边图标点击监听器
     * @param middleText 中间标题
     * @param rightRid 右边图标
     * @param rightListener 右边图标点击监听器
     */
    @Deprecated
    public TitleBar setTitlebar(int leftRid,
                                OnClickListener leftListener,
                                String middleText,
                                int rightRid,
                                OnClickListener rightListener){
        // With no listener given, a left click finishes the host activity, if there is one.
        if(null == leftListener && null != _activity){
            leftListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _activity.finish();
                }
            };
        }
        // Each icon is set before its listener, so the visibility checks in the listener setters
        // see it.
        return setLeftIcon(leftRid)
                .setLeftIconListener(leftListener)
                .setMiddleTitleText(middleText)
                .setRightIcon(rightRid)
                .setRightIconListener(rightListener);
    }

    public TitleBar setTitlebar(int width,
                                int height,
                                int colorResource){
        // Replaces the container's layout params with LinearLayout params of the given size;
        // colorResource is a resource id applied to both the status strip and the container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        rlTitleContainer.setLayoutParams(layoutParams);
        vStatusBar.setBackgroundResource(colorResource);
        rlTitleContainer.setBackgroundResource(colorResource);

        return this;
    }

    public TitleBar isBackgroundTransparent(){
        return isBackgroundTransparent(true);
    }

    public TitleBar isBackgroundTransparent(boolean isTransparentFlag){
        // Passing false leaves the current background unchanged; it does not restore the default.
        if(isTransparentFlag){
            return setTitleBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        return this;
    }

    /**
     * Takes a colour value, while setTitleBackgroundResource takes a resource id; both paint the
     * status strip and the title container alike.
     */
    public TitleBar setTitleBackgroundColor(int color){
        vStatusBar.setBackgroundColor(color);
        rlTitleContainer.setBackgroundColor(color);
        return this;
    }

    public TitleBar setStatusBarAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha){
        // Changes only the status strip, not the title container.
        vStatusBar.setAlpha(alpha);
        return this;
    }

    public TitleBar setTitleBackgroundResource(int colorRid){
        vStatusBar.setBackgroundResource(colorRid);
        rlTitleContainer.setBackgroundResource(colorRid);
        return this;
    }

    /**
     * Applies to the three texts; the icons are not touched.
     */
    public TitleBar setTextColor(int color){
        tvLeft.setTextColor(color);
        tvMiddle.setTextColor(color);
        tvRight.setTextColor(color);

        return this;
    }

    public TitleBar setAllIconVisible(boolean isVisibleFlag){
        // Only toggles visibility; images and listeners are not changed, so a shown icon displays
        // whatever image it last had.
        ivLeft.setVisibility(isVisibleFlag ? VISIBLE : GONE);
        ivRight.setVisibility(isVisibleFlag ? VISIBLE : GONE);

        return this;
    }

    public TitleBar setDividerVisible(boolean isVisibleFlag){
        vDivider.setVisibility(isVisibleFlag ? VISIBLE : GONE);
        return this;
    }
}
