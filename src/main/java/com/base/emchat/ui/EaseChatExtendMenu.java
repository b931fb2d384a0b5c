/*
 * A grid of chat extension buttons built from an in-memory list of item models. Callers add
 * entries with registerMenuItem (label, drawable, id, listener), then call the public no-argument
 * init() to bind an adapter over that list. Each cell is an inflated icon-and-label view. A tap on
 * a cell passes the item's id and the tapped view to that item's listener.
 */
package com.base.emchat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

public class EaseChatExtendMenu extends GridView {
	protected Context context;
	private List<ChatMenuItemModel> itemModels = new ArrayList<ChatMenuItemModel>();
	
	/**
	 * The style argument is ignored; construction goes through the two-argument constructor.
	 */
	public EaseChatExtendMenu(Context context, AttributeSet attrs, int Style) {
		this(context, attrs);
	}
	
	public EaseChatExtendMenu(Context context) {
		super(context);
		init(context, null);
	}

	public EaseChatExtendMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		this.context = context;
		//each extend menu item width same
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setGravity(Gravity.CENTER_VERTICAL);
		// Converts 25dp to pixels for the current screen density, so row spacing looks the same
		// across devices.
		setVerticalSpacing(DensityUtil.dip2px(context, 25));
	}
	
	/**
	 * Unlike the private init(Context, AttributeSet) run by the constructors, this binds the
	 * adapter and must be called after the items are registered.
	 */
	public void init(){
	    setAdapter(new ItemAdapter(context, itemModels));
	}
	
	/**
	 * 注册item;
	 * @param name item名字;
	 * @param drawableRes 背景;
	 * @param itemId 控件id;
	 * @param listener
	 */
    public void registerMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener){
        ChatMenuItemModel item = new ChatMenuItemModel();
        item.name = name;
        item.image = drawableRes;
        item.id = itemId;
        item.clickListener = listener;
        // Items are appended in call order, which is their order in the grid; a repeated itemId is
        // not rejected.
        itemModels.add(item);
    }

    public void registerMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener){
        // Resolves the string resource through the stored context, then registers it like a plain
        // name.
        registerMenuItem(context.getString(nameRes), drawableRes, itemId, listener);
    }
	
	class ChatMenuItem extends LinearLayout{
		private ImageView imageView;
		private TextView textView;
		
		public ChatMenuItem(Context context, AttributeSet attrs, int defStyle) {
			this(context, attrs);
		}

		public ChatMenuItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context, attrs);
		}

        public ChatMenuItem(Context context) {
            super(context);
            init(context, null);
        }
		
		private void init(Context context, AttributeSet attrs){
			LayoutInflater.from(context).inflate(R.layout.ease_chat_menu_item, this);
			imageView = (ImageView) findViewById(R.id.image);
			textView = (TextView) findViewById(R.id.text);
		}
		
		public void setImage(int resId) {
			// The drawable is applied as the image view's background rather than its source.
			imageView.setBackgroundResource(resId);
		}

		public void setText(int resId) {
			textView.setText(resId);
		}
		
		public void setText(String text) {
            textView.setText(text);
        }
	}
	
	/**
	 * Holds one registered entry; registerMenuItem is the only code that fills these fields.
	 */
	class ChatMenuItemModel {
		String name;
		int image;
		int id;
		EaseChatExtendMenuItemClickListener clickListener;
	}
	
	class ItemAdapter extends ArrayAdapter<ChatMenuItemModel> {

		private Context context;
		
		public ItemAdapter(Context context, List<ChatMenuItemModel> objects) {
			// The layout resource argument is not used, because getView builds its own cells.
			super(context, 1, objects);
			this.context = context;
		}
		
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and a new ChatMenuItem is built only when the grid has
            // none to offer.
            if (convertView == null)
                convertView = new ChatMenuItem(context);
            ChatMenuItem menuItem = (ChatMenuItem) convertView;
            menuItem.setImage(getItem(position).image);
            menuItem.setText(getItem(position).name);
            // The listener is replaced on each bind so a recycled cell acts for its current
            // position; an item with a null listener ignores taps.
            menuItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if(getItem(position).clickListener != null){
                        getItem(position).clickListener.onClick(getItem(position).id, v);
                    }
                }
            });
            
            return convertView;
        }
		
	}
	
	/**
	 * 按钮点击监听
	 */
	public interface EaseChatExtendMenuItemClickListener{
	    /**
	     * itemId is the id given at registration, and view is the tapped cell.
	     */
	    void onClick(int itemId, View view);
	}
	
}
