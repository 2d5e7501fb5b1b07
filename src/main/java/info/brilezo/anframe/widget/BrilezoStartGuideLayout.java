/*
 * A launch screen that can show a start page and then either a pager of guide pages with a row of
 * dots, or removes itself straight away on later launches. Calls must come in order: init inflates
 * the layout and wires page-change handling, then pages and an optional start page are added, then
 * start() is called. start() reads the is_first_run flag on a background thread, calls
 * listener.onStart there, and then runs goNext on the UI thread. goNext shows the guide only on a
 * first run with at least one page. Otherwise it calls destroy, which stores false for the flag,
 * detaches this layout and calls listener.onNext.
 */
package info.brilezo.anframe.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import info.brilezo.anframe.R;
import info.brilezo.anframe.utils.BrilezoUtilsPreferences;

/*
* 启动向导页
 */
public class BrilezoStartGuideLayout extends LinearLayout {
    /**
     * Drawable ids for unselected and selected dots; set in init before any page is added, since
     * addGuidePage uses defaultDotRes.
     */
    private int defaultDotRes;
    private int selectedDotRes;

    /**
     * Holds one dot ImageView per guide page, at the same index as the page in the pager.
     */
    private LinearLayout dotContainer;
    private BrilezoGuidePager pageContainer;
    private RelativeLayout startContainer;
    private View startPage;
    private ImageView startImage;
    /**
     * Stays -1 until init, and afterwards holds the index of the dot currently drawn as selected.
     */
    private int lastSelected=-1;
    /**
     * Must be non-null, since start() and destroy() call it without a check.
     */
    private StartListener listener;
    private SelectedListener selectedListener;

    /**
     * The constructors inflate nothing, so init must run before any other method, or the container
     * fields are still null.
     */
    public BrilezoStartGuideLayout(Context context) {
        super(context);
    }

