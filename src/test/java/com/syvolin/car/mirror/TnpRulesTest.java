/*
 * Fixes the byte layout of the TNP classes and one whole session against the p2p stub server. The
 * first two tests work on bytes alone: integer packing in both orders, and round trips of the
 * three heads, with the frame head read back through AVFrame. The third starts a TNPSession on a
 * PPPP_APIs connection and funnels every listener callback into one queue: IO replies as type and
 * data pairs, frames as AVFrame, and errors as Integer codes. It checks them in order: a command
 * reply, then frames, then a refused command, then the remote close.
 */
package com.syvolin.car.mirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.p2p.pppp_api.PPPP_APIs;
import com.syvolin.car.mirror.tnp.TNPSession;
import com.syvolin.car.mirror.tnp.listener.TNPCameraListener;
import com.syvolin.car.mirror.tnp.model.Packet;
import com.syvolin.car.mirror.tnp.model.TNPFrameHead;
import com.syvolin.car.mirror.tnp.model.TNPHead;
import com.syvolin.car.mirror.tnp.model.TNPIOCtrlHead;
import com.syvolin.car.mirror.tnp.sdk.AVFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The TNP wire format the live view rests on, and the session's framing over the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class TnpRulesTest {

    @Test
    public void packetsWriteIntegersInEitherByteOrder() {
        // true puts the high byte first, so 0x12345678 gives 12 34 56 78; false reverses that
        // order.
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, Packet.intToByteArray(0x12345678, true));
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, Packet.intToByteArray(0x12345678, false));
        byte[] framed = {9, 9, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE};
        // From offset 2, past the two filler bytes, FF FF FF FE read big-endian is 0xFFFFFFFE,
        // which as a signed int is -2; read little-endian, the same bytes are 0xFEFFFFFF.
        assertEquals(-2, Packet.byteArrayToInt(framed, 2, true));
        assertEquals(0xFEFFFFFF, Packet.byteArrayToInt(framed, 2, false));
    }

    @Test
    public void headsRoundTripThroughTheirBytes() {
        TNPHead head = TNPHead.parse(new TNPHead((byte) 3, 56).toByteArray());
        assertEquals(3, head.ioType);
        assertEquals(56, head.dataSize);

        TNPIOCtrlHead command = new TNPIOCtrlHead((short) 9, (short) 7, (short) 0, "admin", "a-long-password-here", 8);
        byte[] bytes = command.toByteArray();
        assertEquals(TNPIOCtrlHead.SIZE, bytes.length);
        TNPIOCtrlHead back = TNPIOCtrlHead.parse(bytes);
        assertEquals(9, back.commandType);
        assertEquals(7, back.commandNumber);
        assertEquals(8, back.dataSize);
        assertEquals("admin", back.account);
        // A 20-character password comes back as its first 14 characters, so 14 is the longest the
        // head keeps.
        assertEquals("a-long-passwor", back.password);

        TNPFrameHead frame = new TNPFrameHead((short) 78, 12345);
        frame.flags = TNPFrameHead.FLAG_IFRAME;
        frame.onlineNum = 2;
        frame.frameNo = 41;
        frame.videoWidth = 320;
        frame.videoHeight = 240;
        // The frame head is followed by 3 payload bytes; AVFrame must split them so that frmData
        // holds only the 3.
        byte[] data = new byte[TNPFrameHead.SIZE + 3];
        System.arraycopy(frame.toByteArray(), 0, data, 0, TNPFrameHead.SIZE);
        data[TNPFrameHead.SIZE] = 1;
        AVFrame video = new AVFrame(data, data.length, false, false);
        assertEquals(78, video.getCodecId());
        assertTrue(video.isIFrame());
        assertEquals(2, video.getOnlineNum());
        assertEquals(41, video.getFrmNo());
        // Whole seconds: 12345 ms gives 12, while getTimestamp_ms keeps 12345.
        assertEquals(12, video.getTimeStamp());
        assertEquals(12345, video.getTimestamp_ms());
        assertEquals(320, video.getVideoWidth());
        assertEquals(3, video.frmData.length);
    }

    @Test
    public void aSessionFramesTheDevicesRepliesAndFramesAndReportsItsEnd() throws Exception {
        System.setProperty("carmirror.p2p", "stubs/server/p2p");
        int id = PPPP_APIs.PPPP_ConnectByServer("CMR-000123-ABCDE", (byte) 0x7E, 0, "127.0.0.1");
        assertTrue(id > 0);
        // One queue for every callback keeps the order in which the session reported them.
        LinkedBlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        TNPCameraListener listener = new TNPCameraListener() {
            @Override
            public void receiveVideoFrameData(AVFrame frame) {
                heard.add(frame);
            }

            @Override
            public void receiveAudioFrameData(AVFrame frame) {
                heard.add(frame);
            }

            @Override
            public void receiveIOCtrlData(short type, byte[] data) {
                heard.add(new Object[]{type, data});
            }

            @Override
            public void receiveErrorState(String state, int errorStatus) {
                heard.add(errorStatus);
            }
        };
        TNPSession session = new TNPSession(id);
        session.setCredentials("admin", "cam12345");
        session.startSession(listener);
        session.startReadVideo(listener);
        session.sendIOCmd(16, new byte[8]);
        // poll gives null after 5 s, which makes the next line throw rather than hang.
        Object[] reply = (Object[]) heard.poll(5, TimeUnit.SECONDS);
        assertEquals((short) 17, reply[0]);
        assertEquals(2, Packet.byteArrayToInt((byte[]) reply[1], 0, true));

        // After this command the test expects at least three frames.
        session.sendIOCmd(0x01FF);
        List<AVFrame> frames = new ArrayList<>();
        while (frames.size() < 3) {
            frames.add((AVFrame) heard.poll(5, TimeUnit.SECONDS));
        }
        assertTrue(frames.get(0).isIFrame());
        // Only the first frame's leading payload bytes are checked; later frames only need
        // consecutive numbers.
        assertEquals(1, frames.get(0).frmData[3]);
        assertEquals(7, frames.get(0).frmData[4] & 0x1F);
        assertEquals(frames.get(0).getFrmNo() + 1, frames.get(1).getFrmNo());

        // The credentials travel with each command, so the wrong password only shows on the next
        // command, as error status -20009.
        session.setCredentials("admin", "wrong");
        session.sendIOCmd(16, new byte[8]);
        Object refused = heard.poll(5, TimeUnit.SECONDS);
        // Frames may still be arriving, so they are skipped until the first other item arrives, or
        // until null on timeout, which then fails the check.
        while (refused instanceof AVFrame) {
            refused = heard.poll(5, TimeUnit.SECONDS);
        }
        assertEquals(-20009, refused);

        // Closes the stub device's side; the session should report it with the remote-close code.
        PPPP_APIs.standInDeviceCloses();
        Object end = heard.poll(5, TimeUnit.SECONDS);
        while (end instanceof AVFrame) {
            end = heard.poll(5, TimeUnit.SECONDS);
        }
        assertEquals(PPPP_APIs.ERROR_PPPP_SESSION_CLOSED_REMOTE, end);
        session.stopSession();
    }
}
