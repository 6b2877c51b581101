/*
 * Text field that shows a clear icon at its right end while it holds text, and empties itself when
 * that icon is tapped. Construction takes the icon from okc_clear_icon or a bundled delete icon,
 * then registers the view as its own text watcher and focus listener. Edits and focus changes both
 * go through setRightIcon, which attaches or removes the drawable. onTouchEvent hit-tests an up
 * event against the drawable's column and its vertical bounds.
 */
package com.altevia.huihuaqian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.altevia.huihuaqian.R;

/**
 * 带一键删除功能的文本输入框
 */
public class OneKeyClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Null when the view is built without attributes, since initView then does nothing;
     * onTouchEvent checks for that before hit-testing.
     */
    private Drawable rightDrawable;

    public OneKeyClearEditText(Context context) {
        this(context, null);
    }

    public OneKeyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OneKeyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if(null != attrs){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OneKeyClearEditText);
            rightDrawable  = typedArray.getDrawable(R.styleable.OneKeyClearEditText_okc_clear_icon);
            typedArray.recycle();

            // The attribute icon wins when it is set; otherwise the bundled delete icon is used.
            if(null == rightDrawable){
                rightDrawable = getResources().getDrawable(R.mipmap.icon_delete_all).mutate();
            }

            // Listeners are registered only in this attribute branch, so a field made from code
            // never shows or updates an icon.
            this.addTextChangedListener(this);
            setOnFocusChangeListener(this);
            setRightIcon();
        }
    }

    private void setRightIcon(){
        if(length() > 0){ // show the clear icon only when there is text
            rightDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
            /// icon width = icon height = text size
            setCompoundDrawables(null, null, rightDrawable, null);
        }else{
            setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            setRightIcon();
        }else{
            // Losing focus hides the icon even when text remains; regaining focus restores it
            // through setRightIcon.
            setCompoundDrawables(null, null, null, null);
        }
    }

    /***************implements TextWatcher*******************/

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the setText("") from a tap on the icon, which then
        // removes the icon because length is 0.
        setRightIcon();
    }
    /***************implements TextWatcher*******************/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(null != rightDrawable && MotionEvent.ACTION_UP == event.getAction()){
            int eventX = (int) event.getX();
            // Horizontal hit: x must lie between the total right padding (padding plus drawable
            // and gap) and the plain right padding, which is the drawable's column. With no
            // drawable attached the two edges coincide, so nothing matches.
            boolean inXFlag = eventX > (getWidth() - getTotalPaddingRight())
                    && eventX < (getWidth() - getPaddingRight());

            Rect bounds = rightDrawable.getBounds();
            int height = bounds.height();
            int eventY = (int) event.getY();
            // Vertical hit: a band of the icon's height centred in the view. For example, view
            // height 100 and icon 40 give distance 30, so y must be strictly between 30 and 70.
            int distance = (getHeight() - height) / 2;
            boolean inYFlag = eventY > distance && eventY < (distance + height);

            if(inXFlag && inYFlag){
                setText("");
            }
        }
        // Reached for every event, including a clearing tap, so normal focus and cursor handling
        // still run.
        return super.onTouchEvent(event);
    }
}
