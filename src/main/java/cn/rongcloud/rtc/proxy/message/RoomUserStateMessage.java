/*
 * Converts the room-user-state JSON into a list of UserState and back. The byte[] constructor
 * parses incoming content, encode rebuilds the same JSON shape, and the Parcel constructor
 * together with writeToParcel moves the list between processes. All paths read or write the one
 * userStates list, which getUserStates exposes directly.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.text.TextUtils;

import cn.rongcloud.rtc.proxy.message.messagebeans.UserState;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message content telling room members that users joined, left or went offline. The JSON has the
 * fields of a room status entry: {"users":[{"userId", "event", "switchRoleType", "extra"}]},
 * where event is a UserState.State value and extra, when present, is JSON whose "roomId" is the
 * room the user came from.
 */
@MessageTag(value = "RCRTC:RoomUserState", flag = 16)
public class RoomUserStateMessage extends MessageContent {
    private static final String TAG = "RoomUserStateMessage";

    /**
     * Never null: it starts empty and both constructors fill it in place.
     */
    private List<UserState> userStates = new ArrayList<>();

    /**
     * Required by Parcelable; it rebuilds messages through the private Parcel constructor.
     */
    public static final Creator<RoomUserStateMessage> CREATOR = new Creator<RoomUserStateMessage>() {
        @Override
        public RoomUserStateMessage createFromParcel(Parcel in) {
            return new RoomUserStateMessage(in);
        }

        @Override
        public RoomUserStateMessage[] newArray(int size) {
            return new RoomUserStateMessage[size];
        }
    };

    /**
     * A malformed entry ends the parse; the entries before it are kept.
     */
    public RoomUserStateMessage(byte[] data) {
        // null data leaves the list empty.
        super(data);
        if (data == null) {
            return;
        }
        try {
            // A missing or non-array "users" gives null and so an empty list; text that is not
            // valid JSON throws, and that is only logged.
            JSONArray users = new JSONObject(new String(data, StandardCharsets.UTF_8)).optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                String sourceRoomId = null;
                // optString never returns null here, so TextUtils.isEmpty is what detects a
                // missing extra.
                String extra = user.optString("extra");
                if (!TextUtils.isEmpty(extra)) {
                    // An extra that is not JSON text counts as a malformed entry; an extra without
                    // "roomId" leaves the source room null.
                    sourceRoomId = new JSONObject(extra).optString("roomId", null);
                }
                // userId is required, since getString throws when it is absent; a missing event
                // reaches UserState.State.valueOf as -1, and a missing switchRoleType becomes -1.
                userStates.add(new UserState(user.getString("userId"),
                        UserState.State.valueOf(user.optInt("event", -1)),
                        sourceRoomId, user.optInt("switchRoleType", -1)));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    private RoomUserStateMessage(Parcel in) {
        // Reads back, in the same order, the list that writeToParcel wrote.
        in.readTypedList(userStates, UserState.CREATOR);
    }

    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            JSONArray users = new JSONArray();
            for (UserState state : userStates) {
                JSONObject user = new JSONObject();
                user.put("userId", state.getUserId());
                // A null state is written as -1, the same default the parser uses.
                user.put("event", state.getState() == null ? -1 : state.getState().getValue());
                user.put("switchRoleType", state.getRole());
                if (state.getSourceRoomId() != null) {
                    // extra is written as a string holding a JSON object, the nesting the parser
                    // expects, and is left out when there is no source room.
                    user.put("extra", new JSONObject().put("roomId", state.getSourceRoomId()).toString());
                }
                users.put(user);
            }
            object.put("users", users);
        } catch (JSONException e) {
            // users is put last, so a failure inside the loop leaves the object empty and it
            // encodes as an empty JSON object.
            RLog.e(TAG, "JSONException, " + e.getMessage());
        }
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(userStates);
    }

    /**
     * The live list, not a copy: changes made by callers show up in later encode and writeToParcel
     * calls.
     */
    public List<UserState> getUserStates() {
        return userStates;
    }
}
