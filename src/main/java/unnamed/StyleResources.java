/*
 * Resolves text style names to Android style resource ids through one static string-to-int table.
 * buildStyleIdMap fills a HashMap with the style names and their R.style values. The initializer
 * of styleIds runs it once when the class is first initialized, so the table is ready before any
 * call to lookupStyleId. lookupStyleId reads that table and turns a miss into -1. The public
 * String constants spell the same keys, so callers can pass a constant instead of a literal and
 * stay in step with the table; after the table is built, no code here adds, removes or replaces
 * entries.
 */
package unnamed;

import com.belnora.zyj.R;

import java.util.HashMap;

/**
 * Holds only static members. From outside, the table can be reached only through lookupStyleId and
 * the name constants, because both the map field and its builder are private.
 */
public class StyleResources {

    // Returns the style resource id registered for the given name, or -1 if none is registered.
    public static int lookupStyleId(String styleName) {
        // HashMap.get returns null both for a name that was never registered and for a null
        // styleName, since no null key is ever put; both cases fall through to -1 below. Keys
        // match exactly and are case sensitive, so "F_Toast" finds its entry while "f_toast" gives
        // null.
        Integer id = styleIds.get(styleName);
        // The null check must come before unboxing, because returning the Integer straight into an
        // int would throw NullPointerException on a miss. Callers get -1 as the not-found marker
        // and should test for it before passing the value on as a style resource id. For example,
        // lookupStyleId(F24_BLUE) yields R.style.f24_blue, while lookupStyleId("f99_blue") yields
        // -1.
        return id != null ? id : -1;
    }

