/*
 * Turns a switch for a module on or off through setSwitch. The result code and the returned list
 * of RealState entries go to the callback. The session is read inside the helper, which request
 * runs within ApiTool.launchIO.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.api.ApiTool.request
import com.lorrelix.social.arab.api.ApiTool.session
import com.lorrelix.social.arab.base.WeakBiConsumer

/**
 * 设置状态
 * @param callback (result. states)
 * @param module 类型
 * @param enable 是否启用
 */
fun setRealState(callback: WeakBiConsumer<Int, List<RealState>?>, module: Int, enable: Boolean) {
    ApiTool.launchIO {
        val r = request { setRealStateResult(module, enable) }
        val list = r.data?.list
        callback.accept(r.result, list)
    }
}

private suspend fun setRealStateResult(
    module: Int,
    enable: Boolean,
): ApiResult<ApiList<RealState>> {
    val session = session()
    return getApiService().setSwitch(
        session,
        module,
        enable
    )
}
