/*
 * Connects the four shortcut rows and the error container of an NTTabWorkTopView to its fields.
 * bind returns a TabWorkTopBinding whose constructor looks up each row in source, stores it in the
 * target field and in its own reference, and installs a listener that forwards clicks to
 * target.onClick. The error container is only looked up and stored, with no listener. unbind nulls
 * all five target fields, detaches the four listeners through the kept references and drops the
 * target.
 */
package uilib.components.model;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTTabWorkTopView$$ViewBinder<T extends uilib.components.model.NTTabWorkTopView>
    implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new uilib.components.model.NTTabWorkTopView$$ViewBinder.TabWorkTopBinding<T>(target, finder, source);
  }

  public static class TabWorkTopBinding<T extends uilib.components.model.NTTabWorkTopView> implements Unbinder
  {
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * This reference and the three after it let unbind remove listeners once the target fields are
     * already null.
     */
    private View viewYygl;

    private View viewTjhz;

    private View viewWdsr;

    private View viewTjfx;

    protected TabWorkTopBinding(final T target, Finder finder, Object source)
    {
      this.target = target;

      View view;
      // Throws if the id is missing from source, and the description text appears in the error
      // message.
      view = finder.findRequiredView(source, R.id.ll_yygl, "field 'mLinearLayoutYygl' and method 'onClick'");
      target.mLinearLayoutYygl = finder.castView(view, R.id.ll_yygl, "field 'mLinearLayoutYygl'");
      viewYygl = view;
      // A debouncing listener ignores a quick second click, which avoids opening the same page
      // twice.
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_tjhz, "field 'mLinearLayoutTjhz' and method 'onClick'");
      target.mLinearLayoutTjhz = finder.castView(view, R.id.ll_tjhz, "field 'mLinearLayoutTjhz'");
      viewTjhz = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_wdsr, "field 'mLinearLayoutWdsr' and method 'onClick'");
      target.mLinearLayoutWdsr = finder.castView(view, R.id.ll_wdsr, "field 'mLinearLayoutWdsr'");
      viewWdsr = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_tjfx, "field 'mLinearLayoutTjfx' and method 'onClick'");
      target.mLinearLayoutTjfx = finder.castView(view, R.id.ll_tjfx, "field 'mLinearLayoutTjfx'");
      viewTjfx = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
      // Looks up the view and casts it to FrameLayout in one step. Because no listener is set
      // here, unbind only nulls this field.
      target.errorItemContainer = finder.findRequiredViewAsType(source, R.id.fl_error_item, "field 'errorItemContainer'", FrameLayout.class);
    }

    @Override
    public void unbind()
    {
      T target = this.target;
      // Calling unbind twice ends here with an exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutYygl = null;
      target.mLinearLayoutTjhz = null;
      target.mLinearLayoutWdsr = null;
      target.mLinearLayoutTjfx = null;
      target.errorItemContainer = null;

      // Listeners are detached only after every target field has been cleared.
      viewYygl.setOnClickListener(null);
      viewYygl = null;
      viewTjhz.setOnClickListener(null);
      viewTjhz = null;
      viewWdsr.setOnClickListener(null);
      viewWdsr = null;
      viewTjfx.setOnClickListener(null);
      viewTjfx = null;

      this.target = null;
    }
  }
}
