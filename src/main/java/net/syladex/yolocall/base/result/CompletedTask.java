/*
 * Gives Task2 a mutable form whose fields are filled through setters. Defaults are not completed,
 * a null result, the IntSentinel.VALUE error code and a null message. Each setter changes only its
 * own field, so isCompleted does not turn true from setting a result or an error code.
 */
package net.syladex.yolocall.base.result;

import net.syladex.yolocall.base.constants.IntSentinel;

public class CompletedTask<TResult>  extends Task2<TResult>{

    private boolean             completed = false;

    private TResult             result = null;;
    
    private int                 errorCode = IntSentinel.VALUE;
    private String              message = null;
    
    /**
     * 是否完成
     * 
     * @return
     */
    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * 设置是否完成
     * 
     * @param completed
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
    
    @Override
    public TResult getResult() {
        return result;
    }

    public void setResult(final TResult result) {
        this.result = result;
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    


    /**
     * 获取错误信息
     * 
     * @return 错误信息
     */
    @Override
    public String getMessage() {
        return this.message;
    }


    /**
     * 设置错误信息
     * 
     * @param message 错误信息
     */
    public void setMessage(final String message) {
        this.message = message;
    }
}
