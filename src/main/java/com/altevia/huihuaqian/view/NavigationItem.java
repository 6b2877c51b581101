/*
 * Tab-style navigation cell made of an image, a label, a count badge and a dot, inflated into a
 * FrameLayout. Every constructor leads to initView. initView finds the four views, hides the badge
 * and dot, then applies the image and text from XML attributes when present. The setters return
 * the item itself so calls can be chained, as initView does with the count and dot.
 */
package com.altevia.huihuaqian.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altevia.huihuaqian.R;

/**
 * <br>功能描述 NavigationItem，类似TabWidget定制组件
 */
public class NavigationItem extends FrameLayout {

    protected ImageView navigationImage;

    protected TextView navigationText;

    protected TextView navigationCount;

    protected TextView navigationDot;

    public NavigationItem(@NonNull Context context) {
        this(context, null);
    }

    public NavigationItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Available only from API 21, where FrameLayout has the four-argument constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * 子类可重写该函数以使用其他布局文件
     */
    @LayoutRes
    protected int getLayout() {
        // A replacement layout must contain all four ids looked up in initView.
        return R.layout.common_navigation_item;
    }

    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayout(), this);
        navigationImage = (ImageView) findViewById(R.id.navigation_item_image);
        navigationText = (TextView) findViewById(R.id.navigation_item_text);
        navigationCount = (TextView) findViewById(R.id.navigation_item_count);
        navigationDot = (TextView) findViewById(R.id.navigation_item_dot);
        // The badge and dot start hidden, before any attributes are read.
        setNavigationCount(0).setNavigationDot(false);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationItem);
            int resId = typedArray.getResourceId(R.styleable.NavigationItem_ni_image, 0);
            String text = typedArray.getString(R.styleable.NavigationItem_ni_text);
            // getResourceId returns 0 when the attribute is missing, and then the layout's own
            // image is kept.
            if (resId > 0) {
                setNavigationImage(resId);
            }
            // Missing or empty text keeps the layout's own label.
            if (!TextUtils.isEmpty(text)) {
                setNavigationText(text);
            }
            typedArray.recycle();
        }
    }

    public NavigationItem setNavigationImage(int resId) {
        this.navigationImage.setImageResource(resId);
        return this;
    }

    /**
     * Glide loads the image into the view asynchronously, so this returns before the image
     * appears.
     */
    public NavigationItem setNavigationImage(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).into(navigationImage);
        return this;
    }

    public NavigationItem setNavigationText(String text) {
        this.navigationText.setText(text);
        return this;
    }

    /**
     * resId refers to a string resource, not a literal text.
     */
    public NavigationItem setNavigationText(int resId){
        this.navigationText.setText(resId);
        return this;
    }

    /**
     * Counts 1 to 9 are shown as digits and counts above 9 as "9+"; zero or a negative count hides
     * the badge. Example: 12 shows "9+", and 0 hides the badge.
     */
    public NavigationItem setNavigationCount(int count) {
        if (count > 0) {
            navigationCount.setVisibility(VISIBLE);
            if (count <= 9) {
                navigationCount.setText("" + count);
            } else {
                navigationCount.setText("9+");
            }
        } else {
            navigationCount.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Only toggles the dot's visibility, independently of the count badge.
     */
    public NavigationItem setNavigationDot(boolean visibility) {
        navigationDot.setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

}
