/*
 * Builds the byte stream for one printed vision-check receipt from a PrinterCheckData record,
 * using the gprinter EscCommand builder. The single static method appends commands in a fixed
 * top-to-bottom order: a centred title, the check time, patient name, sex and age, a three-column
 * table header, then one section per test whose flag equals 1, then the conclusion, print time,
 * paper feed, pulse, cut and one raw command. Nearly every row uses the same columns: label at
 * position 0, result near 185 and reference at 400. The only state is the builder's current
 * justification, print mode and line spacing, so each section sets what it needs before printing.
 * Nothing is sent to a printer here; the caller gets the finished Vector<Byte> and has to transmit
 * it.
 */
package com.unity3d.player.printer;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.Vector;

/**
 * Stateless holder for the receipt layout; its only member is static, so there is nothing to
 * construct or share between calls.
 */
public class PrintCheckContent {

    /**
     * Reads printercheckdata and returns the full command stream in print order. Sections for the
     * tests appear only when their is... flag is exactly 1, so 0, 2 or -1 all leave a section out.
     * The String fields checked with isEmpty() have to be non-null, because calling isEmpty() on
     * null throws NullPointerException. Fields that are only concatenated print the word null when
     * they are null.
     */
    public static Vector<Byte> getReceipt(PrinterCheckData printercheckdata){
        // A fresh builder on every call, so two receipts never share commands; every command below
        // is appended to this one instance in order.
        EscCommand esc = new EscCommand();
        // Initialisation comes first so that modes left over from a previous job, such as font,
        // justification or spacing, do not carry into this receipt.
        esc.addInitializePrinter();
        // Feeds one blank line of top margin before the title.
        esc.addPrintAndFeedLines((byte)1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        // The title is printed exactly as supplied; no truncation or wrapping is done here.
        esc.addText(printercheckdata.title);
        // Three line feeds in a row leave two blank lines below the title before the smaller text
        // starts.
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        // Clears every print-mode flag set for the title. Without this reset, the check time and
        // all later rows would print enlarged.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        // Font B stays selected for the rest of the receipt, because no later command selects
        // another font. The column positions used below were laid out for this narrower font.
        esc.addSelectCharacterFont(EscCommand.FONT.FONTB);
        // The check time sits inside two runs of dashes, so it reads as a divider line, and it is
        // centred because centre justification is still active from the title.
        esc.addText("------------检查时间:"+printercheckdata.createtime+"------------");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        //姓名 性别
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // Justification is now LEFT, so this relative move indents the name by 30 from the left
        // edge. On the next line, an absolute position of 300 places sex in a second column on the
        // same printed row.
        esc.addSetRelativePrintPositon((short)30);
        esc.addText("姓名:"+printercheckdata.realname);
        // Absolute positions count from the left margin regardless of what was printed before.
        // Even a long name therefore cannot push the sex column to the right, though a name wider
        // than 300 would overlap it.
        esc.addSetAbsolutePrintPosition((short)300);
        esc.addText("性别:"+printercheckdata.sex);
        esc.addPrintAndLineFeed();
        //年龄
        esc.addSetRelativePrintPositon((short)30);
        // Age gets its own row with the same 30 indent as the name. The same age field is later
        // used in arithmetic for the AMP minimum, so it has to be numeric.
        esc.addText("年龄:"+printercheckdata.age);
        esc.addPrintAndLineFeed();

        // The dashed separator is centred, while the header row below goes back to LEFT so that
        // its absolute positions count from the edge.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // The header columns are 0 for the test name, 215 for the result and 400 for the normal
        // value. Result cells in the sections below mostly start at 215-30 = 185, which is 30 left
        // of their header.
        esc.addSetAbsolutePrintPosition((short)0);
        esc.addText("检查名称/参数");
        esc.addSetAbsolutePrintPosition((short)215);
        esc.addText("检查结果");
        esc.addSetAbsolutePrintPosition((short)400);
        esc.addText("正常值");
        esc.addPrintAndLineFeed();

        // This second separator is printed under LEFT justification, unlike the centred one above
        // the header.
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();

        //title话结束，开始打印具体的item
        //近视力
            if(printercheckdata.isNearVision == 1){
                // Spacing 90 applies to every data row of the section. Rows for near vision are
                // chosen by which of the OD, OS and OU strings are non-empty. The checks go from
                // all three, to each pair, to each single value, so at most one single-value
                // branch can ever match.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                // When all three values exist, OD goes on the first row and the label 近视力 shares
                // the middle row with OS. The label thus sits beside the centre of the three
                // result rows. Each row ends with its own line feed.
                if(!printercheckdata.nearVisionOd.isEmpty()&& !printercheckdata.nearVisionOs.isEmpty()&&!printercheckdata.nearVisionOu.isEmpty()){
                    // (short)(215-30) evaluates to 185, the result column used throughout; the
                    // label stays at 0.
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("OD:"+printercheckdata.nearVisionOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("近视力");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS:"+printercheckdata.nearVisionOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU:"+printercheckdata.nearVisionOu);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.nearVisionOd.isEmpty()&& !printercheckdata.nearVisionOs.isEmpty()){
                    // With only two values, the label shares the first row with the first value
                    // and the second value goes on its own row below.
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("近视力");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OD:"+printercheckdata.nearVisionOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS:"+printercheckdata.nearVisionOs);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.nearVisionOd.isEmpty()&& !printercheckdata.nearVisionOu.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("近视力");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OD:"+printercheckdata.nearVisionOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU:"+printercheckdata.nearVisionOu);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.nearVisionOs.isEmpty()&&!printercheckdata.nearVisionOu.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("近视力");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS:"+printercheckdata.nearVisionOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU:"+printercheckdata.nearVisionOu);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.nearVisionOd.isEmpty()){
                    // With a single value, label and value share one row. If OD, OS and OU are all
                    // empty, no branch matches and the section prints only its suggestion and
                    // separator.
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("近视力");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OD:"+printercheckdata.nearVisionOd);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.nearVisionOs.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("近视力");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS:"+printercheckdata.nearVisionOs);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.nearVisionOu.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("近视力");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU:"+printercheckdata.nearVisionOu);
                    esc.addPrintAndLineFeed();
                }
                // Spacing is set to 0 before the suggestion text and back to 90 before its line
                // feed. That feed, which ends the suggestion line, is therefore issued with
                // spacing 90. Every section except far eye position repeats this pattern.
                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                // The suggestion label uses a full-width colon, while the OD/OS/OU prefixes in
                // this section use an ASCII colon.
                esc.addText("建议："+printercheckdata.nearversionSuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();

                // Every section ends with a centred separator. The next section therefore has to
                // set LEFT again before it uses absolute positions.
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();
            }
        //worth4点
            if(printercheckdata.isWorth4 == 1){
                // Worth-4 is always a single row: label at 0, result at 185 and reference at 400.
                // The row is printed whatever the result strings contain.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("worth-4点");
                esc.addSetAbsolutePrintPosition((short)(215-30));
                esc.addText(printercheckdata.worth4);
                esc.addSetAbsolutePrintPosition((short)400);
                esc.addText(printercheckdata.worth4Reference);
                esc.addPrintAndLineFeed();

                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.worth4Suggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();

                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();
            }
        //近眼位
            if(printercheckdata.isEyePos == 1){
                // In the near eye position section, a result equal to exactly "-" means the
                // measurement is not printed. "-".equals(...) returns false for null, so a null
                // field is treated as a real value and prints as null.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                // If either direction is "-", a single row is printed. The horizontal check comes
                // first: when both are "-", the vertical row is still printed, showing 垂直:-.
                if("-".equals(printercheckdata.eyeposHorizontal) || "-".equals(printercheckdata.eyeposVertical)){
                    if("-".equals(printercheckdata.eyeposHorizontal)){
                        esc.addSetAbsolutePrintPosition((short)0);
                        esc.addText("近眼位");
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("垂直:"+printercheckdata.eyeposVertical);
                        esc.addSetAbsolutePrintPosition((short)400);
                        esc.addText(printercheckdata.eyeposVerticalReference);
                    }else{
                        // Reached only when the vertical value is "-" and the horizontal value is
                        // not, so only the horizontal reading and its reference are printed.
                        esc.addSetAbsolutePrintPosition((short)0);
                        esc.addText("近眼位");
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("水平:"+printercheckdata.eyeposHorizontal);
                        esc.addSetAbsolutePrintPosition((short)400);
                        esc.addText(printercheckdata.eyeposHorizontalReference);

                    }
                }else{
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("水平:"+printercheckdata.eyeposHorizontal);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.eyeposHorizontalReference);
                    esc.addPrintAndLineFeed();

                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("近眼位");
                    esc.addPrintAndLineFeed();

                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("垂直:"+printercheckdata.eyeposVertical);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.eyeposVerticalReference);
                }
                // This shared feed ends the single row or the vertical row, whichever branch ran.
                // Without it the suggestion would be printed on the same line.
                esc.addPrintAndLineFeed();

                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.eyePosSuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();

                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();
            }
        //远眼位
            if(printercheckdata.isEyePos_far == 1){
                // Far eye position repeats the near layout, using the *_far fields and the same
                // "-" rule, including the case where both directions are "-" and the vertical row
                // is printed.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                if("-".equals(printercheckdata.eyeposHorizontal_far) || "-".equals(printercheckdata.eyeposVertical_far)){
                    if("-".equals(printercheckdata.eyeposHorizontal_far)){
                        esc.addSetAbsolutePrintPosition((short)0);
                        esc.addText("远眼位");
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("垂直:"+printercheckdata.eyeposVertical_far);
                        esc.addSetAbsolutePrintPosition((short)400);
                        esc.addText(printercheckdata.eyeposVerticalReference_far);
                    }else{
                        esc.addSetAbsolutePrintPosition((short)0);
                        esc.addText("远眼位");
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("水平:"+printercheckdata.eyeposHorizontal_far);
                        esc.addSetAbsolutePrintPosition((short)400);
                        esc.addText(printercheckdata.eyeposHorizontalReference_far);
                    }
                }else{
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("水平:"+printercheckdata.eyeposHorizontal_far);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.eyeposHorizontalReference_far);
                    esc.addPrintAndLineFeed();

                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("远眼位");
                    esc.addPrintAndLineFeed();

                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("垂直:"+printercheckdata.eyeposVertical_far);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.eyeposVerticalReference_far);
                }
                // After the shared feed that ends the last row, spacing is set to 90 again and one
                // more feed is added. This far section prints no suggestion line, so that extra
                // feed becomes a blank line before the separator.
                esc.addPrintAndLineFeed();
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();

                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();
            }
        //ACA
            if(printercheckdata.isACA == 1){
                // AC/A is always one row, printed at the same three columns as worth-4.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("AC/A");
                esc.addSetAbsolutePrintPosition((short)(215-30));
                esc.addText(printercheckdata.ACA);
                esc.addSetAbsolutePrintPosition((short)400);
                esc.addText(printercheckdata.ACAReference);
                esc.addPrintAndLineFeed();

                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.aCASuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();

                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();

            }
        //融像（近虑/集合，远离/散开）
            if(printercheckdata.isBlend == 1){
                esc.addSetLineSpacing((byte) 0);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                // BI and BO results start at 215-95 = 120, further left than the usual 185, which
                // gives their longer prefixes room before the reference at 400.
                esc.addSetAbsolutePrintPosition((short)(215-95));
                esc.addText("散开(BI):"+printercheckdata.blendSpread);
                esc.addSetAbsolutePrintPosition((short)400);
                esc.addText(printercheckdata.blendSpreadReference);
                esc.addPrintAndLineFeed();
                // The label 近融合 gets its own middle row, between the BI row above and the BO row
                // below.
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("近融合");
                esc.addPrintAndLineFeed();
                esc.addSetAbsolutePrintPosition((short)(215-95));
                esc.addText("集合(BO):"+printercheckdata.blendGather);
                esc.addSetAbsolutePrintPosition((short)400);
                esc.addText(printercheckdata.blendGatherReference);

                // The BO row has no feed of its own yet; spacing is set to 90 first, so the feed
                // that ends the BO row uses 90.
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();
                // From here the section goes back to the shared suggestion pattern: spacing 0,
                // text, spacing 90, feed.
                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.blendSuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();

            }
        //立体视
            if(printercheckdata.isStere == 1){
                // Random-dot stereo is a single row with the same three columns as worth-4 and
                // AC/A.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("随机点立体视");
                esc.addSetAbsolutePrintPosition((short)(215-30));
                esc.addText(printercheckdata.stereoscopic);
                esc.addSetAbsolutePrintPosition((short)400);
                esc.addText(printercheckdata.stereoscopicReference);
                esc.addPrintAndLineFeed();

                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.stereSuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();

                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();

            }
        //聚散灵敏度PolyaciddSensitivity
            if(printercheckdata.isPolyacidSensitivity ==1){
                // Vergence sensitivity uses its own columns: the result at 215-70 = 145 and the
                // reference at 420 instead of 400.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("聚散灵敏度");
                esc.addSetAbsolutePrintPosition((short)(215-70));
                esc.addText(printercheckdata.polyacidSensitivity);
                esc.addSetAbsolutePrintPosition((short)420);
                esc.addText(printercheckdata.polyacidSensitivityReference);
                esc.addPrintAndLineFeed();
                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.polyacidSensitivitySuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();
            }
        //Titmus立体视
            if(printercheckdata.isTitmus == 1){
                // The Titmus label is placed at 0 on the first row, and each sub-result that is
                // not exactly "-" adds a row at 185 with its reference at 400. The first printed
                // sub-result therefore shares the label's row.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("Titmus立体视");
                //苍蝇
                if(!"-".equals(printercheckdata.titmusFly)){
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("苍蝇:"+printercheckdata.titmusFly);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.titmusFlyReference);
                    esc.addPrintAndLineFeed();
                }
                //动物
                if(!"-".equals(printercheckdata.titmusAnimal)){
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("动物:"+printercheckdata.titmusAnimal);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.titmusAnimalReference);
                    esc.addPrintAndLineFeed();
                }
                //圆环
                if(!"-".equals(printercheckdata.titmusRing)){
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("圆环:"+printercheckdata.titmusRing);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.titmusRingReference);
                    esc.addPrintAndLineFeed();
                }
                // When fly, animal and ring are all "-", no line feed follows the label. The
                // suggestion text is then added to the same print line as the label.
                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.titmusSuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();

            }

        //NRA
            if(printercheckdata.isNRA ==1){
                // NRA rows are chosen by which of NRA_right, NRA_left and NRA are non-empty, using
                // the same all-three, pair, single order as near vision. The prefixes here use a
                // full-width colon.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                if(!printercheckdata.NRA_right.isEmpty()&&!printercheckdata.NRA_left.isEmpty()&&!printercheckdata.NRA.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("OD："+printercheckdata.NRA_right);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("负相对调节(NRA)");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS："+printercheckdata.NRA_left);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.NRAReference);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU："+printercheckdata.NRA);
                }else if(!printercheckdata.NRA_right.isEmpty()&&!printercheckdata.NRA_left.isEmpty()){
                    // With two values, the label, the first value and the reference share the
                    // first row, and the second value goes on the next row.
                    esc.addSetAbsolutePrintPosition((short) 0);
                    esc.addText("负相对调节(NRA)");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OD："+printercheckdata.NRA_right);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.NRAReference);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS："+printercheckdata.NRA_left);
                }else if(!printercheckdata.NRA_right.isEmpty()&&!printercheckdata.NRA.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) 0);
                    esc.addText("负相对调节(NRA)");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OD："+printercheckdata.NRA_right);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.NRAReference);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU："+printercheckdata.NRA);
                }else if(!printercheckdata.NRA_left.isEmpty()&&!printercheckdata.NRA.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) 0);
                    esc.addText("负相对调节(NRA)");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS："+printercheckdata.NRA_left);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.NRAReference);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU："+printercheckdata.NRA);
                }else{
                    // Reached when at most one NRA value is non-empty. That value is chosen in the
                    // order OD, OS, OU. If all three are empty, the last else still prints an OU
                    // row with an empty value next to the reference.
                    esc.addSetAbsolutePrintPosition((short) 0);
                    esc.addText("负相对调节(NRA)");
                    if(!printercheckdata.NRA_right.isEmpty()){
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("OD："+printercheckdata.NRA_right);
                    }else if(!printercheckdata.NRA_left.isEmpty()){
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("OS："+printercheckdata.NRA_left);
                    }else{
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("OU："+printercheckdata.NRA);
                    }
                    // In the single-value case, the reference shares the row with the label and
                    // the value, so the whole section fits on one line.
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.NRAReference);
                }
                // This shared feed ends whichever row a branch left open; none of the NRA branches
                // feed their own last row.
                esc.addPrintAndLineFeed();

                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.nRASuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();

                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();

            }
        //BCC
            if(printercheckdata.isBCC ==1){
                // BCC is one row, but its reference starts at 350 rather than 400.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("调节反应(BCC)");
                esc.addSetAbsolutePrintPosition((short) (215-30));
                esc.addText(printercheckdata.BCC);
                esc.addSetAbsolutePrintPosition((short)350);
                esc.addText(printercheckdata.BCCReference);
                esc.addPrintAndLineFeed();

                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.bCCSuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();

                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();

            }
        //PRA
            if(printercheckdata.isPRA == 1){
                // PRA follows exactly the NRA layout and branch order, using the PRA_right,
                // PRA_left and PRA fields.
                esc.addSetLineSpacing((byte) 90);
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                if(!printercheckdata.PRA_right.isEmpty()&&!printercheckdata.PRA_left.isEmpty()&&!printercheckdata.PRA.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("OD："+printercheckdata.PRA_right);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("正相对调节(PRA)");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS："+printercheckdata.PRA_left);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.PRAReference);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU："+printercheckdata.PRA);
                }else if(!printercheckdata.PRA_right.isEmpty()&&!printercheckdata.PRA_left.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) 0);
                    esc.addText("正相对调节(PRA)");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OD："+printercheckdata.PRA_right);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.PRAReference);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS："+printercheckdata.PRA_left);
                }else if(!printercheckdata.PRA_right.isEmpty()&&!printercheckdata.PRA.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) 0);
                    esc.addText("正相对调节(PRA)");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OD："+printercheckdata.PRA_right);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.PRAReference);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU："+printercheckdata.PRA);
                }else if(!printercheckdata.PRA_left.isEmpty()&&!printercheckdata.PRA.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) 0);
                    esc.addText("正相对调节(PRA)");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS："+printercheckdata.PRA_left);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.PRAReference);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU："+printercheckdata.PRA);
                }else{
                    // At most one PRA value is non-empty here. If all three are empty, an OU row
                    // with an empty value is still printed.
                    esc.addSetAbsolutePrintPosition((short) 0);
                    esc.addText("正相对调节(PRA)");
                    if(!printercheckdata.PRA_right.isEmpty()){
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("OD："+printercheckdata.PRA_right);
                    }else if(!printercheckdata.PRA_left.isEmpty()){
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("OS："+printercheckdata.PRA_left);
                    }else{
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("OU："+printercheckdata.PRA);
                    }
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.PRAReference);
                }
                esc.addPrintAndLineFeed();

                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.pRASuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();

                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();

            }
        //调节幅度 AMP 最小调节幅度 = （15-0.25*年龄）
            if(printercheckdata.isAMP == 1){
                // The AMP section prints the measured values together with a computed minimum.
                // Branches depend on which of AMPOd, AMPOs and AMPOu are empty, in the same order
                // as the other eye-value sections.
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSetLineSpacing((byte) 90);
                // With all three values, the heading 最小调节幅度： sits on the OS row at 400, and the
                // computed minimum sits on the OU row at 380.
                if(!printercheckdata.AMPOd.isEmpty()&&!printercheckdata.AMPOs.isEmpty()&&!printercheckdata.AMPOu.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("OD:"+printercheckdata.AMPOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节幅度(AMP)");
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS:"+printercheckdata.AMPOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText("最小调节幅度：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU:"+printercheckdata.AMPOu);
                    esc.addSetAbsolutePrintPosition((short)380);
                    // The expression is evaluated left to right as (15.0 - age*0.25) and then
                    // joined to the text, so it prints a double. For example, age 20 gives 15.0 -
                    // 5.0 = 10.0, printed as 10.0(15-0.25*年龄). Age 10 gives 12.5. Nothing clamps
                    // the value, so age 70 prints -2.5.
                    esc.addText(15.0-printercheckdata.age*0.25+"(15-0.25*年龄)");
                }else if(!printercheckdata.AMPOd.isEmpty()&&!printercheckdata.AMPOs.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节幅度(AMP)");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("OD:"+printercheckdata.AMPOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText("最小调节幅度：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OS:"+printercheckdata.AMPOs);
                    esc.addSetAbsolutePrintPosition((short)380);
                    esc.addText(15.0-printercheckdata.age*0.25+"(15-0.25*年龄)");
                }else if(!printercheckdata.AMPOd.isEmpty()&&!printercheckdata.AMPOu.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节幅度(AMP)");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("OD:"+printercheckdata.AMPOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText("最小调节幅度：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU:"+printercheckdata.AMPOu);
                    esc.addSetAbsolutePrintPosition((short)380);
                    esc.addText(15.0-printercheckdata.age*0.25+"(15-0.25*年龄)");
                }else if(!printercheckdata.AMPOu.isEmpty()&&!printercheckdata.AMPOs.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节幅度(AMP)");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("OS:"+printercheckdata.AMPOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText("最小调节幅度：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)(215-30));
                    esc.addText("OU:"+printercheckdata.AMPOu);
                    esc.addSetAbsolutePrintPosition((short)380);
                    esc.addText(15.0-printercheckdata.age*0.25+"(15-0.25*年龄)");
                }else{
                    // Reached when at most one AMP value is non-empty; the choice goes OD, then
                    // OS, then OU. If all three are empty, an OU row with an empty value is still
                    // printed.
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节幅度(AMP)");
                    if(!printercheckdata.AMPOd.isEmpty()){
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("OD:"+printercheckdata.AMPOd);
                    }else if(!printercheckdata.AMPOs.isEmpty()){
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("OS:"+printercheckdata.AMPOs);
                    }else{
                        esc.addSetAbsolutePrintPosition((short)(215-30));
                        esc.addText("OU:"+printercheckdata.AMPOu);
                    }
                    // In the single-value case, the heading shares the label row and the computed
                    // minimum goes on a row of its own, because only one result row is available.
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText("最小调节幅度：");
                    esc.addPrintAndLineFeed();
                    // The minimum starts at 380 rather than 400, so the longer formula text can
                    // fit to the right of it.
                    esc.addSetAbsolutePrintPosition((short)380);
                    esc.addText(15.0-printercheckdata.age*0.25+"(15-0.25*年龄)");
                }
                esc.addPrintAndLineFeed();
                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.aMPSuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();
            }
        //调节灵敏度 adjust
            if(printercheckdata.isAdjust == 1){
                // Accommodative facility prints one block per eye: eye, target parameter, cycles
                // with normal value, difficult lens, a reaction-time heading, then time with
                // reference. Branches are chosen only from the adjustEsize* fields. For a selected
                // eye, the cycle, lens and time fields are printed even if they are empty.
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSetLineSpacing((byte) 90);
                // With all three eyes, the label 调节灵敏度 is printed at 0 beside OD's lens row, and
                // the side notes 参数: and 镜片:±2.00D go beside OS's cycle and lens rows. Everything
                // else sits at 185 and 400.
                if(!printercheckdata.adjustEsizeOd.isEmpty()&&!printercheckdata.adjustEsizeOs.isEmpty()&&!printercheckdata.adjustEsizeOu.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OD");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOd);
                    esc.addPrintAndLineFeed();
                    // This fixed label shares the row with the difficult-lens result, so it is
                    // printed after the earlier rows of the OD block.
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节灵敏度");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OS");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOs);
                    esc.addPrintAndLineFeed();
                    // 参数: and 镜片:±2.00D are fixed text. They do not come from printercheckdata, so
                    // every branch prints the ±2.00D lens text unchanged.
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("参数:");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("镜片:±2.00D");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OU");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOu);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOu);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOu);
                }else if(!printercheckdata.adjustEsizeOd.isEmpty()&&!printercheckdata.adjustEsizeOs.isEmpty()){
                    // In the two-eye branches, the first eye's block carries 调节灵敏度 on its
                    // reaction-time heading row. The second block opens with 参数: beside its eye
                    // row and 镜片:±2.00D beside its target row.
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OD");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节灵敏度");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("参数:");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OS");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("镜片:±2.00D");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOs);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.adjustEsizeOd.isEmpty()&&!printercheckdata.adjustEsizeOu.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OD");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节灵敏度");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("参数:");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OU");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("镜片:±2.00D");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOu);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOu);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOu);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.adjustEsizeOs.isEmpty()&&!printercheckdata.adjustEsizeOu.isEmpty()){
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OS");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节灵敏度");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("参数:");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OU");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("镜片:±2.00D");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOu);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOu);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOu);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.adjustEsizeOs.isEmpty()){
                    // Only OS is present. Because at most one adjustEsize field can be non-empty
                    // by this point, checking OS before OD does not change the result. The three
                    // fixed side labels are spread down this single block.
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OS");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节灵敏度");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("参数:");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOs);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("镜片:±2.00D");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOs);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOs);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.adjustEsizeOd.isEmpty()){
                    // Only OD is present. The layout is the same as the OS-only block, using the
                    // *Od fields.
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OD");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节灵敏度");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("参数:");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOd);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("镜片:±2.00D");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOd);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOd);
                    esc.addPrintAndLineFeed();
                }else if(!printercheckdata.adjustEsizeOu.isEmpty()){
                    // Only OU is present. If all three adjustEsize fields are empty, no branch
                    // runs and the section prints only its suggestion and separator.
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("眼别:OU");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("视标参数:"+printercheckdata.adjustEsizeOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("调节灵敏度");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("周期数:"+printercheckdata.adjustCycleOu);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustNormalOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("参数:");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("困难镜片:"+printercheckdata.adjustlensOu);
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short)0);
                    esc.addText("镜片:±2.00D");
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText("(+)/(-)反应时间：");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition((short) (215-30));
                    esc.addText(printercheckdata.adjustTimeOu);
                    esc.addSetAbsolutePrintPosition((short)400);
                    esc.addText(printercheckdata.adjustTimeReferenceOu);
                    esc.addPrintAndLineFeed();
                }
                // The shared feed ends any row a branch left open before the suggestion is
                // printed.
                esc.addPrintAndLineFeed();

                // The adjust suggestion follows the same spacing 0, text, spacing 90, feed pattern
                // as the other sections.
                esc.addSetLineSpacing((byte) 0);
                esc.addSetAbsolutePrintPosition((short)0);
                esc.addText("建议："+printercheckdata.adjustSuggestion);
                esc.addSetLineSpacing((byte) 90);
                esc.addPrintAndLineFeed();
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addText("----------------------------------------------------------------");
                esc.addPrintAndLineFeed();
            }
            // The conclusion is printed whether or not any section flag was 1, so a receipt with
            // no tests still shows the header, the 结论： heading and the suggestion text.
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetAbsolutePrintPosition((short)0);
            esc.addText("结论：");
            esc.addPrintAndLineFeed();
            esc.addSetAbsolutePrintPosition((short)0);
            // The overall suggestion gets its own row at position 0, below the heading.
            esc.addText(printercheckdata.suggestion);
            esc.addPrintAndLineFeed();
        // Returns the printer to its default line spacing, replacing the 90 or 0 left by the last
        // section, before the centred footer is printed.
        esc.addSelectDefualtLineSpacing();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addPrintAndLineFeed();
        // The print time is centred; the preceding feed leaves a gap between it and the
        // conclusion.
        esc.addText("打印时间:"+printercheckdata.PrintDate);
        esc.addPrintAndLineFeed();
        // Eight fed lines move the printed text clear of the cutter before the cut command that
        // follows.
        esc.addPrintAndFeedLines((byte) 8);
        // Adds the pulse command with the F2 constant from LabelCommand.FOOT and two byte
        // arguments. In Java, (byte)255 is stored as -1, which is the same 0xFF bit pattern.
        esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 255, (byte) 255);
        //切刀指令
        esc.addCutPaper();
        // Three raw bytes are appended unchanged after the cut, so they are the last command in
        // the stream.
        esc.addUserCommand(new byte[]{0x1d, 'r', 0x01});
        // Returns the builder's accumulated commands. The caller must send them to the printer,
        // since this method only builds bytes.
        return esc.getCommand();
    }

}
