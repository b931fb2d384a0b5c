package com.belnora.zyj.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one list loaded so far, in order and by key; a value whose key is already held
 * replaces the old one in place.
 */
public class BaseDataList<T> {
    private final List<BaseBean<T>> beans = new ArrayList<BaseBean<T>>();
    private final List<T> list = new ArrayList<T>();

    /** The values, in list order. */
    public List<T> getList() {
        return list;
    }

    public int size() {
        return beans.size();
    }

    public void clear() {
        beans.clear();
        list.clear();
    }

    public BaseBean<T> getContent(String key) {
        int index = indexOf(key);
        return index < 0 ? null : beans.get(index);
    }

    /** Replaces the value under the bean's key, or adds it at the end. */
    public void updateContent(BaseBean<T> bean) {
        int index = indexOf(bean.getKey());
        if (index < 0) {
            beans.add(bean);
            list.add(bean.getData());
        } else {
            beans.set(index, bean);
            list.set(index, bean.getData());
        }
    }

    /** Adds (or replaces by key) each bean, in order. */
    public void addToTail(List<? extends BaseBean<T>> beans) {
        if (beans == null) {
            return;
        }
        for (BaseBean<T> bean : beans) {
            updateContent(bean);
        }
    }

    public void removeContent(BaseBean<T> bean) {
        int index = indexOf(bean.getKey());
        if (index >= 0) {
            beans.remove(index);
            list.remove(index);
        }
    }

    private int indexOf(String key) {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
