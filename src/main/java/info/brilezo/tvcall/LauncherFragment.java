/*
 * Launch screen that, once its data step runs, asks the activity to move on to login after two
 * seconds.
 */
package info.brilezo.tvcall;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import info.brilezo.anframe.app.BrilezoBaseFragment;
import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.inject.BrilezoInjectLayout;
import info.brilezo.tvcall.utils.LogUtil;

@BrilezoInjectLayout(R.layout.fragment_launcher)
public class LauncherFragment extends BrilezoBaseFragment<BrilezoBaseData> {

    public static final String TAG = "fragment_launcher";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initData() {
        LogUtil.log("5");
        // The message is obtained from the activity's own handler, so that activity receives
        // GO_LOGIN after 2000 ms.
        Message message = manager.getBrilezoActivity().getHandler().obtainMessage();
        message.what = MainActivity.GO_LOGIN;
        manager.getBrilezoActivity().getHandler().sendMessageDelayed(message, 2000);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, so no press is treated differently while the launch
        // screen is showing.
        return true;
    }
}
