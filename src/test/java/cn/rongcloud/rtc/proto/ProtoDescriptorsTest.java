/*
 * Checks that the generated protobuf classes build their file descriptors, and that messages
 * survive a byte round trip or a parse as a related message type. The first test loads every
 * descriptor, which makes each file resolve its dependencies, and then looks up the file's first
 * message by name. The second serializes a user list response with nested join room messages and
 * parses it back. The third encodes a join request and reads the same bytes as an identity change
 * request, so the two messages' field numbers and types have to stay aligned.
 */
package cn.rongcloud.rtc.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.rongcloud.rtc.protobuf.Descriptors;
import org.junit.Test;

public class ProtoDescriptorsTest {

    @Test
    public void everyFileDescriptorLoadsWithItsDependencies() {
        // Each getDescriptor call builds that file's descriptor, so a dependency that fails to
        // resolve would throw here, before any assertion runs.
        Descriptors.FileDescriptor[] files = {
                RcRtcPbConfig.getDescriptor(), RcRtcPbIdentityChange.getDescriptor(),
                RcRtcPbJoinRoom.getDescriptor(), RcRtcPbLiveAnswer.getDescriptor(),
                RcRtcPbLiveCancel.getDescriptor(), RcRtcPbLiveHangup.getDescriptor(),
                RcRtcPbLiveInvite.getDescriptor(), RcRtcPbNotifyMsg.getDescriptor(),
                RcRtcPbPolaris.getDescriptor(), RcRtcPbPullKv.getDescriptor(),
                RcRtcPbPullRoomStatus.getDescriptor(), RcRtcPbQueryData.getDescriptor(),
                RcRtcPbQueryJoined.getDescriptor(), RcRtcPbQuitRoom.getDescriptor(),
                RcRtcPbSetData.getDescriptor(), RcRtcPbSetUserResource.getDescriptor(),
                RcRtcPbSetUserState.getDescriptor(), RcRtcPbStatusInfo.getDescriptor(),
                RcRtcPbStatusReportR1.getDescriptor(), RcRtcPbStatusReportR2.getDescriptor(),
                RcRtcPbStatusReportR3.getDescriptor(), RcRtcPbStatusReportR4.getDescriptor(),
                RcRtcPbStreamInfo.getDescriptor(), RcRtcPbToken.getDescriptor(),
                RcRtcPbUlistData.getDescriptor(), RcRtcPbViewerJoinRoom.getDescriptor()};
        for (Descriptors.FileDescriptor file : files) {
            // Index 0 of the message types is read, so every listed file must declare at least one
            // message; the file name is the assertion message, naming the file that failed.
            assertNotNull(file.getName(), file.findMessageTypeByName(file.getMessageTypes().get(0).getName()));
        }
        // A field of an existing file resolves to the message of the new file it names.
        assertEquals(RcRtcPbJoinRoom.RCRTCPBUserInfo.getDescriptor(), RcRtcPbUlistData.RCRTCPBUserListDataResponse
                .getDescriptor().findFieldByName("users").getMessageType());
    }

    @Test
    public void userListResponseComesBackFromBytes() throws Exception {
        RcRtcPbUlistData.RCRTCPBUserListDataResponse response = RcRtcPbUlistData.RCRTCPBUserListDataResponse.newBuilder()
                .setToken("token-1")
                .addUsers(RcRtcPbJoinRoom.RCRTCPBUserInfo.newBuilder()
                        .setUserId("user-1")
                        .addUserData(RcRtcPbJoinRoom.RCRTCPBKV.newBuilder().setKey("uris").setValue("[]")))
                .addRoomInfo(RcRtcPbJoinRoom.RCRTCPBKV.newBuilder().setKey("room").setValue("v1"))
                .build();
        RcRtcPbUlistData.RCRTCPBUserListDataResponse parsed = RcRtcPbUlistData.RCRTCPBUserListDataResponse
                .newBuilder().mergeFrom(response.toByteArray()).build();
        assertEquals(response, parsed);
        assertEquals("user-1", parsed.getUsers(0).getUserId());
        assertEquals("[]", parsed.getUsers(0).getUserData(0).getValue());
        assertEquals("v1", parsed.getRoomInfo(0).getValue());
    }

    @Test
    public void switchRoleJoinRequestReadsAsIdentityChangeRequest() throws Exception {
        // switchRole sends a join request on the identity change signal; its bytes must keep their meaning there.
        byte[] bytes = RcRtcPbJoinRoom.RCRTCPBJoinRequest.newBuilder()
                .setRoomType(2).setLiveType(1)
                .setUserData(RcRtcPbJoinRoom.RCRTCPBKV.newBuilder().setKey("k").setValue("v"))
                .setSyncData(true).setIdentitychangeType(2).setSupportNtf(true)
                .build().toByteArray();
        RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest request =
                RcRtcPbIdentityChange.RCRTCPBIdentityChangeRequest.parseFrom(bytes);
        // The test expects room type 2 to read as LIVE_BROADCAST and live type 1 as AUDIO, so enum
        // numbering and field numbering are checked together.
        assertEquals(RcRtcPbViewerJoinRoom.RCRTCPBRoomType.LIVE_BROADCAST, request.getRoomType());
        assertEquals(RcRtcPbViewerJoinRoom.RCRTCPBBroadcastType.AUDIO, request.getBroadcastType());
        // The key/value set as user data on the join request has to come back as the extra inner
        // data of the identity change request.
        assertEquals("v", request.getExtraInnerData().getValue());
        assertEquals(RcRtcPbIdentityChange.IdentityChangeType.ViewerToAnchor, request.getIdentitychangeType());
        assertEquals(true, request.getSupportNtf());
    }
}
