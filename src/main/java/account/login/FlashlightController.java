package account.login;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The camera torch, switched through CameraManager. The torch state is followed through a torch
 * callback, so a torch turned on elsewhere is turned off by toggle().
 */
public class FlashlightController {

    private static FlashlightController sInstance;

    private final CameraManager cameraManager;
    private String cameraId;
    private volatile boolean torchOn;

    public static synchronized FlashlightController getInstance() {
        if (sInstance == null) {
            sInstance = new FlashlightController(AppContextHolder.getContext());
        }
        return sInstance;
    }

    private FlashlightController(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraId = findTorchCamera();
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean enabled) {
                if (id.equals(cameraId)) {
                    torchOn = enabled;
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private String findTorchCamera() {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void toggle() {
        setTorch(!torchOn);
    }

    public void turnOff() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            torchOn = on;
        } catch (CameraAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
