package unnamed;

/**
 * 状态监听器
 * */
public interface StateListener {
   /**
    * 状态变化回调
    * @param id 状态ID,说明状态变化
    * @param state 当前状态
    *
    * */
    void onStatusChanged(int id, boolean state);

}
