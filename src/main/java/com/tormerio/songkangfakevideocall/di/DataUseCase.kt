/*
 * Wraps the repository's more-apps fetch in ResultData.Success; a thrown network error propagates
 * instead of becoming a result.
 */
package com.tormerio.songkangfakevideocall.di

import com.tormerio.songkangfakevideocall.model.MoreApps
import com.tormerio.songkangfakevideocall.model.ResultData

class DataUseCase constructor(private val mainRepository: NetworkRepository) {
    suspend fun getAllMoreApps(): ResultData<MoreApps> {
        return ResultData.Success(mainRepository.getAllMoreApps())
    }
}
