/*
 * Single-method contract for an operation that is started by calling execute2.
 */
package unnamed;

public interface Operation {

    /**
     * 开始运行操作
     */
    void execute2();
}
