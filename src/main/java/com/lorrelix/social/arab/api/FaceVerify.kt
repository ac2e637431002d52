/*
 * Sends the face-verification bizToken and megData with the current session through
 * ApiTool.instance.request, then passes the result code and the possibly null FaceVerifyInfo to
 * the callback.
 */
package com.lorrelix.social.arab.api

import com.lorrelix.social.arab.api.ApiTool.getApiService
import com.lorrelix.social.arab.api.ApiTool.session
import com.lorrelix.social.arab.base.WeakBiConsumer

/**
 * @usage 人脸认证信息发送给服务器
 */
suspend fun faceVerify(
    callback: WeakBiConsumer<Int, FaceVerifyInfo?>,
    bizToken: String,
    megData: String
) {
    ApiTool.instance.request {
        getApiService().verifyFace(
            session(),
            bizToken,
            megData
        )
    }.apply {
        callback.accept(result, data)
    }
}
