/*
 * Tests printing through MainActivity as Unity calls it. setUp installs a Calls-backed printer
 * listener and takes the socket's sink and feeder before anything connects. connectAnswering does
 * the handshake every printing test needs: read the status request, feed one status byte, wait for
 * OnConnectedSucc. assertPrinted builds the expected bytes with the same content class from the
 * same JSON, compares the sink byte for byte, checks that nothing follows, and searches the
 * GB18030 text for given strings. tearDown disposes the activity and ends both streams, so every
 * thread named "printer-" must exit within 3 s.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.google.gson.Gson;
import com.unity3d.player.printer.ExPrinterListener;
import com.unity3d.player.printer.PrintCheckContent;
import com.unity3d.player.printer.PrintCheckSelfContent;
import com.unity3d.player.printer.PrintTrainContent;
import com.unity3d.player.printer.PrinterCheckData;
import com.unity3d.player.printer.PrinterCheckSelfData;
import com.unity3d.player.printer.PrinterTrainData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Printing through MainActivity as Unity calls it. The shadows' shared RFCOMM socket is the
 * printer: the test reads what the code writes (sink) and feeds the printer's answers (feeder).
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    /**
     * The address is the same in setUp and in ConnectPrinter, so the code connects the socket
     * whose streams the test holds.
     */
    private static final String MAC = "00:11:22:33:AA:BB";
    /**
     * These are the three bytes the printer must receive first after a connect, compared exactly
     * by connectAnswering.
     */
    private static final byte[] STATUS_REQUEST = {0x10, 0x04, 0x01};
    private static final Charset GB18030 = Charset.forName("GB18030");

    /**
     * The fixtures are written with single quotes and converted by json(). The training record has
     * three items, with traintype 1001, 1003 and 1013, and each item carries its own set of
     * fields.
     */
    private static final String TRAIN = json("{'HospitalName':'光明医院','Name':'张小明','Sex':'男','Age':'9',"
            + "'Telphone':'13800000000','PrintDate':'2024-05-06 10:00','ItemList':["
            + "{'traintype':1001,'sumtime':'10','traintime':'9','eyeNMT':2,'picOriSize_p':1,'picOriSize_n':2,"
            + "'picsize':3,'picsize_n':4,'relax':'好','nervous':'低','createtime':'05-06','createtimehour':'09:30',"
            + "'lefteyepositive':1,'righteyepositive':0,'lefteyenegative':2,'righteyenegative':3,"
            + "'averageperiod':12,'accuracy_p':'90%','accuracy_n':'80%','score':88},"
            + "{'traintype':1003,'sumtime':'8','traintime':'7','picsize':1,'exam_rh_divide':12,"
            + "'exam_rh_fucou':20,'correct':4,'wrong':1,'accuracy':'80%','score':75},"
            + "{'traintype':1013,'sumtime':'5','traintime':'5','correct':9,'wrong':1,'accuracy':'90%','score':91}]}");
    /**
     * The check report has isNearVision, isWorth4 and isStere all set to 1.
     */
    private static final String CHECK = json("{'title':'视功能检查报告','realname':'李小红','sex':'女','age':12,"
            + "'createtime':'2024-05-06','isNearVision':1,'nearVisionOd':'0.8','nearVisionOs':'0.6','nearVisionOu':'1.0',"
            + "'isWorth4':1,'worth4':'融合','worth4Reference':'4点','worth4Suggestion':'正常',"
            + "'isStere':1,'stereoscopic':'60秒','stereoscopicReference':'40秒','stereSuggestion':'良好',"
            + "'suggestion':'半年后复查','PrintDate':'2024-05-06 11:00'}");
    /**
     * hirschbengarg, amparg and worth4arg are semicolon-separated lists.
     */
    private static final String SELF = json("{'title':'自检报告','realname':'王大山','sex':'男','age':30,"
            + "'createtime':'2024-05-06','lrighteye':'1.0','llefteye':'0.8','jrighteye':'1.2','jlefteye':'1.0',"
            + "'rds':'-1.00','rdc':'-0.50','rquguang':'近视','lds':'-1.25','ldc':'-0.25','lquguang':'近视',"
            + "'hirschbeng':1,'hirschbengarg':'0;0;5;5','amp':1,'amparg':'8;8;9',"
            + "'worth4':1,'worth4arg':'融合;融合;融合;复视;复视;抑制','PrintDate':'2024-05-06 12:00'}");

    private final Calls calls = new Calls();
    private MainActivity activity;
    private BluetoothSocket socket;
    private PipedInputStream sink;
    private PipedOutputStream feeder;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The listener is set before any connect, so no callback can arrive before it is in place.
        activity.SetPrinterListener(Calls.listener(ExPrinterListener.class, calls));
        // Robolectric hands out one shared client socket: the one the code will connect.
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        sink = shadowOf(socket).getOutputStreamSink();
        feeder = shadowOf(socket).getInputStreamFeeder();
    }

    @After
    public void tearDown() throws Exception {
        // Disposing comes first. Then the feeder is ended so any blocked read returns, and only
        // after that are the printer threads joined.
        activity.DisposeAndroidNative();
        // The shadow's close does not wake a blocked read; an ended feeder does.
        feeder.close();
        sink.close();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("printer-")) {
                t.join(3000);
                assertFalse("still running: " + t.getName(), t.isAlive());
            }
        }
    }

    @Test
    public void connectPrinterReachesOnConnectedSucc() throws Exception {
        connectAnswering();

        assertTrue(activity.HadPrinterConnected());
        assertFalse(calls.names.contains("OnConeectedFail"));
    }

    @Test
    public void failedConnectReachesOnConeectedFail() throws Exception {
        // A connect that throws must end in OnConeectedFail. The sink must stay empty, so no
        // status request may be written.
        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();

        activity.ConnectPrinter(MAC);

        calls.await("OnConeectedFail");
        assertFalse(calls.names.contains("OnConnectedSucc"));
        assertFalse(activity.HadPrinterConnected());
        assertEquals(0, sink.available());
    }

    @Test
    public void trainingRecordPrintsItsReceipt() throws Exception {
        connectAnswering();

        // The first argument picks the record type, and the tests pair 1 with training, 2 with
        // check and 3 with self-check content.
        activity.PrinterContent(1, TRAIN);

        // The strings confirm that the bytes really hold the record's fields, not just some
        // receipt that matches itself.
        assertPrinted(PrintTrainContent.getReceipt(new Gson().fromJson(TRAIN, PrinterTrainData.class)),
                "姓名:张小明", "光明医院训练记录", "扫视训练", "打印时间:2024-05-06 10:00");
    }

    @Test
    public void checkReportPrintsItsReceipt() throws Exception {
        connectAnswering();

        activity.PrinterContent(2, CHECK);

        assertPrinted(PrintCheckContent.getReceipt(new Gson().fromJson(CHECK, PrinterCheckData.class)),
                "姓名:李小红", "视功能检查报告", "OS:0.6", "60秒", "半年后复查");
    }

    @Test
    public void selfCheckReportPrintsItsReceipt() throws Exception {
        connectAnswering();

        activity.PrinterContent(3, SELF);

        assertPrinted(PrintCheckSelfContent.getReceipt(new Gson().fromJson(SELF, PrinterCheckSelfData.class)),
                "姓名:王大山", "自检报告", "左眼:-1.25DS/-0.25DC/近视", "抑制");
    }

    @Test
    public void printWithoutPrinterShowsCannPrinter() {
        // Nothing is connected, so the only expected result is the str_cann_printer toast.
        activity.PrinterContent(1, TRAIN);

        awaitToast(activity.getString(R.string.str_cann_printer));
    }

    @Test
    public void emptyJsonPrintsNothingAndNextReceiptStillPrints() throws Exception {
        connectAnswering();

        activity.PrinterContent(1, "");
        awaitToast("数据解析错误");
        activity.PrinterContent(2, CHECK);

        // Anything the empty record had sent would come first and break the match.
        assertPrinted(PrintCheckContent.getReceipt(new Gson().fromJson(CHECK, PrinterCheckData.class)), "姓名:李小红");
    }

    @Test
    public void printerThatDoesNotAnswerPrintsNothing() throws Exception {
        // No status byte is fed here. The sink must still see the request, and OnConnectedSucc
        // must still follow.
        activity.ConnectPrinter(MAC);
        assertArrayEquals(STATUS_REQUEST, read(3, 5000));
        calls.await("OnConnectedSucc"); // after the manager's 2 s wait

        activity.PrinterContent(1, TRAIN);

        // Without a status answer the print is refused with the str_choice_printer_command toast,
        // and nothing reaches the sink within 200 ms.
        awaitToast(activity.getString(R.string.str_choice_printer_command));
        assertEquals(0, read(1, 200).length);
    }

    @Test
    public void lostLinkReachesOnConeectedFail() throws Exception {
        connectAnswering();

        feeder.close(); // the printer goes away: the code's read ends

        calls.await("OnConeectedFail");
        // A link that drops after a good connect must clear the connected state, not only report
        // the failure.
        assertFalse(activity.HadPrinterConnected());
    }

    @Test
    public void disconnectedPrinterFromUnityThreadClosesThePort() throws Exception {
        connectAnswering();

        // Unity calls from its own thread, which has no Looper: the call must come back.
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The thread is given 3 s to return. The call must return true and leave the socket closed
        // and no printer connected.
        Thread unity = new Thread(() -> result.set(activity.DisconnectedPrinter()), "unity-main");
        unity.start();
        unity.join(3000);
        assertFalse("DisconnectedPrinter did not return", unity.isAlive());
        assertEquals(Boolean.TRUE, result.get());
        assertFalse(socket.isConnected());
        assertFalse(activity.HadPrinterConnected());
    }

    /** ConnectPrinter; the printer must first get DLE EOT 1, answers it, and OnConnectedSucc follows. */
    private void connectAnswering() throws Exception {
        assertTrue(activity.ConnectPrinter(MAC));
        assertArrayEquals(STATUS_REQUEST, read(3, 5000));
        feeder.write(0x12); // status byte: online, no error
        feeder.flush();
        // await fails after 5 s if the connect never succeeds.
        calls.await("OnConnectedSucc");
    }

    /** The printer gets exactly the receipt, nothing more, and it holds each text in GB18030. */
    private void assertPrinted(Vector<Byte> receipt, String... texts) throws Exception {
        // The receipt's boxed bytes are copied into a byte[] so assertArrayEquals can compare
        // them.
        byte[] expected = new byte[receipt.size()];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = receipt.get(i);
        }
        // Exactly the receipt's length is read within 5 s. Then 200 ms more must bring no byte,
        // which catches anything written after the receipt.
        byte[] got = read(expected.length, 5000);
        assertArrayEquals(expected, got);
        assertEquals("bytes after the receipt", 0, read(1, 200).length);
        String text = new String(got, GB18030);
        for (String t : texts) {
            assertTrue("no " + t, text.contains(t));
        }
    }

    /** Reads what the code wrote, on the test thread, until n bytes or the timeout. */
    private byte[] read(int n, long timeoutMs) throws Exception {
        // Polls available() every 5 ms and never asks for more than n bytes in total, so trailing
        // bytes stay in the sink for the next read. On timeout it returns fewer than n bytes,
        // which the caller's array comparison then reports.
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + timeoutMs;
        while (got.size() < n && System.currentTimeMillis() < end) {
            int available = sink.available();
            if (available > 0) {
                byte[] buffer = new byte[Math.min(available, n - got.size())];
                got.write(buffer, 0, sink.read(buffer));
            } else {
                Thread.sleep(5);
            }
        }
        return got.toByteArray();
    }

    private static void awaitToast(String text) {
        // Calls.until runs the main looper on each pass, so a toast posted from another thread
        // gets shown.
        Calls.until("no toast " + text, () -> ShadowToast.showedToast(text));
    }

    private static String json(String singleQuoted) {
        // Every single quote becomes a double quote, so no fixture value can contain an
        // apostrophe.
        return singleQuoted.replace('\'', '"');
    }
}
