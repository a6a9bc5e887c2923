/*
 * A Retrofit callback that applies a fetched LAN config to an EcSdkConfig. Only HTTP 200 stores
 * the body into sdkConfig.privateEcConfig and shows a success toast naming the file. Any other
 * status, or a transport failure, shows an error toast and removes KEY_FAKE_SDK_CONFIG from the
 * default SPUtils store.
 */
package net.fennora.sytaren.config

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import net.fennora.sytaren.config.local.EcConfigData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EcConfigCallback(
    private val configName: String,
    private val sdkConfig: EcSdkConfig
) : Callback<EcConfigData?> {
    override fun onResponse(call: Call<EcConfigData?>, response: Response<EcConfigData?>) {
        // Other 2xx codes, such as 204, also take the failure branch.
        if (response.code() == 200) {
            ToastUtils.showShort("读取局域网网络配置 $configName.json 成功")
            sdkConfig.privateEcConfig = response.body()
        } else {
            ToastUtils.showShort("读取局域网网络配置失败")
            SPUtils.getInstance().remove("KEY_FAKE_SDK_CONFIG")
        }
    }

    override fun onFailure(call: Call<EcConfigData?>, throwable: Throwable) {
        ToastUtils.showShort("读取局域网网络配置失败，原因: ${throwable.message}")
        SPUtils.getInstance().remove("KEY_FAKE_SDK_CONFIG")
    }
}
