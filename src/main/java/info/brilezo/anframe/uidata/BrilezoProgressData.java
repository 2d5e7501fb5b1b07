/*
 * Mutable, chainable holder for progress dialog settings: a progress style, two cancel flags, an
 * icon resource id, a title and message, three button texts with their click listeners, and
 * dismiss, key, cancel and show listeners. The constructor calls reset directly, and reset can be
 * called again to return every field to its default before the instance is reused. The setters
 * store their arguments unchecked and return this. Nothing here shows or builds a dialog; the
 * values are only held.
 */
package info.brilezo.anframe.uidata;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import info.brilezo.anframe.R;

public class BrilezoProgressData {

    /*
    *
    *  ******************************************************************
    *  变量声明区
    *  ******************************************************************
    *
    * */

    private int progressStyle;

    /**
     * Both this flag and canceledOnTouchOutside are false after reset, and each has its own
     * setter.
     */
    private boolean cancelable;

    private boolean canceledOnTouchOutside;

    /**
     * A drawable resource id; reset sets the library's launcher mipmap.
     */
    private int icon;

    private String title;

    private String message;

    private String positiveString;

    private String negativeString;

    private String neutralString;

    /**
     * This listener, and every other listener below, is null after reset.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * The setter's parameter is named onKeyListener but is stored here.
     */
    private DialogInterface.OnKeyListener keyListener;

    private DialogInterface.OnCancelListener cancelListener;

    private DialogInterface.OnClickListener positiveClickListener;

    private DialogInterface.OnClickListener negativeClickListener;

    private DialogInterface.OnClickListener neutralClickListener;

    private DialogInterface.OnShowListener showListener;


    /*
    *
    *  ******************************************************************
    *  接口方法区
    *  ******************************************************************
    *
    * */
    public BrilezoProgressData(){
        reset();
    }


    /**
     * Restores every default in place and returns this, so reset().setMessage(text) starts from a
     * clean state.
     */
    public BrilezoProgressData reset(){
        // ProgressDialog.STYLE_SPINNER is the indeterminate spinner style; STYLE_HORIZONTAL is the
        // other ProgressDialog style.
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Uses the library's generated R, so reset depends on the ic_launcher mipmap being part of
        // this module's resources.
        setIcon(R.mipmap.ic_launcher);
        setDismissListener(null);
        setKeyListener(null);
        setCancelListener(null);
        setShowListener(null);
        setPositiveClickListener(null);
        setNegativeClickListener(null);
        setNeutralClickListener(null);
        // The title, message and all three button texts are set to empty strings, not null.
        setTitle("");
        setMessage("");
        setPositiveString("");
        setNegativeString("");
        setNeutralString("");
        return this;
    }


    



    /*
    *
    *  ******************************************************************
    *  逻辑实现区
    *  ******************************************************************
    *
    * */

    public int getProgressStyle() {
        return progressStyle;
    }

    /**
     * Any int is stored; there is no check against the ProgressDialog style constants.
     */
    public BrilezoProgressData setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public BrilezoProgressData setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public BrilezoProgressData setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Stores a resource id as given; 0 or an unknown id is not rejected here.
     */
    public BrilezoProgressData setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BrilezoProgressData setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public BrilezoProgressData setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public DialogInterface.OnKeyListener getKeyListener() {
        return keyListener;
    }

    /**
     * Stores the listener, null included, as the key listener.
     */
    public BrilezoProgressData setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.keyListener = onKeyListener;
        return this;
    }

    public DialogInterface.OnCancelListener getCancelListener() {
        return cancelListener;
    }

    public BrilezoProgressData setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public DialogInterface.OnClickListener getPositiveClickListener() {
        return positiveClickListener;
    }

    /**
     * The three click listeners are independent of their button texts; setting one does not set
     * the other.
     */
    public BrilezoProgressData setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
        return this;
    }

    public DialogInterface.OnClickListener getNegativeClickListener() {
        return negativeClickListener;
    }

    public BrilezoProgressData setNegativeClickListener(DialogInterface.OnClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
        return this;
    }

    public DialogInterface.OnClickListener getNeutralClickListener() {
        return neutralClickListener;
    }

    public BrilezoProgressData setNeutralClickListener(DialogInterface.OnClickListener neutralClickListener) {
        this.neutralClickListener = neutralClickListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stores the string as given; null is accepted.
     */
    public BrilezoProgressData setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogInterface.OnShowListener getShowListener() {
        return showListener;
    }

    public BrilezoProgressData setShowListener(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
        return this;
    }

    public String getPositiveString() {
        return positiveString;
    }

    public BrilezoProgressData setPositiveString(String positiveString) {
        this.positiveString = positiveString;
        return this;
    }

    public String getNegativeString() {
        return negativeString;
    }

    public BrilezoProgressData setNegativeString(String negativeString) {
        this.negativeString = negativeString;
        return this;
    }

    public String getNeutralString() {
        return neutralString;
    }

    public BrilezoProgressData setNeutralString(String neutralString) {
        this.neutralString = neutralString;
        return this;
    }
}
