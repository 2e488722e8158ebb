/*
 * Loads province and city reference data from two text assets into their tables through one
 * process-wide instance. copyData reads each asset line by line and turns each trimmed, non-empty
 * line into an entity with getProvince or getCity. Lines that fail to parse are skipped. It then
 * writes both lists through the province and city helpers, and calls both deletes if either write
 * falls short. Any exception instead ends the application through exit. The method is
 * synchronized, so only one import runs at a time.
 */
package com.smart.bra.business.discovery;

import android.content.Context;

import com.selvolor.common.app.BaseApplication;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.Util;
import com.smart.bra.business.db.CityDbHelper;
import com.smart.bra.business.db.ProvinceDbHelper;
import com.smart.bra.business.entity.City;
import com.smart.bra.business.entity.Province;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityManager {
	private static final String TAG = "CityManager";
	/**
	 * Field separator in both asset files: the four-per-em space, U+2005.
	 */
	private static final String SPECIAL_CHARS = "\u2005";
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String HG_PROVINCE_LOG = "HG_Province.log";
	private static final String HG_CITY_LOG = "HG_City.log";
	private BaseApplication mApp;
	private static volatile CityManager mInstance = null;

	
	/**
	 * Double-checked locking: the volatile field lets callers skip the lock once the instance
	 * exists. The context passed on later calls is ignored.
	 */
	public static CityManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CityManager.class) {
                if (mInstance == null) {
                    mInstance = new CityManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }
	
	
	private CityManager(Context context) {
		super();
		this.mApp = ((BaseApplication) context.getApplicationContext());
	}
	
	
	public synchronized void copyData() {
		InputStream in = null;
		BufferedReader reader = null;
		try {
			List<Province> provinces = new ArrayList<Province>();
			List<City> citys = new ArrayList<City>();
			in = this.mApp.getAssets().open(HG_PROVINCE_LOG);
			reader = new BufferedReader(new InputStreamReader(in, DEFAULT_ENCODING));
			Province province = null;
			String tempLineContent = null;
			while ((tempLineContent = reader.readLine()) != null) {
				tempLineContent = tempLineContent.trim();
				if (!Util.isNullOrEmpty(tempLineContent)) {
					province = this.getProvince(tempLineContent);
					if (province != null) {
						provinces.add(province);
					}
				}
			}
			// The province stream and reader are closed and set to null before the city asset
			// reuses the same variables. That way the finally block only closes whatever is still
			// open.
			try {
				in.close();
				in = null;
			} catch (Exception ex) {
				Logger.e(TAG, "", ex);
			}
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (Exception ex) {
					Logger.e(TAG, "", ex);
				}
			}
			City city = null;
			in = this.mApp.getAssets().open(HG_CITY_LOG);
			reader = new BufferedReader(new InputStreamReader(in, DEFAULT_ENCODING));
			while ((tempLineContent = reader.readLine()) != null) {
				tempLineContent = tempLineContent.trim();
				if (!Util.isNullOrEmpty(tempLineContent)) {
					city = this.getCity(tempLineContent);
					if (city != null) {
						citys.add(city);
					}
				}
			}
			try {
				in.close();
				in = null;
			} catch (Exception ex) {
				Logger.e(TAG, "", ex);
			}
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (Exception ex) {
					Logger.e(TAG, "", ex);
				}
			}
			ProvinceDbHelper provinceDbHelper = new ProvinceDbHelper(this.mApp);
			CityDbHelper cityDbHelper = new CityDbHelper(this.mApp);
			// The || short-circuits: if the provinces fall short, the city replace is never
			// called, yet both deletes still run. Empty lists compare 0 < 0, so they count as
			// success.
			if (provinceDbHelper.replace(provinces) < provinces.size()
					|| cityDbHelper.replace(citys) < citys.size()) {
				provinceDbHelper.delete(null, null);
				cityDbHelper.delete(null, null);
			}
		} catch (Exception ex) {
			Logger.e(TAG, "Copy data error.",ex);
			this.mApp.exit();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
				Logger.e(TAG, "", ex);
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception ex) {
				Logger.e(TAG, "", ex);
			}
		}
	}

	/**
	 * Expects at least seven fields, with an integer first. A line with six fields, or a
	 * non-numeric first field, throws. The error is logged and null is returned, so copyData skips
	 * the line. Fields past the seventh are ignored.
	 */
	private Province getProvince(String tempLineContent) {
		try {
			String[] privinces = tempLineContent.split(SPECIAL_CHARS);
			Province province = new Province();
			province.setProvinceId(Integer.parseInt(privinces[0]));
			province.setProvince(privinces[1]);
			province.setProvinceCapital(privinces[2]);
			province.setProvinceAbbreviation(privinces[3]);
			province.setProvinceFullName(privinces[4]);
			province.setProvinceShortName(privinces[5]);
			province.setProvinceFirstName(privinces[6]);
			return province;
		} catch (Exception ex) {
			Logger.e(TAG, "",ex);
		}
		return null;
	}

	/**
	 * Expects at least nine fields: integer city and province IDs, the name, a capital flag that
	 * is true only for "1", longitude and latitude as decimals, then the full, short and first
	 * names. For example, a fourth field of "0" or "yes" sets capital to false.
	 */
	private City getCity(String tempLineContent) {
		try {
			String[] citys = tempLineContent.split(SPECIAL_CHARS);
			City city = new City();
			city.setCityId(Integer.parseInt(citys[0]));
			city.setProvinceId(Integer.parseInt(citys[1]));
			city.setCity(citys[2]);
			city.setCapital("1".equalsIgnoreCase(citys[3]));
			city.setCityLongitude(Double.parseDouble(citys[4]));
			city.setCityLatitude(Double.parseDouble(citys[5]));
			city.setCityFullName(citys[6]);
			city.setCityShortName(citys[7]);
			city.setCityFirstName(citys[8]);
			return city;
		} catch (Exception ex) {
			Logger.e(TAG, "",ex);
		}
		return null;
	}

}
