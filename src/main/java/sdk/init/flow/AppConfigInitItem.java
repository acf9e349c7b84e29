/*
 * Flow step that posts device capacity and the app id to the config endpoint and finishes only
 * from the network callback. On success the response JSON is parsed into a GameSDKOption and
 * stored through OptionPrefs; on error nothing is stored. Both paths refresh the real-name helper
 * before calling finish().
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.realName.helper.RealNameHelper;

import app.config.GamePaths;
import app.settings.AppIdManager;
import sdk.config.store.GameOptionStore.OptionPrefs;

import org.json.JSONObject;

/**
 * AppConfig请求步骤：请求AppConfig接口，应用返回的配置参数
 */
public class AppConfigInitItem extends FlowItem {

    @Override
    public void doIt() {
        // doIt does not call finish() itself; the step ends only when one of the two callbacks
        // below runs.
        requestAppConfig();
    }

    /**
     * 请求AppConfig配置
     */
    private void requestAppConfig() {
        // CPU频率，单位MHz
        int cpuFreqMHz = DeviceUtils.getCPUMaxFreqKHz() / 1000;

        // 设备总内存，单位MB
        long ramMemMB = DeviceUtils.getTotalMemory() / (1024 * 1024);

        // ram_mem is total bytes divided by 1024*1024 and cpu_freq is the maximum kHz divided by
        // 1000, both with integer division; for example, 4,294,967,296 bytes gives 4096 and
        // 3,000,000 kHz gives 3000.
        CoreNetClient.post(GamePaths.CONFIG_PATH)
                .param("sup_record_screen", "1")
                .param("ram_mem", ramMemMB)
                .param("cpu_freq", cpuFreqMHz)
                .param("appID", AppIdManager.getAppId())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetError(ACoreRequestPost request,
                                           CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        RealNameHelper.refresh();
                        finish();
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost request,
                                             CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        RealNameHelper.refresh();
                        // response.data is parsed as is, and the options are stored before
                        // finish() is called.
                        OptionPrefs.applyOptions(GameSDKOption.parse(response.data));
                        finish();
                    }
                });
    }

    @Override
    public String toString() {
        return "AppConfigInit";
    }
}
