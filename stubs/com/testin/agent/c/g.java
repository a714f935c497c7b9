/*
 * Holds a report type and its data and gives them as a JSON object.
 */
package com.testin.agent.c;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Testin agent's bug report: a type and its data. */
public class g {
    private String type;
    private String data;

    public void a(String type) {
        this.type = type;
    }

    public void b(String data) {
        this.data = data;
    }

    public JSONObject a() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("data", data);
        } catch (JSONException e) {
            com.testin.agent.base.b.c("TestinReport", e.toString());
        }
        return object;
    }
}
