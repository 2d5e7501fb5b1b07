/*
 * Per-activity manager that injects the activity's layout and fields on creation and routes back
 * presses to the fragments shown in its containers. When no fragment handles a press, it shows a
 * confirmation dialog whose exit button ends the application. Back handling asks each shown child
 * fragment first, and the dialog appears only if every child reports the press unhandled. The
 * dialog content is built as BrilezoAlertData, offered to an optional listener for changes, then
 * turned into an AlertDialog according to its style.
 */
package info.brilezo.anframe.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;

import info.brilezo.anframe.R;
import info.brilezo.anframe.app.BrilezoActivity;
import info.brilezo.anframe.app.BrilezoApplication;
import info.brilezo.anframe.app.BrilezoInjectors;
import info.brilezo.anframe.interfaces.BrilezoBackAlertListener;
import info.brilezo.anframe.uidata.BrilezoAlertData;

public final class BrilezoActivityManager extends BrilezoContextManager {

	/**
	 * Optional hook that receives the default exit-dialog data before it is shown; while null, the
	 * defaults are used unchanged.
	 */
	private BrilezoBackAlertListener backAlertListener = null;

	public BrilezoActivityManager(BrilezoActivity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the base onCreate has run the injector hook and the permission check on the
		// same context.
		BrilezoInjectors.injectLayout(getActivity());
		BrilezoInjectors.inject(context);
	}

	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * Every shown child is asked, even after one has handled the press, so each gets the event;
	 * allUnhandled turns false at the first child returning false and stays false. Example:
	 * children returning true, false, true give false, so no dialog; with no children the dialog
	 * shows.
	 */
	public void onBackPressed_() {
		boolean allUnhandled = true;
		for (int i = 0; i < children.size(); i++) {
			boolean childUnhandled = children.valueAt(i).getBrilezoFragment().onBackPressed();
			if (allUnhandled)
				allUnhandled = childUnhandled;
		}
		if (allUnhandled) {
			showExitDialog();
		}
	}

	/**
	 * Needs a fragment already shown in container id; returns true when that child left the press
	 * unhandled, without any fallback.
	 */
	public boolean bindBackPressedRepeat(@IdRes int id) {
		return children.get(id).getBrilezoFragment().onBackPressed();
	}

	/**
	 * Unlike bindBackPressedRepeat, an empty container counts as unhandled, and an unhandled press
	 * falls through to the exit dialog.
	 */
	public void bindBackPressed(@IdRes int id) {
		BrilezoFragmentManager manager = children.get(id);
		boolean unhandled = true;
		if (manager != null) {
			unhandled = manager.getBrilezoFragment().onBackPressed();
		}
		if (unhandled) {
			onBackPressed();
		}
	}

	public void showExitDialog() {
		BrilezoAlertData alertData = new BrilezoAlertData();
		// Defaults: prompt title and message, an exit button that calls the application's exit,
		// and a cancel button with no listener.
		alertData.reset().setTitle(getString(R.string.prompt))
				.setMessage(getString(R.string.please_choose))
				.setPositiveString(getString(R.string.exit))
				.setPositiveListener((dialog, which) -> getBrilezoApplication().exit())
				.setNegativeString(getString(R.string.cancel)).setNegativeListener(null);
		// The listener edits alertData in place, including its style, before any builder call
		// reads it.
		if (backAlertListener != null) {
			backAlertListener.onBackPressed(alertData);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(alertData.getTitle());
		builder.setCancelable(alertData.isCancelable());
		builder.setPositiveButton(alertData.getPositiveString(), alertData.getPositiveListener());
		builder.setNegativeButton(alertData.getNegativeString(), alertData.getNegativeListener());
		builder.setNeutralButton(alertData.getNeutralString(), alertData.getNeutralListener());
		builder.setOnDismissListener(alertData.getDismissListener());
		// Only one content kind is applied: the message is set only for STYLE_DEFAULT, so a
		// listener that switches style drops it, and an unknown style shows just title and
		// buttons.
		switch (alertData.getStyle()) {
		case BrilezoAlertData.STYLE_DEFAULT:
			builder.setMessage(alertData.getMessage());
			break;
		case BrilezoAlertData.STYLE_SINGLE_CHOICE:
			builder.setSingleChoiceItems(alertData.getItemsId(), alertData.getCheckedItem(),
					alertData.getItemsListener());
			break;
		case BrilezoAlertData.STYLE_MULTI_CHOICE:
			builder.setMultiChoiceItems(alertData.getItemsId(), alertData.getCheckedItems(),
					alertData.getMultiChoiceListener());
			break;
		case BrilezoAlertData.STYLE_ITEMS:
			builder.setItems(alertData.getItemsId(), alertData.getItemsListener());
			break;
		case BrilezoAlertData.STYLE_VIEW:
			builder.setView(alertData.getView());
			break;
		default:
			break;
		}
		builder.show();
	}

	public void setBackAlertListener(BrilezoBackAlertListener backAlertListener) {
		this.backAlertListener = backAlertListener;
	}

	@Override
	public Activity getActivity() {
		return (Activity) context;
	}

	public BrilezoApplication getBrilezoApplication() {
		return getBrilezoActivity().getBrilezoApplication();
	}

	@Override
	public String getString(@StringRes int resId) {
		return context.getString(resId);
	}

}
