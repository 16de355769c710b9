/*
 * Request for the generic data endpoint. Callers set dty, op and the other parameters, and when
 * the reply arrives createResponse picks the response type from the dty value already set. The
 * copy constructor starts a new request from an existing one.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.model.data.DataReader;

/**
 * A data operation (api type "d") on one item of data type "dty": "op" r reads the item "dataid",
 * c creates one from "entity", u updates it. The reply is built into the response class of the
 * data type.
 */
public class ApiRequest extends Request {

    public ApiRequest(Context context) {
        super(context, "d");
    }

    public ApiRequest(ApiRequest other) {
        super(other);
    }

    /**
     * The push message type when the item was opened from a push message (sent as "pt").
     */
    public final void setPushType(int pushType) {
        addParameter("pt", String.valueOf(pushType));
    }

    @Override
    protected BaseResponse createResponse(DataReader reader) {
        // The type is chosen from the dty parameter, so dty must be set before the reply is
        // parsed; for example, dty "22" yields an ActivityResponse.
        String dty = getParameter("dty");
        if ("1".equals(dty)) {
            return new PoiResult(reader);
        } else if ("2".equals(dty)) {
            return new ItemResponse(reader);
        } else if ("3".equals(dty)) {
            return new ScheduleResponse(reader);
        } else if ("4".equals(dty)) {
            return new DianyingResponse(reader);
        } else if ("8".equals(dty)) {
            return new WebResponse(reader);
        } else if ("13".equals(dty)) {
            return new ShowResponse(reader);
        } else if ("14".equals(dty)) {
            return new ExhibitionResponse(reader);
        } else if ("16".equals(dty)) {
            return new TagResponse(reader);
        } else if ("22".equals(dty)) {
            return new ActivityResponse(reader);
        }
        // A dty value that is unknown or missing falls back to the base class's generic response.
        return super.createResponse(reader);
    }
}
