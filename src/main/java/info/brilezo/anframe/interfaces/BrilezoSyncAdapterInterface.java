/*
 * Contract for an adapter's data source: its list of E elements, plus the Activity, the Resources
 * and a string lookup by resource id.
 */
package info.brilezo.anframe.interfaces;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;

public interface BrilezoSyncAdapterInterface<E> {

    ArrayList<E> getDataList();

    Activity getActivity();

    Resources getResources();

    String getString(int id);
}
