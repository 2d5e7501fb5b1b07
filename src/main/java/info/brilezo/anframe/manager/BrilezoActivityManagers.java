/*
 * Static registry of activity managers, keyed by activity tag in a map and ordered by creation in
 * a stack whose top is the current manager. brilezoActivityOnCreate takes the tag from the
 * launching intent, then either creates a fresh manager or, after a state restore, reattaches the
 * registered one. Removal clears child fragment managers, releases pooled memory under the tag and
 * drops the manager from both collections, which must stay in step.
 */
package info.brilezo.anframe.manager;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import info.brilezo.anframe.app.BrilezoActivity;
import info.brilezo.anframe.pool.BrilezoBasePool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;

public final class BrilezoActivityManagers {

	/**
	 * Top is the most recently created manager still registered; getCurrentManager peeks it and
	 * throws EmptyStackException when empty.
	 */
	private static Stack<BrilezoActivityManager> managerStack = new Stack<>();
	private static HashMap<String, BrilezoActivityManager> managerMap = new HashMap<>();

	public static BrilezoActivityManager createManager(BrilezoActivity activity) {
		BrilezoActivityManager manager = new BrilezoActivityManager(activity);
		manager.bind();
		// A second activity with the same tag replaces the map entry while both managers stay on
		// the stack.
		managerMap.put(activity.getTag(), manager);
		managerStack.push(manager);
		return manager;
	}

	public static BrilezoActivityManager restoreManager(BrilezoActivity activity, Bundle savedInstanceState) {
		// The tag from the saved bundle overrides the one taken from the intent, and selects which
		// registered manager is rebound to the new activity.
		activity.setTag(savedInstanceState.getString("tag"));
		BrilezoActivityManager manager = managerMap.get(activity.getTag());
		manager.setContext(activity, savedInstanceState);
		return manager;
	}

	public static void removeCurrentManager() {
		if (!managerStack.isEmpty()) {
			// Removes the top manager and finishes its activity; does nothing on an empty stack.
			remove(managerStack.peek().getBrilezoActivity().getTag());
		}
	}

	public static void remove(String tag) {
		BrilezoActivityManager manager = managerMap.get(tag);
		manager.clearChildManager();
		BrilezoBasePool.releaseMemory(tag);
		managerStack.remove(manager);
		managerMap.remove(tag);
		// The activity is finished only after its manager has left both collections.
		manager.getActivity().finish();
	}
	
	public static void clearAllManager() {
		Collection<BrilezoActivityManager> values = managerMap.values();
		for (BrilezoActivityManager manager : values) {
			manager.clearChildManager();
			if (!manager.getActivity().isDestroyed()) {
				manager.getActivity().finish();
			}
			BrilezoBasePool.releaseMemory(manager.getBrilezoActivity().getTag());
		}
		managerStack.clear();
		managerMap.clear();
	}

	/**
	 * Tags are gathered first and removed after the loop, because removing from managerMap while
	 * iterating its values view would throw ConcurrentModificationException.
	 */
	public static void clearDestroyedManager() {
		Collection<BrilezoActivityManager> values = managerMap.values();
		ArrayList<String> tags = new ArrayList<>();
		for (BrilezoActivityManager manager : values) {
			if (manager.getBrilezoActivity().isDestroyed()) {
				manager.clearChildManager();
				String tag = manager.getBrilezoActivity().getTag();
				BrilezoBasePool.releaseMemory(tag);
				tags.add(tag);
			}
		}
		for (String tag : tags) {
			managerStack.remove(managerMap.get(tag));
			managerMap.remove(tag);
		}
	}

	public static BrilezoActivityManager getManager(String tag) {
		return managerMap.get(tag);
	}

	@NonNull
	public static BrilezoActivityManager getCurrentManager() {
		return managerStack.peek();
	}

	public static HashMap<String, BrilezoActivityManager> getManagerMap() {
		return managerMap;
	}

	public static Stack<BrilezoActivityManager> getManagerStack() {
		return managerStack;
	}

	public static boolean isEmpty() {
		return managerStack.isEmpty();
	}

	public static int size() {
		return managerStack.size();
	}

	public static void brilezoActivityOnCreate(BrilezoActivity activity, Bundle savedInstanceState) {
		// The intent extra "tag" names the activity; a missing or empty extra falls back to
		// "main", so two launches without it share that tag.
		String tag = ((Activity) activity).getIntent().getStringExtra("tag");
		if (tag == null || tag.isEmpty()) {
			tag = "main";
		}
		activity.setTag(tag);
		if (savedInstanceState != null) {
			// Saved state with an empty registry means the static managers were lost, so an error
			// is logged and a new manager is created instead of restoring.
			if (BrilezoActivityManagers.isEmpty()) {
				Log.e("BrilezoBaseActivity", "数据已被清空！");
				activity.setManager(BrilezoActivityManagers.createManager(activity));
			} else {
				activity.setManager(BrilezoActivityManagers.restoreManager(activity, savedInstanceState));
			}
		} else {
			activity.setManager(BrilezoActivityManagers.createManager(activity));
		}
	}
}
