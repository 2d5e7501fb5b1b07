/*
 * Confirmation dialog fragment whose title and message are held in fields until onStart puts them
 * on screen. onCreateDialog inflates the layout and wires both buttons to onClick.
 * onActivityCreated sizes the window and starts the socket layer, and onClick and onDismiss hand
 * events to the optional listeners.
 */
package info.brilezo.tvcall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.socket.BrilezoSocketMain;

/**
 * Dialog with two buttons. Both buttons notify ClickListener, if one is set, and then dismiss;
 * DismissListener, if one is set, is told when the dialog is dismissed.
 * Title and message come from the four-argument show and are applied in onStart.
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvMsg;
    private String title;
    private String msg;
    private int period;
    private DismissListener dismissListener;
    private Button btnConfirm;
    private Button btnCancel;
    private ClickListener clickListener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogCheckUpdate);
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_confirm, null);
        tvTitle = view.findViewById(R.id.title);
        tvMsg = view.findViewById(R.id.detail);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        dialog.setContentView(view);
        // Returning false leaves every key, including back, to the dialog's default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            return false;
        });
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度
        int height = metric.heightPixels ; // 屏幕高度
        // The window takes 30% of each screen side, truncated: on a 1920 by 1080 screen that is
        // 576 by 324.
        getDialog().getWindow().setLayout((int) (width * 0.3), (int) (height * 0.3)); // 设置生效
        // BrilezoSocketMain.initialize is called each time this callback runs, so every showing of
        // the dialog calls it again.
        BrilezoSocketMain.initialize();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views exist by now because onCreateDialog runs before onStart; the text fields are
        // still null if the base two-argument show was used.
        tvTitle.setText(title);
        tvMsg.setText(msg);
    }

    public void show(FragmentManager manager, String tag, String title, String msg) {
        this.title = title;
        this.msg = msg;
        // The fields must be set before super.show, because the dialog is created and started only
        // after it.
        super.show(manager, tag);
    }

    public void setDismissListener(DismissListener dismissListener){
        this.dismissListener=dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether it comes from a button or from anything else.
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each listener call comes before dismiss, so confirm or cancel is seen before the dismiss
        // listener fires.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (clickListener != null) {
                    clickListener.cancel();
                }
                dismiss();
                break;
            case R.id.btn_confirm:
                if (clickListener != null) {
                    clickListener.confirm();
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener{
        void confirm();
        void cancel();
    }

    public interface DismissListener{
        void dismiss();
    }
}
