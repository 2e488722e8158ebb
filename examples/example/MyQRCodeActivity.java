package example;

import com.google.widget.zxing.BaseTargetQRCodeActivity;
import com.selvolor.common.app.BaseApplication;
import com.smart.bra.phone.R;

/**
 * Shows the signed-in user's own code. Started with the extra "TARGET_NAME", the name shown above
 * the code.
 */
public class MyQRCodeActivity extends BaseTargetQRCodeActivity {

    /** "command code:app name;device type;parameters", which Parser reads back from a scan. */
    @Override
    protected String getQRCodeContent() {
        BaseApplication app = (BaseApplication) getApplication();
        return "1001:" + app.getName() + ";" + app.getDeviceType().value() + ";" + getIntent().getStringExtra("TARGET_NAME");
    }

    @Override
    protected boolean needRefreshWhenFirstIn() {
        return false;
    }

    /** Content kept elsewhere would be fetched here, ending with refreshQRCodeContent(success). */
    @Override
    protected void getQRCodeInfoFromServer() {
        refreshQRCodeContent(true);
    }

    @Override
    protected int getQRImageCenterLogoResId() {
        return R.drawable.smart_bra_phone_bodystyle_laucher_logo;
    }

    @Override
    protected Object getTargetPhoto() {
        return R.drawable.smart_bra_phone_bodystyle_laucher_logo;
    }

    @Override
    protected String getSaveQRCodeDirectory() {
        return getExternalFilesDir(null).getPath();
    }
}
