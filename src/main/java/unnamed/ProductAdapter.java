/*
 * Binds points-mall products to rows showing image, name and a combined price line that mixes
 * money and points.
 */
package unnamed;

import android.content.Context;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelPoint;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class ProductAdapter extends BaseListAdapter<KModelPoint.KPointProduct> {

    public ProductAdapter(Context context, List<KModelPoint.KPointProduct> items, int item_layout_id) {
        super(context, items, item_layout_id);
    }

    @Override
    public void setItems(List<KModelPoint.KPointProduct> items) {
        super.setItems(items);
    }

    @Override
    public void convert(ViewHolder holder, KModelPoint.KPointProduct product, int position) {
        NtBorderImageView photo = holder.findView(R.id.iv_image);
        NTTextView nameTextView = holder.findView(R.id.tv_name);
        NTTextView priceTextView = holder.findView(R.id.tv_price);

        // The image URL is read without a null check, so getImg must return non-null.
        GlideImageLoader.getInstance().loadRelativeImage(context, photo, product.getImg().getRelativeUrl(), 4);
        nameTextView.setText(product.getName());

        // Parts that are zero or negative are left out: price 12 with 100 points gives the
        // formatted price, " + ", then "100积分"; points alone give just "100积分"; neither gives an
        // empty line.
        StringBuilder stringBuilder = new StringBuilder();
        if (product.getPrice() > 0){
            stringBuilder.append(PriceFormatter.formatPrice(true, product.getPrice(), 2, null));
        }
        if (product.getPoint() > 0){
            if (product.getPrice() > 0){
                stringBuilder.append(" + ");
            }
            stringBuilder.append(product.getPoint());
            stringBuilder.append("积分");
        }

        priceTextView.setText(stringBuilder.toString());
    }

}
