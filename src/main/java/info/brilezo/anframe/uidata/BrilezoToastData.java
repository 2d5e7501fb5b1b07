/*
 * Mutable, chainable holder for toast settings: a style code, a duration, an image id, a custom
 * view, a gravity with x and y offsets, and a message. The constructor calls reset through
 * initialize, reset can be called again to reuse the instance, and every setter returns this.
 */
package info.brilezo.anframe.uidata;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class BrilezoToastData {

    /*
    *
    *  ******************************************************************
    *  变量声明区
    *  ******************************************************************
    *
    * */

    final static public int STYLE_DEFAULT = 1;

    /**
     * Style codes run from 1 to 3; setStyle stores any int.
     */
    final static public int STYLE_IMAGE = 2;

    final static public int STYLE_VIEW = 3;

    private int style;

    /**
     * Holds a duration value; reset uses Toast.LENGTH_SHORT.
     */
    private int time;

    private int imageId;

    private View view;

    /**
     * Gravity flags combined with bitwise OR. The default, BOTTOM|CENTER, is 0x50|0x11 = 0x51,
     * which equals BOTTOM|CENTER_HORIZONTAL, because the vertical-center bit is already part of
     * BOTTOM.
     */
    private int gravity;

    private int xOffset;

    private int yOffset;

    private String message;

    /*
    *
    *  ******************************************************************
    *  接口方法区
    *  ******************************************************************
    *
    * */

    public BrilezoToastData(){
        initialize();
    }

    /*
    *
    *  ******************************************************************
    *  逻辑实现区
    *  ******************************************************************
    *
    * */

    private void initialize(){
        reset();
    }

    /**
     * Restores the defaults and returns this: style 1, short duration, bottom and horizontally
     * centered, x offset 0, y offset 100, empty message, image id 0 and no view.
     */
    public BrilezoToastData reset(){
        setStyle(STYLE_DEFAULT);
        setTime(Toast.LENGTH_SHORT);
        setGravity(Gravity.BOTTOM|Gravity.CENTER);
        setxOffset(0);
        setyOffset(100);
        setMessage("");
        setImageId(0);
        setView(null);
        return this;
    }



    public int getStyle() {
        return style;
    }

    public BrilezoToastData setStyle(int style) {
        this.style = style;
        return this;
    }

    public int getTime() {
        return time;
    }

    public BrilezoToastData setTime(int time) {
        this.time = time;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public BrilezoToastData setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public BrilezoToastData setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public int getxOffset() {
        return xOffset;
    }

    public BrilezoToastData setxOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public int getyOffset() {
        return yOffset;
    }

    public BrilezoToastData setyOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public int getImageId() {
        return imageId;
    }

    public BrilezoToastData setImageId(int imageId) {
        this.imageId = imageId;
        return this;
    }

    public View getView() {
        return view;
    }

    public BrilezoToastData setView(View view) {
        this.view = view;
        return this;
    }
}
