/*
 * Builds the byte stream for a printed self-check receipt from one PrinterCheckSelfData record,
 * using the gprinter EscCommand builder. getReceipt appends commands in the order they print: a
 * large centred title, the check time, name, sex and age, then a two-column table with labels at
 * position 30 and values at position 300. The vision and refraction rows print every time. Each
 * later test section prints only when its int flag equals 1, and reads its values from a
 * semicolon-separated arg string through GetArrIndex. The method ends with a paper feed, a cut and
 * a raw command, and returns the accumulated bytes.
 */
package com.unity3d.player.printer;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.Vector;

/**
 * Holds no fields, so no state is shared between calls. Each getReceipt call works on its own
 * local EscCommand.
 */
public class PrintCheckSelfContent {

    /**
     * Reads one field of a split arg string without throwing. It returns "" for a null array, a
     * negative or too-large index, or a null element. Example: "0.5;1.0".split(";") gives two
     * items, so index 1 returns "1.0" and index 3 returns "". String.split drops trailing empty
     * strings, so "0.5;;" yields one item, while "0.5;;2" yields "" at index 1 directly.
     */
    private static String GetArrIndex(String[] arr, int index)
    {
        if(arr != null && index >=0 && arr.length > index && arr[index] != null)
            return arr[index];
        return "";
    }

