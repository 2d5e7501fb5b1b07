/*
 * Looks up a view by resource id, returned as whichever View subtype the caller assigns.
 */
package info.brilezo.anframe.app;

import android.support.annotation.IdRes;
import android.view.View;

public interface BrilezoFindViewable {

    /**
     * 查找View
     *
     * @param id
     * @return
     */
    <T extends View> T findViewById(@IdRes int id);

}
