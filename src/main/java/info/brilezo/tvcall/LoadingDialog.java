/*
 * Loading dialog fragment that shows a title, a message and a 60-second countdown. show stores the
 * texts, and onStart applies them and starts a Timer whose ticks are moved onto the UI thread. The
 * dialog closes itself when the count reaches zero. Both dismiss and onStop cancel the timer, and
 * the dismiss listener is told only when the countdown runs out.
 */
package info.brilezo.tvcall;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import info.brilezo.tvcall.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends DialogFragment {

    private TextView tvTitle;
    private TextView tvMsg;
    private String title;
    private String msg;
    private TextView tvTime;
    /**
     * Seconds left; reset to 60 in each onStart and changed only on the UI thread.
     */
    private int period;
    Timer timer;
    private DismissListener dismissListener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogCheckUpdate);
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_loading, null);
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvMsg = view.findViewById(R.id.tv_dialog_message);
        tvTime = view.findViewById(R.id.time);
        dialog.setContentView(view);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            return false;
        });
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels; // 屏幕宽度
        int height = displayMetrics.heightPixels ; // 屏幕高度
        width = (int)(width * 0.22);
        // 22% of the width and 26% of the height, truncated: a 1920 by 1080 screen gives 422 by
        // 280.
        height = (int)(height * 0.26);
        LogUtil.log(displayMetrics.widthPixels + "," + displayMetrics.heightPixels);
        LogUtil.log(width + "," + height);
        getDialog().getWindow().setLayout(width, height); // 设置生效
    }

    @Override
    public void onStart() {
        super.onStart();
        tvTitle.setText(title);
        tvMsg.setText(msg);
        period = 60;
        timer = new Timer();
        // The first tick fires at once, so 59 shows immediately and 0 is reached after about 59
        // seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on its own thread, so the count and the view are updated on
                // the UI thread instead.
                getActivity().runOnUiThread(()->{
                    period--;
                    tvTime.setText(String.valueOf(period));
                    if (period == 0){
                        dismiss();
                        // Only this countdown path calls the listener; a dismiss from anywhere
                        // else does not.
                        if (dismissListener != null) {
                            dismissListener.dismiss();
                        }
                    }
                });
            }
        },0,1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The countdown ends with the dialog however it goes (dismissed, cancelled with the back
        // key, or left); onStart starts a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Takes the framework FragmentManager; the texts must be stored before super.show because
     * onStart reads them.
     */
    public void show(FragmentManager manager, String tag, String title, String msg) {
        this.title = title;
        this.msg = msg;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        // Cancelling here stops the ticks at once instead of waiting for onStop.
        super.dismiss();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setDismissListener(DismissListener dismissListener){
        this.dismissListener=dismissListener;
    }

    public interface DismissListener{
        void dismiss();
    }
}
