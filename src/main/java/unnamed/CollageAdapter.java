/*
 * Lists group offers. For each offer it loads the avatar of the offer's user, shows how many more
 * people are still needed, shows the time left until the offer expires, and shows the join button
 * only while the offer's status is ECIS_PROCESSING. The countdown text is fixed when a row is
 * bound and changes only when that row is bound again.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelBase;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class CollageAdapter extends BaseListAdapter<KModelBase.KCollageInfo> {

    public CollageAdapter(Context context, List<KModelBase.KCollageInfo> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void setItems(List<KModelBase.KCollageInfo> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(ViewHolder holder, KModelBase.KCollageInfo item, int position) {
        NtBorderImageView ivAvatar = (NtBorderImageView) holder.findView(R.id.iv_avatar);
        ivAvatar.setCoverTyoe(2);
        NTTextView tvFewPeople = (NTTextView) holder.findView(R.id.tv_few_people);
        NTTextView tvEndTime = (NTTextView) holder.findView(R.id.tv_end_time);
        NTTextView tvCollage = (NTTextView) holder.findView(R.id.tv_collage);

        GlideImageLoader.getInstance().loadRelativeImage(context, ivAvatar,
                item.getUserId().getAvatar().getRelativeUrl(), 3);

        // People still needed is the target count minus those already joined; for example, 5 and 3
        // give 还差2人成团.
        int few = item.getCollageNum() - item.getCollagedNum();
        tvFewPeople.setText("还差" + few + "人成团");
        long countdown;
        // The countdown is clamped to zero once the expiry time has passed, so an expired offer
        // reads 剩余0天00:00:00结束 instead of a negative time.
        if (System.currentTimeMillis() < item.getExipireTime()) {
            countdown = item.getExipireTime() - System.currentTimeMillis();
        } else {
            countdown = 0;
        }
        tvEndTime.setText(formatCountdown(countdown));
        // Visibility is set in both branches because rows are recycled.
        if (item.getCollageInfoStatus() == KModelBase.ECollageInfoStatus.ECIS_PROCESSING) {
            //进行中
            tvCollage.setText("去拼团");
            tvCollage.setVisibility(View.VISIBLE);
        } else {
            tvCollage.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a boxed Long, so null throws NullPointerException on unboxing; the long passed from
     * convert2 is boxed automatically.
     */
    public String formatCountdown(Long countdown) {
        // Splits milliseconds into days, hours, minutes and seconds, e.g. 90061000 gives
        // "剩余1天01:01:01结束". Values 0 to 9 get a leading zero; values of 10 or more print as
        // they are.
        long day = countdown / (24 * 60 * 60 * 1000);
        // Each unit subtracts the larger units already counted, so for a non-negative input hours
        // stay within 0 to 23, and minutes and seconds within 0 to 59.
        long hour = (countdown / (60 * 60 * 1000) - day * 24);
        long min = ((countdown / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (countdown / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        StringBuilder countdownBuilder = new StringBuilder();
        countdownBuilder.append("剩余")
                .append(String.valueOf(day))
                .append("天")
                .append((hour < 10 && hour >= 0) ? "0" + String.valueOf(hour) : String.valueOf(hour))
                .append(":")
                .append((min < 10 && min >= 0) ? "0" + String.valueOf(min) : String.valueOf(min))
                .append(":")
                .append((s < 10 && s >= 0) ? "0" + String.valueOf(s) : String.valueOf(s))
                .append("结束");
        return countdownBuilder.toString();
    }
}
