/*
 * Shows each book as a cover tile. The book's name is drawn in a vertical text view over a
 * background picked from the icon_cover drawables by the holder's position. A tap passes the
 * BookItem to an optional listener. Item storage and view recycling come from BaseListAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.TextViewVertical;

import java.util.List;

import cyviro.model.KModelRecipel;

public class BookCoverAdapter extends BaseListAdapter<BookCoverAdapter.BookItem> {
    private OnBookClickListener listener;

    public BookCoverAdapter(Context context, List<BookItem> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    public void setListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List<BookItem> items) {
        super.setItems(items);
    }

    @Override
    public void convert2(ViewHolder holder, final BookCoverAdapter.BookItem item, int position) {
        RelativeLayout rlBookCover = (RelativeLayout) holder.findView(R.id.rl_book_cover);
        TextViewVertical tvBookName = (TextViewVertical) holder.findView(R.id.tv_book_name);
        // The width is 300 dp converted to pixels for this device; invalidate then makes the
        // custom view redraw with the new text and width.
        tvBookName.setTextWidth(ImageUtils2.dpToPx(context, 300.0F));
        tvBookName.setText(item.book.getName());
        tvBookName.invalidate();

        // The remainder of the holder position divided by 11 picks the cover, so covers repeat
        // along the list; for example, position 13 gives 2 and icon_cover3, and position 11 gives
        // 0 and icon_cover1.
        switch (holder.getPosition() % (12 - 1)) {
            case 0:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover1);
                break;

            case 1:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover2);
                break;

            case 2:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover3);
                break;

            case 3:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover4);
                break;

            case 4:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover5);
                break;

            case 5:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover6);
                break;

            case 6:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover7);
                break;

            case 7:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover8);
                break;

            case 8:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover9);
                break;

            case 9:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover10);
                break;

            case 10:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover11);
                break;

            case 11:
                rlBookCover.setBackgroundResource(R.drawable.icon_cover12);
                break;
        }

        // The listener is reset on every bind, so a reused tile reports the item it now shows.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, taps do nothing.
                if (listener != null) {
                    listener.onBookClick(item);
                }
            }
        });
    }


    /**
     * Pairs a title string with a book model; binding in this adapter reads only book.
     */
    public static class BookItem {
        public String title;
        public KModelRecipel.KBook book;
    }

    public interface OnBookClickListener {
        void onBookClick(BookItem item);
    }
}