    /**
     * 生成检查结果小票的打印指令
     */
    public static Vector<Byte> getReceipt(PrinterCheckSelfData pdata) {
        // Commands go into this builder in the order they reach the printer, so moving a call
        // moves its output on paper. A mode set here stays in force until a later call changes it.
        EscCommand esc = new EscCommand();
        // Resets the printer's modes first, so settings left from an earlier job do not carry into
        // this receipt.
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 1);
        //标题
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        // Double height and width apply only to the title and are switched off again before the
        // body text.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.OFF);// 设置为倍高倍宽
        esc.addText(pdata.title);// 打印文字
        esc.addPrintAndLineFeed();
        // 基本信息
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF);// 取消倍高倍宽
        // Font B stays selected for the rest of the receipt, since no later call changes the font.
        esc.addSelectCharacterFont(EscCommand.FONT.FONTB);// 设置打印字体
                // 检查时间
        esc.addText("------------检查时间:" + pdata.createtime + "------------");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        // The name is moved 30 from the current position, then sex jumps to absolute 300 so it
        // lines up with the value column used by every later row.
        esc.addSetRelativePrintPositon((short) 30);// 设置打印相对位置
        esc.addText("姓名:" + pdata.realname);// 打印
        esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
        esc.addText("性别:" + pdata.sex );// 打印
        esc.addPrintAndLineFeed();
        // 年龄
        esc.addSetRelativePrintPositon((short) 30);// 设置打印相对位置
        esc.addText("年龄:" + pdata.age);// 打印
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        // This rule is printed centred. The next call switches back to left so the table columns
        // start from the margin.
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        // 基本信息标题
        esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
        esc.addText("名称");// 打印
        esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
        esc.addText("结果");// 打印
        esc.addPrintAndLineFeed();
        // This rule prints left-aligned, unlike the rule above the header.
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        //裸眼OD
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
        esc.addText("裸眼视力OD");// 打印
        esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
        // Each single-line row here is followed by a second line feed, which leaves a blank line
        // between rows.
        esc.addText(pdata.lrighteye);// 打印
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        //裸眼os
        esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
        esc.addText("裸眼视力OS");// 打印
        esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
        esc.addText(pdata.llefteye);// 打印
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        //矫正OD
        esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
        esc.addText("矫正视力OD");// 打印
        esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
        esc.addText(pdata.jrighteye);// 打印
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        //矫正os
        esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
        esc.addText("矫正视力OS");// 打印
        esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
        esc.addText(pdata.jlefteye);// 打印
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        //屈光状态OD
        esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
        esc.addText("右眼:" + pdata.rds + "DS/" + pdata.rdc + "DC/" + pdata.rquguang);// 打印
        esc.addPrintAndLineFeed();
        //屈光状态os
        esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
        esc.addText("屈光状态");// 打印
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
        esc.addText("左眼:" + pdata.lds + "DS/" + pdata.ldc + "DC/" + pdata.lquguang);// 打印
        esc.addPrintAndLineFeed();

        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        // 角膜映光法
        if (pdata.hirschbeng == 1) {
            // split requires hirschbengarg to be non-null whenever the flag is 1. If there are
            // fewer than four items, GetArrIndex turns each missing one into an empty string.
            String[] item = pdata.hirschbengarg.split(";");

            // The corneal reflex block spans seven lines with the label on the fourth, so it sits
            // mid-block. Fields 0 and 1 show under D and fields 2 and 3 under N, each pair as SC
            // then CC. The D: and N: tags at 215 sit left of the value column.
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("SC:" + GetArrIndex(item, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 215);// 设置打印绝对位置
            esc.addText("D:");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("CC:" + GetArrIndex(item, 1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("角膜映光法");// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("SC:" + GetArrIndex(item, 2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 215);// 设置打印绝对位置
            esc.addText("N:");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("CC:" + GetArrIndex(item, 3));
            esc.addPrintAndLineFeed();

            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 遮盖试验
        if (pdata.covertest == 1) {
            // The cover test uses the same seven-line layout as the corneal reflex block, with ACT
            // and UCT in place of SC and CC. Fields 0–1 go under D and fields 2–3 under N.
            String[] item = pdata.covertestarg.split(";");

            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("ACT:" + GetArrIndex(item, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 215);// 设置打印绝对位置
            esc.addText("D:");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("UCT:" + GetArrIndex(item, 1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("遮盖试验");// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("ACT:" + GetArrIndex(item, 2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 215);// 设置打印绝对位置
            esc.addText("N:");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("UCT:" + GetArrIndex(item, 3));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 远距水平隐斜视
        if (pdata.dlp == 1) {
            // Distance phoria uses two fields: PACT from field 0 above the label, and the von
            // Graefe result from field 1 below it.
            String[] item = pdata.dlparg.split(";");

            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("PACT:" + GetArrIndex(item, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("远距水平隐斜视");// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("vonGraefe:" + GetArrIndex(item, 1));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 近距水平隐斜视
        if (pdata.nlp == 1) {
            // Near phoria repeats the distance layout with nlparg. Both blocks read only fields 0
            // and 1, so any extra fields are ignored.
            String[] item = pdata.nlparg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("PACT:" + GetArrIndex(item, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("近距水平隐斜视");// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("vonGraefe:" + GetArrIndex(item, 1));
            esc.addPrintAndLineFeed();

            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // AC/A
        if (pdata.aca == 1) {
            // AC/A prints its fields out of order: field 1 (+1.00D) on the top line, field 0
            // beside the label on the middle line, and field 2 (-1.00D) on the bottom line.
            // Example: "4;1.5;2.0" prints "+1.00D:1.5", then "AC/A" with ":4", then "-1.00D:2.0".
            String[] item = pdata.acaarg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("+1.00D:" + GetArrIndex(item, 1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("AC/A");// 打印
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText(":"+GetArrIndex(item, 0));// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("-1.00D:"+GetArrIndex(item, 2));
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 调节反应
        if (pdata.bcc == 1) {
            // BCC is a single row, and bccarg is printed whole rather than split.
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("调节反应(BCC)");// 打印
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText(pdata.bccarg);// 打印
            esc.addPrintAndLineFeed();

            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 调节储备
        if (pdata.nrapra == 1) {
            // NRA/PRA joins fields 0 and 1 with a slash on one row. "+2.00;-1.50" prints
            // "+2.00/-1.50", while a string with no semicolon prints "+2.00/".
            String[] item = pdata.nrapraarg.split(";");
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("NRA/PRA");// 打印
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText(GetArrIndex(item, 0) + "/" + GetArrIndex(item, 1));// 打印
            esc.addPrintAndLineFeed();
            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 调节幅度
        if (pdata.amp == 1) {
            // In the amplitude block, OD comes from field 0 above the label, OS from field 1 on
            // the label's own line, and OU from field 2 below.
            String[] item = pdata.amparg.split(";");

            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("OD:" + GetArrIndex(item, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("调节幅度(AMP)");// 打印
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("OS:" + GetArrIndex(item, 1));// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("OU:" + GetArrIndex(item, 2));
            esc.addPrintAndLineFeed();

            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 调节灵敏度
        if (pdata.senadjustment == 1) {
            // Facility uses the same OD/OS/OU layout and field order as the amplitude block.
            String[] item = pdata.senadjustmentarg.split(";");

            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("OD:" + GetArrIndex(item, 0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("调节灵敏度");// 打印
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("OS:" + GetArrIndex(item, 1));// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("OU:" + GetArrIndex(item, 2));
            esc.addPrintAndLineFeed();

            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 集合近点
        if (pdata.npc == 1) {
            // NPC is one row, printed from npcarg exactly as given.
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("集合近点(NPC)");// 打印
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText(pdata.npcarg);// 打印
            esc.addPrintAndLineFeed();

            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 远距融像范围
        if (pdata.rifr == 1) {
            String[] item = pdata.rifrarg.split(";");

            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("BI:" + GetArrIndex(item, 0) + "/" + GetArrIndex(item, 1)+"/" + GetArrIndex(item, 2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("远距融像范围(5m)");// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("BO:" + GetArrIndex(item, 3) + "/" + GetArrIndex(item, 4)+ "/" + GetArrIndex(item, 5));// 打印
            esc.addPrintAndLineFeed();

            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // 近距融像范围
        if (pdata.crfr == 1) {
            // Near fusion range reads crfrarg with the same six-field BI/BO layout as the distance
            // block.
            String[] item = pdata.crfrarg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("BI:" + GetArrIndex(item, 0) + "/" + GetArrIndex(item, 1)+"/" + GetArrIndex(item, 2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("近距融像范围(40cm)");// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("BO:" + GetArrIndex(item, 3) + "/" + GetArrIndex(item, 4)+ "/" + GetArrIndex(item, 5));// 打印
            esc.addPrintAndLineFeed();

            esc.addText("----------------------------------------------------------------");
            esc.addPrintAndLineFeed();
        }

        // Worth 4 Dots
        if (pdata.worth4 == 1) {
            // Worth 4 Dots reads six fields, in order, for 33cm, 1m, 2m, 3m, 4m and 5m. The label
            // goes after the third value so it sits near the middle of the six lines. As the last
            // section, it prints no closing rule.
            String[] item = pdata.worth4arg.split(";");
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("33cm:"+GetArrIndex(item,0));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("1m:"+GetArrIndex(item,1));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("2m:"+GetArrIndex(item,2));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 30);// 设置打印绝对位置
            esc.addText("Worth 4 Dots");// 打印
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("3m:"+GetArrIndex(item,3));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("4m:"+GetArrIndex(item,4));
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short) 300);// 设置打印绝对位置
            esc.addText("5m:"+GetArrIndex(item,5));
            esc.addPrintAndLineFeed();
        }

        // 恢复默认行间距
        esc.addSelectDefualtLineSpacing();

        // 打印时间
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // The print time is centred, after a blank line below the last section.
        esc.addPrintAndLineFeed();
        esc.addText("打印时间:" + pdata.PrintDate);// 打印文字
        esc.addPrintAndLineFeed();

        // Feeds eight blank lines ahead of the cut, leaving space below the print time.
        esc.addPrintAndFeedLines((byte) 8);

        esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 255, (byte) 255);

        // The cut comes after the eight-line feed, so that blank space stays at the bottom of this
        // receipt.
        esc.addCutPaper();// 切刀指令
        // 原始指令 GS r 1
        esc.addUserCommand(new byte[] { 0x1d, 0x72, 0x01 });

        // Returns every command the builder accumulated. Nothing is sent to the printer here, so
        // the caller must send these bytes.
        return esc.getCommand();
    }

}
