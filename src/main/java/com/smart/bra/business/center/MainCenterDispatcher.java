/*
 * Routes incoming main-center messages to Center handlers listed in an XML resource.
 * parseCenterCommand turns a Packet or an OfflineMsg into the Command used for routing.
 * getCenterClassNames reads the handler class names.
 */
package com.smart.bra.business.center;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.selvolor.common.cc.center.BaseCenterDispatcher;
import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;
import com.smart.bra.business.R;
import com.smart.bra.business.entity.OfflineMsg;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 主中央分发器，负责将消息分发给各个Center处理单元
 */
public class MainCenterDispatcher extends BaseCenterDispatcher {

	private static final String TAG = "MainCenterDispatcher";
	
	public MainCenterDispatcher(Context context) {
		super(context);
	}

	@Override
	protected <T> Command parseCenterCommand(T param) {
		if (param == null) {
			Logger.w(TAG, "param is null.");
			return null;
		}
		
		if (param instanceof Packet) {
			Packet packet = (Packet) param;
			return packet.getHead().getCommand();
		} else if (param instanceof OfflineMsg) {
			OfflineMsg offlineMsg = (OfflineMsg) param;
			// The notice type and function number are parsed from strings, e.g. "8" and "7".
			// Non-numeric text, or a type outside -128..127, makes parseByte throw
			// NumberFormatException, which is not caught here.
			return new Command(
					Byte.parseByte(offlineMsg.getNoticeType()), 
					Short.parseShort(offlineMsg.getNoticeFuncNo()));
		} else {
			Logger.w(TAG, "param is invalid.");
			return null;
		}
	}

	@Override
	protected List<String> getCenterClassNames() {
		List<String> centerClassNameList = new ArrayList<String>();
		
		XmlResourceParser xmlResourceParser = getApplication().getResources().getXml(R.xml.smart_bra_biz_main_centers);
	    
		try {
			int eventType = xmlResourceParser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	if (eventType == XmlPullParser.START_TAG) {
	        		// Tag names match without regard to case, and a Center tag with no class
	        		// attribute adds null to the list.
	        		if ("Center".equalsIgnoreCase(xmlResourceParser.getName())) {
	        			String className = xmlResourceParser.getAttributeValue(null, "class"); // 获取节点属性值
	        			centerClassNameList.add(className);
	        		}
	        	}
	            eventType = xmlResourceParser.next(); // 下一个节点
	        }
	        
		} catch (Exception e) {
			// On a parse failure, the names collected so far are still returned.
			Logger.e(TAG, "Failed to load centers.", e);
		} finally {
			xmlResourceParser.close();
		}
		return centerClassNameList;
	}
}
