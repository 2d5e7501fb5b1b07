/*
 * Renders the queue numbers shown on the TV call screen as a list of at most six rows, and
 * highlights whichever entry is currently being called. Each bind looks up the called entry from
 * the main application held by MainActivity. When the ids match, the row turns red with a box
 * background and shakes. Only the first row uses a larger font. When more than five entries exist,
 * the sixth row becomes an ellipsis marker instead of a number. The shake animation keeps a
 * Boolean flag in the view's tag, so a row that is rebound while shaking does not start a second
 * animation.
 */
package info.brilezo.tvcall;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.tvcall.model.QueueOrderData;
import info.brilezo.tvcall.utils.CommonUtil;
import info.brilezo.tvcall.utils.LiuInjectView;
import info.brilezo.tvcall.utils.LogUtil;

public class QueueOrderAdapter extends MyAdapter<QueueOrderData,QueueOrderAdapter.ViewHolder>{
    /**
     * Supplies the resources and, through getMainApplication(), the queue entry that is currently
     * being called; every bind reads both of these.
     */
    MainActivity mainActivity;
    public class ViewHolder extends NormalViewHolder{
        @LiuInjectView(R.id.tv_number)TextView tvNumber;
        public ViewHolder(View itemView) {
            super(itemView);
            try {
                CommonUtil.liuInject(itemView,this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
    public QueueOrderAdapter(MainActivity mainActivity) {this.mainActivity = mainActivity;
    }
    @Override
    public ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_queue_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at six: 3 entries give 3 rows, 5 give 5, and 8 give 6, where the
        // sixth row is turned into the ellipsis row during binding.
        return mData.size() > 5 ? 6 : mData.size();
    }
    @Override
    public void onBindNormalViewHolder(ViewHolder holder, int position) {
        QueueOrderData data = getItem(position);
        if (data != null){
            LogUtil.log("index："+position+",类型："+data.getCodePrefix()+data.getCode());
            //如果当前，呼叫的号码和正在绑定的view是同一个，则变红
            QueueOrderData callQueueOrderData = mainActivity.getMainApplication().getCallQueueOrderData();
            // The called entry can be null when nothing is being called; a match is decided by
            // comparing get_id() values with ==.
            if (callQueueOrderData != null && callQueueOrderData.get_id() == data.get_id()){
                holder.tvNumber.setTextColor(mainActivity.getResources().getColor(R.color.colorPrimary));
                holder.tvNumber.setBackground(mainActivity.getResources().getDrawable(R.drawable.num_box));
                viewAnimation(holder.tvNumber);
            }else{
                // Restores the plain style, because a holder can be rebound after it last showed
                // the called number.
                holder.tvNumber.setTextColor(mainActivity.getResources().getColor(R.color.color_white));
                holder.tvNumber.setBackground(null);
            }
            if (position == 0){
                holder.tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.sp_28));//取dimen中的sp大小,返回是float类型
            }else{
                holder.tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.sp_22));//取dimen中的sp大小,返回是float类型
            }
            holder.tvNumber.setText(data.getCodePrefix()+data.getCode());
            // Position 5 only exists when there are more than five entries; this step replaces the
            // size and text set just above with a smaller ellipsis.
            if (position == 5){
                holder.tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainActivity.getResources().getDimension(R.dimen.sp_16));//取dimen中的sp大小,返回是float类型
                holder.tvNumber.setText("● ● ●");
            }
        }
    }
    private void viewAnimation(final View view){
        LogUtil.log("viewAnimation 1");
        if (view != null){
            LogUtil.log("viewAnimation 2");
            // The tag is true while a shake runs, so it must be null or a Boolean or this cast
            // fails; the check keeps repeated binds from stacking animators.
            Boolean isAnimate = (Boolean)view.getTag();
            if (isAnimate == null || !isAnimate){
                LogUtil.log("viewAnimation 3");
                view.setTag(true);
                float curTranslationX = view.getTranslationX();
                // Keyframes move from the current offset to +10 px, back, to -10 px and back
                // again; 100 ms with a repeat count of 10 gives 11 passes, about 1.1 s in all.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", curTranslationX, 10, curTranslationX, -10,curTranslationX);
                objectAnimator.setDuration(100);
                objectAnimator.setRepeatCount(10);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LogUtil.log("动画结束");
                        // Resetting the flag lets the next bind of this view shake it again.
                        view.setTag(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                LogUtil.log(((TextView)view).getText().toString()+"动画开始");
                objectAnimator.start();
            }
        }
    }
}
