package scratch;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import console.Phone;
import console.PhoneRunner;

@RunWith(PhoneRunner.class)
public class DebugTest {
    @Test
    public void debug() throws Exception {
        Phone phone = Phone.start();
        phone.signUp("13912349999");
        phone.tap("tab_add");
        phone.tap("topic_type_post");
        phone.type("knife", "舌诊要点 第一讲");
        phone.tap("发布");
        phone.waitIdle();
        phone.tap("bar_top_2_title_value_bt");
        phone.waitIdle();
        phone.tap("ll_topic_comment");
        phone.type("et_comment", "舌苔薄白");
        phone.tap("bt_send");
        phone.waitIdle();
        phone.swipe("up");
        phone.tap("1楼");
        phone.tap("删除评论");
        phone.tap("dialog_button_one");
        phone.waitIdle();
        View sc = phone.find("view_comment");
        View f = sc.findViewById(com.belnora.zyj.R.id.sucai_delete_frame);
        System.out.println("DBG frame " + f + " vis=" + (f == null ? -1 : f.getVisibility()) + " h=" + (f == null ? -1 : f.getHeight()) + " w=" + (f==null?-1:f.getWidth()));
        View p = f;
        while (p != null && p != sc) { System.out.println("DBG up " + p.getClass().getSimpleName() + " vis=" + p.getVisibility() + " h=" + p.getHeight()); p = (View) p.getParent(); }
        System.out.println("DBG tag " + sc.getTag() + " text=" + sc.findViewById(com.belnora.zyj.R.id.sucai_text_frame).getVisibility());
        java.lang.reflect.Field fd = sc.getClass().getDeclaredField("deleteFrame"); fd.setAccessible(true); View df = (View) fd.get(sc); System.out.println("DBG same=" + (df == f) + " dfvis=" + df.getVisibility() + " parent=" + df.getParent());
        System.out.println("DBG sc vis=" + sc.getVisibility() + " h=" + sc.getHeight());
    }
}
