package account.login;

/**
 * 单例宿主类
 */
public class SharedInstance {

    /**
     * The instance is created on first getInstance call; class initialization creates it exactly
     * once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static SharedInstance instance = new SharedInstance();
    }

    /**
     * 获取实例对象
     */
    public static SharedInstance getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 将构造方法私有
     */
    private SharedInstance() {
    }


}
