/*
 * Turns server response packets for user commands into RespondData results. parsePacket accepts
 * only message type 2 and dispatches on the message command number to a private parser. Each
 * parser reads either the packet body's JSON content or the head's error code. Body-reading
 * parsers preset respond code 0 and overwrite it with -2147483641 when the content is null or
 * empty, or with -2147483640 when decoding through JsonUtil's object mapper throws; in both cases
 * data is left unset. Modify-style parsers copy the head's error code as the respond code.
 */
package com.smart.bra.business.user.worker.user;

import com.selvolor.common.cc.data.entity.Packet;
import com.selvolor.common.data.entity.BasePacket;
import com.selvolor.common.data.entity.Command;
import com.selvolor.common.data.entity.RespondData;
import com.selvolor.common.data.worker.BaseParser;
import com.selvolor.common.data.worker.BaseWorker;
import com.selvolor.common.log.Logger;
import com.selvolor.common.util.JsonUtil;
import com.selvolor.common.util.Util;
import com.smart.bra.business.entity.User;
import com.smart.bra.business.user.worker.user.JsonInfo.UserJsonInfo;
import com.smart.bra.business.user.worker.user.JsonInfo.UsersJsonInfo;

import java.util.List;
import java.util.Map;

public class UserParser extends BaseParser {

    /**
     * Tag passed to every Logger call in this class, so parser log lines can be filtered together.
     */
    private static final String TAG = "UserParser";

    /**
     * Returned by getVersion; UserProcessor carries the same value.
     */
    public static final String VERSION = "2.0";

    public UserParser(BaseWorker worker) {
        super(worker);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * Each case casts the incoming BasePacket to Packet, so any other packet subclass fails with
     * ClassCastException. The result is cast unchecked to the caller's T and is not checked here.
     * Extra params are ignored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends RespondData> T parsePacket(Command command, BasePacket packet, Object... params) {

        // Any other message type is rejected before the command switch. Command 8 and numbers
        // outside 1 to 17 fall through to the default case and throw as well.
        if (command.getMessageType() != 2) {
            throw new IllegalArgumentException("Unknow command in UserWorker: " + command);
        }

        RespondData results;
        switch (command.getMessageCommand()) {
            case 1:
                results = parseSelfInfoFromServer((Packet) packet);
                break;

            case 2:
                results = parseSelfInfoNotSaveFromServer((Packet) packet);
                break;

            case 3:
                results = parseSelfPermissionFromServer((Packet) packet);
                break;

            case 4:
                results = parseUserInfoFromServer((Packet) packet);
                break;

            // Commands 5 and 6 go through the same parseUsersFromServer, so simple and detailed
            // user lists are decoded identically.
            case 5:
                results = parseSimpleUsersFromServer((Packet) packet);
                break;

            case 6:
                results = parseDetailedUsersFromServer((Packet) packet);
                break;

            case 7:
                results = parseModifyUserInfo((Packet) packet);
                break;

            case 9:
                results = parseModifyPassword((Packet) packet);
                break;

            // Commands 10 to 17 read no body; their parsers only copy the head's error code.
            case 10:
                results = parseModifyUserAccount((Packet) packet);
                break;

            case 11:
                results = parseModifyBindMobile((Packet) packet);
                break;

            case 12:
                results = parseModifyUserGender((Packet) packet);
                break;

            case 13:
                results = parseModifyUserArea((Packet) packet);
                break;

            case 14:
                results = parseModifyUserNickName((Packet) packet);
                break;

            case 15:
                results = parseModifyUserHeight((Packet) packet);
                break;

            case 16:
                results = parseModifyUserWeight((Packet) packet);
                break;

            case 17:
                results = parseModifyUserBirthday((Packet) packet);
                break;
            default:
                throw new IllegalArgumentException("Unknow command in UserWorker: " + command);
        }

        return (T) results;
    }

    /**
     * Reads the body as a single User JSON object. The respond code stays 0 only when the content
     * is non-empty and decoding succeeds; only then is data set to the decoded User.
     */
    private RespondData.One<User> parseSelfInfoFromServer(Packet respondPacket) {
        RespondData.One<User> respondData = new RespondData().new One<User>();

        // Preset success. The branches below overwrite it for empty or undecodable content.
        respondData.setRespondCode(0);

        String json = respondPacket.getBody().getContent();

        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "Response self info json is null or empty");
            respondData.setRespondCode(-2147483641);
        } else {
            // The full JSON is logged at debug level before decoding, so the raw server reply is
            // visible even when decoding then fails.
            Logger.d(TAG, "SelfInfo: " + json);

            try {
                User u = JsonUtil.getJsonObjectMapper().readValue(json, User.class);

                respondData.setData(u);

            } catch (Exception ex) {
                // The exception is passed to the logger along with the offending JSON, so the
                // stack trace is kept.
                Logger.e(TAG, "Failed to parse user info from server, json: " + json, ex);

                respondData.setRespondCode(-2147483640);
            }
        }

