package unnamed;

/**
 * 定位状态常量
 */
public class LocateState {

    /**
     * Only distinctness matters; callers compare these with ==.
     */
    public static final int LOCATING = 111; //定位中
    public static final int LOCATE_FAILED = 666; //定位失败
    public static final int LOCATED = 888; //定位成功
}
