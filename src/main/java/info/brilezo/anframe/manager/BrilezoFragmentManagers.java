/*
 * On fragment creation after a state restore, reattaches the fragment to its manager, looked up in
 * the parent fragment's manager or, for top-level fragments, the activity's manager. Without saved
 * state nothing happens; with an empty activity registry an error is logged and no manager is set.
 */
package info.brilezo.anframe.manager;

import android.os.Bundle;
import android.util.Log;

import info.brilezo.anframe.app.BrilezoActivity;
import info.brilezo.anframe.app.BrilezoBaseContext;
import info.brilezo.anframe.app.BrilezoFragment;

public final class BrilezoFragmentManagers {

	public static void brilezoFragmentOnCreate(BrilezoFragment fragment, Bundle savedInstanceState) {
		BrilezoFragment parent = (BrilezoFragment) fragment.getParentFragment();
		BrilezoBaseContext targetParent;
		if (parent != null) {
			targetParent = parent;
		} else {
			targetParent = (BrilezoActivity) fragment.getActivity();
		}
		if (savedInstanceState != null) {
			if (BrilezoActivityManagers.isEmpty()) {
				Log.e("frame test", "数据已被清空！");
			} else {
				if (targetParent.getManager() != null) {
					fragment.setManager(targetParent.getManager().restoreManager(fragment, savedInstanceState));
				}
			}
		}
	}
}
