/*
 * Queues ListItems whose images need loading and drains the queue on background workers started
 * through ViewInflater.execute. addTask reorders the queue on every insert so that items at or
 * below the first visible row come before those scrolled above it. runTask takes a drawable from
 * the image model's loader, its drawable or its bitmap, caches it as a SoftReference on the model
 * and asks the adapter to rebind the row. bind must be called first, since addTask reads both the
 * list and the adapter. Every read or change of the queue is synchronized on pendingTasks.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import uilib.components.list.NTListView;

public class TaskLoader {

	private static final String TAG = "TaskLoaderService";
	private static final String LOAD_IMAGE_TAG = "load_image";

	private NTListView listView;

	private ItemListAdapter adapter;
    private final  ArrayList<ListItem> pendingTasks = new ArrayList<ListItem>();
    /**
     * Scratch lists for the reorder in addTask, guarded by the same lock.
     */
    private final  ArrayList<ListItem> visibleTasks = new ArrayList<ListItem>();
    private final  ArrayList<ListItem> offscreenTasks = new ArrayList<ListItem>();

	/**
	 * Used as a set of running workers: only the keys matter, and each worker removes itself when
	 * it finds the queue empty.
	 */
	private final ConcurrentHashMap<Runnable, Integer> workers = new ConcurrentHashMap<Runnable, Integer>();
	
	private ListItem takeNextTask() {
		synchronized( pendingTasks ){
			return pendingTasks.size() > 0 ? pendingTasks.remove(0) : null;
		}
	}

	public boolean addTask(ListItem ds) {
		synchronized( pendingTasks ){
			// An item already queued (by equals) is ignored and false is returned, so repeated
			// binds of one row queue it only once.
			if( !pendingTasks.contains(ds)){
				pendingTasks.add(ds);
				visibleTasks.clear();
				offscreenTasks.clear();
				// sort tasks
				int firstVisibleIndex = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();

                for (int i = 0; i < pendingTasks.size(); i++) {
                    int index = adapter.indexOfVisibleItem(pendingTasks.get(i));
                    if (index >= firstVisibleIndex) {
                        visibleTasks.add(pendingTasks.get(i));
                    } else {
                        offscreenTasks.add(pendingTasks.get(i));
                    }
                }
				// Rebuilt as visible items then off-screen items, each half keeping its previous
				// order.
				pendingTasks.clear();
				pendingTasks.addAll(visibleTasks);
				pendingTasks.addAll(offscreenTasks);
								
				// start worker()
				startWorker();
				return true;
			}
			return false;
		}
	}
	public void clearTasks() {
		synchronized( pendingTasks ){
			pendingTasks.clear();
			visibleTasks.clear();
			offscreenTasks.clear();
		}
	}

	public void runTask(final ListItem ds) {
		Logger.debug(TAG, "onTaskRun()");

		// The item must have an image model; the adapters only queue items whose model is
		// non-null.
		final ExpandImageModel imageModel = ds.getImageModel();
		Drawable drawable = null;
		if(imageModel.getLoader() != null){
			Logger.debug(TAG, "onTaskRun() onLoadImage()");
			// The loader may return a drawable at once, call back later, or both; either path
			// caches a soft reference and asks the adapter to rebind the row.
			drawable = imageModel.getLoader().load(imageModel.getLabel(), new ExpandImageModel.DrawableCallback() {
				@Override
				public void onDrawableLoaded(Drawable drawable) {
					if (drawable != null) {
						final SoftReference<Drawable> drawableRef = new SoftReference<Drawable>(drawable);
						imageModel.setCachedDrawable(drawableRef);

						if (listView != null) {
							adapter.notifyItemChanged(listView, ds);
						}

					}

				}
			});
		}else if(imageModel.getImageDrawable() != null){
			drawable = imageModel.getImageDrawable();
		}else if(imageModel.getImageBitmap() != null){
			drawable = ImageUtils2.bitmapToDrawable(imageModel.getImageBitmap());
		}

		if (drawable != null) {
			final SoftReference<Drawable> drawableRef = new SoftReference<Drawable>(drawable);
			imageModel.setCachedDrawable(drawableRef);

			if (listView != null) {
				// notifyItemChanged posts to the main thread, so this call from a worker thread
				// does not touch views directly.
				adapter.notifyItemChanged(listView, ds);
			}
		}
	}

	public void cancelAll() {
		try {
            // Bitmaps are recycled first, and the queue is cleared even if recycling throws.
            recycleBitmaps();
		} catch (Exception e) {
			Logger.debug(TAG, "cancelAll() recycleBitmaps failed: " + e);
		} finally {
			clearTasks();
		}
	}
    //清理
    private void recycleBitmaps() {
        synchronized( pendingTasks ){
        for (int i = 0; i < pendingTasks.size(); i++) {
			// 仅回收 level 不为 1、2 的 LocalImageModel 位图
			ExpandImageModel imageModel = pendingTasks.get(i).getImageModel();
			if (imageModel instanceof LocalImageModel) {
				int level = ((LocalImageModel) imageModel).getLevel();
				if (level != 1 && level != 2) {
					SoftReference<Drawable> d = pendingTasks.get(i).getImageModel().getCachedDrawable();
					if (d != null) {
						Drawable dr = d.get();
						if (dr instanceof BitmapDrawable) {
							Bitmap b = ((BitmapDrawable) dr).getBitmap();
							// Skips bitmaps that are already recycled.
							if (b != null && !b.isRecycled()) {
								b.recycle();
							}
						}
					}
				}
			}
        }
        }
    }
	class LoaderWorker implements Runnable {

		private LoaderWorker() {
		}

		@Override
		public void run() {
			
			ListItem ds = null;
			while (true) {
				// Taking the next task and deregistering both happen under the lock that addTask
				// holds when it calls startWorker. A task added meanwhile is therefore either
				// taken here, or sees this worker gone and starts a new one.
				synchronized( pendingTasks ){
					if ((ds = takeNextTask()) == null) {
						workers.remove(this);
						break;
					}
				}
				// Runs outside the lock, so a slow load does not block addTask.
				runTask(ds);
			}
			
		}
	}
	protected void startWorker(){
		// A new worker starts only while fewer than three are registered; otherwise queued tasks
		// wait for a running worker to take them.
		if (workers.size() < 3) {
			final LoaderWorker w = new LoaderWorker();
			workers.put(w, 1);
			ViewInflater.execute(w, LOAD_IMAGE_TAG);
		}
	}
	/**
	 * Must run before addTask, which reads the list's visible position and the adapter's indexes.
	 */
	protected void bind(NTListView list, ItemListAdapter adapter){
		this.listView = list;
		this.adapter = adapter;
	}

	public void onStop() {
		
	}
}
