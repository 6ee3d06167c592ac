/*
 * Drives one Bluetooth connection from a dedicated thread: the constructor takes the socket's
 * streams and remote address, and run loops until Cancel clears mRuning, pausing 10 ms per pass.
 * Callers on other threads switch its behaviour through mFileMode, which WriteFile and ReadFile
 * set after preparing the file stream and sizes. The loop sets it back to 0 when a transfer ends
 * or fails. Results and errors go to the IReadListener, tagged with the remote address except for
 * the receive-progress and receive-finished calls.
 */
package com.unity3d.player;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes one Bluetooth socket on its own thread. mFileMode selects the mode: 0 polls
 * for messages, 1 streams a local file out, 2 saves incoming bytes to a file.
 */
public class ReadThread extends Thread
{
    public static final String TAG = "Unity A";
    private BluetoothSocket bluetoothSocket;
    private InputStream inS;
    private OutputStream outs;
    private DataOutputStream mOut;
    private IReadListener listener;
    /**
     * Both flags are volatile because Cancel, WriteFile and ReadFile run on caller threads while
     * run reads the flags on every pass.
     */
    private volatile boolean mRuning = true;
    private volatile int mFileMode = 0;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;
    /**
     * Modes 1 and 2 share these two counters, the expected byte count and the count moved so far,
     * and both are reset when a transfer starts.
     */
    private long mTotalSize = 0;
    private long mCurSize = 0;
    private String mSocketMac;
    /**
     * Counts the chunks sent in mode 1 and is never reset, so from the fifth chunk this thread
     * sends, every chunk reports progress.
     */
    private int mTempSendCount = 0;

