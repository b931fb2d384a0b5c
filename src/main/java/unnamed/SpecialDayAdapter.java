/*
 * Adapter listing special days. Each row is one line of text plus a delete icon, and a tap on the
 * icon reports that day to the OnDeleteListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelBase;

import uilib.components.NTTextView;

public class SpecialDayAdapter extends BaseListAdapter<KModelBase.KSpecialDay> {
    private OnDeleteListener listener;
    public SpecialDayAdapter(Context context, List<KModelBase.KSpecialDay> kMonthDays, int layoutId) {
        super(context, kMonthDays, layoutId);
    }

    @Override
    public void setItems(List<KModelBase.KSpecialDay> items) {
        super.setItems(items);
    }

    @Override
    public void convert(ViewHolder viewHolder, final KModelBase.KSpecialDay day, int i) {
        NTTextView textView = viewHolder.findView(R.id.tv_specially_day);
        ImageView deleteImage = viewHolder.findView(R.id.iv_delete);
        // A null day leaves the text as the reused row had it, but the delete tap is still wired
        // and reports null.
        if(day != null){
            String timeStr = "";
            // Half-day label: one fixed label for KMT_AM, another for KMT_PM, and empty for any
            // other value.
            if(day.getMTime() == KModelBase.KMTime.KMT_AM) {
                timeStr = "\u4E0A" + "\u5348";
            }else if(day.getMTime() == KModelBase.KMTime.KMT_PM){
                timeStr = "\u4E0B" + "\u5348";
            }

            // The text is the day and the half-day label, then either a fixed rest label, or two
            // spaces and begin-end when getRest is false.
            StringBuffer buffer = new StringBuffer();
            buffer.append(day.getDay());
            buffer.append(timeStr);
            if(day.getRest()){
                buffer.append("  \u4F11\u606F");
            }else{
                buffer.append("  " );
                buffer.append(day.getBeginTime());
                buffer.append("-");
                buffer.append(day.getEndTime());
            }
            textView.setText(buffer);


        }
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onDelete(day);
                }
            }
        });
    }


    /**
     * dataList must be non-null; its list goes through setItems and the view is refreshed at once.
     */
    public void setDataList(BaseDataList dataList) {
        setItems(dataList.getList());
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener){
        this.listener = listener;
    }

    public interface OnDeleteListener{
        void onDelete(KModelBase.KSpecialDay day);

    }
}
