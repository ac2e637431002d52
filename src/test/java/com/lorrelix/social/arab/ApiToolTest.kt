/*
 * Checks that ApiTool.request turns a call that cannot connect into a result of Int.MIN_VALUE
 * instead of throwing.
 */
package com.lorrelix.social.arab

import app.api.ApiService
import com.lorrelix.social.arab.api.ApiTool
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.ServerSocket

class ApiToolTest : AppTest() {
    @Test
    fun aServerThatIsDownGivesMinValue() {
        // Port 0 picks a free port, and use closes the socket at once, so nothing listens there
        // when the call is made.
        val port = ServerSocket(0).use { it.localPort }
        val down = Retrofit.Builder().baseUrl("http://127.0.0.1:$port/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        val result = runBlocking { ApiTool.request { down.getVerificationCode(500000009, "966", 2) } }
        assertEquals(Int.MIN_VALUE, result.result)
    }
}
