/*
 * Manager for a single fragment, linked to the manager of its parent activity or fragment so a
 * back press can switch the parent's container back to the previously shown fragment. It passes
 * hidden changes and back presses to its own shown children and sends messages through the
 * activity's manager. On resume it adds back children whose fragments are no longer found by tag.
 */
package info.brilezo.anframe.manager;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.anframe.app.BrilezoFragment;
import info.brilezo.anframe.app.BrilezoInjectors;

public final class BrilezoFragmentManager extends BrilezoContextManager {

	/**
	 * Manager of the creating context; backFragment is called on it to go back in this fragment's
	 * container.
	 */
	protected BrilezoContextManager parent;

	public BrilezoFragmentManager(BrilezoFragment fragment, BrilezoContextManager parent) {
		super(fragment);

		this.parent = parent;
	}

	/**
	 * Only fragments currently shown in a container are told, not hidden ones.
	 */
	public final void onHiddenChanged(boolean hidden) {
		for (int i = 0; i < children.size(); i++) {
			children.valueAt(i).getBrilezoFragment().onHiddenChanged(hidden);
		}
	}

	/**
	 * Children are asked first; if all leave it unhandled and this fragment replaced another, the
	 * parent goes back in the container whose id is this fragment's id, which is the container
	 * view id for added fragments. Returns true when still unhandled.
	 */
	public boolean onBackPressed() {
		boolean allUnhandled = true;
		for (int i = 0; i < children.size(); i++) {
			boolean childUnhandled = children.valueAt(i).getBrilezoFragment().onBackPressed();
			if (allUnhandled)
				allUnhandled = childUnhandled;
		}
		if (allUnhandled && getLastTag() != null) {
			allUnhandled = parent.backFragment(getBrilezoFragment().getId());
		}
		return allUnhandled;
	}

	public boolean bindBackPressed(@IdRes int id) {
		BrilezoFragmentManager manager = children.get(id);
		boolean unhandled = true;
		if (manager != null) {
			unhandled = manager.getBrilezoFragment().onBackPressed();
		}
		if (unhandled && getLastTag() != null) {
			unhandled = parent.backFragment(getBrilezoFragment().getId());
		}
		return unhandled;
	}

	public BrilezoFragment getBrilezoFragment() {
		return (BrilezoFragment) context;
	}

	public BrilezoContextManager getParent() {
		return parent;
	}

	/**
	 * Sending starts at the activity manager, so tags are a path from the activity root, not from
	 * this fragment.
	 */
	public void sendMessage(int what, String... tags) {
		getBrilezoActivity().getManager().sendContextMessage(what, tags);
	}

	public void sendMessage(int what, Bundle data, String... tags) {
		getBrilezoActivity().getManager().sendContextMessage(what, data, tags);
	}

	@Override
	public Activity getActivity() {
		return getBrilezoFragment().getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only top-level fragments are retained across configuration changes, since nested
		// fragments can't be retained.
		if (getBrilezoFragment().getParentFragment() == null) {
			getBrilezoFragment().setRetainInstance(true);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return BrilezoInjectors.onCreateView(context, inflater, container);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		BrilezoInjectors.inject(context);
	}

	/**
	 * Walks container entries in order and stops at the first whose fragment is still found by tag
	 * or is null.
	 */
	public void onResume() {
		if (getChildren().size() > 0) {
			for (int i = 0; i < getChildren().size(); i++) {
				BrilezoFragment fragment = getChildren().valueAt(i).getBrilezoFragment();
				if (fragment != null) {
					if (getBrilezoFragment().findFragmentByTag(fragment.getTag()) == null) {
						// The container's entry is stale, so it is cleared and the show adds it again.
						getChildren().removeAt(i);
						showFragment(fragment.getId(), fragment.getClass(), fragment.getTag());
					} else {
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	public void onDestroyView() {
	}

	public void onDetach() {
	}

	@Override
	public String getString(@StringRes int id) {
		return getBrilezoFragment().getString(id);
	}

}
