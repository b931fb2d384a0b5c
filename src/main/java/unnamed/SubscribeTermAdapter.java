/*
 * Lists subscription terms. Each TermItem wraps a KTerm plus checked and checkVisible flags. Every
 * bind shows only the third of three layouts, sets the check box, the title, and an author and
 * "MM-dd" date line. It also asks PageUtil to update the listen icon's play animation against the
 * player. Check box taps hand the whole list and row position to OnTermSelectListener, and
 * setPlayer redraws so every row's animation reflects the new player.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelSubscribe;

import uilib.components.NTTextView;

public class SubscribeTermAdapter extends BaseListAdapter<SubscribeTermAdapter.TermItem> {

	private AudioPlayService player;
    private OnTermSelectListener listener;
    
    public SubscribeTermAdapter(Context context, List<TermItem> items, int itemResourceId) {
        super(context, items, itemResourceId);
    }
    
    public void setPlayer(AudioPlayService player){
    	this.player = player;
        this.notifyDataSetChanged();
    }

    public void setListener(OnTermSelectListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void setItems(List<TermItem> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(final ViewHolder holder, final TermItem term, final int position) {
    	LinearLayout llItem1 = (LinearLayout) holder.findView(R.id.ll_item1);
        LinearLayout llItem2 = (LinearLayout) holder.findView(R.id.ll_item2);
        LinearLayout llItem3 = (LinearLayout) holder.findView(R.id.ll_item3);
        NTTextView tvTitle = (NTTextView)holder.findView(R.id.tv_title);
        NTTextView tvName = (NTTextView)holder.findView(R.id.tv_name);
        ImageView ivTick = (ImageView) holder.findView(R.id.iv_tick);
        ImageView ivListen = (ImageView)holder.findView(R.id.iv_listen);
        
        
        // The first two layouts are hidden on every bind so a reused row never shows them.
        llItem1.setVisibility(View.GONE);
        llItem2.setVisibility(View.GONE);
        llItem3.setVisibility(View.VISIBLE);
        
        if (term.checkVisible) {

            ivTick.setVisibility(View.VISIBLE);

            // The check icon comes from SkinManager, checked or unchecked according to
            // term.checked.
            if (term.checked) {

                ivTick.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_player_list_checkon));
            } else {

                ivTick.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_player_list_check));

            }

        } else {

            ivTick.setVisibility(View.GONE);

        }
        
        tvTitle.setText(term.term.getTitle());
        // Joins the author and the timestamp formatted "MM-dd" with one space.
        tvName.setText((term.term.getSubscribeAuthor()+" "+DateUtil.formatTime(term.term.getTimeStamp(),"MM-dd")));
        
        ivTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is not null-checked, so setListener must be called before any check
                // box can be tapped.
                listener.onTermSelect(getItems(), holder.getPosition());
            }
        });
        // Runs on every bind, so a redraw refreshes the listen icon for the current player.
        PageUtil.updatePlayAnimation(ivListen,term.term, player);
    }

    public static class TermItem {

        public KModelSubscribe.KTerm term;
        public boolean checked;
        public boolean checkVisible;

        public TermItem(boolean checked, KModelSubscribe.KTerm term, boolean checkVisible) {
            this.term = term;
            this.checked = checked;
            this.checkVisible = checkVisible;
        }
    }

    public interface OnTermSelectListener {

        void onTermSelect(List<TermItem> items, int position);

    }

}
