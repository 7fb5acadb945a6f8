package master.flame.danmaku.danmaku.model;

/**
 * 弹幕背景类型
 */
public interface DanmaBackType {

    /**
     * 管理默认背景
     */
    public static final int MANAGER = 0x01;
    /**
     * 管理小男生背景
     */
    public static final int MANAGER_SMALL_M_GLOZE = 0x02;
    /**
     * 管理大男生背景
     */
    public static final int MANAGER_BIG_M_GLOZE = 0x03;
    /**
     *
     * 管理聊天框背景
     */
    public static final int MANAGER_CHAT_BOX = 0x04;
    /**
     * 管理小女生背景
     */
    public static final int MANAGER_SMALL_W_GLOZE = 0x05;

    /**
     * 管理大女生背景
     */
    public static final int MANAGER_BIG_W_GLOZE = 0x06;

    /**
     * 主播弹幕背景
     */
    public static final int KOL_GLOZE = 0x07;



}
