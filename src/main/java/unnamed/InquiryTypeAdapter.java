/*
 * Lists inquiry templates by title, and each row has a quick-send icon that hands that row's
 * template to the SendClickListener set through setOnInquiryClickListener. Rows reuse a holder
 * kept in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelInquiry;

import uilib.components.NTTextView;

public class InquiryTypeAdapter extends BaseAdapter {

    private QuestionnairePage.SendClickListener itemClickListener;

    private LayoutInflater inflater;
    private List<KModelInquiry.KInquiryTemplate> inquiryTemplates;

    /**
     * The template list must be non-null, because getCount and getView read it directly.
     */
    public InquiryTypeAdapter(Context context, List<KModelInquiry.KInquiryTemplate> inquiryTemplates) {
        this.inquiryTemplates = inquiryTemplates;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return inquiryTemplates.size();
    }


    @Override
    public Object getItem(int position) {
        return inquiryTemplates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final KModelInquiry.KInquiryTemplate template = inquiryTemplates.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_inquiry_type_head_item, null);
            viewHolder.titleView = convertView.findViewById(R.id.tv_title);
            viewHolder.quickSendView = convertView.findViewById(R.id.iv_quick_send);
            viewHolder.titleView.setText(template.getTitle());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The title is rebound in both branches, so a recycled row shows the current template
            // rather than the one it was built for.
            viewHolder.titleView.setText(template.getTitle());
        }

        // A new listener is attached on every bind so that it captures this position's template.
        // It reads itemClickListener only at tap time, so a listener set after the rows were drawn
        // still receives clicks; with none set, taps do nothing.
        viewHolder.quickSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSendClick(template);
                }
            }
        });

        return convertView;
    }
    class ViewHolder {
        private NTTextView titleView;
        private ImageView quickSendView;
    }

    public void setOnInquiryClickListener(QuestionnairePage.SendClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
