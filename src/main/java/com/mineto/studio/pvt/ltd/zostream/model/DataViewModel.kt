/*
 * Holds a LatestModel list as observable LiveData. setModels assigns value, so it must be called
 * on the main thread, and observers receive the new list.
 */
package com.mineto.studio.pvt.ltd.zostream.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DataViewModel : ViewModel() {
    private val _models = MutableLiveData<List<LatestModel>>()
    val models: LiveData<List<LatestModel>> get() = _models

    fun setModels(models: List<LatestModel>) {
        _models.value = models
    }
}
