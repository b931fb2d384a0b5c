/*
 * Holds up to two resource beans for one row, a hidden flag and a cell click listener. Only the
 * first bean and the hidden flag can change after construction.
 */
package unnamed;

import com.belnora.zyj.Bean.ResourceBean;

import uilib.components.item.NTResourceView;

public class ResourceData extends BaseModel {
    private boolean isHidden = false;
    private ResourceBean bean;
    private ResourceBean bean2;
    private NTResourceView.CellClickListener callback;

    public ResourceData(boolean isHidden, ResourceBean bean, ResourceBean bean2, NTResourceView.CellClickListener callback) {
        this.isHidden = isHidden;
        this.bean = bean;
        this.bean2 = bean2;
        this.callback = callback;
    }

    /**
     * isHidden is stored only when bean is a different reference. With the same bean it is
     * ignored, though isChange still forces dirty. For example, setResource(true, sameBean, true)
     * marks the model dirty but keeps the old hidden flag.
     */
    public void setResource(boolean isHidden, ResourceBean bean, boolean isChange) {
        if (this.bean != bean) {
            this.isHidden = isHidden;
            this.bean = bean;
            dirty = true;
        }

        if (isChange) {
            dirty = true;
        }
    }

    public ResourceBean getBean() {
        return bean;
    }

    public ResourceBean getBean2() {
        return bean2;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public NTResourceView.CellClickListener getCallback() {
        return callback;
    }

}
