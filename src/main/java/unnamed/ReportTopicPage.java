/*
 * Shows a report form for one topic: a list of checkable reasons built from a string array, a
 * free-text box and a submit button. The topic comes from the "KTopic" extra of the launching
 * intent. loadReasons builds the reasons list, and the adapter, the row click handler, the text
 * watcher and submitReport all share it. On submit, each checked reason becomes a KReportTopic,
 * with the EPTT_OTH one also carrying the trimmed text. All of them go out in one CSReportTopic
 * request, and the result is shown as a toast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.Bean.TopicReportBean;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

public class ReportTopicPage extends BasePage {
    /**
     * Topic being reported. Only its id is used, when building the request in submitReport.
     */
    private KModelCell.KTopic topic;
    /**
     * Reason rows with their checked state. The list is assigned in loadReasons and read by
     * position in the click handler, the text watcher and submitReport, so it must exist before
     * any of those run.
     */
    List<TopicReportBean> reasons;
    private EditText reasonInput;
    public ReportTopicPage(Context context) {
        super(context, R.layout.layout_topic_report);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(this.context, "举报", null, null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // The topic must be read before super.init and initViews. The show-id intent takes
        // priority, with the activity intent as fallback.
        if (getBaseActivity().getShowIdItent() != null) {
            topic = (KModelCell.KTopic) getBaseActivity().getShowIdItent().getExtras().get("KTopic");
        }
        if (topic == null) {
            topic = (KModelCell.KTopic) getBaseActivity().getIntent().getExtras().get("KTopic");
        }
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initViews() {
        reasonInput = (EditText) view.findViewById(R.id.et_content);
        Button submit = (Button) view.findViewById(R.id.bt_submit);
        //举报原因列表
        ListView list = (ListView) view.findViewById(R.id.list_report);
        // An empty ColorDrawable together with zero height leaves no visible divider between
        // reasons.
        list.setDivider(new ColorDrawable());
        list.setDividerHeight(0);
        // loadReasons assigns the reasons field and returns that same list, so the page and the
        // adapter share one list and a check made through either shows in both.
        final ReportReasonAdapter adapter = new ReportReasonAdapter(loadReasons());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's checkbox is flipped directly and its new state is copied into the bean
                // at the same position. This keeps the screen and the model in step without
                // notifyDataSetChanged.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
                checkBox.setChecked(!checkBox.isChecked());
                reasons.get(position).setChecked(checkBox.isChecked());
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
        //输入框有字时自动选中最后一项（其它）
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-blank text ticks the last reason, and clearing the box never unticks
                // it. The adapter is then refreshed so the tick shows on screen.
                if (!StringUtils.isBlank(s.toString())) {
                    reasons.get(reasons.size() - 1).setChecked(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Builds one KReportTopic per checked reason, in list order. For example, with the first and
     * last reasons ticked and the text "  spam  ", the request holds EPTT_AD and EPTT_OTH with
     * intro "spam".
     */
    private void submitReport() {
        List<KModelTopic.KReportTopic> reportTopics = new ArrayList<>();
        for (TopicReportBean bean : reasons) {
            if (bean.isChecked()) {
                // Only the EPTT_OTH entry carries the typed text, trimmed. Every other type sends
                // just its type.
                KModelTopic.KReportTopic.Builder builder = bean.getType() == KModelTopic.EReportTopicType.EPTT_OTH ?
                        KModelTopic.KReportTopic.newBuilder().setIntro(reasonInput.getText().toString().trim())
                                .setType(bean.getType()) :
                        KModelTopic.KReportTopic.newBuilder().setType(bean.getType());
                KModelTopic.KReportTopic topic = builder.build();
                reportTopics.add(topic);
            }
        }
        // With nothing ticked, a toast asks the user to choose a reason and no request is sent.
        if (reportTopics.size() == 0) {
            ToastUtil.show(this.context, "请选择举报原因！");
            return;
        }
        KModelTopic.CSReportTopic.Builder builder = KModelTopic.CSReportTopic.newBuilder();
        builder.setTopicId(topic.getId());
        builder.addAllReportTopics(reportTopics);
        KModelTopic.CSReportTopic req = builder.build();
        // Success needs no network error, no server error and a non-null reply. It shows a thanks
        // toast and finishes the activity.
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSReportTopic, req, false, new NetworkCallback() {
            @Override
            public void onFinish(int callId, KCore.ECmd cmd, int netErrorCode, int errorCode, String errMsg, GeneratedMessage message) {
                if (netErrorCode == 0 && errorCode == 0 && message != null) {
                    ToastUtil.show(context, "举报成功,感谢您的反馈！");
                    getBaseActivity().finish();
                } else {
                    // On any other outcome the errMsg from the callback is toasted as it is, and
                    // the page stays open so the user can submit again.
                    ToastUtil.show(context, errMsg);
                }
            }
        });
    }

    /**
     * Pairs each string in topic_report_list with the type at the same index, all unchecked. The
     * types array has six entries, so a longer string array would make types[i] throw
     * ArrayIndexOutOfBoundsException.
     */
    public List<TopicReportBean> loadReasons() {
        reasons = new ArrayList<>();
        String[] reason_list = ViewInflater.getResources(context).getStringArray(R.array.topic_report_list);
        KModelTopic.EReportTopicType[] types = new KModelTopic.EReportTopicType[]{
                KModelTopic.EReportTopicType.EPTT_AD,
                KModelTopic.EReportTopicType.EPTT_PORN,
                KModelTopic.EReportTopicType.EPTT_POLICY,
                KModelTopic.EReportTopicType.EPTT_FAKE,
                KModelTopic.EReportTopicType.EPTT_COPY,
                KModelTopic.EReportTopicType.EPTT_OTH,

        };
        for (int i = 0; i < reason_list.length; ++i) {
            reasons.add(new TopicReportBean(types[i], false, reason_list[i]));
        }
        return reasons;
    }

    /**
     * Displays the shared reasons list. getView only reflects each bean's state, so a change to a
     * bean reaches the screen only after notifyDataSetChanged or a rebind of that row.
     */
    public class ReportReasonAdapter extends BaseAdapter {
        /** 举报原因 */
        private List<TopicReportBean> reasons;
        /** 布局填充器 */
        private LayoutInflater mInflater;

        public ReportReasonAdapter(List<TopicReportBean> reasons) {
            this.reasons = reasons;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row and ViewHolder are inflated only when no recycled view is offered. A
            // reused row gets its holder back from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_report_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text and checked state are both set on every bind, so a recycled row never keeps
            // another position's tick.
            holder.titleText.setText(reasons.get(position).getReason());
            holder.checkBox.setChecked(reasons.get(position).isChecked());
            return convertView;
        }

        public final class ViewHolder {
            public TextView titleText;
            public CheckBox checkBox;
        }

    }
}
