/*
 * Builds protocol messages, serializes them with toByteArray and parses them back with parseFrom,
 * then checks that field values, nested messages, enums and equality survive the trip. The second
 * test also carries one message as opaque bytes inside another and decodes it on the far side.
 */
package cyviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cyviro.core.KCore;
import cyviro.core.KLogin;
import cyviro.core.KRegist;

/**
 * The given KLogin and the generated protocol classes load their descriptors and keep their
 * values through toByteArray/parseFrom.
 */
public class ProtocolTest {

    @Test
    public void loginCarriesUserId() throws Exception {
        KRegist.KUserId userId = KRegist.KUserId.newBuilder()
                .setUserId("42").setUserName("doctor").setSexType(KRegist.ESexType.EST_Female).build();
        KLogin.SCLogin login = KLogin.SCLogin.newBuilder()
                .setTimeStamp(1500000000000L).setUserId(userId).setOldUser(true).build();

        // The parsed copy is built only from the bytes, so every check below reads what came
        // through serialization.
        KLogin.SCLogin back = KLogin.SCLogin.parseFrom(login.toByteArray());

        assertEquals(1500000000000L, back.getTimeStamp());
        assertTrue(back.getOldUser());
        assertEquals("doctor", back.getUserId().getUserName());
        assertEquals(KRegist.ESexType.EST_Female, back.getUserId().getSexType());
        // Message equality compares all set fields, so this also covers fields not asserted one by
        // one above.
        assertEquals(login, back);
        assertTrue(back.toString().contains("doctor"));
    }

    @Test
    public void clientKingCarriesRequest() throws Exception {
        KRegist.CSRegistDevice req = KRegist.CSRegistDevice.newBuilder()
                .setDeviceID("device-1").setBuildno(7).build();
        // The request travels in the data field as raw bytes; ClientItem itself holds no type for
        // it, only the cmd value beside it.
        KCore.ClientItem item = KCore.ClientItem.newBuilder()
                .setCmd(KCore.ECmd.Cmd_CSRegistDevice).setSeqNo(3).setRefSeqNo(0).setIdent(0)
                .setRetCode(KCore.ERetCode.ERC_SUCC).setData(req.toByteString()).build();
        KCore.ClientKing king = KCore.ClientKing.newBuilder()
                .addClientItems(item).setVer(3).setSeqNo(11)
                .setHeader(KCore.KHeader.newBuilder().setGuid("guid-1").setBuildno(7)).build();

        KCore.ClientKing back = KCore.ClientKing.parseFrom(king.toByteArray());

        assertEquals(11, back.getSeqNo());
        assertEquals("guid-1", back.getHeader().getGuid());
        assertEquals(1, back.getClientItemsCount());
        KCore.ClientItem backItem = back.getClientItems(0);
        assertEquals(KCore.ECmd.Cmd_CSRegistDevice, backItem.getCmd());
        assertEquals(3, backItem.getSeqNo());
        // The reader has to pick the message type matching the cmd to parse the data bytes back.
        KRegist.CSRegistDevice backReq = KRegist.CSRegistDevice.parseFrom(backItem.getData());
        assertEquals("device-1", backReq.getDeviceID());
        assertEquals(7, backReq.getBuildno());
        assertTrue(back.toString().contains("Cmd_CSRegistDevice"));
    }
}