    public ReadThread(BluetoothSocket socket, IReadListener listener)
    {
        bluetoothSocket = socket;
        mSocketMac = bluetoothSocket.getRemoteDevice().getAddress(); //获取设备的Mac地址

        mRuning = true;
        // A failure here is only printed and leaves the stream fields null. With no input stream,
        // run returns at once, and with no output stream, Write does nothing.
        try
        {
            inS = bluetoothSocket.getInputStream();
            outs = bluetoothSocket.getOutputStream();
            mOut = new DataOutputStream(outs);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        this.listener = listener;
    }

    @Override
    public void run()
    {
        super.run();
        if (inS == null)
            return;

        // One 61440-byte buffer is reused by modes 1 and 2, while mode 0 allocates a fresh array
        // on each pass.
        final int buff_size = 1024 * 60;
        byte[] buff = new byte[buff_size];
        int ret;
        while (mRuning)
        {
            try
            {
                if (mFileMode == 0)
                {
                    // available() gives the bytes readable without blocking. With none, the array
                    // is empty, read returns 0 and nothing is reported, so this mode polls rather
                    // than waits.
                    ret = inS.available();
                    byte[] buffer = new byte[ret];
                    int read = inS.read(buffer);
                    if (read > 0)
                    {
                        Log.d(TAG, "rece ///  available: " + ret + "   read: " + read);
                        if (listener != null)
                        {
                            String text = bytesToHexString(buffer, ret);
                            Log.d(TAG, "JAVA<==" + text+",StackTrace:"+Log.getStackTraceString(new Throwable()));
                            listener.ReadThreadCallback(mSocketMac, buffer);
                        }
                    }
                } else if (mFileMode == 1)
                {
                    try
                    {
                        int offset = 0;
                        int r = mFileInputStream.read(buff, offset, buff.length);
                        if (r > 0)
                        {
                            mOut.write(buff, offset, r);
                            mCurSize += r;
                            mTempSendCount++;

                            // A 200000-byte file goes out in four chunks (three of 61440, then
                            // 15680), so it never reaches five and reports only SendFileOver.
                            if (mTempSendCount >= 5)
                            {
                                if (listener != null)
                                {
                                    listener.SendProgress(mSocketMac, mCurSize, mTotalSize);
                                }
                            }

                            Log.d(TAG, "len:" + mCurSize + ",r" + r + ",total:" + mTotalSize);
                        }
                        // The file is done once the bytes sent reach the file length read in
                        // WriteFile, for example 122880 bytes after two full chunks, or once the
                        // file ends (-1), as an empty or shortened one does first.
                        if (r < 0 || mCurSize >= mTotalSize)
                        {
                            mFileMode = 0;
                            if (listener != null)
                            {
                                listener.SendFileOver(mSocketMac);
                            }
                            mFileInputStream.close();
                        }
                    } catch (Exception e)
                    {
                        // Any failure in this mode, including a null mFileInputStream, drops back
                        // to polling without notifying the listener.
                        mFileMode = 0;
                        Log.e(TAG, e.getMessage());
                    }
                } else if (mFileMode == 2)
                {
                    // Unlike mode 0, this read blocks until data arrives or the stream is closed. It
                    // takes no more than the file still lacks, so later messages stay unread.
                    int r = inS.read(buff, 0, (int) Math.min(buff.length, mTotalSize - mCurSize));
                    // read returns -1 only at end of stream, and that case skips this block. A
                    // fileSize of 0 asks for 0 bytes, read returns 0, and the transfer finishes on
                    // the first pass.
                    if (r >= 0)
                    {
                        mFileOutputStream.write(buff, 0, r);
                        mCurSize += r;

                        Log.d(TAG, "mCurSize:" + mCurSize + ",r" + r + ",total:" + mTotalSize);

                        if (listener != null)
                        {
                            listener.UpdateReceiveData(mCurSize);
                        }

                        if (mCurSize >= mTotalSize)
                        {
                            Log.d(TAG, "Receive Over");
                            mFileMode = 0;
                            if (listener != null)
                            {
                                listener.ReceiveOver();
                            }
                            mFileOutputStream.flush();
                            mFileOutputStream.close();
                        }
                    }
                }
                // The 10 ms pause follows every pass in every mode, so it limits how fast mode 0
                // polls and spaces the chunks in mode 1.
                Thread.sleep(10);
            } catch (IOException e)
            {
                // I/O and interrupt errors are reported but do not leave the loop; only a cleared
                // mRuning ends it.
                if (listener != null)
                {
                    listener.SendMsg(mSocketMac, e.getMessage());
                }
            } catch (InterruptedException e)
            {
                if (listener != null)
                {
                    listener.SendMsg(mSocketMac, e.getMessage());
                }
            }
        }
    }

    public void Cancel()
    {
        try
        {
            // Clearing the flag first lets the loop end after its current pass. If any close
            // throws, the later closes and the nulling are skipped.
            mRuning = false;

            if (mFileInputStream != null)
                mFileInputStream.close();

            if (mFileOutputStream != null)
                mFileOutputStream.close();

            if (inS != null)
                inS.close();

            if (outs != null)
                outs.close();

            inS = null;
            outs = null;
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void Write(String str)
    {
        // getBytes with no argument encodes the text in the platform default charset.
        Write(str.getBytes());
    }

    public void Write(byte[] buffer)
    {
        try
        {
            // After Cancel, outs is null, so later writes are dropped without any report.
            if (outs != null)
            {
                String text = bytesToHexString(buffer, buffer.length);
                Log.d(TAG, "JAVA==>" + text+",StackTrace:"+Log.getStackTraceString(new Throwable()));
                outs.write(buffer);
            }
        } catch (IOException e)
        {
            Log.e(TAG, "Exception during write", e);
            if (listener != null)
            {
                listener.SendMsg(mSocketMac, e.getMessage());
            }
        }
    }

    public void WriteFile(String path)
    {
        // The mode is switched once the file is open and its sizes are set. A failed open puts it
        // back to 0.
        try
        {
            // The stream is opened before the sizes are touched, so a missing path throws here and
            // leaves the previous counters as they were.
            mFileInputStream = new FileInputStream(path);
            File file = new File(path);
            mCurSize = 0;
            mTotalSize = file.length();
            mFileMode = 1;
        } catch (Exception e)
        {
            mFileMode = 0;
            Log.e(TAG, e.getMessage());
        }
    }

    public void ReadFile(String path, String fileName, int fileSize)
    {
        try
        {
            // path and fileName are joined with no separator, so path must already end in one, for
            // example a path ending in / plus data.bin.
            String fullPath = path + fileName;
            // FileOutputStream creates the target file or truncates an existing one.
            mFileOutputStream = new FileOutputStream(fullPath);
            mTotalSize = fileSize;
            mCurSize = 0;
            // Switched last, so the reading thread never sees mode 2 without the file.
            mFileMode = 2;
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
            mFileMode = 0;
        }
    }

    /**
     * Builds uppercase two-digit hex pairs, each followed by a space, so the bytes -1 and 10
     * become "FF 0A ". It returns null for a null array or a non-positive length, and the log then
     * prints null.
     */
    private String bytesToHexString(byte[] src, int len)
    {
        if (src == null || len <= 0)
        {
            return null;
        }
        String ret = "";

        for (int idx = 0; idx < len; idx++)
        {
            int v = src[idx] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2)
            {
                hv = "0" + hv;
            }
            hv += " ";
            ret = ret + hv;
        }
        return ret.toUpperCase();
    }

    /**
     * Callbacks run on the reading thread, except the SendMsg raised by a failed Write, which runs
     * on the caller's thread.
     */
    public interface IReadListener
    {
        void ReadThreadCallback(String socketMac, byte[] temp);

        void UpdateReceiveData(long receiveSize);

        void SendFileOver(String macAddress);

        void ReceiveOver();

        void SendMsg(String socketMac, String msg);

        void SendProgress(String socketMac, long curSize, long totalSize);
    }
}
