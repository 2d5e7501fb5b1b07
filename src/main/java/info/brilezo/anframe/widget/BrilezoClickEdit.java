package info.brilezo.anframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 点击控件（修复了EditText无法使用onClick的问题）
 */
public class BrilezoClickEdit extends EditText {
    private int clickCount=0;

    public BrilezoClickEdit(Context context) {
        super(context);
    }

    public BrilezoClickEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrilezoClickEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickListener( OnClickListener l ) {
        super.setOnClickListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap that gives the edit its focus is not clicked by EditText, so that tap is clicked
        // here, once, on its up event; the event still goes on to EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && isFocusableInTouchMode() && !isFocused()) performClick();

        return super.onTouchEvent(event);
    }

}