    /**
     * Builds the complete name-to-id table in one pass and hands it back for styleIds. It is
     * called from that field's initializer, so the R.style values are read at class
     * initialization. A later put with a key already present replaces the earlier id without any
     * error, so a name added twice keeps only its last mapping.
     */
    private static HashMap<String, Integer> buildStyleIdMap() {
        // A plain HashMap with default capacity; it grows as the entries below are added, and
        // insertion order does not matter because lookups go by key only.
        HashMap<String, Integer> map = new HashMap<>();
        // Most entries map a lowercase name to the R.style field of the identical spelling, such
        // as key "f80_green_low" to R.style.f80_green_low. Each key must stay identical to its
        // matching constant below, or lookups through that constant return -1.
        map.put("f80_green_low", R.style.f80_green_low);
        map.put("f42_white_s", R.style.f42_white_s);
        map.put("f42_orange_s", R.style.f42_orange_s);
        map.put("f42_black", R.style.f42_black);
        map.put("f40_black", R.style.f40_black);
        map.put("f40_red_s", R.style.f40_red_s);
        map.put("f32_white_s", R.style.f32_white_s);
        map.put("f32_normal_s", R.style.f32_normal_s);
        map.put("f32_green_s", R.style.f32_green_s);
        map.put("f31_black", R.style.f31_black);
        map.put("f30_normal", R.style.f30_normal);
        map.put("f30_white_s", R.style.f30_white_s);
        map.put("f30_gray", R.style.f30_gray);
        map.put("f30_yellow", R.style.f30_yellow);
        map.put("f28_normal", R.style.f28_normal);
        map.put("f28_black", R.style.f28_black);
        map.put("f28_white_s", R.style.f28_white_s);
        map.put("f28_secondary", R.style.f28_secondary);
        map.put("f28_red_s", R.style.f28_red_s);
        map.put("f28_purple", R.style.f28_purple);
        map.put("f26_black", R.style.f26_black);
        map.put("f26_white_s", R.style.f26_white_s);
        map.put("f26_blue_s", R.style.f26_blue_s);
        map.put("f26_gray", R.style.f26_gray);
        map.put("f26_common", R.style.f26_common);
        map.put("f24_secondary", R.style.f24_secondary);
        map.put("f24_blue", R.style.f24_blue);
        map.put("f24_blue_s", R.style.f24_blue_s);
        map.put("f24_white_s", R.style.f24_white_s);
        map.put("f24_white_s_half", R.style.f24_white_s_half);
        map.put("f24_normal", R.style.f24_normal);
        map.put("f24_green", R.style.f24_green);
        map.put("f24_red", R.style.f24_red);
        map.put("f24_red_s", R.style.f24_red_s);
        map.put("f24_black", R.style.f24_black);
        map.put("f24_gray", R.style.f24_gray);
        map.put("f24_common", R.style.f24_common);
        map.put("f24_yellow", R.style.f24_yellow);
        map.put("f24_gray_low", R.style.f24_gray_low);
        map.put("f24_normal_s", R.style.f24_normal_s);
        map.put("f24_disable_s", R.style.f24_disable_s);
        map.put("f24_green_low", R.style.f24_green_low);
        map.put("f24_orange", R.style.f24_orange);
        map.put("f24_gray_77", R.style.f24_gray_77);
        map.put("f23_black", R.style.f23_black);
        map.put("f23_normal", R.style.f23_normal);
        map.put("f23_white_s_80", R.style.f23_white_s_80);
        map.put("f23_white", R.style.f23_white);
        map.put("f23_white_s", R.style.f23_white_s);
        map.put("f23_gray_low", R.style.f23_gray_low);
        map.put("f23_gray", R.style.f23_gray);
        map.put("f23_gray_50", R.style.f23_gray_50);
        map.put("f23_gray_low_middle", R.style.f23_gray_low_middle);
        map.put("f23_common", R.style.f23_common);
        map.put("f23_red_low", R.style.f23_red_low);
        map.put("f23_blue", R.style.f23_blue);
        map.put("f23_gray_middle", R.style.f23_gray_middle);
        map.put("f22_white_s", R.style.f22_white_s);
        map.put("f22_yellow", R.style.f22_yellow);
        map.put("f22_gray", R.style.f22_gray);
        map.put("f22_green_low", R.style.f22_green_low);
        map.put("f22_green", R.style.f22_green);
        map.put("f22_grass_green", R.style.f22_grass_green);
        map.put("f22_normal", R.style.f22_normal);
        map.put("f22_gray_low", R.style.f22_gray_low);
        map.put("f22_black", R.style.f22_black);
        map.put("f22_common", R.style.f22_common);
        map.put("f22_orange", R.style.f22_orange);
        map.put("f22_secondary", R.style.f22_secondary);
        map.put("f22_secondary_s", R.style.f22_secondary_s);
        map.put("f22_blue", R.style.f22_blue);
        map.put("f22_red", R.style.f22_red);
        map.put("f22_blue_s", R.style.f22_blue_s);
        map.put("f22_disable_s", R.style.f22_disable_s);
        map.put("f22_disable", R.style.f22_disable);
        map.put("f20_green", R.style.f20_green);
        map.put("f20_grass_green", R.style.f20_grass_green);
        map.put("f20_blue", R.style.f20_blue);
        map.put("f20_common", R.style.f20_common);
        map.put("f20_black", R.style.f20_black);
        map.put("f20_white_s", R.style.f20_white_s);
        map.put("f20_gray", R.style.f20_gray);
        map.put("f19_green", R.style.f19_green);
        map.put("f19_gray_low", R.style.f19_gray_low);
        map.put("f19_gray_middle", R.style.f19_gray_middle);
        map.put("f19_gray", R.style.f19_gray);
        map.put("f18_common", R.style.f18_common);
        map.put("f18_black", R.style.f18_black);
        map.put("f18_white_s", R.style.f18_white_s);
        map.put("f18_secondary", R.style.f18_secondary);
        map.put("f18_green", R.style.f18_green);
        map.put("f18_gray", R.style.f18_gray);
        map.put("f18_red_low", R.style.f18_red_low);
        map.put("f18_blue", R.style.f18_blue);
        map.put("f18_yellow", R.style.f18_yellow);
        map.put("f18_red", R.style.f18_red);
        map.put("f18_tips_s", R.style.f18_tips_s);
        map.put("f18_normal", R.style.f18_normal);
        map.put("f18_white", R.style.f18_white);
        map.put("f18_gray_low", R.style.f18_gray_low);
        map.put("f17_white_s", R.style.f17_white_s);
        map.put("f17_gray", R.style.f17_gray);
        map.put("f17_gray_low", R.style.f17_gray_low);
        map.put("f16_inputprompt", R.style.f16_inputprompt);
        map.put("f16_white", R.style.f16_white);
        map.put("f16_secondary", R.style.f16_secondary);
        map.put("f16_gray_low", R.style.f16_gray_low);
        map.put("f27_black", R.style.f27_black);
        // Each suffix form is its own key, so a lookup must carry the full suffix: "f27_black"
        // never falls back to, or is reached from, "f27_black_00".
        map.put("f27_black_00", R.style.f27_black_00);
        map.put("f24_gray_55", R.style.f24_gray_55);
        map.put("f23_gray_55", R.style.f23_gray_55);
        map.put("f23_gray_77", R.style.f23_gray_77);
        // These four keys are aliases, not separate styles: each reuses an existing style id.
        // F_C_Showcase_Title and F_D_Showcase_Title both resolve to R.style.f24_normal_s, and
        // F_C_Showcase_Title_Tips resolves to the same id as f22_white_s. Changing one of those
        // target styles therefore changes every alias that points at it.
        map.put("F_C_Showcase_Title_Tips", R.style.f22_white_s);
        map.put("F_C_Showcase_Title", R.style.f24_normal_s);
        map.put("F_C_Showcase_Subtitle", R.style.f22_secondary_s);
        map.put("F_D_Showcase_Title", R.style.f24_normal_s);
        // From here on the keys use the mixed-case F_ names, each paired with the R.style field of
        // identical spelling.
        map.put("F_accelerate_list_normal", R.style.F_accelerate_list_normal);
        map.put("F_accelerate_list_warning", R.style.F_accelerate_list_warning);
        map.put("F_Pop_Up_Title_Blue", R.style.F_Pop_Up_Title_Blue);
        map.put("F_Pop_Up_Title_White", R.style.F_Pop_Up_Title_White);
        map.put("F_Pop_Up_Detail", R.style.F_Pop_Up_Detail);
        map.put("F_Pop_Up_Tips", R.style.F_Pop_Up_Tips);
        map.put("F_Pop_Up_Btn_Blue", R.style.F_Pop_Up_Btn_Blue);
        map.put("F_Pop_Up_Btn_Normal", R.style.F_Pop_Up_Btn_Normal);
        map.put("F_Pop_Up_Loading", R.style.F_Pop_Up_Loading);
        map.put("F_Titlebar_Title", R.style.F_Titlebar_Title);
        map.put("F_Toolbar_Blue_Normal", R.style.F_Toolbar_Blue_Normal);
        map.put("F_Toolbar_Black_Normal", R.style.F_Toolbar_Black_Normal);
        map.put("F_Toolbar_White_Normal", R.style.F_Toolbar_White_Normal);
        map.put("F_Toolbar_White_Disable", R.style.F_Toolbar_White_Disable);
        map.put("F_List_Title", R.style.F_List_Title);
        map.put("F_List_SubTitle_Normal", R.style.F_List_SubTitle_Normal);
        map.put("F_List_SubTitle_Red", R.style.F_List_SubTitle_Red);
        map.put("F_List_SubTitle_Blue", R.style.F_List_SubTitle_Blue);
        map.put("F_List_SubTitle_Warning", R.style.F_List_SubTitle_Warning);
        map.put("F_List_SubTitle_Danger", R.style.F_List_SubTitle_Danger);
        map.put("F_List_Detail_Normal", R.style.F_List_Detail_Normal);
        map.put("F_List_Detail_Blue", R.style.F_List_Detail_Blue);
        map.put("F_DropList_Title", R.style.F_DropList_Title);
        // The key ends in lowercase normal, unlike the Normal of F_List_SubTitle_Normal. Because
        // matching is exact, only "F_DropList_SubTitle_normal" or the F_DROPLIST_SUBTITLE_NORMAL
        // constant finds this entry.
        map.put("F_DropList_SubTitle_normal", R.style.F_DropList_SubTitle_normal);
        map.put("F_DropList_SubTitle_Warning", R.style.F_DropList_SubTitle_Warning);
        map.put("F_DropList_SubTitle_Danger", R.style.F_DropList_SubTitle_Danger);
        map.put("F_DropList_Detail", R.style.F_DropList_Detail);
        map.put("F_A_Showcase_Title", R.style.F_A_Showcase_Title);
        map.put("F_A_Showcase_SubTitle_Normal", R.style.F_A_Showcase_SubTitle_Normal);
        map.put("F_A_Showcase_SubTitle_Blue", R.style.F_A_Showcase_SubTitle_Blue);
        map.put("F_A_Showcase_SubTitle_Green", R.style.F_A_Showcase_SubTitle_Green);
        map.put("F_A_Showcase_SubTitle_Red", R.style.F_A_Showcase_SubTitle_Red);
        map.put("F_B_Showcase_Title_Normal", R.style.F_B_Showcase_Title_Normal);
        map.put("F_B_Showcase_Title_Warning", R.style.F_B_Showcase_Title_Warning);
        map.put("F_B_Showcase_Title_Danger", R.style.F_B_Showcase_Title_Danger);
        map.put("F_B_Showcase_Subtitle", R.style.F_B_Showcase_Subtitle);
        map.put("F_B_Tabbar_Normal", R.style.F_B_Tabbar_Normal);
        map.put("F_B_Tabbar_Pressed", R.style.F_B_Tabbar_Pressed);
        map.put("F_B_Infobar", R.style.F_B_Infobar);
        map.put("F_B_Infobar_Tips", R.style.F_B_Infobar_Tips);
        map.put("F_B_Infobar_Tips_Pressed", R.style.F_B_Infobar_Tips_Pressed);
        map.put("F_C_Showcase_Title_Normal", R.style.F_C_Showcase_Title_Normal);
        map.put("F_C_Showcase_Subtitle_Normal", R.style.F_C_Showcase_Subtitle_Normal);
        map.put("F_C_Showcase_Subtitle_Safe", R.style.F_C_Showcase_Subtitle_Safe);
        map.put("F_C_Showcase_Subtitle_Danger", R.style.F_C_Showcase_Subtitle_Danger);
        // The suffix case varies across the F_Btn_Loading keys (blue, purple and orange in
        // lowercase; Green, Red and White capitalised), and callers must pass that exact case:
        // "F_Btn_Loading_green" returns -1 while "F_Btn_Loading_Green" resolves.
        map.put("F_Btn_Loading_blue", R.style.F_Btn_Loading_blue);
        map.put("F_Btn_Loading_purple_empty", R.style.F_Btn_Loading_purple_empty);
        map.put("F_Btn_Loading_purple", R.style.F_Btn_Loading_purple);
        map.put("F_Btn_Loading_orange", R.style.F_Btn_Loading_orange);
        map.put("F_Btn_Loading_ink", R.style.F_Btn_Loading_ink);
        map.put("F_Btn_Loading_Green", R.style.F_Btn_Loading_Green);
        map.put("F_Btn_Loading_Red", R.style.F_Btn_Loading_Red);
        map.put("F_Btn_Loading_White", R.style.F_Btn_Loading_White);
        map.put("F_Btn_Loading_ing", R.style.F_Btn_Loading_ing);
        map.put("F_Btn_Switch_Open", R.style.F_Btn_Switch_Open);
        map.put("F_Btn_Switch_Warning", R.style.F_Btn_Switch_Warning);
        map.put("F_Btn_Switch_Closed", R.style.F_Btn_Switch_Closed);
        map.put("F_Toast", R.style.F_Toast);
        map.put("F_Link", R.style.F_Link);
        map.put("F_Input_Normal", R.style.F_Input_Normal);
        map.put("F_Input_Disable", R.style.F_Input_Disable);
        map.put("F_Icon_Text", R.style.F_Icon_Text);
        map.put("F_Tips_Title", R.style.F_Tips_Title);
        map.put("F_Text_Title", R.style.F_Text_Title);
        map.put("F_Text", R.style.F_Text);
        map.put("F_setting_data_big", R.style.F_setting_data_big);
        map.put("F_setting_data_small", R.style.F_setting_data_small);
        map.put("F_Keyboard_Number_Default", R.style.F_Keyboard_Number_Default);
        map.put("F_Keyboard_Number_Pressed", R.style.F_Keyboard_Number_Pressed);
        map.put("F_Step_Text_Default", R.style.F_Step_Text_Default);
        map.put("F_Step_Text_Focus", R.style.F_Step_Text_Focus);
        map.put("F_Open_Guide", R.style.F_Open_Guide);
        map.put("F_Floating_Title", R.style.F_Floating_Title);
        map.put("F_Floating_Text", R.style.F_Floating_Text);
        map.put("F_Floating_Sub_Text", R.style.F_Floating_Sub_Text);
        map.put("F_Floating_Number", R.style.F_Floating_Number);
        map.put("F_Floating_Unit", R.style.F_Floating_Unit);
        map.put("F_Floating_Number_Danger", R.style.F_Floating_Number_Danger);
        // The key carries a trailing space after Danger, and F_FLOATING_UNIT_DANGER below holds
        // the same spaced string. Lookups through the constant succeed, while the bare literal
        // "F_Floating_Unit_Danger" returns -1, so both strings have to change together if either
        // changes.
        map.put("F_Floating_Unit_Danger ", R.style.F_Floating_Unit_Danger);
        map.put("F_Floating_Process", R.style.F_Floating_Process);
        map.put("F_Floating_Function", R.style.F_Floating_Function);
        // The returned map is the single table instance; styleIds holds a reference to this same
        // object, not a copy.
        return map;
    }

