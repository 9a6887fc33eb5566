package net.syladex.yolocall.base.result;

/**
 * 用于表示异步操作的结果。
 *
 * @see TaskDispatcher
 */
public abstract class Task2<TResult> {

    /**
     * task是否完成
     *
     * @return true，操作已完成；否则，false。
     */
    public abstract boolean isCompleted();
    
    /**
     * 获取操作的结果。
     *
     * @return 异步操作的结果。
     */
    public abstract TResult getResult();

    /**
     * 获取错误码。
     *
     * @return 错误码。
     */
    public abstract int getErrorCode();

    /**
     * 获取错误信息。
     *
     * @return 错误信息。
     */
    public abstract String getMessage();

}
