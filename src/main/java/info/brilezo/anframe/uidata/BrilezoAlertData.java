/*
 * Mutable, chainable description of an alert: a style code, title, message, three button texts
 * with their listeners, a dismiss listener, list settings, a custom view and a cancel flag. The
 * constructor calls reset through initialize, and reset can be called again at any time to return
 * every field to its default, so one instance can be reused from one alert to the next. Every
 * setter stores the value as given and returns this. The style is only stored; nothing here ties
 * the other fields to it.
 */
package info.brilezo.anframe.uidata;

import android.content.DialogInterface;
import android.view.View;

import java.io.Serializable;

public class BrilezoAlertData implements Serializable{

    /*
    *
    *  ******************************************************************
    *  变量声明区
    *  ******************************************************************
    *
    * */
    
    
    final static public int STYLE_DEFAULT = 1;
    /**
     * Style codes run from 1 to 5; setStyle accepts any int, so a value outside this range is kept
     * as it is.
     */
    final static public int STYLE_SINGLE_CHOICE = 2;
    final static public int STYLE_MULTI_CHOICE = 3;
    final static public int STYLE_ITEMS = 4;
    final static public int STYLE_VIEW = 5;

    private int style;

    private String title;

    private String message;

    private String positiveString;

    private String negativeString;

    private String neutralString;


    /**
     * The three button listeners and the dismiss listener are all null after reset.
     */
    private DialogInterface.OnClickListener positiveListener;

    private DialogInterface.OnClickListener negativeListener;

    private DialogInterface.OnClickListener neutralListener;

    private DialogInterface.OnDismissListener dismissListener;


    /**
     * An int id that reset sets to 0.
     */
    private int itemsId;

    /**
     * Reset sets this to 0.
     */
    private int checkedItem;

    /**
     * Null after reset. The array is stored by reference, so later changes the caller makes to it
     * show through getCheckedItems.
     */
    private boolean[] checkedItems;

    private DialogInterface.OnClickListener itemsListener;

    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;


    /**
     * Null after reset; the View is held directly by this object.
     */
    private View view;


    /**
     * true after reset. BrilezoDialogData and BrilezoProgressData both reset to not cancelable.
     */
    private boolean cancelable;



/*
    *
    *  ******************************************************************
    *  接口方法区
    *  ******************************************************************
    *
    * */

    public BrilezoAlertData(){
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
    };


    /**
     * Restores all defaults in place and returns this, so a call such as reset().setMessage(text)
     * starts from a clean alert. The title, message and positive text get preset strings; the
     * negative and neutral texts get empty strings; every listener, the checked array and the view
     * become null; the ids become 0 and the alert becomes cancelable. Fields a caller set earlier
     * do not carry over to the next use.
     */
    public BrilezoAlertData reset(){
        setStyle(STYLE_DEFAULT);
        setTitle("标题");
        setMessage("消息");
        setPositiveString("确定");
        setNegativeString("");
        setNeutralString("");
        setPositiveListener(null);
        setNegativeListener(null);
        setNeutralListener(null);
        setDismissListener(null);

        setItemsId(0);
        setCheckedItem(0);
        setCheckedItems(null);
        setItemsListener(null);
        setMultiChoiceListener(null);

        setView(null);
        setCancelable(true);
        return this;
    }


    public String getTitle() {
        return title;
    }

    /**
     * Like every setter here, it stores the argument unchecked, null included, and returns this
     * for chaining.
     */
    public BrilezoAlertData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public BrilezoAlertData setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPositiveString() {
        return positiveString;
    }

    public BrilezoAlertData setPositiveString(String positiveString) {
        this.positiveString = positiveString;
        return this;
    }

    public String getNegativeString() {
        return negativeString;
    }

    public BrilezoAlertData setNegativeString(String negativeString) {
        this.negativeString = negativeString;
        return this;
    }

    public String getNeutralString() {
        return neutralString;
    }

    public BrilezoAlertData setNeutralString(String neutralString) {
        this.neutralString = neutralString;
        return this;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Any int is stored; there is no check against the STYLE constants.
     */
    public BrilezoAlertData setStyle(int style) {
        this.style = style;
        return this;
    }

    public DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public BrilezoAlertData setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public BrilezoAlertData setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public DialogInterface.OnClickListener getNeutralListener() {
        return neutralListener;
    }

    public BrilezoAlertData setNeutralListener(DialogInterface.OnClickListener neutralListener) {
        this.neutralListener = neutralListener;
        return this;
    }

    public DialogInterface.OnClickListener getItemsListener() {
        return itemsListener;
    }

    public BrilezoAlertData setItemsListener(DialogInterface.OnClickListener itemsListener) {
        this.itemsListener = itemsListener;
        return this;
    }

    public int getItemsId() {
        return itemsId;
    }

    public BrilezoAlertData setItemsId(int itemsId) {
        this.itemsId = itemsId;
        return this;
    }

    public int getCheckedItem() {
        return checkedItem;
    }

    public BrilezoAlertData setCheckedItem(int checkedItem) {
        this.checkedItem = checkedItem;
        return this;
    }

    public boolean[] getCheckedItems() {
        return checkedItems;
    }

    /**
     * Stores the reference, not a copy.
     */
    public BrilezoAlertData setCheckedItems(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
        return this;
    }

    public DialogInterface.OnMultiChoiceClickListener getMultiChoiceListener() {
        return multiChoiceListener;
    }

    public BrilezoAlertData setMultiChoiceListener(DialogInterface.OnMultiChoiceClickListener multiChoiceListener) {
        this.multiChoiceListener = multiChoiceListener;
        return this;
    }

    public View getView() {
        return view;
    }

    public BrilezoAlertData setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Reset sets this to null.
     */
    public BrilezoAlertData setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public BrilezoAlertData setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
