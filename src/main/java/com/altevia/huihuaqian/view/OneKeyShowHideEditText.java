/*
 * Password field with an eye icon on the right that switches between masked and plain text.
 * Construction reads the open and closed eye icons from attributes or bundled defaults, sizes both
 * with the shared rect, and starts masked with the closed eye. onTouchEvent treats the icon area
 * as a button. Events there are consumed, and the up event swaps the transformation method, the
 * icon and eyeOpenFlag together. Touches elsewhere go to the normal EditText handling.
 */
package com.altevia.huihuaqian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.altevia.huihuaqian.R;

/**
 * 一键显示和隐藏编辑框内容
 */
public class OneKeyShowHideEditText extends AppCompatEditText {

    private Drawable rightDrawableEyeOpen;
    private Drawable rightDrawableEyeClose;

    /**
     * True while text is shown in plain form; it selects which branch the next tap on the icon
     * takes.
     */
    private boolean eyeOpenFlag = false;

    private Rect rect = new Rect(); // 无 attrs（代码创建）时没有图标，触摸区域为空

    public OneKeyShowHideEditText(Context context) {
        this(context, null);
    }

    public OneKeyShowHideEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OneKeyShowHideEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        if(null != attrs){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.OneKeyShowHideEditText);
            int eyeopenResource = typedArray.getResourceId(R.styleable.OneKeyShowHideEditText_oksh_eye_open, R.mipmap.icon_eye_open);
            int eyecloseResource = typedArray.getResourceId(R.styleable.OneKeyShowHideEditText_oksh_eye_close, R.mipmap.icon_eye_close);
            typedArray.recycle();

            rightDrawableEyeOpen = getResources().getDrawable(eyeopenResource).mutate();
            rightDrawableEyeClose = getResources().getDrawable(eyecloseResource).mutate();

            // The icon is a square whose side equals the text size in pixels; onTouchEvent reuses
            // this rect's height for the vertical hit test.
            rect = new Rect(0, 0, (int)getTextSize(), (int)getTextSize());

            rightDrawableEyeOpen.setBounds(rect);
            rightDrawableEyeClose.setBounds(rect);

            eyeOpenFlag = false; // password is hidden

            // Masking and the closed eye are set together, so the icon and the state agree from
            // the start.
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            setCompoundDrawables(null, null, rightDrawableEyeClose, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true for any event inside the icon area, so down and move events there are
        // consumed and never reach EditText.
        boolean touchFlag = true;

        int eventX = (int) event.getX();
        boolean inXFlag = eventX > (getWidth() - getTotalPaddingRight())
                && eventX < (getWidth() - getPaddingRight());

        int height = rect.height();
        int eventY = (int) event.getY();
        int distance = (getHeight() - height) / 2;
        // Centred band of the icon's height. With the empty rect of code construction, height 0
        // makes the band empty, and every touch goes to super.
        boolean inYFlag = eventY > distance && eventY < (distance + height);

        if(inXFlag && inYFlag){
            if(MotionEvent.ACTION_UP == event.getAction()){
                // The cursor position is saved here and restored after the swap, so switching
                // modes leaves the cursor where it was.
                int index = getSelectionEnd();
                if(eyeOpenFlag){
                    setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setCompoundDrawables(null, null, rightDrawableEyeClose, null);
                }else{
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    setCompoundDrawables(null, null, rightDrawableEyeOpen, null);
                }
                setSelection(index);
                // Flipped after the swap, so the flag matches the transformation just applied.
                eyeOpenFlag = !eyeOpenFlag;
            }
        }else{
            touchFlag = super.onTouchEvent(event);
        }

        return touchFlag;
    }
}
