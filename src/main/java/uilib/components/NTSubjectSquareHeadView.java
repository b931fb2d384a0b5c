/*
 * Builds the header block of a subject square screen: two buttons that open the search screen with
 * different extras, plus a hint and a grid of subject cards. The caller hands in the subject list
 * through setData, which hides the hint and grid or fills the grid with a fresh SubjectAdapter.
 * Tapping a card opens that subject through ActivityUtil, and each card's cover image is fetched
 * by relative URL through the shared GlideImageLoader.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelTopic;

import unnamed.ActivityUtil;
import unnamed.GlideImageLoader;
import unnamed.SkinManager;
import unnamed.TopicListPage;
import unnamed.ViewInflater;

public class NTSubjectSquareHeadView extends LinearLayout {
    Button subjectButton;
    Button recipeButton;

    private GridView gridView;
    private NTTextView hintView;

    public NTSubjectSquareHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NTSubjectSquareHeadView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        // Inflating with a null parent drops the XML root's layout params, so the root is added
        // below with explicit MATCH_PARENT params instead.
        LinearLayout rootView = (LinearLayout) ViewInflater.inflate(R.layout.layout_subject_square_head, null);

        subjectButton = (Button) SkinManager.findView(rootView, R.id.bt_hot_subject);
        recipeButton = (Button) SkinManager.findView(rootView, R.id.bt_hot_recipel);
        hintView = (NTTextView) SkinManager.findView(rootView, R.id.tv_hot_hint);
        gridView = (GridView) SkinManager.findView(rootView, R.id.gv_hot);

        // clickListener is a field initializer, and Java runs those before the constructor body
        // calls init, so it is already non-null here.
        subjectButton.setOnClickListener(clickListener);
        recipeButton.setOnClickListener(clickListener);

        addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons open SearchActivity, but only the subject button adds the
            // selection-mode and request-code extras; each button passes its own show.id value.
            switch (v.getId()) {
                case R.id.bt_hot_subject:
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    intent.putExtra("show.id", 1013);
                    intent.putExtra("select.mode", false);
                    intent.putExtra("EFromType", TopicListPage.selectRequestCode);
                    ActivityUtil.startActivity(getContext(), intent);
                    break;
                case R.id.bt_hot_recipel:
                    Intent intent2 = new Intent(getContext(), SearchActivity.class);
                    intent2.putExtra("show.id", 1003);
                    ActivityUtil.startActivity(getContext(), intent2);
                    break;
                default:
                    break;
            }
        }
    };

    private void bindSubjects(final ArrayList<KModelTopic.KSubject> subjects) {
        // A null or empty list hides the hint and the grid. A later non-empty call shows them
        // again.
        if (subjects == null || subjects.size() == 0) {
            hintView.setVisibility(GONE);
            gridView.setVisibility(GONE);
            return;
        }
        hintView.setVisibility(VISIBLE);
        gridView.setVisibility(VISIBLE);
        // A new adapter is built on every call, and the item listener captures this call's list,
        // so a tapped position always indexes the same list the grid is showing.
        SubjectAdapter subjectAdapter = new SubjectAdapter(subjects);
        gridView.setAdapter(subjectAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityUtil.openSubject(getContext(), subjects.get(position).getSubjectId());
            }
        });

    }

    /**
     * Public entry point; it only forwards to bindSubjects, so null and empty lists hide the hint
     * and grid as described there.
     */
    public void setData(ArrayList<KModelTopic.KSubject> subjectList) {
        bindSubjects(subjectList);
    }

    private void loadImage(String url, NtBorderImageView imageView) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), imageView, url, 4);
    }

    /**
     * Backs the grid with the list it was given, without copying it; the item id is simply the
     * position.
     */
    public class SubjectAdapter extends BaseAdapter {
        private List<KModelTopic.KSubject> subjects;
        private LayoutInflater inflater;

        public SubjectAdapter(List<KModelTopic.KSubject> subjects) {
            this.subjects = subjects;
            inflater = LayoutInflater.from(getContext());
        }

        public int getCount() {
            return subjects.size();
        }

        public Object getItem(int position) {
            return subjects.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
            // tag only when the grid has none to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_subject_square_head_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.imageView = (NtBorderImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Shape and corner are set on every bind, not just on inflation, so a recycled row
            // never keeps stale image settings.
            holder.imageView.setCoverTyoe(NtBorderImageView.TYPE_ROUND_RECT);
            holder.imageView.setBorderCorner(4);
            loadImage(subjects.get(position).getImg().getRelativeUrl(), holder.imageView);

            // A title "abc" is shown as "# abc#".
            holder.titleView.setText("# " + subjects.get(position).getTitle() + "#");
            return convertView;
        }

        public final class ViewHolder {
            public NtBorderImageView imageView;
            public TextView titleView;
        }
    }
}