    public BrilezoStartGuideLayout(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public BrilezoStartGuideLayout(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface StartListener{
        void onNext();
        void onStart(BrilezoStartGuideLayout layout, boolean guide);
    }

    public interface SelectedListener{
        void onPageSelected(int position);
    }


    /**
     * Uses the library's own default and selected dot drawables.
     */
    public BrilezoStartGuideLayout init(StartListener listener){
        return init(R.drawable.shap_guide_dot_default,R.drawable.shap_guide_dot_selected,listener);
    }

    public BrilezoStartGuideLayout init(@DrawableRes int defaultDotRes, @DrawableRes int selectedDotRes,StartListener listener){
        this.defaultDotRes=defaultDotRes;
        this.selectedDotRes=selectedDotRes;
        this.listener=listener;
        // Starts at 0 to match goNext, which marks dot 0 as selected when the guide appears.
        lastSelected=0;

        // Passing this as the root attaches the inflated children directly to this layout.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.brilezo_start_guide, this);
        pageContainer=root.findViewById(R.id.sgp_sgl_page_container);
        dotContainer=root.findViewById(R.id.ll_sgl_dot_container);
        startContainer=root.findViewById(R.id.ll_sgl_start_container);
        startImage=root.findViewById(R.id.iv_sgl_start_image);
        pageContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 0 to page 2 sets dot 0 to the default drawable, sets
                // dot 2 to the selected one and stores 2. Selecting the same page again changes
                // nothing and does not notify selectedListener.
                if(lastSelected!=position){
                    ((ImageView)dotContainer.getChildAt(lastSelected)).setImageResource(defaultDotRes);
                    ((ImageView)dotContainer.getChildAt(position)).setImageResource(BrilezoStartGuideLayout.this.selectedDotRes);
                    lastSelected=position;
                    if(selectedListener!=null)
                        selectedListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return this;
    }

    /**
     * Position is checked only by the pager's list lookup.
     */
    public View findPageByPosition(int position){
        return pageContainer.findPageByPosition(position);
    }

    /**
     * The id must exist inside that page, or findViewById returns null and setOnClickListener
     * throws.
     */
    public void addClickListener(int position,@IdRes int id,View.OnClickListener listener){
        findPageByPosition(position).findViewById(id).setOnClickListener(listener);
    }

    /*
   * 设置结束按钮,position在类本身内部问题的引导页中有效
    * */
    public BrilezoStartGuideLayout setNextClick(int position,@IdRes int id){

        // A click on this view ends the guide through destroy().
        findPageByPosition(position).findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });

        return this;
    }

    public BrilezoStartGuideLayout setNextClick(View click){
        click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        return this;
    }

    public BrilezoStartGuideLayout setNextClick(){
        // Makes the whole last guide page clickable to finish; it needs at least one added page.
        return setNextClick(pageContainer.getLastView());
    }

    public BrilezoStartGuideLayout setStartPage(View startPage) {
        this.startPage = startPage;

        // Making the container visible is what tells start() to attach startPage.
        startContainer.setVisibility(VISIBLE);
        return this;
    }

    public BrilezoStartGuideLayout setStartPage(@LayoutRes int id){
        // Inflated with no parent, so its layout params are set later in start().
        startPage = LayoutInflater.from(getContext()).inflate(id, null);

        startContainer.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Uses the ImageView already present in the inflated layout and leaves startContainer's
     * visibility as it is; goNext hides the image when the guide shows.
     */
    public BrilezoStartGuideLayout setStartPageImage(@DrawableRes int id){
        startImage.setImageResource(id);
        startImage.setVisibility(VISIBLE);
        startPage = startImage;

        return this;
    }

    public BrilezoStartGuideLayout addGuidePage(View view){
        pageContainer.addPage(view);
        ImageView image=new ImageView(getContext());
        // The dot starts with defaultDotRes, so init must have set it before any page is added.
        image.setImageResource(defaultDotRes);
        dotContainer.addView(image);

        return this;
    }

    public BrilezoStartGuideLayout addGuidePage(@LayoutRes int id){
        return addGuidePage(LayoutInflater.from(getContext()).inflate(id, null));
    }

    public BrilezoStartGuideLayout addGuidePageImage(@DrawableRes int id){
        // The image layout is inflated without a parent and then handled like any other guide
        // page.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.brilezo_guide_image, null);
        ImageView iv=root.findViewById(R.id.iv_sgl_guide_image);
        iv.setImageResource(id);

        return addGuidePage(root);
    }

    public void start(){
        // Only after setStartPage is startPage stretched to fill the RelativeLayout container and
        // added to it.
        if(startContainer.getVisibility()==VISIBLE){
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            startPage.setLayoutParams(lp);
            startContainer.addView(startPage);
        }

        // 在后台线程中执行启动任务，完成后回到UI线程决定是否显示引导页
        new Thread(){
            public void run(){
                // A missing entry reads true, so the guide shows until destroy() stores false;
                // BrilezoUtilsPreferences must be constructed first or getInstance() is null.
                final boolean first=BrilezoUtilsPreferences.getInstance().getBooleanTrue("is_first_run");
                // onStart runs on the background thread, so work done there must not touch views,
                // and its boolean is the raw first-run flag.
                listener.onStart(BrilezoStartGuideLayout.this, first);
                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goNext(first);
                    }
                });
            }
        }.start();
    }

    private void goNext(boolean isFirst){
        // With no guide pages, even a first run goes to destroy, which still stores the flag as
        // false.
        if(isFirst&&!pageContainer.isEmpty()){
            if(startPage!=null)
                startPage.setVisibility(GONE);
            pageContainer.setVisibility(VISIBLE);
            dotContainer.setVisibility(VISIBLE);
            ((ImageView)dotContainer.getChildAt(0)).setImageResource(selectedDotRes);
            lastSelected=0;
        }
        else{
            destroy();
        }

    }

    private void destroy(){
        // From here on, getBooleanTrue reads false, so later launches skip the guide.
        BrilezoUtilsPreferences.getInstance().saveBoolean("is_first_run",false);
        ((ViewGroup)getParent()).removeView(this);
        listener.onNext();
    }

    /**
     * Optional; onPageSelected checks it for null before each call.
     */
    public BrilezoStartGuideLayout setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;

        return this;
    }
}
