package example;

import com.google.widget.zxing.BaseQRCodeLauncherActivity;

/**
 * Opened by a scanned link of the app's scheme (intent-filter in caller-manifest.xml); on its first
 * resume it hands a code made for this app and device type to BaseApplication.onQRCodeScanned.
 */
public class MyQRCodeLauncherActivity extends BaseQRCodeLauncherActivity {

    @Override
    public String getScheme() {
        return "smartbra";
    }
}
