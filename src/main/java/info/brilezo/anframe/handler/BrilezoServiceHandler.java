/*
 * Task handler for the main service that registers one task under SHOW_TOAST when it is built.
 * When a message with that code arrives, the task builds a short toast from the service's current
 * toast data. It places the toast using the data's gravity and offsets, adjusts it by style, and
 * shows it.
 */
package info.brilezo.anframe.handler;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import info.brilezo.anframe.app.BrilezoMainService;
import info.brilezo.anframe.interfaces.BrilezoBaseTask;
import info.brilezo.anframe.uidata.BrilezoToastData;

public class BrilezoServiceHandler extends BrilezoTaskHandler<BrilezoMainService> {
    public static final int SHOW_TOAST = 1;

    public BrilezoServiceHandler(Looper looper, BrilezoMainService data) {
        super(looper, data);
        // Both constructors call init, so the toast task is registered before any message can be
        // handled.
        init();
    }

    public BrilezoServiceHandler(BrilezoMainService data) {
        super(data);
        init();
    }

    private void init(){
        BrilezoBaseTask task = new BrilezoBaseTask() {
            @Override
            public void doTask(Bundle bundle) {
                // getData is read again for every field, and the message's bundle is not used. The
                // toast therefore reflects whatever toast data the service holds when the message
                // is handled.
                Toast toast = Toast.makeText(getData(), getData().getToastData().getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(getData().getToastData().getGravity(), getData().getToastData().getxOffset(), getData().getToastData().getyOffset());
                // style 2: toast with an icon, style 3: toast with a custom view
                switch (getData().getToastData().getStyle()) {
                    case BrilezoToastData.STYLE_IMAGE:
                        // Appends the icon to the toast's default view, which this branch casts to
                        // LinearLayout.
                        LinearLayout layout = (LinearLayout) toast.getView();
                        ImageView imageView = new ImageView(getData());
                        imageView.setImageResource(getData().getToastData().getImageId());
                        layout.addView(imageView);
                        break;
                    case BrilezoToastData.STYLE_VIEW:
                        // Replaces the default toast view with the view supplied in the toast
                        // data.
                        toast.setView(getData().getToastData().getView());
                        break;
                    // Any other style keeps the plain text toast.
                    default:
                        break;
                }
                toast.show();
            }
        };
        addTask(SHOW_TOAST, task);
    }
}
