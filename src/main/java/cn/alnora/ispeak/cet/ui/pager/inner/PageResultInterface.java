/*
 * Result page contract that initialises from an untyped entity and has an exist hook.
 */
package cn.alnora.ispeak.cet.ui.pager.inner;

public interface PageResultInterface {

    /**
     * 结果页 UI 初始化
     */
    void resultPageInit(Object trainsEntity);


    void exist();

}
