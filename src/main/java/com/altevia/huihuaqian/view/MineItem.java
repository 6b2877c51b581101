/*
 * Card row for a personal-centre list that inflates its layout into itself and configures it from
 * XML attributes. Every constructor leads to initView. initView finds the icon, title, hint,
 * right-icon and divider views in the layout from getLayout, then applies the styled attributes
 * when any were given. After construction this class can change only the hint text and the
 * elevation; the view fields are protected for subclasses.
 */
package com.altevia.huihuaqian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.util.FormatUtils;

/**
 * <br>功能描述 个人中心ITEM组件
 */
public class MineItem extends CardView {

    protected ImageView ivIcon;

    protected TextView tvTitle;

    protected TextView tvHint;

    protected ImageView ivRight;

    protected View dividing;

    public MineItem(Context context) {
        this(context, null);
    }

    public MineItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 子类可重写该函数以使用其他布局文件
     */
    @LayoutRes
    protected int getLayout() {
        return R.layout.item_mine;
    }

    /**
     * getLayout() runs from the constructor, so an override must not depend on the subclass's own
     * fields, which are not yet set.
     */
    private void initView(Context context, AttributeSet attrs) {
        // Inflated with this card as parent, so the layout's views become its children. The ids
        // looked up below must exist in that layout.
        LayoutInflater.from(context).inflate(getLayout(), this);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        dividing = findViewById(R.id.view_divider);

        // Creation from code passes null attrs and skips all styling, leaving the layout defaults
        // and card settings untouched.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItem);
            String title = typedArray.getString(R.styleable.MineItem_mi_title);
            String hint = typedArray.getString(R.styleable.MineItem_mi_hint);
            // The right icon defaults to the arrow; the main icon defaults to 0, meaning none.
            int ivRightSrcId = typedArray.getResourceId(R.styleable.MineItem_mi_right_icon, R.mipmap.right_arrow);
            int ivIconId = typedArray.getResourceId(R.styleable.MineItem_mi_icon, 0);
            int tvHintColor = typedArray.getColor(R.styleable.MineItem_mi_hint_color, getResources().getColor(R.color.opaque_gray));
            // When these attributes are unset, the divider is shown and elevation is off.
            boolean isDivideShow = typedArray.getBoolean(R.styleable.MineItem_mi_divider_visible, true);
            boolean isElevation = typedArray.getBoolean(R.styleable.MineItem_mi_elevation, false);

            setViewElevation(isElevation);
            dividing.setVisibility(isDivideShow ? VISIBLE : GONE);
            tvTitle.setText(title);
            tvHint.setText(hint);
            tvHint.setTextColor(tvHintColor);
            ivRight.setImageResource(ivRightSrcId);
            // An icon id of 0 hides the image view, and setImageResource(0) then leaves it without
            // an image.
            if (ivIconId == 0) {
                ivIcon.setVisibility(GONE);
            }
            ivIcon.setImageResource(ivIconId);

            typedArray.recycle();
        }
    }

    /**
     * 设置itemView的立体浮起效果
     *
     * @param isElevation true：浮起效果；false反之
     */
    public void setViewElevation(boolean isElevation) {
        // When raised, elevation is 2dp and the corner radius 5dp; otherwise both are 0. Compat
        // padding is turned on either way.
        int dp = FormatUtils.dpToPx(getContext(), 2.0f);
        int roundRadius = FormatUtils.dpToPx(getContext(), 5.0f);
        this.setCardElevation(isElevation ? dp : 0);
        this.setMaxCardElevation(isElevation ? dp : 0);
        this.setRadius(isElevation ? roundRadius : 0);
        this.setUseCompatPadding(true);
    }

    public void setHint(String hint){
        tvHint.setText(hint);
    }

}