        return respondData;
    }

    /**
     * Decodes exactly like parseSelfInfoFromServer. For command 2, UserProcessor returns the User
     * without writing it to the local store; for command 1 it stores the User.
     */
    private RespondData.One<User> parseSelfInfoNotSaveFromServer(Packet respondPacket) {
        RespondData.One<User> respondData = new RespondData().new One<User>();

        respondData.setRespondCode(0);

        String json = respondPacket.getBody().getContent();

        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "Response self info json is null or empty");
            respondData.setRespondCode(-2147483641);
        } else {
            Logger.d(TAG, "SelfInfo: " + json);

            try {
                User u = JsonUtil.getJsonObjectMapper().readValue(json, User.class);

                respondData.setData(u);
            } catch (Exception ex) {
                Logger.e(TAG, "Failed to parse user info from server, json: " + json, ex);

                respondData.setRespondCode(-2147483640);
            }
        }

        return respondData;
    }

    /**
     * Expects a JSON object whose "Right" key holds an array of string maps. The body is read into
     * a raw Map and the "Right" entry is taken as it is. A body without that key yields null data
     * while the respond code stays 0.
     */
    private RespondData.One<List<Map<String, String>>> parseSelfPermissionFromServer(Packet respondPacket) {
        RespondData.One<List<Map<String, String>>> respondData = new RespondData().new One<List<Map<String, String>>>();

        respondData.setRespondCode(0);

        String json = respondPacket.getBody().getContent();

        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "Response self permission json is null or empty");
            respondData.setRespondCode(-2147483641);
        } else {
            Logger.d(TAG, "Response self permission json: " + json);

            try {
                Map<String, List<Map<String, String>>> dataMap = JsonUtil.getJsonObjectMapper()
                        .readValue(json, Map.class);
                List<Map<String, String>> m = dataMap.get("Right");

                respondData.setData(m);

            } catch (Exception ex) {
                Logger.e(TAG, "Failed to parse self permission from server, json: " + json);

                respondData.setRespondCode(-2147483640);
            }
        }

        return respondData;
    }

    /**
     * Decodes a UserJsonInfo wrapper and returns the first entry of its user list, cast to User.
     * An empty list makes get(0) throw inside the try, which gives respond code -2147483640, the
     * same as malformed JSON.
     */
    private RespondData.One<User> parseUserInfoFromServer(Packet respondPacket) {
        RespondData.One<User> respondData = new RespondData().new One<>();

        respondData.setRespondCode(0);

        String json = respondPacket.getBody().getContent();

        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "Response user info json is null or empty");
            respondData.setRespondCode(-2147483641);
        } else {
            try {
                UserJsonInfo u = JsonUtil.getJsonObjectMapper().readValue(json, UserJsonInfo.class);
                // Logged only after a successful decode, unlike the self-info parsers, which log
                // first.
                Logger.d(TAG, "Pulled user info: " + json);

                respondData.setData((User) u.getUsers().get(0));
            } catch (Exception ex) {
                Logger.e(TAG, "Failed to parse user info from server, json: " + json, ex);

                respondData.setRespondCode(-2147483640);
            }
        }

        return respondData;
    }

    private RespondData.One<List<User>> parseSimpleUsersFromServer(Packet respondPacket) {
        return parseUsersFromServer(respondPacket);
    }

    private RespondData.One<List<User>> parseDetailedUsersFromServer(Packet respondPacket) {
        return parseUsersFromServer(respondPacket);
    }

    /**
     * Shared by commands 5 and 6. On success, data is whatever UsersJsonInfo.getUsers() returns
     * for the decoded body.
     */
    private RespondData.One<List<User>> parseUsersFromServer(Packet respondPacket) {
        RespondData.One<List<User>> respondData = new RespondData().new One<>();

        respondData.setRespondCode(0);

        String json = respondPacket.getBody().getContent();
        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "Response users json is null or empty");

            respondData.setRespondCode(-2147483641);
        } else {
            try {
                UsersJsonInfo u = JsonUtil.getJsonObjectMapper().readValue(json, UsersJsonInfo.class);

                respondData.setData(u.getUsers());
            } catch (Exception ex) {
                Logger.e(TAG, "Failed to parse user info from server, json: " + json, ex);

                respondData.setRespondCode(-2147483640);
            }
        }

        return respondData;
    }

    /**
     * Command 7 decodes no body; the result is the head's error code. The try turns any exception
     * from reading the head, such as a null head, into -2147483640.
     */
    private RespondData parseModifyUserInfo(Packet result) {
        RespondData respondData = new RespondData();
        respondData.setRespondCode(0);

        try {
            respondData.setRespondCode(result.getHead().getErrorCode());
        } catch (Exception e) {
            Logger.e(TAG, "Failed to parse modify user info to server.", e);
            respondData.setRespondCode(-2147483640);
        }

        return respondData;
    }

    /**
     * Command 9 needs a non-empty body, decodes it into a string map as data, then replaces the
     * preset 0 with the head's error code. Empty content gives -2147483641 without consulting the
     * head. The declared return type is plain RespondData, but the object is a One, which
     * UserProcessor casts back to One<Map<String, String>>.
     */
    private RespondData parseModifyPassword(Packet result) {
        RespondData.One<Map<String, String>> respondData = new RespondData().new One<>();
        respondData.setRespondCode(0);

        String json = result.getBody().getContent();
        if (Util.isNullOrEmpty(json)) {
            Logger.e(TAG, "Response users json is null or empty");

            respondData.setRespondCode(-2147483641);
        } else {
            try {
                Map<String, String> m = JsonUtil.getJsonObjectMapper().readValue(json, Map.class);
                respondData.setData(m);

                // Because the head code is applied only after the body decodes, an undecodable
                // body reports -2147483640 instead of the server's error code.
                respondData.setRespondCode(result.getHead().getErrorCode());
            } catch (Exception ex) {
                Logger.e(TAG, "Failed to parse modify user password to server, json: " + json, ex);
                respondData.setRespondCode(-2147483640);
            }
        }

        return respondData;
    }

    /**
     * Commands 10 to 17 share this shape: no body is read, the respond code is the head's error
     * code, and data stays unset. The generic type only has to match the cast UserProcessor
     * applies for the same command.
     */
    private RespondData.One<String> parseModifyUserAccount(Packet resultPacket) {
        RespondData.One<String> respondData = new RespondData().new One<>();

        // This call is outside any try, so an exception while reading the head propagates out of
        // parsePacket. parseModifyUserInfo instead turns such an exception into -2147483640.
        int errorCode = resultPacket.getHead().getErrorCode();
        respondData.setRespondCode(errorCode);

        return respondData;
    }

    private RespondData.One<String> parseModifyBindMobile(Packet result) {
        RespondData.One<String> respondData = new RespondData().new One<>();

        int errorCode = result.getHead().getErrorCode();
        respondData.setRespondCode(errorCode);

        return respondData;
    }

    private RespondData.One<String> parseModifyUserGender(Packet resultPacket) {
        RespondData.One<String> respondData = new RespondData().new One<>();
        respondData.setRespondCode(resultPacket.getHead().getErrorCode());

        return respondData;
    }

    private RespondData.One<String> parseModifyUserArea(Packet resultPacket) {
        RespondData.One<String> respondData = new RespondData().new One<>();

        int errorCode = resultPacket.getHead().getErrorCode();
        respondData.setRespondCode(errorCode);

        return respondData;
    }

    private RespondData.One<String> parseModifyUserNickName(Packet resultPacket) {
        RespondData.One<String> respondData = new RespondData().new One<>();

        int errorCode = resultPacket.getHead().getErrorCode();
        respondData.setRespondCode(errorCode);

        return respondData;
    }

    /**
     * Height and weight use One<Double> and birthday uses One<Long>, matching the casts in
     * UserProcessor for commands 15 to 17. The data itself is never filled.
     */
    private RespondData.One<Double> parseModifyUserHeight(Packet resultPacket) {
        RespondData.One<Double> respondData = new RespondData().new One<>();

        int errorCode = resultPacket.getHead().getErrorCode();
        respondData.setRespondCode(errorCode);

        return respondData;
    }

    private RespondData.One<Double> parseModifyUserWeight(Packet resultPacket) {
        RespondData.One<Double> respondData = new RespondData().new One<>();

        int errorCode = resultPacket.getHead().getErrorCode();
        respondData.setRespondCode(errorCode);

        return respondData;
    }

    private RespondData.One<Long> parseModifyUserBirthday(Packet resultPacket) {
        RespondData.One<Long> respondData = new RespondData().new One<>();

        int errorCode = resultPacket.getHead().getErrorCode();
        respondData.setRespondCode(errorCode);

        return respondData;
    }
}
