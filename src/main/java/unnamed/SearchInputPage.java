/*
 * Lets the user enter an intended job title, shows matching suggestions while typing, and hands
 * the chosen text back to the caller as extra "v0" with RESULT_OK. Typing is debounced: each edit
 * cancels the pending search runnable and posts it again 500 ms later. The base page then fetches
 * results through onRefreshData and onLoadMore using the stored keyword. Text can be returned from
 * the confirm button, from the no-data label that echoes the typed text, or from a tapped result
 * row. initDividers puts initialKeyword into the field, so it relies on resetState having set it
 * first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.ClearEditText;

import java.util.List;

import uilib.components.NTTextView;

public class SearchInputPage extends SearchBasePage {
    private ClearEditText searchInput;
    private LinearLayout emptyLayout;
    private NTTextView emptyText;
    private ImageView listenButton;
    private String initialKeyword;

    private Observer observer = new Observer() {

        @Override
        public void onNotify(Object arg0, int arg1, Object... arg2) {
        }
    };

    public SearchInputPage(Context context) {
        super(context, R.layout.layout_search_input);
    }

    protected void resetState() {
        // If the "v0" extra is missing, the starting keyword is empty.
        initialKeyword = getBaseActivity().getIntent().getExtras().getString("v0", "");
    }

    public BaseTitleBar createTitleBar() {
        // Blank input is refused with a toast. Otherwise the field's text is returned exactly as
        // typed.
        TitleBar tBar = new TitleBar(this.context, "意向职位", "确定", null, null, null, null, null, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchInput.getText().toString();
                if (StringUtils.isBlank(text)) {
                    ToastUtil.show(context, "输入不能为空");
                    return;
                }
                
                Intent intent = new Intent();
                intent.putExtra("v0", text);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        });
        // The left side shows a cancel label in place of the back icon.
        tBar.setBackEnabled(false);
        tBar.setLeftText("取消");
        tBar.setLeftTextColor(R.color.black_low_value);
        tBar.setRightTextColor(R.color.blue_text);
        tBar.build();
        return tBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    protected void initDividers() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        emptyText = (NTTextView) rootView.findViewById(R.id.tv_no_data);
        searchInput = (ClearEditText) view.findViewById(R.id.edit_search);
        searchInput.setHint("输入意向职位");
        Drawable drawableLeft = SkinManager.getInstance().getResources().getDrawable(R.drawable.icon_search);
        // Bounds are set explicitly to 16 dp square because setCompoundDrawables draws with
        // whatever bounds the drawable already has.
        drawableLeft.setBounds(0, 0, ImageUtils2.dpToPx(context, 16.0F), ImageUtils2.dpToPx(context, 16.0F));
        searchInput.setCompoundDrawables(drawableLeft, null, null, null);

        searchInput.requestFocus();
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (StringUtils.isBlank(text)) {
                    handler.removeCallbacks(searchRunnable);
                    listenButton.setVisibility(View.VISIBLE);
                    // showData(null) empties the adapter, and hideResults then hides both the
                    // empty layout and the list, so a blank field shows neither.
                    showData((List<UniversalElementView>) null);
                    hideResults();
                } else {
                    listenButton.setVisibility(View.GONE);
                    // Old results are cleared at once, so stale rows never show while the delayed
                    // search is pending.
                    dataList.clear();
                    hideResults();

                    keyword = text;

                    // search only after the input has paused for a moment
                    handler.removeCallbacks(searchRunnable);
                    // For example, three keystrokes 200 ms apart cancel two posts and run a single
                    // search 500 ms after the last key.
                    handler.postDelayed(searchRunnable, 500L);
                }
            }
        });
        listenButton = (ImageView) SkinManager.findView(view, R.id.right_listen);
        listenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchManager.getInstance().start(searchCallback, getBaseActivity());
            }
        });
        // The no-data label holds the typed text (see showData), so tapping it accepts that text
        // as the answer when nothing matched.
        emptyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("v0", emptyText.getText().toString());
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        });
        
        // The cursor is moved to the end only when a starting keyword exists. Setting the text
        // also fires the watcher, which starts a search.
        searchInput.setText(initialKeyword);
        if (!StringUtils.isBlank(initialKeyword)) {
            searchInput.setSelection(searchInput.getText().length());
        }
    }

    protected void initData() {
    }

    @Override
    protected void hideResults() {
        emptyText.setText("");
        emptyLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
    }

    protected void setSearchText(String text) {
        // Setting the text goes through the watcher, so it starts the same debounced search as
        // typing. The cursor is placed at the end.
        searchInput.setText(text);
        searchInput.setSelection(text.length());
    }

    protected void onRefreshData(String keyword) {
        // Both loaders fill the shared dataList and report back through dataCallback. Load-more
        // also passes the current pageIndex.
        DataListLoader.loadSearchData(keyword, dataList, dataCallback, itemClickListener, 71, 0);
    }

    protected void onLoadMore(String keyword) {
        DataListLoader.loadMoreSearchData(keyword, dataList, dataCallback, pageIndex, itemClickListener, 71, 0);
    }

    protected void showData(List<UniversalElementView> datas) {
        if (datas == null || datas.size() <= 0) {
            items.clear();
            adapter.notifyDataSetChanged();

            emptyLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(searchInput.getText().toString())) {
                emptyText.setText(searchInput.getText().toString());
            }
            resultListView.setVisibility(View.GONE);
        } else {
            items.clear();

            items.addAll(datas);
            adapter.notifyDataSetChanged();

            emptyText.setText("");
            emptyLayout.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        }
    }

    public void onItemClick(final BaseItemModel data) {
        final UniversalElementView element = (UniversalElementView) data;

        String content = (String) element.getData();

        // Rows whose data is null are ignored. Any other row returns its string and closes the
        // page.
        if (content == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("v0", content);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        Logger.trace("SearchBasePage", "onLayoutChange()", oldBottom, bottom, keyboardThreshold);

        // A fall in bottom larger than keyboardThreshold is read as the keyboard opening, and a
        // rise as it closing. Zero values, as on a first layout, are ignored. For example, bottom
        // falling from 1800 to 1000 with a threshold of 300 counts as opening, and the results are
        // hidden if the field is blank.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
            Logger.debug("SearchBasePage", "onLayoutChange()", "监听到软键盘弹起...");

            String text = searchInput.getText().toString();
            if (StringUtils.isBlank(text)) {
                hideResults();
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
            Logger.debug("SearchBasePage", "onLayoutChange()", "监听到软件盘关闭...");
        }
    }
}
