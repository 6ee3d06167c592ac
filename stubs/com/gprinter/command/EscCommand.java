/*
 * Stand-in for the printer maker's ESC/POS command library (com.gprinter.command), which no
 * package registry serves. Written from this project's callers (the Print*Content classes) and
 * the public ESC/POS command set; it holds only the members those callers use.
 */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Collects ESC/POS command bytes in call order. Nothing is sent; getCommand returns the buffer.
 */
public class EscCommand {
    private static final Charset TEXT_CHARSET = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<>();

    public enum JUSTIFICATION {
        LEFT(0),
        CENTER(1);

        private final byte value;

        JUSTIFICATION(int value) {
            this.value = (byte) value;
        }
    }

    public enum FONT {
        FONTA(0),
        FONTB(1);

        private final byte value;

        FONT(int value) {
            this.value = (byte) value;
        }
    }

    public enum ENABLE {
        OFF,
        ON
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    /**
     * ESC @ 初始化打印机
     */
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    /**
     * ESC d n 打印并走纸n行
     */
    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 0x64, n);
    }

    /**
     * LF 打印并换行
     */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /**
     * ESC a n 选择对齐方式
     */
    public void addSelectJustification(JUSTIFICATION just) {
        add(0x1B, 0x61, just.value);
    }

    /**
     * ESC ! n 选择打印模式: bit0 font B, bit3 emphasized, bit4 double height, bit5 double width,
     * bit7 underline.
     */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleheight, ENABLE doublewidth, ENABLE underline) {
        int n = font.value;
        if (emphasized == ENABLE.ON) {
            n |= 0x08;
        }
        if (doubleheight == ENABLE.ON) {
            n |= 0x10;
        }
        if (doublewidth == ENABLE.ON) {
            n |= 0x20;
        }
        if (underline == ENABLE.ON) {
            n |= 0x80;
        }
        add(0x1B, 0x21, n);
    }

    /**
     * ESC M n 选择字体
     */
    public void addSelectCharacterFont(FONT font) {
        add(0x1B, 0x4D, font.value);
    }

    /**
     * ESC $ nL nH 设置绝对打印位置 (dots from the line start)
     */
    public void addSetAbsolutePrintPosition(short n) {
        add(0x1B, 0x24, n & 0xFF, (n >> 8) & 0xFF);
    }

    /**
     * ESC \ nL nH 设置相对打印位置 (dots from the current position). Name spelled as called.
     */
    public void addSetRelativePrintPositon(short n) {
        add(0x1B, 0x5C, n & 0xFF, (n >> 8) & 0xFF);
    }

    /**
     * ESC 3 n 设置行间距
     */
    public void addSetLineSpacing(byte n) {
        add(0x1B, 0x33, n);
    }

    /**
     * ESC 2 恢复默认行间距. Name spelled as called.
     */
    public void addSelectDefualtLineSpacing() {
        add(0x1B, 0x32);
    }

    /**
     * ESC p m t1 t2 产生钱箱脉冲: m picks the drawer pin, t1/t2 the on/off times.
     */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(0x1B, 0x70, foot.value, t1, t2);
    }

    /**
     * GS V 1 切纸 (partial cut)
     */
    public void addCutPaper() {
        add(0x1D, 0x56, 0x01);
    }

    /**
     * Appends the bytes unchanged.
     */
    public void addUserCommand(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /**
     * Appends the text encoded as GB18030. A null text appends nothing.
     */
    public void addText(String text) {
        if (text == null) {
            return;
        }
        addUserCommand(text.getBytes(TEXT_CHARSET));
    }

    /**
     * The command buffer itself, all bytes in call order.
     */
    public Vector<Byte> getCommand() {
        return command;
    }
}