    /**
     * Initialized once, during class initialization, by the call to buildStyleIdMap. The JVM
     * finishes that initialization before any static method of this class can run, so
     * lookupStyleId sees the filled table. No code here reassigns the field or changes the map
     * after this point, so later calls only read it.
     */
    private static HashMap<String, Integer> styleIds = buildStyleIdMap();

    /**
     * Each constant is the exact key string used in the table above, so passing it to
     * lookupStyleId resolves to the R.style value listed there; for instance F80_GREEN_LOW yields
     * R.style.f80_green_low. These are compile-time constants, so the compiler copies their values
     * into calling classes. If a value here changes, those callers take up the new string only
     * after they are recompiled.
     */
    public static final String F80_GREEN_LOW = "f80_green_low";
    public static final String F42_WHITE_S = "f42_white_s";
    public static final String F42_ORANGE_S = "f42_orange_s";
    public static final String F42_BLACK = "f42_black";
    public static final String F40_RED_S = "f40_red_s";
    public static final String F40_BLACK = "f40_black";
    public static final String F32_WHITE_S = "f32_white_s";
    public static final String F32_NORMAL_S = "f32_normal_s";
    public static final String F32_GREEN_S = "f32_green_s";
    public static final String F31_BLACK = "f31_black";
    public static final String F24_GRAY_55 = "f24_gray_55";
    public static final String F23_GRAY_55 = "f23_gray_55";
    public static final String F23_GRAY_77 = "f23_gray_77";
    public static final String F27_BLACK = "f27_black";
    public static final String F27_BLACK_00 = "f27_black_00";

