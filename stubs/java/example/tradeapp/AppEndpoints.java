/*
 * Part of the backend replacement (see TradeAppServer): the newest app build (app/update_info),
 * answered in the shape of the app's UpdateAppModel. The newest build is the app's own version
 * (1, "1.0") until publishApp gives another; its apk is then served under files/.
 */
package example.tradeapp;

import com.google.gson.JsonObject;

class AppEndpoints {

    static void register(final TradeAppServer server) {
        server.add("app/update_info", (request, user) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("error_no", 0);
            answer.addProperty("error_info", "");
            answer.addProperty("app_version", server.appVersionCode);
            answer.addProperty("app_version_name", server.appVersionName);
            answer.addProperty("app_update_info", server.appUpdateInfo);
            answer.addProperty("apk_down_url", server.appApkPath.isEmpty() ? "" : server.url() + server.appApkPath);
            answer.addProperty("is_force", server.appForce ? 1 : 0);
            return answer;
        });
    }
}
