package app.dispatch;

public interface StateListener {
    /**
     * As an interface constant, it is built once and shared by every implementer.
     */
    public static final com.bytedance.ttnet.config.g_2 DEFAULT_CONFIG = new com.bytedance.ttnet.config.g_2(1);

    void onReady();

    void onRelease();
}
