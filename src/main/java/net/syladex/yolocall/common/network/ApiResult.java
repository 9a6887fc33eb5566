/*
 * Gson model of an API response (error, data, msg) that also carries a loaded flag and the OkHttp
 * Call it belongs to. Success means only that code is 0. The default of -1 therefore makes an
 * unfilled result count as a failure. The set overloads copy values in and mark the result loaded,
 * while setDataAndCall and reset clear the flag.
 */
package net.syladex.yolocall.common.network;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.base.result.Task2;

import okhttp3.Call;

/**
 * Model class which represents a api result.
 */

public class ApiResult<TResult> extends Task2<TResult>
{
    /* ------------------------------------------------------------------------------------------ *\
            {Fields}
    \* ------------------------------------------------------------------------------------------ */

    @SerializedName("error")
    private int code = -1;
    /**
     * Public, unlike the other fields; Gson fills it from the "data" key using the type built in
     * ResponseHandler.
     */
    @SerializedName("data")
    public TResult data = null;
    @SerializedName("msg")
    private String message = null;
    /**
     * Not annotated, and set only through the methods below.
     */
    private boolean loaded = false;
    private Call call = null; // The call related to this result.

    /* ------------------------------------------------------------------------------------------ *\
            {Properties}
    \* ------------------------------------------------------------------------------------------ */

    @Override
    public boolean isCompleted()
    {
        // Every client-side code used in this package (-11, -13 to -17) and the default -1 are
        // failures.
        return code == 0;
    }

    @Override
    public TResult getResult()
    {
        return data;
    }

    public void setData(TResult data)
    {
        this.data = data;
    }

    @Override
    public int getErrorCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    /**
     * Get related call object.
     */
    public Call getCall()
    {
        return call;
    }

    /**
     * Set the call object related to this task.
     */
    public void setCall(Call call)
    {
        this.call = call;
    }

    /**
     * Set the loaded flag to false.
     */
    public ApiResult<TResult> reset()
    {
        this.loaded = false;
        return this;
    }

    /* ------------------------------------------------------------------------------------------ *\
            {Methods<Interface>}
    \* ------------------------------------------------------------------------------------------ */

    public ApiResult<TResult> setDataAndCall(TResult data, Call call)
    {
        // Clears loaded but leaves code and message as they were, so a failed code from earlier is
        // kept.
        this.loaded = false;
        this.data = data;
        this.call = call;
        return this;
    }

    public ApiResult<TResult> set(Task2<TResult> result)
    {
        // Copies all three values from any Task2, including another ApiResult.
        this.loaded = true;
        this.code = result.getErrorCode();
        this.data = result.getResult();
        this.message = result.getMessage();
        return this;
    }

    public ApiResult<TResult> set(int errorCode, TResult data, String message)
    {
        this.loaded = true;
        this.code = errorCode;
        this.data = data;
        this.message = message;
        return this;
    }

    public ApiResult<TResult> set(TResult data)
    {
        // The code is left untouched, so isCompleted stays false unless the code was already 0.
        this.loaded = true;
        this.data = data;
        return this;
    }
}
