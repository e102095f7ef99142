/*
 * Part of the backend replacement (see TradeAppServer): sign-up, sign-in, social sign-in,
 * password reset and change, the signed-in user's info and settings, and file upload
 * (login/*, settings/*, common/*).
 */
package example.tradeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import example.tradeapp.TradeAppServer.Failure;
import example.tradeapp.TradeAppServer.User;

import static example.tradeapp.TradeAppServer.text;

/**
 * Registers the account handlers on the shared server. Each handler reads text fields of the JSON
 * request and either returns a JSON answer or throws Failure with an error number and a message.
 * Sign-up and password reset call checkVerifyCode on the code from login/getVerifyCode before they
 * change anything. Sign-up and both kinds of sign-in return server.signIn's answer unchanged.
 * Users are looked up by mobile or by a bound channel and open id, and handlers that act on the
 * caller go through TradeAppServer.signedIn.
 */
class AccountEndpoints {

    static void register(final TradeAppServer server) {
        server.add("login/getVerifyCode", (request, user) -> {
            String mobile = text(request, "mobile");
            // Accepts only 11 digits that begin with 1. The error is returned rather than thrown,
            // so error_no "1", the message and an errors list that repeats the message all go back
            // in an ordinary answer.
            if (!mobile.matches("1\\d{10}")) {
                JsonObject error = new JsonObject();
                error.addProperty("error_info", "手机号码格式不正确");
                JsonArray errors = new JsonArray();
                errors.add(error);
                JsonObject answer = new JsonObject();
                answer.addProperty("error_no", "1");
                answer.addProperty("error_info", "手机号码格式不正确");
                answer.add("errors", errors);
                return answer;
            }
            server.newVerifyCode(mobile);
            return new JsonObject();
        });
        server.add("login/checkVerifyCode", (request, user) -> {
            server.checkVerifyCode(text(request, "mobile"), text(request, "verify_code"));
            return new JsonObject();
        });
        server.add("login/register", (request, user) -> {
            String mobile = text(request, "mobile_tel");
            // A mobile that is already taken is refused before the code is checked, so a second
            // sign-up fails with MOBILE_REGISTERED whatever code it sends.
            if (server.byMobile(mobile) != null) {
                throw new Failure(TradeAppServer.MOBILE_REGISTERED, "手机号已注册");
            }
            server.checkVerifyCode(mobile, text(request, "verify_code"));
            if (text(request, "password").isEmpty()) {
                throw new Failure("1", "密码不能为空");
            }
            User created = server.newUser(mobile, text(request, "password"), text(request, "nick_name"),
                    text(request, "user_avastar"), text(request, "sex"));
            // A non-empty open_id ties that channel and open id to the new user, so a later
            // login_social_channel with the same pair finds this account instead of failing with
            // SOCIAL_NOT_BOUND.
            if (!text(request, "open_id").isEmpty()) {
                server.bindSocial(text(request, "channel"), text(request, "open_id"), created);
            }
            return server.signIn(created);
        });
        server.add("login/login", (request, user) -> {
            // Only the mobile is trimmed; the password must match exactly, and an unknown mobile
            // gets the same WRONG_PASSWORD answer as a wrong password.
            User found = server.byMobile(text(request, "mobile_no").trim());
            if (found == null || !found.password.equals(text(request, "pass_word"))) {
                throw new Failure(TradeAppServer.WRONG_PASSWORD, "用户名或密码错误");
            }
            return server.signIn(found);
        });
        server.add("login/login_social_channel", (request, user) -> {
            User found = server.bySocial(text(request, "channel"), text(request, "open_id"));
            if (found == null) {
                throw new Failure(TradeAppServer.SOCIAL_NOT_BOUND, "首次登录，请绑定手机号");
            }
            return server.signIn(found);
        });
        server.add("login/getUserInfo", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            JsonObject answer = new JsonObject();
            answer.addProperty("user_id", me.user_id);
            answer.addProperty("user_avatar", me.user_avatar);
            answer.addProperty("nick_name", me.nick_name);
            answer.addProperty("profile", me.profile);
            answer.addProperty("mod_count", me.mod_count);
            answer.addProperty("sex", me.sex);
            answer.addProperty("mobile_no", me.mobile);
            answer.addProperty("province_name", me.province_name);
            answer.addProperty("city_name", me.city_name);
            return answer;
        });
        server.add("login/updateUserInfo", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            // Both fields are trimmed and then echoed back, so the client sees exactly what was
            // stored.
            me.province_name = text(request, "province_name").trim();
            me.city_name = text(request, "city_name").trim();
            JsonObject answer = new JsonObject();
            answer.addProperty("province_name", me.province_name);
            answer.addProperty("city_name", me.city_name);
            return answer;
        });
        server.add("login/resetPwd", (request, user) -> {
            String mobile = text(request, "mobile_tel");
            User found = server.byMobile(mobile);
            if (found == null) {
                throw new Failure("1", "手机号未注册");
            }
            // The code is checked only after the mobile has proved to be registered; the new
            // password is stored as sent.
            server.checkVerifyCode(mobile, text(request, "verify_code"));
            found.password = text(request, "password");
            return new JsonObject();
        });
        server.add("login/updatePwd", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            if (!me.password.equals(text(request, "previous_pass_word"))) {
                throw new Failure(TradeAppServer.WRONG_PASSWORD, "原密码错误");
            }
            me.password = text(request, "password");
            // The user is signed out after the change, so the next call needs a fresh sign-in with
            // the new password.
            server.signOut(me);
            return new JsonObject();
        });
        server.add("login/logout", (request, user) -> {
            server.signOut(TradeAppServer.signedIn(user));
            return new JsonObject();
        });

        server.add("settings/queryUserSettings", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            JsonArray items = new JsonArray();
            for (String key : TradeAppServer.PRIVACY_KEYS) {
                JsonObject item = new JsonObject();
                item.addProperty("setting_key", key);
                // A key the user never set reads as "1"; for example, ACTIVE_LOCATION unset
                // reports "1". Only PRIVACY_KEYS are listed, in their order.
                item.addProperty("setting_value", me.settings.containsKey(key) ? me.settings.get(key) : "1");
                items.add(item);
            }
            return TradeAppServer.list(items);
        });
        server.add("settings/updateUserSettings", (request, user) -> {
            // Any key is stored here, but queryUserSettings reports only PRIVACY_KEYS, so other
            // keys are kept without being listed.
            TradeAppServer.signedIn(user).settings.put(text(request, "setting_key"), text(request, "setting_value"));
            return new JsonObject();
        });

        server.add("common/func_file_upload", (request, user) -> {
            JsonObject data = new JsonObject();
            // A lapsed sign-in is reported inside data as error_no 20 instead of being thrown, so
            // this handler does not call signedIn.
            if (user == null) {
                data.addProperty("error_no", 20);
                data.addProperty("error_info", "登录已失效，请重新登录");
            } else {
                // file_id names bytes already held in server.files. oss_id is their address,
                // server.url() + id; oss_prefix is the files/ folder; size is their length in
                // bytes.
                String id = request.get("file_id").getAsString();
                data.addProperty("error_no", 0);
                data.addProperty("oss_id", server.url() + id);
                data.addProperty("oss_prefix", server.url() + "files/");
                data.addProperty("file_mark", text(request, "file_mark"));
                data.addProperty("format", text(request, "type"));
                data.addProperty("size", server.files.get(id).length);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });
    }
}
