/*
 * ApiResult subclass that tracks completion in its own resolved flag instead of the inherited
 * loaded flag. Its set and reset overrides forward to resolveWith, resolveFrom and resetFlags.
 */
package net.syladex.yolocall.common.network;

import net.syladex.yolocall.base.result.Task2;

public class ResultBuilder<TResult> extends ApiResult<TResult>
{
    private boolean resolved = false;

    @Override
    public ApiResult set(int code, Object data, String message)
    {
        // The cast is unchecked, so data of the wrong type fails only later, where it is used.
        return resolveWith(code, (TResult)data, message);
    }

    @Override
    public ApiResult set(Task2 result)
    {
        return resolveFrom(result);
    }

    @Override
    public ApiResult reset()
    {
        return resetFlags();
    }

    @Override
    public boolean isLoaded()
    {
        // ApiResult.setDataAndCall writes the parent's field directly, so it does not clear this
        // flag.
        return resolved;
    }

    @Override
    public void setLoaded(boolean loaded)
    {
        resolved = loaded;
    }

    public ResultBuilder<TResult> resetFlags()
    {
        resolved = false;
        return this;
    }

    public ResultBuilder<TResult> resolveFrom(Task2<TResult> result)
    {
        resolved = true;
        setCode(result.getErrorCode());
        setData(result.getResult());
        setMessage(result.getMessage());
        return this;
    }

    public ResultBuilder<TResult> resolveWith(int code, TResult result, String message)
    {
        resolved = true;
        setCode(code);
        setData(result);
        setMessage(message);
        return this;
    }
}
