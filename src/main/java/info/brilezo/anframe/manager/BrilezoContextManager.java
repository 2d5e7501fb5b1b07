/*
 * Base for managers attached to an activity or fragment context. Each keeps two views of its child
 * fragment managers: children maps a container view id to the manager of the fragment shown there,
 * and childrenMap maps a fragment tag to every manager created under this one. showFragment,
 * changeFragment and backFragment switch the fragment in a container and store the previous tag in
 * the new manager's lastTag, which backFragment follows to return. Messages and data are routed
 * down the tree by tag paths, and lifecycle hooks forward to the injectors and the permission
 * manager.
 */
package info.brilezo.anframe.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

import info.brilezo.anframe.app.BrilezoActivity;
import info.brilezo.anframe.app.BrilezoBaseContext;
import info.brilezo.anframe.app.BrilezoFragment;
import info.brilezo.anframe.app.BrilezoInjectors;
import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.handler.BrilezoTaskHandler;
import info.brilezo.anframe.listener.BrilezoController;
import info.brilezo.anframe.pool.BrilezoBasePool;
import info.brilezo.frame.observer.BrilezoObservable;
import info.brilezo.frame.observer.BrilezoObserver;
import info.brilezo.frame.reflection.BrilezoClassParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class BrilezoContextManager {

	/**
	 * The activity or fragment served; subclasses cast it to their concrete type.
	 */
	protected BrilezoBaseContext context;
	/**
	 * Container view id to the manager of the fragment currently shown in that container.
	 */
	protected SparseArray<BrilezoFragmentManager> children;
	/**
	 * Every child manager by fragment tag, hidden ones included; filled by createFragmentManager
	 * and restoreManager.
	 */
	protected HashMap<String, BrilezoFragmentManager> childrenMap;
	/**
	 * One observable per observer; calling addObservable again with the same observer replaces the
	 * entry.
	 */
	private HashMap<BrilezoObserver, BrilezoObservable> observableMap;

	private List<BrilezoController> controllers;

	/**
	 * Tag of the fragment shown in the same container before this one, or null when this was the
	 * first shown there.
	 */
	protected String lastTag = null;

	public BrilezoContextManager(BrilezoBaseContext context) {
		this.context = context;
		children = new SparseArray<>();
		childrenMap = new HashMap<>();
		observableMap = new HashMap<>();
		controllers = new ArrayList<>();
	}

	public void bind() {
	}

	public BrilezoBaseContext getContext() {
		return context;
	}

	public void setContext(BrilezoBaseContext context, Bundle savedInstanceState) {
		this.context = context;
	}

	/**
	 * Looks the tag up among added fragments and creates a new instance by reflection only when
	 * absent. Example: container A shows "x", call with unadded "y": y is created, x hidden and y
	 * added, y.lastTag becomes "x" and children maps A to y.
	 */
	public void showFragment(@IdRes int containerViewId, Class<? extends BrilezoFragment> fragmentClass, String tag) {
		BrilezoFragmentManager curManager = children.get(containerViewId);
		BrilezoFragment tagFragment = context.findFragmentByTag(tag);
		boolean isAlive = true;
		if (tagFragment == null) {
			isAlive = false;
			tagFragment = BrilezoClassParser.createInstance(fragmentClass);
		}
		assert tagFragment != null;
		BrilezoFragmentManager tagManager = tagFragment.getManager();
		// A fragment found alive without a manager was recreated by the system, so its manager is
		// taken from childrenMap or rebuilt.
		if (tagManager == null) {
			if (isAlive) {
				Log.e("frame test", "恢复的fragment");
				tagManager = restoreManager(tagFragment, null);
			} else {
				tagManager = createFragmentManager(tagFragment, tag);
			}
			tagFragment.setManager(tagManager);
		}
		assert tagManager != null;
		// First fragment in this container, so there is nothing to go back to and lastTag is
		// cleared.
		if (curManager == null) {
			if (isAlive) {
				// Still added (hidden) under the tag: shown again in one transaction, not added twice.
				context.hideAndShowFragment(tagFragment, tagFragment);
			} else {
				context.addFragment(containerViewId, tagFragment, tag);
			}
			tagManager.setLastTag(null);
			children.put(containerViewId, tagManager);
		} else {
			BrilezoFragment curFragment = curManager.getBrilezoFragment();
			// The same tag as the one already shown only logs and changes nothing.
			if (!curFragment.getTag().equals(tag)) {
				if (isAlive) {
					context.hideAndShowFragment(curManager.getBrilezoFragment(), tagFragment);
				} else {
					context.hideAndAddFragment(curManager.getBrilezoFragment(), containerViewId, tagFragment, tag);
				}
				tagManager.setLastTag(curFragment.getTag());
				children.put(containerViewId, tagManager);
			} else {
				Log.e("frame test", "同一个fragment，不予处理");
			}
		}
	}

	public void showFragment(@IdRes int containerViewId, Class<? extends BrilezoFragment> fragmentClass) {
		showFragment(containerViewId, fragmentClass, fragmentClass.getName());
	}

	/**
	 * Only switches when the container has a current fragment and tag already has a manager in
	 * childrenMap; otherwise nothing happens.
	 */
	public void changeFragment(@IdRes int containerViewId, String tag) {
		BrilezoFragmentManager curManager = children.get(containerViewId);
		BrilezoFragmentManager tagManager = childrenMap.get(tag);
		if (curManager != null && tagManager != null) {
			tagManager.setLastTag(curManager.getBrilezoFragment().getTag());
			context.hideAndShowFragment(curManager.getBrilezoFragment(), tagManager.getBrilezoFragment());
			children.put(containerViewId, tagManager);
		}
	}

	/**
	 * Returns true when nothing was done, the same "unhandled" convention as onBackPressed.
	 * Example: A shows y with lastTag "x": y is hidden, x shown, children maps A to x and false is
	 * returned; y's lastTag is cleared.
	 */
	public boolean backFragment(@IdRes int containerViewId) {
		boolean unhandled = true;
		BrilezoFragmentManager curManager = children.get(containerViewId);
		if (curManager != null) {
			String tag = curManager.getLastTag();
			if (tag != null) {
				BrilezoFragmentManager tagManager = childrenMap.get(tag);
				if (tagManager != null) {
					curManager.setLastTag(null);
					context.hideAndShowFragment(curManager.getBrilezoFragment(), tagManager.getBrilezoFragment());
					children.put(containerViewId, tagManager);
					unhandled = false;
				}
			}
		}
		return unhandled;
	}

	/**
	 * Detached fragments are collected first and removed after the loop so childrenMap is not
	 * changed while its values are iterated; each one's own children are cleared recursively and
	 * its pooled memory released.
	 */
	public void clearDetachedManager() {
		Collection<BrilezoFragmentManager> allChildren = childrenMap.values();
		ArrayList<String> delChildren = new ArrayList<>();
		if (allChildren.size() != 0) {
			for (BrilezoFragmentManager manager : allChildren) {
				if (manager.getBrilezoFragment().isDetached()) {
					manager.clearChildManager();
					delChildren.add(manager.getBrilezoFragment().getTag());
				}
			}
			for (String tag : delChildren) {
				childrenMap.remove(tag);
				BrilezoBasePool.releaseMemory(tag);
			}
			delChildren.clear();
		}
	}

	/**
	 * Recursive teardown: each descendant clears its own children before its pooled memory is
	 * released under its fragment tag.
	 */
	void clearChildManager() {
		Collection<BrilezoFragmentManager> allChildren = childrenMap.values();
		if (allChildren.size() != 0) {
			for (BrilezoFragmentManager manager : allChildren) {
				manager.clearChildManager();
				BrilezoBasePool.releaseMemory(manager.getBrilezoFragment().getTag());
			}
			children.clear();
			childrenMap.clear();
		}
		System.gc();
	}

	public SparseArray<BrilezoFragmentManager> getChildren() {
		return children;
	}

	public HashMap<String, BrilezoFragmentManager> getChildrenMap() {
		return childrenMap;
	}

	/**
	 * Walks childrenMap one level per tag; no tags returns this, and a missing last tag returns
	 * null.
	 */
	public BrilezoContextManager getChild(String... tags) {
		BrilezoContextManager manager = this;
		for (String tag : tags) {
			manager = manager.getChildrenMap().get(tag);
		}
		return manager;
	}

	/**
	 * Same walk by container id through children, so it follows the fragments currently shown.
	 */
	public BrilezoContextManager getChild(int... ids) {
		BrilezoContextManager manager = this;
		for (int id : ids) {
			manager = manager.getChildren().get(id);
		}
		return manager;
	}

	public String getLastTag() {
		return lastTag;
	}

	public void setLastTag(String lastTag) {
		this.lastTag = lastTag;
	}

	public BrilezoActivity getBrilezoActivity() {
		return (BrilezoActivity) getActivity();
	}

	public void addObservable(BrilezoObserver observer, BrilezoObservable observable) {
		observable.addObserver(observer);
		observableMap.put(observer, observable);
	}

	/**
	 * With tags, walks the path and resends without tags, so the target's own handler gets the
	 * message; a missing tag drops it silently. Example: what 1 with tags "a","b" reaches the
	 * handler of fragment "b" under "a".
	 */
	public void sendContextMessage(int what, Bundle data, String... tags) {
		if (tags.length != 0) {
			BrilezoContextManager managerTemp = this;
			for (String tag : tags) {
				managerTemp = getChildrenManager(managerTemp, tag);
				if (managerTemp == null) {
					break;
				}
			}
			if (managerTemp != null) {
				managerTemp.sendContextMessage(what, data);
			}
		} else {
			BrilezoTaskHandler<? extends BrilezoContextManager> handler = context.getHandler();
			if (handler != null) {
				Message msg = handler.obtainMessage(what);
				if (data != null) {
					msg.setData(data);
				}
				handler.sendMessage(msg);
			}
		}
	}

	public void sendContextMessage(int what, String... tags) {
		sendContextMessage(what, null, tags);
	}

	/**
	 * Same path walk; returns null for a missing tag, and this context's data when no tags are
	 * given.
	 */
	public BrilezoBaseData getContextData(String... tags) {
		BrilezoContextManager managerTemp = this;
		for (int i = 0; i < tags.length; i++) {
			managerTemp = getChildrenManager(managerTemp, tags[i]);
			if (managerTemp == null) {
				break;
			}
		}
		return managerTemp != null ? managerTemp.getContext().getData() : null;
	}

	public BrilezoFragmentManager getChildrenManager(BrilezoContextManager manager, String tag) {
		return manager.getChildrenMap().get(tag);
	}

	public void onCreate(Bundle savedInstanceState) {
		BrilezoInjectors.onCreate(context);
		BrilezoPermissionManager.checkPermissions(context);
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onStop() {
		Bundle savedInstanceState = new Bundle();
		// Uses the "tag" key that BrilezoActivityManagers.restoreManager reads.
		savedInstanceState.putString("tag", context.getTag());
		context.onSaveInstanceState(savedInstanceState);
	}

	public void onRequestPermissionsResult(BrilezoBaseContext context, int requestCode, String[] permissions,
			int[] grantResults) {
		BrilezoPermissionManager.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
	}

	/**
	 * Visits only managers currently shown in a container, recursively, then notifies each
	 * observer through its registered observable.
	 */
	public void checkDataChanged() {
		for (int i = 0; i < children.size(); i++) {
			BrilezoFragmentManager manager = children.valueAt(i);
			manager.checkDataChanged();
		}
		Set<BrilezoObserver> keySet = observableMap.keySet();
		for (BrilezoObserver key : keySet) {
			BrilezoObservable observable = observableMap.get(key);
			observable.notifyObserver(key);
		}
	}

	public abstract Activity getActivity();

	/**
	 * Needs a manager registered under tag; its descendants are cleared before it is dropped.
	 */
	public final void removeFragment(String tag) {
		BrilezoFragmentManager manager = childrenMap.get(tag);
		manager.clearChildManager();
		childrenMap.remove(tag);
		// The container that showed it is empty again, so the next show there is a first show.
		int index = children.indexOfValue(manager);
		if (index >= 0) {
			children.removeAt(index);
		}
		BrilezoBasePool.releaseMemory(tag);
	}

	/**
	 * Registers under the given tag, which showFragment also adds the fragment with, so
	 * restoreManager later finds it by fragment tag.
	 */
	public final BrilezoFragmentManager createFragmentManager(BrilezoFragment fragment, String tag) {
		BrilezoFragmentManager manager = new BrilezoFragmentManager(fragment, context.getManager());
		manager.bind();
		childrenMap.put(tag, manager);
		return manager;
	}

	/**
	 * Reuses the registered manager when present; bind and setContext run on every restore, and
	 * savedInstanceState may be null when called from showFragment.
	 */
	public final BrilezoFragmentManager restoreManager(BrilezoFragment fragment, Bundle savedInstanceState) {
		BrilezoFragmentManager manager = childrenMap.get(fragment.getTag());
		if (manager == null) {
			manager = new BrilezoFragmentManager(fragment, context.getManager());
			childrenMap.put(fragment.getTag(), manager);
			manager.setContext(fragment, savedInstanceState);
		}
		manager.bind();
		manager.setContext(fragment, savedInstanceState);
		return manager;
	}

	public void addController(BrilezoController controller) {
		controllers.add(controller);
	}

	public List<BrilezoController> getControllers() {
		return controllers;
	}

	/**
	 * 便捷方法：设置指定 TextView 的文本
	 * 
	 * @param id
	 *            TextView 的 id
	 * @param text
	 *            要显示的文本
	 */
	public void setText(@IdRes int id, String text) {
		((TextView) getContext().findViewById(id)).setText(text);
	}

	public abstract String getString(@StringRes int resId);
}
