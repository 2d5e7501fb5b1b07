/*
 * Mutable holder for a custom dialog's message, view and cancel flag. The constructor calls reset
 * through initialize, reset can be called again to reuse the instance, and the setters return
 * this.
 */
package info.brilezo.anframe.uidata;

import android.view.View;

public class BrilezoDialogData {

    /*
    *
    *  ******************************************************************
    *  变量声明区
    *  ******************************************************************
    *
    * */
    private String message;

    /**
     * Boxed Boolean, so setIsCancelable accepts null; getIsCancelable then returns null, which
     * throws NullPointerException if unboxed into a boolean.
     */
    private Boolean isCancelable;

    private View view;

    /*
    *
    *  ******************************************************************
    *  接口方法区
    *  ******************************************************************
    *
    * */

    public BrilezoDialogData(){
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
     * Resets to an empty message, no view and not cancelable, and returns this.
     */
    public BrilezoDialogData reset(){
        setMessage("");
        setView(null);
        setIsCancelable(false);
        return this;
    }

    public String getMessage() {
        return message;
    }

    public BrilezoDialogData setMessage(String message) {
        this.message = message;
        return this;
    }

    public View getView() {
        return view;
    }

    public BrilezoDialogData setView(View view) {
        this.view = view;
        return this;
    }

    public Boolean getIsCancelable() {
        return isCancelable;
    }

    public BrilezoDialogData setIsCancelable(Boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }
}
