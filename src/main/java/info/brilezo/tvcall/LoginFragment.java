/*
 * Logs in to a branch server in two stages: an HTTP post looks up the server address for a branch
 * number, and a socket client then connects to that address. The branch number comes from the text
 * field or, on a fresh start, from preferences. Each attempt stores the number back, so the next
 * fresh start logs in on its own. One client controller is built on the first successful lookup
 * and kept in a field. Its listeners share the application's connection status and send refresh
 * messages to the main screen.
 */
package info.brilezo.tvcall;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import info.brilezo.anframe.app.BrilezoBaseFragment;
import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.inject.BrilezoBindView;
import info.brilezo.anframe.inject.BrilezoInjectLayout;
import info.brilezo.anframe.manager.BrilezoActivityManagers;
import info.brilezo.anframe.utils.BrilezoUtilsPreferences;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;
import info.brilezo.frame.utils.BrilezoUtilsMD5;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.core.BrilezoStatusListener;
import info.brilezo.socket.core.BrilezoStatusListenerThrowable;
import info.brilezo.tvcall.model.ActionMessageLogin;
import info.brilezo.tvcall.utils.LogUtil;
import info.brilezo.tvcall.utils.ToastOrDialogUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

@BrilezoInjectLayout(R.layout.fragment_login)
public class LoginFragment extends BrilezoBaseFragment<BrilezoBaseData> {
    public final static String TAG = "fragment_login";
    /**
     * Created on the first successful lookup and reused afterwards, so its listeners are attached
     * only once.
     */
    BrilezoClientController controller;

