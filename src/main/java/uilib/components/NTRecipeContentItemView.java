/*
 * Shows one recipe book as a list row whose look is chosen by the integer display mode passed to
 * setData. One inflated layout holds two rows: a plain content row with an icon, and a discussion
 * row with name, count and follow views. All of them are found through SkinManager, and each mode
 * fills a different subset. setData stores the book, listener and mode, tags the view with the
 * book, then fills it. Icon clicks come back to this view's onClick, which hands the stored book
 * to the listener. The touch overrides only log and pass through the superclass result.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import unnamed.FollowEngine;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTRecipeContentItemView extends LinearLayout implements View.OnClickListener{
	private static final String TAG = "NTRecipeContentItemView";
	private KModelRecipel.KRecipelBook recipeBook;
    private RecipeClickListener clickListener;	
    private RelativeLayout contentLayout;
    private NTTextView contentText;
    private ImageView iconView;
    /**
     * Set in setData. initWithRecipeBook handles modes 0, 1, 4 and 5; any other value leaves every
     * view untouched.
     */
    private int displayMode;
    
    private LinearLayout discussionLayout;
    private NTTextView nameText;
    private NTTextView describeText;
    private NTTextView attentionText;
    
	public interface RecipeClickListener {
		public void onIconClick(KModelRecipel.KRecipelBook recipe); 
	};
	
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
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.trace("CheckClick", "NTRecipeContentItemView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		Logger.trace("CheckClick", "NTRecipeContentItemView onTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
	
	private void initView(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout container = (RelativeLayout) ViewInflater.inflate(R.layout.layout_list_item_recipe_content, null);
		
		// Views are looked up on the inflated container before it is attached to this view.
		contentLayout = (RelativeLayout) SkinManager.findView(container,R.id.rl_recipe_content);
		contentText = (NTTextView)SkinManager.findView(container,R.id.tv_recipe_content);
        
        iconView = (ImageView)SkinManager.findView(container,R.id.iv_recipel_content);
        // This view is the icon's click listener, so icon taps arrive in onClick below.
        iconView.setOnClickListener(this);
        
        discussionLayout = (LinearLayout)SkinManager.findView(container,R.id.ll_all_discussion);
		nameText = (NTTextView)SkinManager.findView(container,R.id.tv_recipe_name);
		describeText = (NTTextView)SkinManager.findView(container,R.id.tv_describe);
		attentionText = (NTTextView)SkinManager.findView(container,R.id.tv_attention);
		
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams2.gravity = Gravity.CENTER;
		this.addView(container, layoutParams2);
	}
    
    /**
     * Requires a non-null book, because its name is read for the log line before any null check.
     * Each call replaces the book, listener and mode used by later clicks.
     */
    public void setData(KModelRecipel.KRecipelBook recipeBook, RecipeClickListener clickListener, int displayMode, boolean isMyself) {
    	Logger.d(TAG, "setData()", recipeBook.getName());
    	this.recipeBook = recipeBook;
    	this.clickListener = clickListener;
    	this.displayMode = displayMode;
    	this.setTag(recipeBook);
    	initWithRecipeBook(recipeBook,isMyself);
    }
    
    private void initWithRecipeBook(KModelRecipel.KRecipelBook recipeBook,boolean isMyself) {
        if (null == recipeBook) {
            Logger.d(TAG, "initWithRecipeBook() item null");
            return;
        }
        Logger.trace(TAG, "initWithRecipeBook()");      
       String recipeBookName = recipeBook.getName();
       String bookName = recipeBook.getBookName();     
       // Modes 0 and 1 differ only in the text. Mode 0 appends the source book in parentheses:
       // name A and book B give "A  ( B )", with two spaces before the bracket. Mode 1 shows "A"
       // alone. In both modes the icon is shown only for structured books, and isMyself selects
       // the info drawable instead of the edit drawable.
       if(displayMode == 0){
    	   contentText.setText(recipeBookName + "  ( " + bookName + " )");
           if(recipeBook.getStructured())
           	iconView.setVisibility(View.VISIBLE);
           else
           	iconView.setVisibility(View.GONE);
           if(isMyself) 
        	   iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_info_recipe_content));
           else
        	   iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_edit_recipe_content));
       }else if(displayMode == 1){
    	   contentText.setText(recipeBookName);
           if(recipeBook.getStructured())
           	iconView.setVisibility(View.VISIBLE);
           else
           	iconView.setVisibility(View.GONE);
           if(isMyself) 
        	   iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_info_recipe_content));
           else
        	   iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_edit_recipe_content));
       }else if(displayMode == 4){
    	   // Mode 4 hides the plain row and shows the discussion row. The count text puts the
    	   // comment count and then the follow count from getSum, each followed by its fixed
    	   // label. For example, 3 comments and 7 follows give 3, its label, two spaces, then 7
    	   // and its label.
    	   contentLayout.setVisibility(View.GONE);
    	   discussionLayout.setVisibility(View.VISIBLE);
    	   nameText.setText(recipeBookName+ "  ( " + bookName + " )");
    	   describeText.setText(recipeBook.getSum().getCommentNum() + "讨论  " + recipeBook.getSum().getFollowNum() + "关注");
    	   // The attention view and the book's current followed flag are passed to FollowEngine.
    	   // The callback ignores changes, so this row keeps no follow state of its own.
    	   FollowEngine.bindRecipelBook(recipeBook, recipeBook.getFollowed(), attentionText, new FollowEngine.FollowCallback() {
			@Override
			public void onFollowChanged(boolean followed) {
			}
		});
       }else if(displayMode == 5){
    	   // Mode 5 shows the name with its book in parentheses and hides the icon only when
    	   // isMyself is true. Otherwise the icon's visibility and drawable stay as the layout or
    	   // an earlier binding left them.
    	   contentText.setText(recipeBookName + "  ( " + bookName + " )");
           if(isMyself)
           	iconView.setVisibility(View.GONE);
       }
     }
    
    /**
     * Passes the book stored by setData. The listener is called without a null check, so setData
     * must supply one before the icon is tapped.
     */
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.iv_recipel_content:
			clickListener.onIconClick(recipeBook);
			break;
		default:
			break;
		}
	}
}
