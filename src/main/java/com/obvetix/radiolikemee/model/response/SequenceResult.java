/*
 * Envelope whose "result" key holds the sequence list, which a caller can read or replace.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SequenceResult
{
    @SerializedName("result")
    @Expose
    public SequenceList result = null;

    public SequenceList getResult()
    {
        return result;
    }

    /**
     * Replaces the parsed list with the given one by reference, with no copy and no null check.
     */
    public void setResult(SequenceList result)
    {
        this.result = result;
    }
}