    @BrilezoBindView(R.id.et)
    public EditText et;
    @BrilezoBindView(R.id.btn)
    public Button btn;
    /**
     * Taken from the hosting MainActivity in onViewCreated; the socket listeners read and update
     * the connection status through it.
     */
    MainApplication mainApplication;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainApplication=((MainActivity)getActivity()).getMainApplication();
        btn.setOnClickListener(v -> {
            String subbranchId = et.getText().toString();
            // An empty field stops here with a toast; any other text is sent as typed, without
            // trimming.
            if(subbranchId.isEmpty()){
                ToastOrDialogUtil.showToast("门店编号不能空，请输入！");
                return;
            }
            loginBySubbranchId(subbranchId);
        });
        // Auto-login runs only on first creation, not when the fragment is rebuilt from saved
        // state, and only if an earlier attempt stored a non-empty number.
        if(savedInstanceState==null){
            String subbranchId = BrilezoUtilsPreferences.getInstance().getString(AppConfig.SUBBRANCH_ID,"");
            if(!subbranchId.isEmpty()){
                loginBySubbranchId(subbranchId);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void loginBySubbranchId(String subbranchId){
        // Saved before the request is made, so the number is remembered even when the lookup or
        // the connection later fails.
        BrilezoUtilsPreferences.getInstance().saveString(AppConfig.SUBBRANCH_ID, subbranchId);
        // The key is the MD5 of the branch number followed by today's date as eight digits. For
        // number A1 the hashed text is A1 followed by the year, month and day, so the key changes
        // each day.
        String key = BrilezoUtilsMD5.getMD5Code(String.format("%s%s", subbranchId, BrilezoUtilsDateTime.getCurrentDate("yyyyMMdd")));
        HashMap<String, String> postData = new HashMap<>();
        postData.put("subbranchNumber", subbranchId);
        postData.put("cryptKey", key);
        Log.e("send",JSON.toJSONString(postData));
        // The post is started from a cached-pool thread. The subscriber's onStart shows the
        // loading dialog, and each failure path below hides it again with a toast.
        BrilezoThreadManager.getInstance().executeCached(() -> HttpMethods.getInstance().post(AppConfig.URL_GET_SERVER_IP, postData)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onStart() {
                        ToastOrDialogUtil.controlLoadingDialog(getActivity().getResources().getString(R.string.tips), "正在登陆中，请稍候...", true);
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.log("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("onError" + JSON.toJSONString(e));
                        ToastOrDialogUtil.showToast("网络异常！请检查！");
                        ToastOrDialogUtil.controlLoadingDialog("", "", false);
                    }

                    @Override
                    public void onNext(String res) {
                        LogUtil.log("onNext" + res);
                        // A null or empty body counts as a failed login and ends the attempt
                        // without touching the socket client.
                        if (res == null || res.isEmpty()) {
                            ToastOrDialogUtil.showToast("登陆异常！请检查收银主控是否正常打开或者网络是否正常！");
                            ToastOrDialogUtil.controlLoadingDialog("", "", false);
                            return;
                        }
                        // The body must be a flat JSON object of strings; only its ip field is
                        // used.
                        Map<String, String> map = JSON.parseObject(res, new TypeReference<HashMap<String,String>>() {
                        });
                        String serverIp = map.get("ip");
                        if (serverIp == null || serverIp.isEmpty()) {
                            ToastOrDialogUtil.showToast("登陆异常！请检查收银主控是否正常打开或者网络是否正常！");
                            ToastOrDialogUtil.controlLoadingDialog("", "", false);
                            return;
                        }
                        connectServer(serverIp);
                    }
                }));
    }

    private void connectServer(String serverIp) {
        if (controller == null) {
            controller = BrilezoSocketMain.getInstance().createClient(AppConfig.CLIENT);
            // Messages are framed by newline, with a read timeout of 10, up to 3 tries, and the
            // given heartbeat text set for the client.
            controller.getConfig().setServerIp(serverIp)
                    .setPort(AppConfig.ANDROID_SERVER_PORT)
                    .setReadTimeOut(10)
                    .setMaxTryCount(3)
                    .setSeparator("\n")
                    .setHeartbeat("{  \"action\" : 2}");

            controller.setReadListener(new ClientMessageReader4Android((MainApplication) getActivity().getApplication()));

            // Each successful connection sends a login message with action 1008 and user name
            // tvCall. It is written from the cached thread pool rather than inside the listener.
            controller.setConnectListener(worker -> {
                Log.e("===","连接成功: ");
                BrilezoThreadManager.getInstance().executeCached(()->{
                    ActionMessageLogin actionMessageLogin=new ActionMessageLogin();
                    actionMessageLogin.setUsername("tvCall");
                    worker.writeJsonData(new BrilezoSocketData<ActionMessageLogin>()
                            .setAction(1008)
                            .setData(actionMessageLogin));
                });
            });

            controller.setDisConnectListener(new BrilezoStatusListenerThrowable<BrilezoClientWorker>() {
                @Override
                public void onStatusChange(Throwable throwable, BrilezoClientWorker worker) {
                    Log.e("==>","连接失败");

                    // The status is cleared before the refresh message, so the refresh sees the
                    // disconnected state.
                    mainApplication.setConnectedStatus( false);
                    BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainFragment.REFRESH, MainFragment.TAG);
                    // If there was no earlier successful connection, a failure ends the attempt:
                    // the toast shows, the loading dialog closes, and nothing retries.
                    if (mainApplication.isHadConnected()) {
                        // Retry after a pause once a connection had been established before
                        BrilezoThreadManager.getInstance().executeCached(() -> {
                            try {
                                // Five seconds pass before the restart. An interrupted sleep is
                                // only printed, and the restart still happens.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            controller.startClient();
                        });
                    } else {
                        ToastOrDialogUtil.showToast("登陆异常！请检查收银主控是否正常打开或者网络是否正常！");
                        ToastOrDialogUtil.controlLoadingDialog("", "", false);
                    }

                }
            });

            controller.setBrokenListener(new BrilezoStatusListenerThrowable<BrilezoClientWorker>() {
                @Override
                public void onStatusChange(Throwable throwable, BrilezoClientWorker worker) {
                    Log.e("==>","连接断开");
                    mainApplication.setConnectedStatus( false);
                    BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainFragment.REFRESH, MainFragment.TAG);
                    if (mainApplication.isHadConnected()) {
                        // Unlike the connect-failure case, a broken link restarts at once, with no
                        // pause.
                        controller.startClient();
                    } else {
                        ToastOrDialogUtil.showToast("登陆异常！请检查收银主控是否正常打开或者网络是否正常！");
                        ToastOrDialogUtil.controlLoadingDialog("", "", false);
                    }
                }
            });


            controller.setCloseListener(new BrilezoStatusListener<BrilezoClientWorker>() {
                @Override
                public void onStatusChange(BrilezoClientWorker worker) {
                    Log.e("==>","连接关闭");
                    mainApplication.setConnectedStatus( false);
                    BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainFragment.REFRESH, MainFragment.TAG);
                    // Closing also hides the dialog and brings the login screen back through the
                    // activity manager, keyed by this fragment's TAG.
                    ToastOrDialogUtil.controlLoadingDialog("", "", false);
                    BrilezoActivityManagers.getCurrentManager().changeFragment(R.id.activity_main, TAG);

                }
            });
        } else {
            // On later lookups only the address changes; the port, timeouts, heartbeat and
            // listeners stay as first set.
            controller.getConfig().setServerIp(serverIp);
        }
        // Both branches end here, so every successful lookup starts the client, whether it is new
        // or reused.
        controller.startClient();

    }
}
