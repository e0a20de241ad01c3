/*
 * Opens a WeChat mini program by id through the WeChat open SDK, creating a fresh API handle on
 * each call.
 */
package account.login;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.jvm.internal.Intrinsics;

/**
 * 微信小程序启动
 */
public final class MiniProgramLauncher {

    public static final MiniProgramLauncher instance = new MiniProgramLauncher();   // 单例

    private MiniProgramLauncher() {
    }

    /**
     * 启动微信小程序
     *
     * @param miniProgramId 微信小程序id
     */
    public final void launchMiniProgram(Context ctx, String miniProgramId) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(miniProgramId, "miniProgramId");

        IWXAPI wxapi = WXAPIFactory.createWXAPI(ctx, "WX_APP_ID_PLACEHOLDER");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // userName carries the mini program id; the boolean result of sendReq is discarded, so
        // callers cannot tell whether WeChat accepted the request.
        req.userName = miniProgramId;
        req.miniprogramType = 0;
        wxapi.sendReq(req);
    }
}
