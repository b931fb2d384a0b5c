/*
 * Renders one topic row: initViews inflates layout_topic2 once and keeps its child views, and each
 * setTopic call refills them from a CellItem. The bound CellItem is held in this view's own tag.
 * setTopic compares against that tag to choose between a full rebind and a time-only refresh, and
 * the click listeners read it back before calling TopicViewListener. Cover and avatar bitmaps come
 * from BitmapCacheManager. Each image view's tag holds the cache key it currently wants, so a late
 * result for an earlier item is not applied. Tag chips of type 2 open TopicForLundaoActivity
 * through the application context.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.TopicForLundaoActivity;
import com.belnora.zyj.ui.view.tags.Tag;
import com.belnora.zyj.ui.view.tags.TagListView;
import com.belnora.zyj.ui.view.tags.TagView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist.KUserId;
import cyviro.model.KModelCell.ETopicCategory;
import cyviro.model.KModelCell.ETopicListType;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelCell.KSum;
import cyviro.model.KModelCell.KTag;

import unnamed.ResourceClickListener;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.StringUtils;
import unnamed.AppConfig;
import com.belnora.zyj.model.ZYJData.CellItem;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.SkinManager;
import unnamed.PriceFormatter;

import uilib.frame.BaseActivity;

/**
 *      这是一个元子视图TopicItem
 */
public class NTTopicView extends LinearLayout {
	private static final String TAG = "NTTopicView";
	private Context context;
	// --------------------------------------------
	// 接口
	public interface TopicViewListener {
		public void onLike(CellItem item);
		public void onAvatar(CellItem item);
		public void onClick(CellItem item, KResource resource);
	}

	// --------------------------------------------
	// 控件
	private NtBorderImageView avatarView;
	private NTTextView nameView;
	private ImageView mustIcon;
	private NTTextView timeView;
	private NtBorderImageView coverView;
	private NTTextView titleView;
	private NTTextView bodyView;
	private NTTextView extraView;
	private LinearLayout bottomLayout;
	private NTTextView sumView;
	private ImageView rightIcon;
	private ImageView commentIcon;
	private TagListView tagListView;
	// ---
	private TopicViewListener topicListener;

	public NTTopicView(Context ctx) {
		super(ctx);
		this.context = ctx;
		initViews(ctx);
	}

