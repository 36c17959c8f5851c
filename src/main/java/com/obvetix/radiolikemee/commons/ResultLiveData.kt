/*
 * Delivers a value once: setValue sends a valid wrapper, then postValue queues an invalid empty
 * one.
 */
package com.obvetix.radiolikemee.commons

import androidx.lifecycle.LiveData

class ResultLiveData<T> : LiveData<SingleDataWrapper<T>>() {

    fun emit(data: T) {
        super.setValue(SingleDataWrapper(true, data))
        super.postValue(SingleDataWrapper(false, null))
    }
}
