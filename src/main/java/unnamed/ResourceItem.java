/*
 * Builds a view-type-13 row showing resource beans with zero side padding. The first bean becomes
 * the tag, and both beans go through a ResourceData into a ResourceBinder. getResource returns the
 * first bean held by that holder.
 */
package unnamed;

import com.belnora.zyj.Bean.ResourceBean;

import uilib.components.item.NTResourceView;

public class ResourceItem extends ElementItemModel {

    private ResourceData holder;

    public interface ResourceCallback {

        void onClick();

    }

    public ResourceItem(boolean isHidden, ResourceBean bean, ResourceBean bean2, NTResourceView.CellClickListener callback) {
        super((short) 13, 5);
        init(isHidden, bean, bean2, callback);
    }

    private void init(boolean isHidden, ResourceBean bean, ResourceBean bean2, NTResourceView.CellClickListener callback) {
        setTag(bean);
        setPaddingLeft(0);
        setPaddingRight(0);

        holder = new ResourceData(isHidden, bean, bean2, callback);
        ResourceBinder componentBinder = new ResourceBinder(holder);
        R[1] = componentBinder;

    }


    public ResourceBean getResource(){
        return holder.getBean();
    }

}
