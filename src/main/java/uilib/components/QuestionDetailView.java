/*
 * Renders one paid question with its asker, price, body and attachments. Depending on who the
 * signed-in user is (the asker, the doctor, or anyone else) and on the question's status, it also
 * shows the answer, a follow-up question and its answer, and actions such as answer, refuse,
 * follow-up, pay-to-view and like. Construction inflates layout_question_detail and binds its
 * views once. setData stores the topic and detail, then runs bindQuestion followed by
 * updateStatusViews; setWordSize repeats that pair with a new text size. addResourceViews fills
 * each attachment list, choosing a child view per resource type and wiring one of the shared click
 * listeners. A like request goes through FollowEngine with a LikeCallback that holds this view
 * weakly, updates the icon on the UI thread and broadcasts the updated detail.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.FullScreenPage;
import com.belnora.zyj.ui.activity.EditBInfoActivity;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PayActivity;
import com.belnora.zyj.ui.activity.QaInquiryDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCell.EAttachType;
import cyviro.model.KModelCell.KQaAnswerDetail;
import cyviro.model.KModelCell.KQaAskDetail;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelCell.KTopic;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.EventCenter;
import unnamed.FollowEngine;
import unnamed.GlideImageLoader;
import unnamed.IpPlot;
import unnamed.NetworkEngine;
import unnamed.PrefsManager;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

import uilib.frame.BaseActivity;

/**
 * 问诊提问详情视图，按当前用户身份与问题状态展示提问、回答与追问
 *
 */
 
public class QuestionDetailView extends LinearLayout {

	/**
	 * Kept from the constructor. Several click listeners use it to build intents and start
	 * activities.
	 */
	private Context context;
	/**
	 * Set only by setData. addResourceViews reads its reference lists for every text attachment,
	 * so it must be non-null before any list holding text resources is bound.
	 */
	private KTopic topic;
	/**
	 * The detail last passed to setData. setWordSize re-renders from it, several status branches
	 * read it directly, and LikeCallback copies it when broadcasting a successful like.
	 */
	private KQaAskDetail qaAskDetail;
	/**
	 * These view fields are package-private so the ViewBinder can assign them directly. They are
	 * null until initView binds the inflated layout.
	 */
	@BindView(R.id.tv_expire)
	NTTextView mNTTextViewExpire;
	@BindView(R.id.iv_ask_image)
	NtBorderImageView mNtBorderImageViewAskImage;
	@BindView(R.id.tv_ask_name)
	NTTextView mNTTextViewAskName;
	@BindView(R.id.tv_ask_money)
	NTTextView mNTTextViewAskMoney;
	@BindView(R.id.tv_title)
	NTTextView mNTTextViewTitle;
	@BindView(R.id.ll_body)
	LinearLayout mLinearLayoutBody;
	@BindView(R.id.tv_body)
	NTTextView mNTTextViewBody;
	@BindView(R.id.tv_full)
	NTTextView mNTTextViewFull;
	@BindView(R.id.question_list_view)
	SuCaiShareListView mSuCaiShareListViewQuestion;
	@BindView(R.id.question_view_line)
	View mQuestionViewLine;
	@BindView(R.id.rl_answer_info)
	RelativeLayout mRelativeLayoutAnswerInfo;
	@BindView(R.id.iv_answer_image)
	NtBorderImageView mNtBorderImageViewAnswerImage;
	@BindView(R.id.tv_answer_name)
	NTTextView mNTTextViewAnswerName;
	@BindView(R.id.ll_answer)
	LinearLayout mLinearLayoutAnswer;
	@BindView(R.id.tv_answer_body)
	NTTextView mNTTextViewAnswerBody;
	@BindView(R.id.answer_list_view)
	SuCaiShareListView mSuCaiShareListViewAnswer;
	@BindView(R.id.answer_view_line)
	View mAnswerViewLine;
	@BindView(R.id.ll_ask_bottom1)
	LinearLayout mLinearLayoutAskBottom1;
	@BindView(R.id.tv_look)
	NTTextView mNTTextViewLook;
	@BindView(R.id.tv_value1)
	NTTextView mNTTextViewValue1;
	@BindView(R.id.ll_ask_bottom2)
	LinearLayout mLinearLayoutAskBottom2;
	@BindView(R.id.tv_value2)
	NTTextView mNTTextViewValue2;
	@BindView(R.id.iv_like)
	ImageView mImageViewLike;
	@BindView(R.id.tv_ask)
	NTTextView mNTTextViewAsk;
	@BindView(R.id.ll_refuse_answer)
	LinearLayout mLinearLayoutRefuseAnswer;
	@BindView(R.id.tv_refuse_body)
	NTTextView mNTTextViewRefuseAnswer;
	@BindView(R.id.ll_no_answer)
	LinearLayout mLinearLayoutNoAnswer;
	@BindView(R.id.ll_answer_question)
	LinearLayout mLinearLayoutAnswerQuestion;
	@BindView(R.id.btn_answer)
	NTButton mNTButtonAnswer;
	@BindView(R.id.btn_refuse)
	Button mLinearLayoutRefuse;
	@BindView(R.id.rl_asker_info)
	RelativeLayout mRelativeLayoutAskerInfo;
	@BindView(R.id.iv_asker_image)
	NtBorderImageView mNtBorderImageViewAskerImage;
	@BindView(R.id.tv_asker_name)
	NTTextView mNTTextViewAskerName;
	@BindView(R.id.asked_list_view)
	SuCaiShareListView mSuCaiShareListViewAsked;
	@BindView(R.id.asked_view_line)
	View mAskedViewLine;
	@BindView(R.id.rl_asked_answer_info)
	RelativeLayout mRelativeLayoutAskedAnswerInfo;
	@BindView(R.id.iv_asked_answer_image)
	NtBorderImageView mNtBorderImageViewAskedAnswerImage;
	@BindView(R.id.tv_asked_answer_name)
	NTTextView mNTTextViewAskedAnswerName;
	@BindView(R.id.asked_answer_list_view)
	SuCaiShareListView mSuCaiShareListViewAskedAnswer;
	@BindView(R.id.asked_answer_view_line)
	View mAskedAnswerViewLine;
	/**
	 * One callback per view, created when the view is constructed, so it already exists before any
	 * like click. It references this view only weakly.
	 */
	private LikeCallback likeCallback = new LikeCallback(QuestionDetailView.this);

