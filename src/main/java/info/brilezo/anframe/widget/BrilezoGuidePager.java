/*
 * A ViewPager whose pages are views kept in an in-memory list and served by an inner PagerAdapter.
 * The adapter attaches and detaches those same views rather than building new ones. addPage
 * appends a view and notifies the adapter, and the other package-private methods read the list by
 * index. BrilezoStartGuideLayout adds its guide pages through this class and looks them up by
 * position.
 */
package info.brilezo.anframe.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class BrilezoGuidePager extends ViewPager {
    private List<View> views=null;
    private PagerAdapter adapter=null;

    public BrilezoGuidePager(Context context) {
        super(context);
        init();
    }

    public BrilezoGuidePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // The list must exist before the adapter is set, because getCount reads it.
        views = new ArrayList<>();

        adapter=new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, so identity comparison is enough.
                return view==object;
            }

            @Override
            public View instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                View view = views.get(position);
                // Adding a view that already has a parent throws IllegalStateException, so a page
                // still attached is not added again.
                if (container.indexOfChild(view) == -1) {
                    container.addView(views.get(position));
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view=views.get(position);
                // Only a page still attached is removed, so a repeated destroy for the same
                // position does nothing.
                if (container.indexOfChild(view) != -1) {
                    container.removeView(views.get(position));
                }
            }
        };
        setAdapter(adapter);
    }

    int size(){
        return views.size();
    }

    boolean isEmpty(){
        return views.isEmpty();
    }

    void addPage(View page){
        views.add(page);
        // Without this notification the pager keeps the old count and never shows the new page.
        adapter.notifyDataSetChanged();
    }

    View findPageByPosition(int position){
        // Position must lie in 0..size()-1, or List.get throws IndexOutOfBoundsException.
        return views.get(position);
    }

    View getLastView(){
        // Throws IndexOutOfBoundsException when no page has been added.
        return views.get(views.size()-1);
    }
}
