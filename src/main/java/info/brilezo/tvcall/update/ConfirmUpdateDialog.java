/*
 * Asks the user whether to take a new app version and, when the package named by apkName already
 * sits in the download folder, says it is already downloaded. A caller creates the dialog, sets a
 * ClickListener, then calls a show overload. show displays the dialog, stores the message and
 * name, and calls initData, which resolves the file and fills in the texts. On confirm the
 * listener receives the existing file or null; on cancel it is told before the dialog closes.
 */
package info.brilezo.tvcall.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.tvcall.R;

import java.io.File;
import java.io.IOException;

public class ConfirmUpdateDialog extends Dialog implements View.OnClickListener {

    private Button btnConfirm, btnCancel;
    private TextView tvTitle;
    private TextView tvDetail;
    private String msg;
    private String confirm;
    private String cancel;
    private ClickListener clickListener;

    /**
     * The package resolved by initData, or null when no name was given or the name leads outside
     * the download folder; even when set, it may not exist.
     */
    private File file;
    private String apkName;

    public ConfirmUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
        tvTitle = findViewById(R.id.title);
        tvDetail = findViewById(R.id.detail);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    public void initData() {
        // The download folder is the external storage root with the folder_download string
        // appended, the same path DownloadDialog writes to, so a finished earlier download is
        // found here.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.folder_download));
        // The three-argument show names no package, so there is none to look for.
        file = apkName != null ? new File(dir, apkName) : null;
        // A name such as "../x.apk" resolves outside the folder and is dropped here, so the dialog
        // treats the update as not yet downloaded.
        if (file != null && !isInsideDir(dir, file)) {
            file = null;
        }
        if (file != null && file.exists()) {
            tvTitle.setText("发现新版本：(已下载完毕)");
        } else {
            tvTitle.setText("发现新版本：");
        }
        tvDetail.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (clickListener != null) {
                    clickListener.cancel();
                }
                dismiss();
                break;
            case R.id.btn_confirm:
                dismiss();
                if (clickListener != null) {
                    // Existence is checked again at click time, so a file removed after the dialog
                    // appeared still yields null and the caller downloads afresh.
                    if (file != null && file.exists()) {
                        clickListener.confirm(file);
                    } else {
                        clickListener.confirm(null);
                    }
                }
                break;
        }
    }

    public void show(String msg, String apkName) {
        // super.show() must come first: the first show runs onCreate, which binds the views that
        // initData writes to.
        super.show();
        this.msg = msg;
        this.apkName = apkName;
        initData();
    }

    public void show(String msg, String confirm, String cancel) {
        super.show();
        this.msg = msg;
        this.confirm = confirm;
        this.cancel = cancel;
        initData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static boolean isInsideDir(File dir, File target) {
        try {
            // Appending the separator keeps a sibling folder such as "download2" from matching the
            // prefix "download".
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public interface ClickListener {
        void confirm(File file);

        void cancel();
    }
}
