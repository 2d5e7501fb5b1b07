/*
 * Downloads the update package named by apkName from url into the external download folder, shows
 * progress and speed while the download runs, and opens the package installer once the body is
 * fully written. show displays the dialog and calls initData, which subscribes to
 * HttpMethods.downloadFile. The body is copied on a computation thread while a helper thread
 * samples the file size each second, and both post messages to handler, which updates the views.
 * isRunning is shared by the copy loop, the sampler and dismiss: clearing it stops both loops, and
 * dismiss deletes the file only while it is still set.
 */
package info.brilezo.tvcall.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.tvcall.HttpMethods;
import info.brilezo.tvcall.R;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    private static final int REFRESH_SPEED = 1;
    private static final int REFRESH_PERCENT = 2;
    private String apkName;
    private Button btnCancel, btnConfirm;
    private ProgressBar pbUpdate;
    private TextView tvSpeed;
    private TextView tvLoadNum;
    private TextView tvPercent;
    private String url;
    /**
     * volatile because the copy loop, the speed thread and the UI thread all read or write it.
     */
    volatile boolean isRunning = true;
    /**
     * totalSize holds the body's declared length, which OkHttp gives as -1 when the server sends
     * none; startLength and endLength are file sizes from the previous and the current one-second
     * sample, and speed is their difference in bytes.
     */
    long totalSize;
    long startLength;
    long endLength;
    long speed;
    File file;
    Subscription subscription;
    /**
     * Created without a Looper argument, so messages are handled on the thread that constructed
     * the dialog; both cases re-read the shared fields instead of carrying values in the message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SPEED:
                    // Example: 3072 bytes written in the last second gives a speed of 3072 and
                    // shows 3KB/S; integer division drops any remainder.
                    tvSpeed.setText(String.format("速度：%sKB/S", String.valueOf(speed / 1024)));
                    break;
                case REFRESH_PERCENT:
                    // Example: 512 of 2048 bytes gives 0.25 * 100 = 25, on the same scale as the
                    // bar's maximum of 100 set in onCreate.
                    int percent = (int) ((file.length() / (totalSize * 1.0f)) * 100);
                    tvPercent.setText(percent + "%");
                    tvLoadNum.setText(String.format("%sKB/%sKB", file.length() / 1024, totalSize / 1024));
                    pbUpdate.setProgress(percent);
                    break;
            }
            return false;
        }
    });
    private ClickListener clickListener;


    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_progress);
        btnCancel = findViewById(R.id.btn_updating_cancel);
        btnCancel.setOnClickListener(this);
        tvSpeed = findViewById(R.id.tv_updating_speed);
        tvLoadNum = findViewById(R.id.tv_updating_download_num);
        tvPercent = findViewById(R.id.tv_updating_percent);
        pbUpdate = findViewById(R.id.pb_updating);
        pbUpdate.setMax(100);
    }

    public void initData() {
        // Subscribing here starts the request; the returned Subscription is kept so that dismiss
        // can unsubscribe it.
        subscription = HttpMethods.getInstance().downloadFile(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnNext(responseBody -> {
                    totalSize = responseBody.contentLength();
                    InputStream is = responseBody.byteStream();
                    // Mode 1 discards any earlier copy so the write starts from an empty file; a
                    // name that leaves the folder throws here, outside the try, and Rx routes that
                    // exception to onError.
                    file = createFile(Environment.getExternalStorageDirectory().getAbsolutePath() + getContext().getString(R.string.folder_download), apkName, 1);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        // The sampler's baseline is the size of the freshly emptied file.
                        startLength = file.length();
                        // measures bytes written per second while the download runs
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The thread ends at the first sample taken after isRunning is
                                // cleared, so it may post one last speed update.
                                while (isRunning) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    endLength = file.length();
                                    speed = endLength - startLength;
                                    startLength = endLength;
                                    Message message = handler.obtainMessage();
                                    message.what = REFRESH_SPEED;
                                    handler.sendMessage(message);
                                }

                            }
                        }).start();
                        // Each pass reads up to 1024 bytes and writes them straight to the
                        // FileOutputStream, so file.length() follows the bytes written for both
                        // the percent display and the stop test.
                        while (isRunning) {
                            byte[] buf = new byte[1024];
                            int length = is.read(buf);
                            if (length != -1) {
                                fos.write(buf, 0, length);
                            } else if (totalSize >= 0) {
                                // The body ended before its declared length: the download failed.
                                throw new EOFException(file.length() + " of " + totalSize + " bytes");
                            }
                            Message message = handler.obtainMessage();
                            message.what = REFRESH_PERCENT;
                            handler.sendMessage(message);
                            // Done at the declared length, or, with none declared, at the body's end.
                            if (totalSize >= 0 ? file.length() >= totalSize : length == -1) {
                                // Clearing the flag also tells dismiss, which onCompleted calls
                                // later, to keep the finished file.
                                isRunning = false;
                                break;
                            }
                            fos.flush();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Exceptions.propagate rethrows the checked exception as an unchecked one,
                        // which the lambda needs in order to throw it, and Rx delivers it to
                        // onError.
                        throw Exceptions.propagate(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Reported to onError, which drops the unfinished file: nothing is installed.
                        throw Exceptions.propagate(e);
                    } finally {
                        // Closing the body releases the connection whether the copy finished,
                        // failed or was stopped.
                        responseBody.close();
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Runs on the main thread only after doOnNext returned normally, so the
                        // file is complete; dismiss afterwards keeps the file because isRunning is
                        // already false.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri apkUri;
                        //24以上权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority must match a FileProvider the app declares, with paths
                            // that cover the download folder, or getUriForFile throws.
                            apkUri = FileProvider.getUriForFile(getContext(), "info.brilezo.tvcall.fileProvider", file);
                            //添加这一句表示对目标应用临时授权该Uri所代表的文件
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            // Below API 24 the installer is given a plain file URI.
                            apkUri = Uri.fromFile(file);
                        }
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        getContext().startActivity(intent);
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The download failed: the dialog closes and drops the unfinished file.
                        dismiss();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }
                });
    }

    /**
     * Creates the folder if needed and returns the target file. Mode 1 replaces an existing file
     * with an empty one; any other mode leaves an existing file as it is. A name whose canonical
     * path falls outside the folder is rejected with IllegalArgumentException.
     */
    public File createFile(String filepath, String filename, int downloadMode) {
        File dir = new File(filepath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, filename);
        if (!isInsideDir(dir, file)) {
            throw new IllegalArgumentException("Invalid file name: " + filename);
        }
        if (downloadMode == 1) {
            if (file.exists()) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        // The listener hears of the cancel before dismiss stops the copy and deletes the partial
        // file.
        switch (v.getId()) {
            case R.id.btn_updating_cancel:
                if (clickListener != null) {
                    clickListener.cancel();
                }
                dismiss();
                break;
        }
    }

    public void show(String url, String apkName) {
        // super.show() comes first so that onCreate has bound the views the handler later writes
        // to.
        super.show();
        this.url = url;
        this.apkName = apkName;
        initData();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // isRunning is still set only for a cancel or a failure, so only an unfinished file is
        // deleted; clearing it also ends the copy loop and the speed thread.
        if (isRunning) {
            isRunning = false;
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        // Unsubscribing afterwards releases the request, which is unsubscribed on the io
        // scheduler.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static boolean isInsideDir(File dir, File target) {
        try {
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
        void confirm();

        void cancel();
    }
}
