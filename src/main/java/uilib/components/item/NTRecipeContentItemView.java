/*
 * Displays one recipe row whose content depends on displayMode 0 to 4. setData stores the book,
 * click listener and mode, tags the view with the book, and calls updateView. Modes 0, 1, 3 and 4
 * fill the content row with the name, optional book name, edit icon and drug list. Mode 2 hides
 * that row and shows a discussion row with counts and a follow button bound through FollowEngine.
 * A tap on the edit icon passes the stored book to RecipelClickListener, and the touch overrides
 * only log.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

import unnamed.FollowEngine;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTRecipeContentItemView extends LinearLayout implements View.OnClickListener{
	private RelativeLayout contentLayout;     //处方内容Layout
	private NTTextView contentTextView;          //处方内容
	private NTTextView drugListView;             //处方内容详情
	private ImageView editIcon;                //编辑按钮
	private LinearLayout discussionLayout;    //处方讨论
	private NTTextView recipeNameView;           //处方类型和处方名称
	private NTTextView describeView;             //处方描述，如讨论关注数量
	private NTTextView attentionView;            //关注按钮
	private KModelRecipel.KRecipelBook recipelBook;           //整个bean类
	private RecipelClickListener listener;       //处方点击事件
	private int displayMode = 0;                  //处方的显示模式

	public NTRecipeContentItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTRecipeContentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result  = super.dispatchTouchEvent(ev);
		Logger.info("CheckClick", 
				"NTRecipeContentItemView dispatchTouchEvent", 
				result, 
				PriceFormatter.actionToString(ev.getAction()));
		return result;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result  = super.onTouchEvent(event);
		Logger.info("CheckClick", 
				 "NTRecipeContentItemView onTouchEvent", 
				 result, 
				 PriceFormatter.actionToString(event.getAction()));
		return result;
	}
	
	/**
	 * Sets this view's own layout params and vertical orientation, then inflates the row layout,
	 * keeps its children, and adds it centered and filling the view.
	 */
	private void initView(Context context) {
		LayoutParams lp0 = new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp0.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp0);
		setOrientation(LinearLayout.VERTICAL);
		RelativeLayout root = (RelativeLayout) ViewInflater.inflate(
				R.layout.layout_list_item_recipe_content, null);

		contentLayout = (RelativeLayout) SkinManager.findView(root, R.id.rl_recipe_content);
		contentTextView = (NTTextView) SkinManager.findView(root, R.id.tv_recipe_content);
		drugListView = (NTTextView) SkinManager.findView(root, R.id.tv_drug_list);
		editIcon = (ImageView) SkinManager.findView(root, R.id.iv_recipel_content);
		// This view handles the icon tap, and onClick forwards it to the listener given in
		// setData.
		editIcon.setOnClickListener(this);
		
		discussionLayout = (LinearLayout) SkinManager.findView(root, R.id.ll_all_discussion);
		recipeNameView = (NTTextView) SkinManager.findView(root, R.id.tv_recipe_name);
		describeView = (NTTextView) SkinManager.findView(root, R.id.tv_describe);
		attentionView = (NTTextView) SkinManager.findView(root, R.id.tv_attention);
		
		LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(root, lp);
	}
	
	/**
	 * The mode is stored before updateView because updateView reads the field and not a parameter.
	 * A null bean still updates the fields and tag but leaves every view unchanged.
	 */
	public void setData(KModelRecipel.KRecipelBook bean, RecipelClickListener listener, int displayMode, boolean isEditable) {
		recipelBook = bean;
		this.listener = listener;
		this.displayMode = displayMode;
		setTag(bean);
		updateView(bean, isEditable);
	}

	private void updateView(KModelRecipel.KRecipelBook bean, boolean isEditable) {
		if (bean == null) {
			return;
		}
		String name = bean.getName();
		String bookName = bean.getBookName();
		// Mode 0 shows "name  ( bookName )", for example name "A" and book "B" give "A  ( B )".
		// The icon is visible only for structured books, and isEditable chooses between the info
		// and edit drawables.
		if (displayMode == 0) {
			contentTextView.setText(name + "  ( " + bookName + " )");
			if (bean.getStructured()) {
				editIcon.setVisibility(View.VISIBLE);
			} else {
				editIcon.setVisibility(View.GONE);
			}

			if (isEditable) {
				editIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_info_recipe_content));
			} else {
				editIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_edit_recipe_content));
			}
		} else if (displayMode == 1) {
			contentTextView.setText(name);
			if (bean.getStructured()) {
				editIcon.setVisibility(View.VISIBLE);
			} else {
				editIcon.setVisibility(View.GONE);
			}

			if (isEditable) {
				editIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_info_recipe_content));
			} else {
				editIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_edit_recipe_content));
			}
		} else if (displayMode == 2) {
			contentLayout.setVisibility(GONE);
			discussionLayout.setVisibility(VISIBLE);

			recipeNameView.setText(name + "  ( " + bookName + " )");
			describeView.setText(bean.getSum().getCommentNum() + "讨论" + "  " + bean.getSum().getFollowNum() + "关注");
			FollowEngine.bindRecipelBook(bean, bean.getFollowed(), attentionView, new FollowEngine.FollowCallback() {
				@Override
				public void onFollowChanged(boolean isFollowed) {
				}
			});
		} else if (displayMode == 3) {
			// Mode 3 shows name and book but always hides the icon, whatever isEditable is.
			contentTextView.setText(name + "  ( " + bookName + " )");
			editIcon.setVisibility(View.GONE);
		} else if(displayMode == 4) {
			contentTextView.setText(name);
			editIcon.setVisibility(View.GONE);
			if(!StringUtils.isEmpty(bean.getContent())){
				drugListView.setVisibility(View.VISIBLE);
			}else{
				drugListView.setVisibility(View.GONE);
			}
			drugListView.setText(bean.getContent());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the edit icon is registered, and the listener stored by setData receives the book
		// stored with it.
		if(v.getId() == R.id.iv_recipel_content){
			listener.onRecipelClick(recipelBook);
		}
	}
	
	/**
	 * Receives the recipe book of the row whose edit icon was tapped.
	 */
	public interface RecipelClickListener{
		void onRecipelClick(KModelRecipel.KRecipelBook value);
	}
	

}