    /**
     * This group follows the table's order from f30_normal down to f16_gray_low. Declaration order
     * has no effect on lookup; only the string values matter.
     */
    public static final String F30_NORMAL = "f30_normal";
    public static final String F30_WHITE_S = "f30_white_s";
    public static final String F30_GRAY = "f30_gray";
    public static final String F30_YELLOW = "f30_yellow";
    public static final String F28_NORMAL = "f28_normal";
    public static final String F28_BLACK = "f28_black";
    public static final String F28_WHITE_S = "f28_white_s";
    public static final String F28_PURPLE = "f28_purple";
    public static final String F28_SECONDARY = "f28_secondary";
    public static final String F28_RED_S = "f28_red_s";
    public static final String F26_BLACK = "f26_black";
    public static final String F26_GRAY = "f26_gray";
    public static final String F26_WHITE_S = "f26_white_s";
    public static final String F26_BLUE_S = "f26_blue_s";
    public static final String F26_COMMON = "f26_common";
    public static final String F24_SECONDARY = "f24_secondary";
    public static final String F24_BLUE = "f24_blue";
    public static final String F24_BLUE_S = "f24_blue_s";
    public static final String F24_WHITE_S = "f24_white_s";
    public static final String F24_WHITE_S_HALF = "f24_white_s_half";
    public static final String F24_NORMAL = "f24_normal";
    public static final String F24_GREEN = "f24_green";
    public static final String F24_RED = "f24_red";
    public static final String F24_RED_S = "f24_red_s";
    public static final String F24_BLACK = "f24_black";
    public static final String F24_GRAY = "f24_gray";
    public static final String F24_COMMON = "f24_common";
    public static final String F24_YELLOW = "f24_yellow";
    public static final String F24_GRAY_LOW = "f24_gray_low";
    public static final String F24_NORMAL_S = "f24_normal_s";
    public static final String F24_DISABLE_S = "f24_disable_s";
    public static final String F24_GREEN_LOW = "f24_green_low";
    public static final String F24_ORANGE = "f24_orange";
    public static final String F24_GRAY_77 = "f24_gray_77";
    public static final String F23_BLACK = "f23_black";
    public static final String F23_NORMAL = "f23_normal";
    public static final String F23_WHITE_S_80 = "f23_white_s_80";
    public static final String F23_WHITE = "f23_white";
    public static final String F23_WHITE_S = "f23_white_s";
    public static final String F23_GRAY_LOW = "f23_gray_low";
    public static final String F23_GRAY = "f23_gray";
    public static final String F23_GRAY_50 = "f23_gray_50";
    public static final String F23_GRAY_LOW_MIDDLE = "f23_gray_low_middle";
    public static final String F23_COMMON = "f23_common";
    public static final String F23_RED_LOW = "f23_red_low";
    public static final String F23_BLUE = "f23_blue";
    public static final String F23_GRAY_MIDDLE = "f23_gray_middle";
    public static final String F22_WHITE_S = "f22_white_s";
    public static final String F22_YELLOW = "f22_yellow";
    public static final String F22_GRAY = "f22_gray";
    public static final String F22_GREEN_LOW = "f22_green_low";
    public static final String F22_GREEN = "f22_green";
    public static final String F22_GRASS_GREEN = "f22_grass_green";
    public static final String F22_NORMAL = "f22_normal";
    public static final String F22_GRAY_LOW = "f22_gray_low";
    public static final String F22_BLACK = "f22_black";
    public static final String F22_COMMON = "f22_common";
    public static final String F22_ORANGE = "f22_orange";
    public static final String F22_SECONDARY = "f22_secondary";
    public static final String F22_SECONDARY_S = "f22_secondary_s";
    public static final String F22_BLUE = "f22_blue";
    public static final String F22_RED = "f22_red";
    public static final String F22_BLUE_S = "f22_blue_s";
    public static final String F22_DISABLE_S = "f22_disable_s";
    public static final String F22_DISABLE = "f22_disable";
    public static final String F20_BLUE = "f20_blue";
    public static final String F20_GREEN = "f20_green";
    public static final String F20_GRASS_GREEN = "f20_grass_green";
    public static final String F20_COMMON = "f20_common";
    public static final String F20_BLACK = "f20_black";
    public static final String F20_WHITE_S = "f20_white_s";
    public static final String F20_GRAY = "f20_gray";
    public static final String F19_GRAY = "f19_gray";
    public static final String F19_GREEN = "f19_green";
    public static final String F19_GRAY_MIDDLE = "f19_gray_middle";
    public static final String F19_GRAY_LOW = "f19_gray_low";
    public static final String F18_WHITE = "f18_white";
    public static final String F18_GRAY_LOW = "f18_gray_low";
    public static final String F18_COMMON = "f18_common";
    public static final String F18_BLACK = "f18_black";
    public static final String F18_GRAY = "f18_gray";
    public static final String F18_WHITE_S = "f18_white_s";
    public static final String F18_SECONDARY = "f18_secondary";
    public static final String F18_GREEN = "f18_green";
    public static final String F18_BLUE = "f18_blue";
    public static final String F18_YELLOW = "f18_yellow";
    public static final String F18_RED_LOW = "f18_red_low";
    public static final String F18_RED = "f18_red";
    public static final String F18_TIPS_S = "f18_tips_s";
    public static final String F18_NORMAL = "f18_normal";
    public static final String F17_WHITE_S = "f17_white_s";
    public static final String F17_GRAY = "f17_gray";
    public static final String F17_GRAY_LOW = "f17_gray_low";
    public static final String F16_INPUTPROMPT = "f16_inputprompt";
    public static final String F16_WHITE = "f16_white";
    public static final String F16_SECONDARY = "f16_secondary";
    public static final String F16_GRAY_LOW = "f16_gray_low";
    /**
     * Alias constants: F_C_SHOWCASE_TITLE and F_D_SHOWCASE_TITLE are different names that resolve
     * to the same id, so comparing the ids returned by lookupStyleId cannot tell them apart.
     */
    public static final String F_C_SHOWCASE_TITLE_TIPS = "F_C_Showcase_Title_Tips";
    public static final String F_C_SHOWCASE_TITLE = "F_C_Showcase_Title";
    public static final String F_C_SHOWCASE_SUBTITLE = "F_C_Showcase_Subtitle";
    public static final String F_D_SHOWCASE_TITLE = "F_D_Showcase_Title";
    public static final String F_ACCELERATE_LIST_NORMAL = "F_accelerate_list_normal";
    public static final String F_ACCELERATE_LIST_WARNING = "F_accelerate_list_warning";
    public static final String F_POP_UP_TITLE_BLUE = "F_Pop_Up_Title_Blue";
    public static final String F_POP_UP_TITLE_WHITE = "F_Pop_Up_Title_White";
    public static final String F_POP_UP_DETAIL = "F_Pop_Up_Detail";
    public static final String F_POP_UP_TIPS = "F_Pop_Up_Tips";
    public static final String F_POP_UP_BTN_BLUE = "F_Pop_Up_Btn_Blue";
    public static final String F_POP_UP_BTN_NORMAL = "F_Pop_Up_Btn_Normal";
    public static final String F_POP_UP_LOADING = "F_Pop_Up_Loading";
    public static final String F_TITLEBAR_TITLE = "F_Titlebar_Title";
    public static final String F_TOOLBAR_BLUE_NORMAL = "F_Toolbar_Blue_Normal";
    public static final String F_TOOLBAR_BLACK_NORMAL = "F_Toolbar_Black_Normal";
    public static final String F_TOOLBAR_WHITE_NORMAL = "F_Toolbar_White_Normal";
    public static final String F_TOOLBAR_WHITE_DISABLE = "F_Toolbar_White_Disable";
    public static final String F_LIST_TITLE = "F_List_Title";
    public static final String F_LIST_SUBTITLE_NORMAL = "F_List_SubTitle_Normal";
    public static final String F_LIST_SUBTITLE_RED = "F_List_SubTitle_Red";
    public static final String F_LIST_SUBTITLE_BLUE = "F_List_SubTitle_Blue";
    public static final String F_LIST_SUBTITLE_WARNING = "F_List_SubTitle_Warning";
    public static final String F_LIST_SUBTITLE_DANGER = "F_List_SubTitle_Danger";
    public static final String F_LIST_DETAIL_NORMAL = "F_List_Detail_Normal";
    public static final String F_LIST_DETAIL_BLUE = "F_List_Detail_Blue";
    public static final String F_DROPLIST_TITLE = "F_DropList_Title";
    /**
     * Holds lowercase normal to match the table key exactly; the string F_DropList_SubTitle_Normal
     * would make lookupStyleId return -1.
     */
    public static final String F_DROPLIST_SUBTITLE_NORMAL = "F_DropList_SubTitle_normal";
    public static final String F_DROPLIST_SUBTITLE_WARNING = "F_DropList_SubTitle_Warning";
    public static final String F_DROPLIST_SUBTITLE_DANGER = "F_DropList_SubTitle_Danger";
    public static final String F_DROPLIST_DETAIL = "F_DropList_Detail";
    public static final String F_A_SHOWCASE_TITLE = "F_A_Showcase_Title";
    public static final String F_A_SHOWCASE_SUBTITLE_NORMAL = "F_A_Showcase_SubTitle_Normal";
    public static final String F_A_SHOWCASE_SUBTITLE_BLUE = "F_A_Showcase_SubTitle_Blue";
    public static final String F_A_SHOWCASE_SUBTITLE_GREEN = "F_A_Showcase_SubTitle_Green";
    public static final String F_A_SHOWCASE_SUBTITLE_RED = "F_A_Showcase_SubTitle_Red";
    public static final String F_B_SHOWCASE_TITLE_NORMAL = "F_B_Showcase_Title_Normal";
    public static final String F_B_SHOWCASE_TITLE_WARNING = "F_B_Showcase_Title_Warning";
    public static final String F_B_SHOWCASE_TITLE_DANGER = "F_B_Showcase_Title_Danger";
    public static final String F_B_SHOWCASE_SUBTITLE = "F_B_Showcase_Subtitle";
    public static final String F_B_TABBAR_NORMAL = "F_B_Tabbar_Normal";
    public static final String F_B_TABBAR_PRESSED = "F_B_Tabbar_Pressed";
    public static final String F_B_INFOBAR = "F_B_Infobar";
    public static final String F_B_INFOBAR_TIPS = "F_B_Infobar_Tips";
    public static final String F_B_INFOBAR_TIPS_PRESSED = "F_B_Infobar_Tips_Pressed";
    public static final String F_C_SHOWCASE_TITLE_NORMAL = "F_C_Showcase_Title_Normal";
    public static final String F_C_SHOWCASE_SUBTITLE_NORMAL = "F_C_Showcase_Subtitle_Normal";
    public static final String F_C_SHOWCASE_SUBTITLE_SAFE = "F_C_Showcase_Subtitle_Safe";
    public static final String F_C_SHOWCASE_SUBTITLE_DANGER = "F_C_Showcase_Subtitle_Danger";
    /**
     * These button constants are declared in a different order from the table, which has no
     * effect, because each one is matched by its string value alone.
     */
    public static final String F_BTN_LOADING_PURPLE_EMPTY = "F_Btn_Loading_purple_empty";
    public static final String F_BTN_LOADING_BLUE = "F_Btn_Loading_blue";
    public static final String F_BTN_LOADING_PURPLE = "F_Btn_Loading_purple";
    public static final String F_BTN_LOADING_ORANGE = "F_Btn_Loading_orange";
    public static final String F_BTN_LOADING_INK = "F_Btn_Loading_ink";
    public static final String F_BTN_LOADING_GREEN = "F_Btn_Loading_Green";
    public static final String F_BTN_LOADING_RED = "F_Btn_Loading_Red";
    public static final String F_BTN_LOADING_WHITE = "F_Btn_Loading_White";
    public static final String F_BTN_LOADING_ING = "F_Btn_Loading_ing";
    public static final String F_BTN_SWITCH_OPEN = "F_Btn_Switch_Open";
    public static final String F_BTN_SWITCH_WARNING = "F_Btn_Switch_Warning";
    public static final String F_BTN_SWITCH_CLOSED = "F_Btn_Switch_Closed";
    public static final String F_TOAST = "F_Toast";
    public static final String F_LINK = "F_Link";
    public static final String F_INPUT_NORMAL = "F_Input_Normal";
    public static final String F_INPUT_DISABLE = "F_Input_Disable";
    public static final String F_ICON_TEXT = "F_Icon_Text";
    public static final String F_TIPS_TITLE = "F_Tips_Title";
    public static final String F_TEXT_TITLE = "F_Text_Title";
    public static final String F_TEXT = "F_Text";
    public static final String F_SETTING_DATA_BIG = "F_setting_data_big";
    public static final String F_SETTING_DATA_SMALL = "F_setting_data_small";
    public static final String F_KEYBOARD_NUMBER_DEFAULT = "F_Keyboard_Number_Default";
    public static final String F_KEYBOARD_NUMBER_PRESSED = "F_Keyboard_Number_Pressed";
    public static final String F_STEP_TEXT_DEFAULT = "F_Step_Text_Default";
    public static final String F_STEP_TEXT_FOCUS = "F_Step_Text_Focus";
    public static final String F_OPEN_GUIDE = "F_Open_Guide";
    public static final String F_FLOATING_TITLE = "F_Floating_Title";
    public static final String F_FLOATING_TEXT = "F_Floating_Text";
    public static final String F_FLOATING_SUB_TEXT = "F_Floating_Sub_Text";
    public static final String F_FLOATING_NUMBER = "F_Floating_Number";
    public static final String F_FLOATING_UNIT = "F_Floating_Unit";
    public static final String F_FLOATING_NUMBER_DANGER = "F_Floating_Number_Danger";
    /**
     * The trailing space is part of the value and matches the spaced key in the table. Trimming it
     * here but not in the key, or the reverse, makes lookupStyleId return -1 for this constant.
     */
    public static final String F_FLOATING_UNIT_DANGER = "F_Floating_Unit_Danger ";
    public static final String F_FLOATING_PROCESS = "F_Floating_Process";
    /**
     * A new style needs a put in buildStyleIdMap before lookupStyleId can find it. A constant
     * declared here alone only supplies the string, and looking it up still returns -1.
     */
    public static final String F_FLOATING_FUNCTION = "F_Floating_Function";

}
