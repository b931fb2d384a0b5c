/*
 * Header for a question-and-answer tab. It has four shortcut rows and a horizontal strip of doctor
 * cards. initView inflates the layout and binds the annotated fields with ButterKnife. onClick
 * then maps each shortcut id to an Activity start. setDoctors copies the given list into doctors,
 * and showDoctors rebuilds the strip with one card per doctor. Each card opens the doctor's
 * profile from the avatar, and opens a question screen from the button or the card itself unless
 * the doctor is the signed-in user.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.MyQuestionActivity;
import com.belnora.zyj.ui.activity.QuestionActivity;
import com.belnora.zyj.ui.activity.QuestionListActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell;

import unnamed.ActivityUtil;
import unnamed.GlideImageLoader;
import unnamed.NetworkEngine;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

public class NTTabQuestionHeadView extends LinearLayout implements View.OnClickListener {
    /**
     * A copy of the list last passed to setDoctors. The caller's list is never kept.
     */
    List<KModelCell.KQaDoctor> doctors = new ArrayList<>();
    @BindView(R.id.ll_ask)
    LinearLayout mLinearLayoutAsk;
    @BindView(R.id.ll_answer)
    LinearLayout mLinearLayoutAnswer;
    @BindView(R.id.ll_read)
    LinearLayout mLinearLayoutRead;
    @BindView(R.id.ll_go_all_hot_answer)
    LinearLayout mLinearLayoutGoAllHotAnswer;
    @BindView(R.id.ll_hot_answer)
    LinearLayout mLinearLayoutHotAnswer;

    public NTTabQuestionHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTTabQuestionHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        AbsListView.LayoutParams lparam = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(lparam);
        setOrientation(VERTICAL);


        LinearLayout headView = (LinearLayout) ViewInflater.inflate(
                R.layout.layout_tab_question_top_view, null);


        // The annotated fields are non-null only after this bind, so showDoctors must not run
        // before initView finishes.
        ButterKnife.bind(this, headView);
        addView(headView);
    }

    @Override
    @OnClick({R.id.ll_ask, R.id.ll_answer, R.id.ll_read, R.id.ll_go_all_hot_answer})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_ask:
                intent = new Intent(getContext(), MyQuestionActivity.class);
                intent.putExtra("v0", 0);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_answer:
                intent = new Intent(getContext(), MyQuestionActivity.class);
                intent.putExtra("v0", 1);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_read:
                intent = new Intent(getContext(), MyQuestionActivity.class);
                intent.putExtra("v0", 2);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            case R.id.ll_go_all_hot_answer:
                intent = new Intent(getContext(), QuestionListActivity.class);
                // The "see all hot answers" row opens QuestionListActivity with "type.page" set to
                // 2.
                intent.putExtra("type.page", 2);
                ActivityUtil.startActivity(getContext(), intent);
                break;
            default:
                break;
        }
    }

    /**
     * The list is cleared and refilled, and the strip is then rebuilt from the copy. The argument
     * must not be null, because ArrayList.addAll throws on null.
     */
    public void setDoctors(List<KModelCell.KQaDoctor> doctors) {
        this.doctors.clear();
        this.doctors.addAll(doctors);
        showDoctors(this.doctors);
    }

    private void showDoctors(List<KModelCell.KQaDoctor> doctors) {
        // Old cards are removed first, so repeated calls replace the strip instead of adding to
        // it.
        mLinearLayoutHotAnswer.removeAllViews();
        for (int i = 0; i < doctors.size(); i++) {
            LinearLayout itemView = (LinearLayout) ViewInflater.inflate(
                    R.layout.layout_all_answer_list_item, null);
            final NtBorderImageView avatarView = (NtBorderImageView) SkinManager.findView(itemView, R.id.iv_avatar);

            NTTextView nameView = (NTTextView) SkinManager.findView(itemView, R.id.tv_name);

            NTTextView categoryView = (NTTextView) SkinManager.findView(itemView, R.id.tv_degree);

            NTTextView attentionView = (NTTextView) SkinManager.findView(itemView, R.id.tv_attention);


            NTTextView askButtonView = (NTTextView) SkinManager.findView(itemView, R.id.tv_ask);

            // The doctor is captured as a final local so each card's listeners act on their own
            // doctor.
            final KModelCell.KQaDoctor doctor = doctors.get(i);
            String nick = doctor.getDoctor().getNickName();
            String desc = doctor.getIntro();
            String photoUrl = doctor.getDoctor().getAvatar().getRelativeUrl();
            avatarView.setCoverTyoe(2);
            loadAvatar(photoUrl, avatarView);
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.openUserProfile(getContext(), doctor.getDoctor().getUserName(),
                            doctor.getDoctor().getNickName());
                }
            });
            nameView.setText(nick);

            categoryView.setText(desc);

            // For example, 12 answers and 5 likes give "12回答 5觉得值".
            attentionView.setText(doctor.getAnswerNum() + "回答 "+doctor.getGoodNum() +"觉得值");

            // An ask price of 0 shows the plain "ask" label. Any other price is formatted and
            // followed by "问".
            if (doctor.getAskMoney() == 0) {
                askButtonView.setText("提问");
            } else {
                askButtonView.setText(PriceFormatter.formatPrice(true, doctor.getAskMoney(), 2, null) + "问");
            }
            askButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The signed-in user name is compared with the doctor's user name. A match
                    // shows a toast saying you cannot ask yourself. Otherwise QuestionActivity
                    // opens with the doctor's uid as "id".
                    if (NetworkEngine.getInstance().getUserId2().getUserName().equals(doctor.getDoctor().getUserName())) {
                        ToastUtil.show(getContext(), "不能向自己提问");
                    } else {
                        Intent questionIntent = new Intent(getContext(), QuestionActivity.class);
                        questionIntent.putExtra("id", doctor.getUid());
                        ActivityUtil.startActivity(getContext(), questionIntent);
                    }
                }
            });

            // Tapping anywhere on the card follows the same rule as the ask button.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkEngine.getInstance().getUserId2().getUserName().equals(doctor.getDoctor().getUserName())) {
                        ToastUtil.show(getContext(), "不能向自己提问");
                    } else {
                        Intent questionIntent = new Intent(getContext(), QuestionActivity.class);
                        questionIntent.putExtra("id", doctor.getUid());
                        ActivityUtil.startActivity(getContext(), questionIntent);
                    }
                }
            });

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the first card has no left margin. For three doctors the margins are 0, 20 and
            // 20, in pixels.
            if (i == 0) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = 20;
            }
            mLinearLayoutHotAnswer.addView(itemView, layoutParams);
            // This line runs only inside the loop, so an empty list does not make the row visible
            // and leaves its visibility as it was.
            mLinearLayoutGoAllHotAnswer.setVisibility(View.VISIBLE);

        }

    }

    private void loadAvatar(String photoUrl, NtBorderImageView imageView) {
        GlideImageLoader.getInstance().loadRelativeImage(
                getContext(),
                imageView,
                photoUrl,
                 3);
    }

}
