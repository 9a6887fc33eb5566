package net.syladex.yolocall.base.result;

/**
 * Receives zero or more progress values per update.
 */
public interface ProgressListener<TResult> {

    /**
     * 处理进度更新
     * @param values 更新的进度信息
     */
    void onProgress(TResult... values);
}
