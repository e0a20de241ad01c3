// Stand-in for the ad server (not to be had): the stub server's /api/ad/request route, plain JSON as
// ZeusTask posts it. A request that names a unit is answered with code 0 and a result for that unit
// (with the extras it sent); one that names none with code 400.
package com.valtelio.stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class AdRoutes {

    private AdRoutes() {
    }

    static void install() {
        StubServer.handle("/api/ad/request", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            RemindRoutes.json(exchange, () -> answer(new JSONObject(request)));
        });
    }

    private static JSONObject answer(JSONObject request) throws Exception {
        String unit = request.optString("unitId");
        if (unit.isEmpty()) {
            return new JSONObject().put("code", 400).put("message", "no ad unit named");
        }
        JSONObject result = new JSONObject().put("unitId", unit).put("extras", request.optJSONObject("extras"));
        return new JSONObject().put("code", 0).put("result", result);
    }
}