	public QuestionDetailView(Context context) {
		super(context);
		this.context = context;
		// context is assigned before initView. The click listeners created later read that field
		// instead of the constructor argument.
		initView(context);
	}

	public QuestionDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		// Fills the parent in both directions. AbsListView params let the view be placed directly
		// in a list. A parent that adds this view with its own params replaces these.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_question_detail, null);
		// Binding targets the inflated layout, not this view. Every @BindView id therefore has to
		// exist inside layout_question_detail, or the required lookups fail during construction.
		ButterKnife.bind(this, layout);
		// The icon font is loaded from assets on every construction. It is applied to the three
		// body text views so glyphs from that font can appear inside their text.
		final Typeface iconfont = Typeface.createFromAsset(
				getContext().getAssets(), "fonts/icomoon.ttf");
		mNTTextViewBody.setTypeface(iconfont);
		mNTTextViewAnswerBody.setTypeface(iconfont);
		mNTTextViewRefuseAnswer.setTypeface(iconfont);

		mNtBorderImageViewAskImage.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		mNtBorderImageViewAnswerImage.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		mNtBorderImageViewAskerImage.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		mNtBorderImageViewAskedAnswerImage.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		// The inflated layout becomes this view's only child and is centred inside it.
		addView(layout, params);
	}

	/**
	 * Both arguments must be non-null. The detail's asker and doctor are dereferenced during
	 * rendering. The word size comes from the "settings" prefs key word_size and defaults to 17.
	 * bindQuestion runs first because the status rendering that follows only adds sections below
	 * the question.
	 */
	public void setData(KTopic topic, KQaAskDetail qaAskDetail) {
		this.topic = topic;
		this.qaAskDetail = qaAskDetail;
		int wordsize = PrefsManager.getInstance().getPrefs("settings").getInt("word_size", 17);
		bindQuestion(qaAskDetail, wordsize);
		updateStatusViews(this.qaAskDetail, wordsize);
	}

	public void setWordSize(int wordsize) {
		// Returns early when the requested size equals the body text view's current text size.
		// Otherwise it re-renders from the stored detail, so setData must have been called first
		// or bindQuestion dereferences a null detail.
		if (wordsize == mNTTextViewBody.getTextSize()) {
			return;
		}
		bindQuestion(qaAskDetail, wordsize);
		updateStatusViews(this.qaAskDetail, wordsize);
	}

	public KQaAskDetail getKQaAskDetail() {
		return qaAskDetail;
	}

	/**
	 * Picks a role by comparing user names: the asker is checked first, then the doctor, then
	 * everyone else. A user who is both asker and doctor gets the asker view. Within each role the
	 * status decides which sections become visible. The divider under a section is hidden when
	 * that section is the last one shown and made visible when another follows. A status not
	 * listed in a switch adds nothing beyond the question.
	 */
	private void updateStatusViews(final KQaAskDetail detail, int wordSize) {
		// The current user's name is the only key for the role check. A name that matches neither
		// the asker nor the doctor falls into the third branch.
		String userName = NetworkEngine.getInstance().getUserId2().getUserName();
		if (detail.getAsker().getUserName().equals(userName)) {
			//自己提问
			switch (detail.getStatus()) {
				case EQAS_PAID:
					// Paid but not yet answered: only the doctor header and the no-answer panel
					// are shown.
					bindAnswerInfo(detail, wordSize);
					mLinearLayoutNoAnswer.setVisibility(View.VISIBLE);
					break;
				case EQAS_ANSWERD:
					bindAnswerInfo(detail, wordSize);
					mLinearLayoutAnswer.setVisibility(View.VISIBLE);
					bindAnswerResources(mSuCaiShareListViewAnswer, detail.getQaAnswerDetail(), wordSize);
					mAnswerViewLine.setVisibility(View.GONE);
					mLinearLayoutAskBottom2.setVisibility(View.VISIBLE);
					// The stats line joins the two counts, e.g. seeNum 12 and goodNum 3 give
					// "12人围观，3人觉得值".
					mNTTextViewValue2.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
					mNTTextViewAsk.setVisibility(View.VISIBLE);
					mNTTextViewAsk.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The follow-up link opens the editor with type.page 8 and passes the
							// whole detail. This link is shown only to the asker, and only in the
							// answered state.
							Intent intent = new Intent(context, EditTopicActivity.class);
							intent.putExtra("v2", "追问");
							intent.putExtra("type.page", 8);
							intent.putExtra("KQaAskDetail", detail);
							ActivityUtil.startActivity(context, intent);
						}
					});
					break;
				case EQAS_EXPIRED:
					bindAnswerInfo(detail, wordSize);
					mLinearLayoutRefuseAnswer.setVisibility(View.VISIBLE);
					mNTTextViewRefuseAnswer.setText("（提问过期，费用已退回）");
					break;
				case EQAS_REFUSE:
					bindAnswerInfo(detail, wordSize);
					mLinearLayoutRefuseAnswer.setVisibility(View.VISIBLE);
					mNTTextViewRefuseAnswer.setText(detail.getRefuseReason() + "（费用已退回）");
					break;
				// A follow-up exists without an answer yet. The answer stays above, the follow-up
				// section becomes the last one, so the answer divider is shown and the follow-up
				// divider is hidden.
				case EQAS_ASKAGAIN:
					bindAnswerInfo(detail, wordSize);
					mLinearLayoutAnswer.setVisibility(View.VISIBLE);
					bindAnswerResources(mSuCaiShareListViewAnswer, detail.getQaAnswerDetail(), wordSize);
					mAnswerViewLine.setVisibility(View.VISIBLE);
					bindAskerInfo(mSuCaiShareListViewAsked, detail, wordSize);
					mAskedViewLine.setVisibility(View.GONE);
					mLinearLayoutAskBottom2.setVisibility(View.VISIBLE);
					mNTTextViewValue2.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
					break;
				// Both the follow-up and its answer exist. That answer section is now the last
				// one, so only its divider is hidden.
				case EQAS_ANSWERD_AGAIN:
					bindAnswerInfo(detail, wordSize);
					mLinearLayoutAnswer.setVisibility(View.VISIBLE);
					bindAnswerResources(mSuCaiShareListViewAnswer, detail.getQaAnswerDetail(), wordSize);
					mAnswerViewLine.setVisibility(View.VISIBLE);
					bindAskerInfo(mSuCaiShareListViewAsked, detail, wordSize);
					mAskedViewLine.setVisibility(View.VISIBLE);
					bindAskedAnswerInfo(mSuCaiShareListViewAskedAnswer, detail, wordSize);
					mAskedAnswerViewLine.setVisibility(View.GONE);
					mLinearLayoutAskBottom2.setVisibility(View.VISIBLE);
					mNTTextViewValue2.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
					break;
			}
		} else if (detail.getDoctor().getUserName().equals(userName)) {
			//医生回答
			switch (detail.getStatus()) {
				case EQAS_PAID:
					// The doctor sees a countdown. expireTime is compared with the current time in
					// milliseconds, e.g. an expireTime one hour ahead passes 3600000 to
					// formatRemainingTime. This reads the field rather than detail; the two are
					// the same object on every call from setData or setWordSize.
					mNTTextViewExpire.setVisibility(View.VISIBLE);
					long curTime = System.currentTimeMillis();
					if (curTime > qaAskDetail.getExpireTime()) {
						mNTTextViewExpire.setText("问题已到期");
					} else {
						mNTTextViewExpire.setText("问题距离到期还有" + PriceFormatter.formatRemainingTime(qaAskDetail.getExpireTime() - curTime));
					}
					mLinearLayoutAnswerQuestion.setVisibility(View.VISIBLE);
					// The answer button opens the editor with type.page 7. Refuse opens a
					// text-entry screen with obj0 set to 1 and a prompt saying the fee goes back
					// to the asker.
					mNTButtonAnswer.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, EditTopicActivity.class);
							intent.putExtra("v2", "回答");
							intent.putExtra("KQaAskDetail", detail);
							intent.putExtra("type.page", 7);
							ActivityUtil.startActivity(context, intent);
						}
					});
					mLinearLayoutRefuse.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, EditBInfoActivity.class);
							intent.putExtra("v1", "拒绝回答");
							intent.putExtra("v3", "请输入拒绝理由，拒绝后费用会退回对方");
							intent.putExtra("obj0", 1);
							intent.putExtra("KQaAskDetail", detail);
							ActivityUtil.startActivity(getContext(), intent);
						}
					});
					// No answer section follows the question in this state, so the question's
					// divider is hidden.
					mQuestionViewLine.setVisibility(View.GONE);
					break;
				case EQAS_ANSWERD:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutAnswer.setVisibility(View.VISIBLE);
					bindAnswerResources(mSuCaiShareListViewAnswer, detail.getQaAnswerDetail(), wordSize);
					mAnswerViewLine.setVisibility(View.GONE);
					mLinearLayoutAskBottom2.setVisibility(View.VISIBLE);
					mNTTextViewValue2.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
					break;
				case EQAS_EXPIRED:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutRefuseAnswer.setVisibility(View.VISIBLE);
					mNTTextViewRefuseAnswer.setText("（提问过期，费用已退回）");
					break;
				case EQAS_REFUSE:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutRefuseAnswer.setVisibility(View.VISIBLE);
					mNTTextViewRefuseAnswer.setText(detail.getRefuseReason() + "（费用已退回）");
					break;
				case EQAS_ASKAGAIN:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutAnswer.setVisibility(View.VISIBLE);
					bindAnswerResources(mSuCaiShareListViewAnswer, detail.getQaAnswerDetail(), wordSize);
					mAnswerViewLine.setVisibility(View.VISIBLE);
					bindAskerInfo(mSuCaiShareListViewAsked, detail, wordSize);
					mAskedViewLine.setVisibility(View.GONE);
					mLinearLayoutAskBottom2.setVisibility(View.VISIBLE);
					mNTTextViewValue2.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
					mNTTextViewAsk.setVisibility(View.VISIBLE);
					// The same link used for the asker's follow-up is relabelled here so the
					// doctor can answer the follow-up. It opens the editor with type.page 9.
					mNTTextViewAsk.setText("回答");
					mNTTextViewAsk.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, EditTopicActivity.class);
							intent.putExtra("v2", "回答");
							intent.putExtra("KQaAskDetail", detail);
							intent.putExtra("type.page", 9);
							ActivityUtil.startActivity(context, intent);
						}
					});
					break;
				case EQAS_ANSWERD_AGAIN:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutAnswer.setVisibility(View.VISIBLE);
					bindAnswerResources(mSuCaiShareListViewAnswer, detail.getQaAnswerDetail(), wordSize);
					mAnswerViewLine.setVisibility(View.VISIBLE);
					bindAskerInfo(mSuCaiShareListViewAsked, detail, wordSize);
					mAskedViewLine.setVisibility(View.VISIBLE);
					bindAskedAnswerInfo(mSuCaiShareListViewAskedAnswer, detail, wordSize);
					mAskedAnswerViewLine.setVisibility(View.GONE);
					mLinearLayoutAskBottom2.setVisibility(View.VISIBLE);
					mNTTextViewValue2.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
					break;
			}
		} else {
			//别人提问
			switch (detail.getStatus()) {
				case EQAS_PAID:
					bindAnswerInfo(detail, wordSize);
					mLinearLayoutNoAnswer.setVisibility(View.VISIBLE);
					break;
				case EQAS_ANSWERD:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutAnswer.setVisibility(View.VISIBLE);
					// For other viewers, showPriceInfo gates the answer. When they have not paid
					// to view, it shows the pay teaser and returns false, and the answer's
					// resource list and divider are hidden.
					if (showPriceInfo(detail, wordSize)) {
						bindAnswerResources(mSuCaiShareListViewAnswer, detail.getQaAnswerDetail(), wordSize);
						mAnswerViewLine.setVisibility(View.GONE);
						mLinearLayoutAskBottom2.setVisibility(View.VISIBLE);
						mNTTextViewValue2.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
						// The like button is offered only to viewers who are neither the asker nor
						// the doctor, and only after they have paid to view.
						setupLikeButton(qaAskDetail);
					} else {
						mAnswerViewLine.setVisibility(View.GONE);
						mSuCaiShareListViewAnswer.setVisibility(View.GONE);
					}
					break;
				case EQAS_EXPIRED:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutRefuseAnswer.setVisibility(View.VISIBLE);
					mNTTextViewRefuseAnswer.setText("（提问过期，费用已退回）");
					break;
				case EQAS_REFUSE:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutRefuseAnswer.setVisibility(View.VISIBLE);
					mNTTextViewRefuseAnswer.setText(detail.getRefuseReason() + "（费用已退回）");
					break;
				case EQAS_ASKAGAIN:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutAnswer.setVisibility(View.VISIBLE);
					if (showPriceInfo(detail, wordSize)) {
						bindAnswerResources(mSuCaiShareListViewAnswer, detail.getQaAnswerDetail(), wordSize);
						mAnswerViewLine.setVisibility(View.VISIBLE);
						bindAskerInfo(mSuCaiShareListViewAsked, detail, wordSize);
						mAskedViewLine.setVisibility(View.GONE);
						mLinearLayoutAskBottom2.setVisibility(View.VISIBLE);
						mNTTextViewValue2.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
						setupLikeButton(qaAskDetail);
					} else {
						mAnswerViewLine.setVisibility(View.GONE);
						mSuCaiShareListViewAnswer.setVisibility(View.GONE);
					}
					break;
				case EQAS_ANSWERD_AGAIN:
					bindAnswerInfo(qaAskDetail, wordSize);
					mLinearLayoutAnswer.setVisibility(View.VISIBLE);
					if (showPriceInfo(detail, wordSize)) {
						bindAnswerResources(mSuCaiShareListViewAnswer, detail.getQaAnswerDetail(), wordSize);
						mAnswerViewLine.setVisibility(View.VISIBLE);
						bindAskerInfo(mSuCaiShareListViewAsked, detail, wordSize);
						mAskedViewLine.setVisibility(View.VISIBLE);
						bindAskedAnswerInfo(mSuCaiShareListViewAskedAnswer, detail, wordSize);
						mAskedAnswerViewLine.setVisibility(View.GONE);
						mLinearLayoutAskBottom2.setVisibility(View.VISIBLE);
						mNTTextViewValue2.setText(detail.getSeeNum() + "人围观，" + detail.getGoodNum() + "人觉得值");
						setupLikeButton(qaAskDetail);
					} else {
						mAnswerViewLine.setVisibility(View.GONE);
						mSuCaiShareListViewAnswer.setVisibility(View.GONE);
					}
					break;
			}
		}
	}

	/**
	 * The initial icon comes from the detail's hasGood flag. A click sends a request only when the
	 * icon's tag says not yet liked. The icon changes only when LikeCallback reports success, so
	 * repeated taps before then can send repeated requests.
	 */
	private void setupLikeButton(final KQaAskDetail detail) {
		mImageViewLike.setVisibility(View.VISIBLE);
		setLikeState(detail.getHasGood());

		mImageViewLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast needs a Boolean tag on the icon, taken from setGoodIcon. Unboxing a
				// missing tag would throw.
				boolean liked = (boolean) mImageViewLike.getTag();
				if (!liked) {
					FollowEngine.getInstance().goodQaAsk2(detail.getId(), likeCallback);
				}
			}
		});
	}

	private void setLikeState(final boolean haslike) {
		FollowEngine.setGoodIcon(mImageViewLike, haslike);
	}

	/**
	 * 未付费围观时显示付费围观信息
	 *
	 * @return 已付费围观时返回 true
	 */
	private boolean showPriceInfo(final KQaAskDetail detail, int wordsize) {
		// When unpaid, this writes the answer's content into the answer text view as a teaser,
		// shows the pay-to-view price, and builds the value line. For example, askMoney 0 with
		// seeNum 5 and goodNum 2 gives "5人围观，2人觉得值"; a non-zero askMoney adds a "价值…，" prefix.
		if (detail.getHasPaySee()) {
			return true;
		}
		mLinearLayoutAskBottom1.setVisibility(View.VISIBLE);
		mNTTextViewAnswerBody.setText(detail.getQaAnswerDetail().getContent());
		mNTTextViewLook.setText(PriceFormatter.formatMoney(false, (double) detail.getSeeMoney()) + "元围观");
		StringBuilder sb = new StringBuilder();
		if (detail.getAskMoney() != 0) {
			sb.append("价值").append(PriceFormatter.formatMoney(true, (double) detail.getAskMoney())).append("，");
		}
		sb.append(detail.getSeeNum()).append("人围观，").append(detail.getGoodNum()).append("人觉得值");
		mNTTextViewValue1.setText(sb.toString());
		mNTTextViewLook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payment opens with type.page 5, passing the question id and the see price.
				// Nothing on this view refreshes after payment; a new setData with updated data is
				// needed to show the answer.
				Intent intent = new Intent(context, PayActivity.class);
				intent.putExtra("type.page", 5);
				intent.putExtra("type.title.txt", "提问支付");
				intent.putExtra("v1", detail.getId());
				intent.putExtra("v2", detail.getSeeMoney());
				ActivityUtil2.startActivity2(context, intent);
			}
		});
		return false;
	}

	/**
	 * Binds the asker avatar and name, the price ("免费" when askMoney is 0, otherwise formatted
	 * with scale 2), the title and the attachment list. bindBodyText runs after the list is filled
	 * because it may hide that list behind a three-line preview.
	 */
	private void bindQuestion(final KQaAskDetail detail, int wordsize) {
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewAskImage, detail.getAsker().getAvatar().getRelativeUrl(), 4);
		mNtBorderImageViewAskImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openUserHome(getContext(), detail.getAsker().getUserName(), detail.getAsker().getNickName());
			}
		});
		mNTTextViewAskName.setText(detail.getAsker().getNickName() + "的提问");
		if (detail.getAskMoney() == 0) {
			mNTTextViewAskMoney.setText("免费");
		} else {
			mNTTextViewAskMoney.setText(PriceFormatter.formatMoneyWithScale(true, detail.getAskMoney(), 2, null));
		}
		mNTTextViewTitle.setText(detail.getContent());
		bindQuestionResources(mSuCaiShareListViewQuestion, detail, wordsize);
		bindBodyText(detail, wordsize);
	}

	/**
	 * Handles three cases. With more than one resource, the first text resource becomes a
	 * three-line preview and the full list is hidden, whatever the text's length. With exactly one
	 * text resource, the preview is used only if the text needs more than three lines. A single
	 * non-text resource, or none, leaves the list as it is.
	 */
	private void bindBodyText(final KQaAskDetail detail, int wordssize) {
		mNTTextViewBody.setTextSize(wordssize);
		if (detail.getResourceListList().size() > 1) {
			for (int i = 0; i < detail.getResourceListCount(); i++) {
				if (detail.getResourceList(i).getType() == EAttachType.EAT_Text) {
					mNTTextViewBody.setMaxLines(3);
					mNTTextViewBody.setText(detail.getResourceList(i).getText());
					mLinearLayoutBody.setVisibility(View.VISIBLE);
					mSuCaiShareListViewQuestion.setVisibility(View.GONE);
					break;
				}
			}
		} else if (detail.getResourceListList().size() == 1 && detail.getResourceList(0).getType() == EAttachType.EAT_Text) {
			mNTTextViewBody.setText(detail.getResourceList(0).getText());
			// INVISIBLE rather than GONE keeps the container in layout. The text view then gets
			// measured, so its line count means something in the posted check.
			if (mLinearLayoutBody.getVisibility() == View.GONE) {
				mLinearLayoutBody.setVisibility(View.INVISIBLE);
			}
			// The posted check runs after the pending layout pass. If the text wraps to more than
			// three lines it collapses into the preview; otherwise the container goes back to GONE
			// and the list stays visible.
			mNTTextViewBody.post(new Runnable() {
				@Override
				public void run() {
					if (mNTTextViewBody.getLineCount() > 3) {
						mNTTextViewBody.setMaxLines(3);
						mLinearLayoutBody.setVisibility(View.VISIBLE);
						mSuCaiShareListViewQuestion.setVisibility(View.GONE);
					} else if (mLinearLayoutBody.getVisibility() == View.INVISIBLE) {
						mLinearLayoutBody.setVisibility(View.GONE);
					}
				}
			});
		}
		// The expand link swaps back to the full attachment list. The listener is set again on
		// every bind, so only the newest one applies.
		mNTTextViewFull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSuCaiShareListViewQuestion.setVisibility(View.VISIBLE);
				mLinearLayoutBody.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows only the doctor header (avatar, name and a tap to the doctor's home). Answer content
	 * is bound separately by the callers.
	 */
	private void bindAnswerInfo(final KQaAskDetail detail, int wordsize) {
		mRelativeLayoutAnswerInfo.setVisibility(View.VISIBLE);
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewAnswerImage, detail.getDoctor().getAvatar().getRelativeUrl(), 4);
		mNtBorderImageViewAnswerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openUserHome(getContext(), detail.getDoctor().getUserName(), detail.getDoctor().getNickName());
			}
		});
		mNTTextViewAnswerName.setText(detail.getDoctor().getNickName());
	}

	/**
	 * The follow-up section reads the child question from getQaAskDetailChild. The caller must
	 * only use it in states where that child exists.
	 */
	private void bindAskerInfo(SuCaiShareListView listView, final KQaAskDetail detail, int wordsize) {
		mRelativeLayoutAskerInfo.setVisibility(View.VISIBLE);
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewAskerImage, detail.getAsker().getAvatar().getRelativeUrl(), 4);
		mNtBorderImageViewAskerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openUserHome(getContext(), detail.getAsker().getUserName(), detail.getAsker().getNickName());
			}
		});
		mNTTextViewAskerName.setText(detail.getAsker().getNickName() + "的追问");
		listView.setVisibility(View.VISIBLE);
		bindQuestionResources(listView, detail.getQaAskDetailChild(), wordsize);
	}

	/**
	 * Shows the doctor's answer to the follow-up, taken from the child question's answer detail.
	 */
	private void bindAskedAnswerInfo(SuCaiShareListView listView, final KQaAskDetail detail, int wordsize) {
		mRelativeLayoutAskedAnswerInfo.setVisibility(View.VISIBLE);
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewAskedAnswerImage, detail.getDoctor().getAvatar().getRelativeUrl(), 4);
		mNtBorderImageViewAskedAnswerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.openUserHome(getContext(), detail.getDoctor().getUserName(), detail.getDoctor().getNickName());
			}
		});
		mNTTextViewAskedAnswerName.setText(detail.getDoctor().getNickName());
		listView.setVisibility(View.VISIBLE);
		bindAnswerResources(listView, detail.getQaAskDetailChild().getQaAnswerDetail(), wordsize);
	}

	private void bindQuestionResources(SuCaiShareListView listView, KQaAskDetail detail, int wordsize) {
		addResourceViews(listView, detail.getResourceListList(), wordsize);
	}

	private void bindAnswerResources(SuCaiShareListView listView, KQaAnswerDetail detail, int wordsize) {
		addResourceViews(listView, detail.getResourceListList(), wordsize);
	}

	/**
	 * An empty list returns before removeAllViews, so any children from an earlier bind stay.
	 * Otherwise the list is rebuilt from scratch and null entries are skipped. Text, image, case
	 * and inquiry resources each get their own view, any other type gets a fallback view, and
	 * every child is added with a margin of 10.
	 */
	private void addResourceViews(SuCaiShareListView listView, List<KResource> resourcelist, int wordsize) {
		int count = resourcelist.size();
		if (count <= 0) {
			return;
		}
		listView.removeAllViews();
		for (int i = 0; i < count; i++) {
			final KResource resource = resourcelist.get(i);
			if (resource == null) {
				continue;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (resource.getType() == EAttachType.EAT_Text) {
				SuCaiShareTextView sharetxt = new SuCaiShareTextView(getContext());
				sharetxt.setLayoutParams(lp);
				sharetxt.setWordSize(wordsize);
				sharetxt.setTopic(topic);
				// Every text resource reads the topic's subject, user and recipe reference lists,
				// so topic must already be set by setData.
				sharetxt.setReferences(topic.getRefSubjectList(), topic.getAtUserList(), topic.getRefRecipelList());
				sharetxt.setResource(resource);
				listView.addViewWithMargin(sharetxt, 10);
			} else if (resource.getType() == EAttachType.EAT_Image) {
				SuCaiShareImageView shareimg = new SuCaiShareImageView(getContext());
				shareimg.setLayoutParams(lp);
				// Each image gets a listener holding its own copy of the whole resource list, so
				// the full-screen viewer receives every resource, not just images.
				shareimg.setClickListener(new ResourceListClickListener(resourcelist), resource);
				shareimg.setResource(resource, 2, 2, true);
				listView.addViewWithMargin(shareimg, 10);
			} else if (resource.getType() == EAttachType.EAT_Case) {
				SuCaiShareCaseView sharecase = new SuCaiShareCaseView(getContext());
				sharecase.setLayoutParams(lp);
				sharecase.setClickListener(caseClickListener, resource);
				sharecase.setResource(resource);
				listView.addViewWithMargin(sharecase, 10);
			} else if (resource.getType() == EAttachType.EAT_QaInquiry) {
				SuCaiShareQuestionView sharequestion = new SuCaiShareQuestionView(getContext());
				sharequestion.setLayoutParams(lp);
				sharequestion.bind(inquiryClickListener, resource);
				sharequestion.setResource(resource);
				listView.addViewWithMargin(sharequestion, 10);
			} else {
				SuCaiShareOtherView shareother = new SuCaiShareOtherView(getContext());
				shareother.setLayoutParams(lp);
				// Unrecognised resource types all share the upgrade listener.
				shareother.setClickListener(upgradeClickListener, resource);
				shareother.setResource(resource);
				listView.addViewWithMargin(shareother, 10);
			}
		}
	}

	/**
	 * Copies the list when constructed, so later changes to the source list do not affect what the
	 * viewer opens. It expects the clicked view's tag to hold its KResource and ignores views
	 * without a tag.
	 */
	class ResourceListClickListener implements OnClickListener {
		ArrayList<KResource> resources = new ArrayList<KResource>();

		private ResourceListClickListener(List<KResource> list) {
			resources.addAll(list);
		}

		@Override
		public void onClick(View view) {
			if (view.getTag() == null) {
				return;
			}
			KResource resource = (KResource) view.getTag();
			Intent intent = new Intent(getContext(), FullScreenActivity.class);
			// The full-screen page gets the whole list plus the tapped resource, in resource-list
			// mode.
			intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_RESOURCE_LIST);
			intent.putExtra("KResourceList", resources);
			intent.putExtra("KResource", resource);
			ActivityUtil.startActivity(getContext(), intent);
		}
	}

	//分享的医案打开webview展示
	private OnClickListener caseClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only a tagged view opens the case page, whose URL comes from the resource's extra
			// URL.
			if (view.getTag() == null) {
				return;
			}
			KResource resource = (KResource) view.getTag();
			ActivityUtil2.openWebView(getContext(), true, "医案", resource.getExtraUrl());
		}
	};

	private OnClickListener inquiryClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// An untagged view does nothing. Otherwise this opens the inquiry detail screen in
			// loading mode with type.page 3 and the resource's extra id.
			if (view.getTag() == null) {
				return;
			}
			KResource resource = (KResource) view.getTag();
			Intent intent = new Intent(context, QaInquiryDetailActivity.class);
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			intent.putExtra("type.page", 3);
			intent.putExtra("id", resource.getExtraId());
			ActivityUtil.startActivity(context, intent);
		}
	};

	private OnClickListener upgradeClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The page opened does not depend on the clicked resource. The tag check only keeps
			// untagged views inert.
			if (view.getTag() == null) {
				return;
			}
			KResource resource = (KResource) view.getTag();
			ActivityUtil2.openWebView(getContext(), false, "", IpPlot.getManPageUrl("upver"));
		}
	};


	/**
	 * Static with a weak reference, so a pending like request does not keep a detached view alive.
	 * A result that arrives after the view is collected is dropped.
	 */
	static class LikeCallback implements FollowEngine.GoodQaCallback {
		private final WeakReference<QuestionDetailView> viewRef;

		private LikeCallback(QuestionDetailView view) {
			this.viewRef = new WeakReference<QuestionDetailView>(view);
		}

		@Override
		public void onGoodQaResult(final boolean result) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					if (result) {
						QuestionDetailView view = viewRef.get();
						if (view == null) {
							return;
						}
						// After the icon is set to liked, other screens are notified with a copy
						// of qaAskDetail whose hasGood is true. The stored field itself is not
						// replaced.
						view.setLikeState(result);
						//通知其他界面点赞成功，保持同步
						EventCenter.getInstance().notify(null, 10126, new Object[]{KQaAskDetail.newBuilder(view.qaAskDetail).setHasGood(true).build()});
					}
				}
			}));
		}
	}
}