	public NTTopicView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initViews(ctx);
	}

	/**
	 * Returns the superclass result unchanged; the log only records whether the touch was consumed
	 * and which action it was.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		Logger.info("CheckClick", "NTTopicView2 dispatchTouchEvent", ret, PriceFormatter.describeAction(event.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.info("CheckClick", "NTTopicView2 onTouchEvent", ret, PriceFormatter.describeAction(event.getAction()));
		return ret;
	}

	/**
	 * Receives avatar, name and resource clicks. It may stay null, in which case those clicks do
	 * nothing.
	 */
	public void setITopicViewOnClick(TopicViewListener listener) {
		topicListener = listener;
	}

	/**
	 * 初始化元素
	 * @param ctx
	 */
	private void initViews(Context ctx) {
		// The row fills its parent and stacks vertically; the inflated layout added at the end of
		// this method is the child that holds all the widgets.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
		setOrientation(VERTICAL);
		
		// 加载布局
		FrameLayout layoutView = (FrameLayout) ViewInflater.inflate(R.layout.layout_topic2, null);

		// 头像
		avatarView = (NtBorderImageView) layoutView.findViewById(R.id.bar_top_2_title_avatar);
		// The avatar is drawn as a circle, with a border colour taken from the current skin's
		// circle_color.
		avatarView.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		avatarView.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
		// Avatar and nickname clicks share clickListener, which reports both as onAvatar.
		avatarView.setOnClickListener(clickListener);

		// 昵称
		nameView = (NTTextView) layoutView.findViewById(R.id.bar_top_2_title_value);
		nameView.setOnClickListener(clickListener);
		// 必答图标
		mustIcon = (ImageView) layoutView.findViewById(R.id.bar_top_2_must);
		// 时间
		timeView = (NTTextView) layoutView.findViewById(R.id.bar_top_2_title_value_bt);
		
		// 封面
		coverView = (NtBorderImageView) layoutView.findViewById(R.id.bar_fengmian);
		// 主题
		titleView = (NTTextView) layoutView.findViewById(R.id.bar_title);
		// 摘抄
		bodyView = (NTTextView) layoutView.findViewById(R.id.bar_body_2);

		bottomLayout = (LinearLayout) layoutView.findViewById(R.id.bar_bottom1);
		// 评论数
		sumView = (NTTextView) layoutView.findViewById(R.id.bar_bottom1_show_right);
		
		rightIcon = (ImageView) layoutView.findViewById(R.id.bar_top_2_title_right_icon);
		// 右上角评论
		commentIcon = (ImageView) layoutView.findViewById(R.id.img_icon_comment_top_right);
		tagListView = (TagListView) layoutView.findViewById(R.id.tagview);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		this.addView(layoutView, flp);
	}

	/**
	 * 绑定主题
	 * @param cellItem
	 * @param showStick
	 * @param showCategory
	 */
	private void bindTopic(CellItem cellItem,boolean showStick,boolean showCategory,final ETopicListType type,final ETopicCategory cg) {
		// A null item resets only the avatar, cover and title. setTopic uses this to clear a
		// reused row before binding a different item. Body, counters, badges and chips keep their
		// old content until the next non-null bind overwrites them.
		if (cellItem == null) {
			Logger.debug(TAG, "initWithTopic() item null");
			avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
			coverView.setBackgroundDrawable(null);
			coverView.setVisibility(View.GONE);
			titleView.setText("");
		} else {
			// 封面
			String cover = cellItem.topic.getCover().getRelativeUrl();
			// An empty cover URL hides the cover. Otherwise the placeholder background is shown
			// and the old bitmap is cleared before loading, so a reused row does not keep showing
			// the previous topic's cover while the new one loads.
			if (!StringUtils.isEmpty(cover)) {
				coverView.setVisibility(View.VISIBLE);
				coverView.setBackgroundResource(R.drawable.img_topic_default);
				coverView.setImageDrawable(null);
				final String cacheKey = BitmapCacheManager.toAbsolutePath(cover);
				// Storing the cache key in the cover's tag marks which image this view wants now;
				// both the cache-hit path and the asynchronous callback check it before setting a
				// bitmap.
				coverView.setTag(cacheKey);
				// A cache hit sets the bitmap at once. A miss starts getBitmap2, which reports
				// back through the listener.
				Bitmap bitmap = BitmapCacheManager.getInstance().getBitmapInAbsoluteCache(cacheKey, true, cover, 2);
				if (null == bitmap) {
					// The request id is the current time in milliseconds. The callback drops a
					// bitmap whose id differs, or whose cache key no longer matches the cover's
					// tag because the row was rebound meanwhile.
					final long requestId = System.currentTimeMillis();
					boolean needProgress = true;
					final String theCacheKey = cacheKey;
					BitmapCacheManager.getInstance().getBitmap2(requestId, cacheKey, true, cover, 2, 0, needProgress, new BitmapCacheManager.GotBitmapListener() {
						@Override
						public void onGotBitmapOnThread(long myRequestId, boolean gotBitmap, int errorCode, String errorDesc, String tag, Bitmap bitmap) {
							if (null != bitmap) {
								if (requestId != myRequestId) {
									Logger.debug(TAG, "initWithComment() not my avatar", requestId, myRequestId);
								} else if (coverView.getTag().equals(theCacheKey)) {
									coverView.setImageBitmap(bitmap);
								}
							}
						}
					});
				} else if(coverView.getTag().equals(cacheKey)) {
					coverView.setImageBitmap(bitmap);
				}
			} else {
				coverView.setVisibility(View.GONE);
			}
			
			// 话题发布者
			KUserId authorId = cellItem.topic.getPublisherId();
			// 头像
			String lastAvatar = authorId.getAvatar().getRelativeUrl();
			final String cacheKey = BitmapCacheManager.toAbsolutePath(lastAvatar);
			// Unlike the cover, the avatar is always requested, and the default avatar stays
			// visible until a bitmap arrives. It uses the same tag and request-id checks as the
			// cover, with 4 passed where the cover passes 2.
			avatarView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
			avatarView.setTag(cacheKey);
			Bitmap bitmap = BitmapCacheManager.getInstance().getBitmapInAbsoluteCache(cacheKey, true, lastAvatar, 4);
			if (null == bitmap) {
				final long requestId = System.currentTimeMillis();
				boolean needProgress = true;
				final String theCacheKey = cacheKey;
				BitmapCacheManager.getInstance().getBitmap2(requestId, cacheKey, true, lastAvatar, 4, 0, needProgress, new BitmapCacheManager.GotBitmapListener() {
					@Override
					public void onGotBitmapOnThread(long myRequestId, boolean gotBitmap, int errorCode, String errorDesc, String tag, Bitmap bitmap) {
						if (null != bitmap) {
							if (requestId != myRequestId) {
								Logger.debug(TAG, "initWithComment() not my avatar", requestId, myRequestId);
							} else if (avatarView.getTag().equals(theCacheKey)) {
								avatarView.setImageBitmap(bitmap);
							}
						}
					}
				});
			} else if (avatarView.getTag().equals(cacheKey)) {
				avatarView.setImageBitmap(bitmap);
			}

			// 名字
			nameView.setTextStyleByName("f24_black");
			//小图标显示
			PageUtil.showCertIconWithBorder(authorId, mustIcon, avatarView);
			nameView.setText(cellItem.topic.getPublisherId().getNickName());
			// The nickname text is set, but nameView and mustIcon both end up hidden after every
			// non-null bind, whatever showCertIconWithBorder did to them.
			nameView.setVisibility(View.GONE);
			mustIcon.setVisibility(View.GONE);

			// A server timestamp of 0 falls back to the client timestamp, so a topic not yet
			// stamped by the server still gets an elapsed-time label.
			long timeStamp = cellItem.topic.getTimeStamp();
			if (0 == timeStamp) {
				timeStamp = cellItem.topic.getClientTimeStamp();
			}
			// 右上角图标
			if (cellItem.topic.getTopicType() == cyviro.model.KModelCell.ETopicType.ETT_Subject) {
				commentIcon.setVisibility(View.VISIBLE);
				commentIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_subject_top_right));
				bottomLayout.setVisibility(View.GONE);
			} else {
				Logger.debug(TAG, "initWithTopic()",showStick,cellItem.topic.getNewStick(),cellItem.topic.getTopicCg(),cg,type);
				if (showStick && cellItem.topic.getNewStick() && cg == ETopicCategory.ETC_All) {
					commentIcon.setVisibility(View.VISIBLE);
					commentIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_comment_top_right));
				} else if (showStick && cellItem.topic.getNewStick() && cg ==  cellItem.topic.getTopicCg() && type == ETopicListType.ETLT_Topic_Home_New) {
					commentIcon.setVisibility(View.VISIBLE);
					commentIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_comment_top_right));
				} else {
					commentIcon.setVisibility(View.GONE);
				}
				bottomLayout.setVisibility(View.VISIBLE);
			}

			// 时间
			long now = System.currentTimeMillis();
			timeView.setText(PriceFormatter.formatElapsedTime(now, timeStamp));

			// Any category outside the five checked below keeps the default label 其他.
			String categoryName = "其他";
			if (ETopicCategory.ETC_YiAn == cellItem.topic.getTopicCg()) {
				categoryName = "医案";
			} else if (ETopicCategory.ETC_LunDao == cellItem.topic.getTopicCg()) {
				categoryName = "论道";
			} else if (ETopicCategory.ETC_KeCheng == cellItem.topic.getTopicCg()) {
				categoryName = "课程";
			} else if (ETopicCategory.ETC_ShHuo == cellItem.topic.getTopicCg()) {
				categoryName = "生活";
			} else if (ETopicCategory.ETC_ZiXun == cellItem.topic.getTopicCg()) {
				categoryName = "资讯";
			}

			// 标题
			String title = cellItem.topic.getTitle();
			// An empty title falls back to the body, cut to its first 30 characters. A
			// 45-character body becomes characters 0 to 29; a 20-character body is used whole.
			if (StringUtils.isEmpty(title)) {
				title = cellItem.topic.getBody();
				if (title.length() > 30) {
					title = cellItem.topic.getBody().substring(0, 30);
				}
			}

			titleView.setVisibility(View.VISIBLE);
			Logger.debug(TAG, "initWithTopic()",showCategory);
			// The title is appended, so it builds on whatever the view already holds; the
			// null-item branch is what empties it. With showCategory on, a LunDao topic titled X
			// shows "[论道] X".
			if (showCategory) {
				titleView.append("[" + categoryName + "] ");
			}
			titleView.append(title);

			// 摘要
			if (!StringUtils.isEmpty(cellItem.topic.getBody())) {
				bodyView.setVisibility(View.VISIBLE);
				bodyView.setText(cellItem.topic.getBody());
			} else {
				bodyView.setVisibility(View.GONE);
			}

			// 评论数、浏览数
			KSum sum = cellItem.topic.getSum();
			// For example, 12 comments and 340 views render as 评论12 浏览340.
			sumView.setText("评论"+sum.getCommentCount()+" 浏览"+sum.getPvCount());
			
			// 标签
			Logger.info(TAG, "getTagsList()", cellItem.topic.getTagsList());
			// Chips are rebuilt only when the tag list is non-null and non-empty; otherwise the
			// chip row is hidden.
			if (cellItem.topic.getTagsList() != null && cellItem.topic.getTagsList().size() > 0) {
				tagListView.setVisibility(View.VISIBLE);
				setTagList(cellItem.topic.getTagsList());
			} else {
				tagListView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Each Tag's id is its position in tags, so a click can fetch the original KTag. The
	 * click listener is replaced on every bind and holds this list.
	 */
	private void setTagList(final List<KTag> tags) {
		List<Tag> tagItems = new ArrayList<Tag>();
		for (int i = 0; i < tags.size(); i++) {
			Tag item = new Tag();
			item.setId(i);
			item.setChecked(true);
			item.setTitle(tags.get(i).getTag());
			item.setType(tags.get(i).getTagTypeValue());
			tagItems.add(item);
		}
		tagListView.setTags(tagItems);
		tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
			
			@Override
			public void onTagClick(TagView view, Tag v) {
				// Only chips whose type value is 2 respond; a click on any other type does
				// nothing.
				if(v.getType() == 2)
				{
					Intent intent = new Intent(AppConfig.APP_CONTEXT, TopicForLundaoActivity.class);
					intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
					KTag kTag = tags.get(v.getId());
					intent.putExtra("KTag", (Serializable)kTag);
					// The launch uses AppConfig.APP_CONTEXT. NEW_TASK lets it start even when that
					// context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtil.startActivity2(AppConfig.APP_CONTEXT, intent);
				}
			}
		});
	}

	/**
	 * 设置主题
	 * @param topicItem
	 */
	public void setTopic(CellItem topicItem,boolean showStick,boolean showCategory,final ETopicListType type,final ETopicCategory cg) {
		Logger.debug(TAG, "setTopic()");

		// The same CellItem object, compared by reference, takes the refresh path, so images and
		// text are left as they are when a list rebinds the same item. A different object is first
		// cleared through bindTopic(null) and then fully bound.
		CellItem obj = (CellItem) getTag();
		if (null != obj) {
			Logger.debug(TAG, "setTopic()", "oldTopicId", obj.topic.getId(), "newTopicId", topicItem.topic.getId());
			boolean isNull = (obj != topicItem);
			Logger.warn(TAG, "obj is not null", isNull, "oldTopicId", obj.topic.getId(), "newTopicId", topicItem.topic.getId());
			if (isNull) {
				bindTopic(null,showStick,showCategory,type,cg);
			} else {
				Logger.info(TAG, "setTopic() don't need clear");
				updateTime(topicItem);
				return;
			}
		}
		// The new item becomes the tag that clickListener and resourceListener read on click and
		// that the next setTopic compares against.
		setTag(topicItem);
		bindTopic(topicItem,showStick,showCategory,type,cg);
	}

	/**
	 * 只更新时间
	 * @param topicItem
	 */
	private void updateTime(CellItem topicItem) {
		// Uses the same zero-timestamp fallback as bindTopic, so a refresh and a full bind give
		// the same label.
		long timeStamp = topicItem.topic.getTimeStamp();
		if (0 == timeStamp) {
			timeStamp = topicItem.topic.getClientTimeStamp();
		}
		long now = System.currentTimeMillis();
		timeView.setText(PriceFormatter.formatElapsedTime(now, timeStamp));
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks on the name and on the avatar both report onAvatar with the bound CellItem.
			// Clicks on any other id, or made while no listener is set, are ignored.
			switch (v.getId()) {
			case R.id.bar_top_2_title_value: {
				if (null != topicListener) {
					topicListener.onAvatar((CellItem) getTag());
				}
			}
				break;
			case R.id.bar_top_2_title_avatar: {
				if (null != topicListener) {
					topicListener.onAvatar((CellItem) getTag());
				}
			}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Forwards a clicked KResource to topicListener.onClick together with the bound CellItem;
	 * onClose does nothing.
	 */
	private ResourceClickListener resourceListener = new ResourceClickListener() {		
		@Override
		public void onClick(KResource res) {
			if (null != topicListener) {
				topicListener.onClick((CellItem) NTTopicView.this.getTag(), res);
			}
		}

		@Override
		public void onClose() {
		}
	};
}
