/*
 * Shows a page where accessory items are listed under category headings in an expandable list.
 * onCreate runs initViews, which runs loadAccessories. loadAccessories builds three fixed groups,
 * hands them to AccessoryListAdapter, opens every group and stops group taps from collapsing them.
 * createTitleBar supplies the header, with a text-only left button and a confirm label on the
 * right.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.belnora.zyj.Bean.AccessoryBean;
import com.belnora.zyj.Bean.AccessoryCatograyBean;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

public class AccessoryPickerPage extends BasePage {
    AccessoryListAdapter adapter;
    ExpandableListView listView;
    public AccessoryPickerPage(Context context) {
        super(context, R.layout.layout_add_accessory);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The right-hand label and its click listener go in through the constructor. The left side
        // is set up afterwards: the text is shown, the icon hidden and black "关闭" text used in its
        // place.
        TitleBar titleBar = new TitleBar(context, "添加辅料", "确定", null, null, null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleBar.showLeftText();
        titleBar.setLeftText("关闭");
        titleBar.setLeftTextColor(R.color.black);
        titleBar.setLeftIconVisible(false);
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        getBaseActivity().getShowIdItent();
        super.init(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstantceState) {
        // initViews runs after super.onCreate, so the base page's setup is done before
        // loadAccessories looks up R.id.eList in view.
        super.onCreate(savedInstantceState);
        initViews();
    }

    private void initViews(){
        loadAccessories();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 构建辅料分组并填充列表
     */
    private void loadAccessories() {
        // Holds the groups in display order: 5 items in the first group, 4 in the second and 3 in
        // the third, 12 rows in all.
        final List<AccessoryCatograyBean> groups = new ArrayList<>();
        List<AccessoryBean> beans;
        beans = new ArrayList<>();
        beans.add(new AccessoryBean("白冰糖", "适量",false));
        beans.add(new AccessoryBean("蜂糖", "适量",false));
        beans.add(new AccessoryBean("麦芽糖", "适量",false));
        beans.add(new AccessoryBean("红糖", "适量",false));
        beans.add(new AccessoryBean("怡糖", "适量",false));
        AccessoryCatograyBean bean0 = new AccessoryCatograyBean("糖类", beans);

        // A new list is made for each group instead of clearing the old one, because bean0 may
        // keep the list it was given.
        beans = new ArrayList<>();
        beans.add(new AccessoryBean("木糖醇", "适量",false));
        beans.add(new AccessoryBean("甜蜜素", "适量",false));
        beans.add(new AccessoryBean("元贞糖", "适量",false));
        beans.add(new AccessoryBean("蛋白糖", "适量",false));
        AccessoryCatograyBean bean1 = new AccessoryCatograyBean("代糖", beans);

        beans = new ArrayList<>();
        beans.add(new AccessoryBean("黄酒", "适量",false));
        beans.add(new AccessoryBean("雪梨膏", "适量",false));
        beans.add(new AccessoryBean("益母草膏", "适量",false));
        AccessoryCatograyBean bean2 = new AccessoryCatograyBean("其他", beans);

        groups.add(bean0);
        groups.add(bean1);
        groups.add(bean2);

        listView = (ExpandableListView) view.findViewById(R.id.eList);
        adapter = new AccessoryListAdapter(context, groups);
        listView.setAdapter(adapter);
        // 展开所有节点
        for (int i = 0, count = groups.size(); i < count; i++) {
            listView.expandGroup(i);
        }
        // Returning true consumes the header tap, so ExpandableListView never collapses a group
        // and the expanded state set above stays.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override public boolean onGroupClick(ExpandableListView v, View s, int groupPosition, long id) {
                return true;
            }
        });
        // An empty drawable with zero height removes the lines between rows. The transparent
        // selector hides the press highlight.
        listView.setDivider(new ColorDrawable());
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
