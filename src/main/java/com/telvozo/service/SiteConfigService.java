/*
 * Sends the site configuration, made of delivery zones, timetables and SiteConfig, as JSON to the
 * online-order host. The no-argument uploadParamsSite gathers these from the timetable and zone
 * services and from the ConfigurationManagerSite held by the single shared instance. It builds the
 * JSON with ResponseObject and passes it to the JSONObject overload, which posts it. Both methods
 * do nothing when the host name is null or empty.
 */
package com.telvozo.service;

import com.telvozo.pos.config.ConfigurationManagerSite;
import com.telvozo.pos.config.SiteConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.parser.ResponseObject;

import fr.brivevio.procaisse.dao.entities.TimeTableInfo;
import fr.brivevio.procaisse.dao.entities.ZoneDeliveryInfo;
import fr.brivevio.procaisse.services.TimeTableService;
import fr.brivevio.procaisse.services.ZoneDeliveryService;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.simple.JSONObject;

public class SiteConfigService {
    private static SiteConfigService m_instance = null;
    private ZoneDeliveryService mZoneDeliveryService;
    private TimeTableService mTimeTableService;
    private ConfigurationManagerSite mConfigurationManagerSite;

    private SiteConfigService() {
        mZoneDeliveryService = ZoneDeliveryService.getInstance();
        mTimeTableService = TimeTableService.getInstance();
        mConfigurationManagerSite = new ConfigurationManagerSite();
    }

    public static SiteConfigService getInstance() {
        if (m_instance == null) {
            m_instance = new SiteConfigService();
        }

        return m_instance;
    }


    public void uploadParamsSite() throws IOException {

        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {

            List<TimeTableInfo> timestables = mTimeTableService.getTimesTable();
            List<ZoneDeliveryInfo> zones = mZoneDeliveryService.getZones();
            SiteConfig mSiteConfig = mConfigurationManagerSite.getmSiteConfig();

            JSONObject jsonParamSite = ResponseObject.getRootJsonParamsSite(zones, timestables, mSiteConfig);

            uploadParamsSite(jsonParamSite);
        }
    }

    public void uploadParamsSite(JSONObject jsonParamSite) throws IOException {

        if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {

            // Without a license the ID is -1, so the request goes to the host followed by
            // "/configurations/-1".
            final long licenceId = AppLocal.licenseText != null ? AppLocal.licenseText.getLicenseID() : -1;

            OkHttpClient client = new OkHttpClient();

            System.out.println("jsonParamSite.toString() : "+jsonParamSite.toString());

            final String resourceUrl = AppLocal.ONLINE_ORDER_HOST_NAME + "/configurations/" + licenceId;
            // The JSON text is sent as a UTF-8 JSON body of a POST to that URL.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParamSite.toString());
            final Request request = new Request.Builder()
                    .url(resourceUrl)
                    .post(requestBody)
                    .build();

            // Blocks the calling thread until the server answers; a network failure reaches the
            // caller as IOException, and the body is read and printed whatever the status code.
            Response response = client.newCall(request).execute();

            final String response_body = response.body().string();
            System.out.println("response_body : " + response_body);

            // Closing the response releases its connection after the body has been read.
            response.close();

        }
    }

}
