/*
 * Reads the serving CDMA base station from TelephonyManager and packs it into an SItude. Result
 * "1" marks success, and "0" with a message marks either no cell location or a network type
 * outside the three CDMA types checked.
 */
package com.welvitor.app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.welvitor.app.bean.base.SItude;

public class LocationService {

    public LocationService() {
    }

    /**
     * 获取基站位置信息
     */
    public SItude getItudeInfoCdma(Context context) {
        SItude cell = new SItude();
        String res = "1";
        String msg = "";
        TelephonyManager mTelNet=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        CdmaCellLocation location = (CdmaCellLocation) mTelNet.getCellLocation();


        // On failure only result and msg are set, so LAC, CID and the coordinates keep whatever
        // SItude starts with.
        if (location == null) {
            res = "0";
            msg = "获取基站信息失败";
            cell.result = res;
            cell.msg = msg;
        }else {
            int type = mTelNet.getNetworkType();
            if (type == mTelNet.NETWORK_TYPE_1xRTT||type == mTelNet.NETWORK_TYPE_CDMA||type == mTelNet.NETWORK_TYPE_EVDO_A)
            {
                // The platform reports base-station coordinates in quarter-seconds, so dividing by
                // 14400 (4 × 3600) gives degrees; for example, 1,728,000 becomes 120.0.
                double la = location.getBaseStationLatitude() / 14400.0;// 纬度
                double lo = location.getBaseStationLongitude() / 14400.0;// 经度
                int lc = location.getNetworkId();// 获取网络id ,即LAC

                int ci = location.getBaseStationId();//获取基站id ，即CID
                cell.LAC = lc;
                cell.CID = ci;
                cell.latitude = Double.toString(la);
                cell.longitude = Double.toString(lo);

                cell.result = res;
                cell.msg = msg;
            }else{
                res = "0";
                msg = "不属于电信网络";
                cell.result = res;
                cell.msg = msg;
            }
        }

        return cell;
    }


}
