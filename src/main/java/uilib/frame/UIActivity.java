package uilib.frame;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.OnActivityDestroyListener;

/**
 * UI activity handle the common works<br>
 * 基本的activity, UI框架activity需要从此派生
 *
 * @see android.support.v4.app.FragmentActivity
 */
public class UIActivity extends FragmentActivity {
    /**
     * running flag<br>
     */
    private boolean mRunning = false;

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void onResume() {
        super.onResume();
        mRunning = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mRunning = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mRunning = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before super so that fragments handling the result see the activity as running.
        // Results arrive before onResume.
        mRunning = true;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        mRunning = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 通知摧毁时的监听器
        if (mOnActivityDestroyListenerRefList != null) {
            for (WeakReference<OnActivityDestroyListener> ref : mOnActivityDestroyListenerRefList) {
                if (ref == null) {
                    continue;
                }
                OnActivityDestroyListener listener = ref.get();
                if (listener == null) {
                    continue;
                }
                listener.onActivityDestroy();
            }
        }
        mRunning = false;
    }

    @Override
    public void finish() {
        super.finish();
        mRunning = false;
    }

    /**
     * 添加摧毁时的监听器
     *
     * @param listener
     */
    public final void addOnActivityDestroyListener(OnActivityDestroyListener listener) {
        // Null listeners are ignored. Nothing removes entries or deduplicates, so a listener added
        // twice is notified twice.
        if (mOnActivityDestroyListenerRefList == null) {
            mOnActivityDestroyListenerRefList = new ArrayList<WeakReference<OnActivityDestroyListener>>();
        }
        if (listener != null) {
            mOnActivityDestroyListenerRefList.add(new WeakReference<OnActivityDestroyListener>(listener));
        }
    }

    /**
     * 摧毁时的监听器集合，使用弱引用
     */
    private List<WeakReference<OnActivityDestroyListener>> mOnActivityDestroyListenerRefList;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
