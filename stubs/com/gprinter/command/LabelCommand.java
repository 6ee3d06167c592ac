/*
 * Stand-in for the printer maker's ESC/POS command library (com.gprinter.command), which no
 * package registry serves. Written from this project's callers (the Print*Content classes) and
 * the public ESC/POS command set; it holds only the members those callers use.
 */
package com.gprinter.command;

/**
 * Only the drawer pin enum is used, by EscCommand.addGeneratePlus.
 */
public class LabelCommand {

    /**
     * Cash drawer kick-out pin, the m of ESC p m t1 t2: F2 is connector pin 2 (m = 0).
     */
    public enum FOOT {
        F2(0);

        final byte value;

        FOOT(int value) {
            this.value = (byte) value;
        }
    }
}
