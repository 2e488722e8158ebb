/*
 * Works for the base dispatcher: it pulls the Command out of each Packet, and it lists the center
 * classes to load. The list comes from the smart_bra_biz_ble_centers XML resource, which the code
 * walks with a pull parser, taking the class attribute of every Center element in document order.
 */
package com.smart.bra.business.ble.connector;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.selvolor.common.ble.center.BaseCenterDispatcher;
import com.selvolor.common.ble.data.entity.Command;
import com.selvolor.common.ble.data.entity.Packet;
import com.selvolor.common.log.Logger;
import com.smart.bra.business.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行包的解析并分发
 *
 */
public class MainCenterDispatcher extends BaseCenterDispatcher {

    private static final String TAG = "MainCenterDispatcher";

    public MainCenterDispatcher(Context application) {
        super(application);
    }

    @Override
    protected <T> Command parseCenterCommand(T param) {
        // Returns null for a null or non-Packet parameter, so callers must handle a missing
        // command.
        Command command = null;
        if (null == param) {
            Logger.w(TAG, "param is null.");
        }
        else if (param instanceof Packet) {
            Packet packet = (Packet) param;
            command = packet.getBody().getCommand();
        }
        else {
            Logger.w(TAG, "param is invalid.");
        }

        return command;
    }

    @Override
    protected List<String> getCenterClassNames() {
        List<String> classNames = new ArrayList<String>();
        XmlResourceParser parser = getApplication().getResources()
                .getXml(R.xml.smart_bra_biz_ble_centers);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                // 开始XML解析
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The tag name is matched case-insensitively. A Center element without a
                        // class attribute adds null to the list.
                        if ("Center".equalsIgnoreCase(parser.getName())) {
                            classNames.add(parser.getAttributeValue(null, "class"));
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // On any parse error the names collected so far are still returned, and the finally
            // block closes the parser in every case.
            Logger.e(TAG, "Failed to load centers.", e);
        } finally {
            parser.close();
        }
        return classNames;
    }

}
