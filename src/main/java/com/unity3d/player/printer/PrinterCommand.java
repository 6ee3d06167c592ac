package com.unity3d.player.printer;

/**
 * Command set a connected printer answered to. Only ESC/POS is known; a printer that has not
 * answered yet has no command set (null).
 */
public enum PrinterCommand {
    /**
     * ESC/POS 小票指令
     */
    ESC
}
