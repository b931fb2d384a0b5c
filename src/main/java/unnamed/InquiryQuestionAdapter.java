/*
 * Shows answered inquiry questions. Each row has a number starting at 1, the question name, the
 * answer and a required-field mark. Rows are reused through a QuestionHolder kept as the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnora.zyj.Bean.InquiryQuestionBean;
import com.belnora.zyj.R;

import java.util.List;

public class InquiryQuestionAdapter extends BaseAdapter {

	private LayoutInflater    inflater;
	private List<InquiryQuestionBean> questions;

	public InquiryQuestionAdapter(Context context,List<InquiryQuestionBean> questions) {
		this.questions = questions;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionHolder holder = null;
		InquiryQuestionBean bean = questions.get(position);

		if (convertView == null) {
			holder = new QuestionHolder();
			convertView = inflater.inflate(R.layout.list_item_inquiry_detail, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.answer = (TextView) convertView.findViewById(R.id.tv_answer);
            holder.mustMark = (TextView) convertView.findViewById(R.id.tv_must);
			convertView.setTag(holder);
		} else {
			holder = (QuestionHolder) convertView.getTag();
		}
		// Numbering starts at 1: position 0 shows "1、" before the name.
		holder.title.setText((position+1) + "、" + bean.getName());
		String answer = bean.getAnswer();
		// Only one trailing separator is removed: "A、B、" becomes "A、B", and an answer without one
		// is kept as is. getAnswer must not return null.
		answer = answer.endsWith("、") ? answer.substring(0,answer.length()-1) : answer;
		holder.answer.setText(answer);
		// The required mark is GONE rather than INVISIBLE, so optional questions leave no gap.
		holder.mustMark.setVisibility(bean.isMust() ? View.VISIBLE : View.GONE);

		return convertView;
	}

	public final class QuestionHolder {
		public TextView title;
		public TextView answer;
		public TextView mustMark;
	}
}
