/*
 * Callbacks for a tapped KModelCell.KResource and for closing.
 */
package unnamed;

import cyviro.model.KModelCell;

// 资源点击监听器
public interface ResourceClickListener {
    // 点击资源回调
    void onClick(KModelCell.KResource kResource);

    void onClose();
}
