/*
 * Builds the ESC/POS byte stream for a printed training-record receipt with the gprinter
 * EscCommand builder. getReceipt writes a centered double-size title, the patient fields and a
 * three-column header (time, item, parameters/result). It then walks data.ItemList and hands each
 * item, by its traintype code, to one private helper that appends that item's block to the same
 * EscCommand. Every helper switches to left justification at its start and leaves centered
 * justification after its closing dash rule. The footer then restores line spacing, prints the
 * print time, feeds, pulses, cuts and requests status, and the caller receives the accumulated
 * Vector<Byte>.
 */
package com.unity3d.player.printer;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.util.ArrayList;
import java.util.Vector;

public class PrintTrainContent{
	
	/**
	 * data and data.ItemList must be non-null. An item whose traintype matches none of the listed
	 * codes adds no output, so an empty list yields a receipt with only the header and footer. An
	 * exception thrown by any helper propagates out and no bytes are returned.
	 */
	public static Vector<Byte> getReceipt(PrinterTrainData data){
	    // 创建训练记录票据
	    EscCommand esc = new EscCommand();
	    // ESC @ resets the printer's modes, so settings left over from an earlier job do not
	    // affect this receipt.
	    esc.addInitializePrinter();
	    esc.addPrintAndFeedLines((byte) 1);
	    esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
	    esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);// 设置为倍高倍宽
	    esc.addText(data.HospitalName+"训练记录");
	    esc.addPrintAndLineFeed();
	    
	    esc.addPrintAndLineFeed();
	    esc.addPrintAndLineFeed();
	    // Turns the title's emphasis and double size off before selecting the smaller font B for
	    // the body. Without this reset every later line would keep the title's mode.
	    esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 取消倍高倍宽
	    esc.addSelectCharacterFont(EscCommand.FONT.FONTB);
	    esc.addPrintAndLineFeed();
	    
	    esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
	    // The patient fields use two columns at positions 30 and 380. A first-column value wider
	    // than the gap would run into the second column.
	    esc.addSetAbsolutePrintPosition((short)30);
	    esc.addText("姓名:"+data.Name);
	    esc.addSetAbsolutePrintPosition((short)380);
	    esc.addText("性别:"+data.Sex);
	    esc.addPrintAndLineFeed();
	    
	    esc.addSetAbsolutePrintPosition((short)30);
	    esc.addText("年龄:"+data.Age);
	    esc.addSetAbsolutePrintPosition((short)380);
	    esc.addText("电话:"+data.Telphone);
	    esc.addPrintAndLineFeed();
	    
	    esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText("----------------------------------------------------------------");
		esc.addPrintAndLineFeed();
	    
	    esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
	    // Positions 0, 120 and 320 are the same offsets every helper uses, so each item's time,
	    // name and values line up under these headers.
	    esc.addSetAbsolutePrintPosition((short)0);
	    esc.addText("训练时间");
	    esc.addSetAbsolutePrintPosition((short)120);
	    esc.addText("训练项目");
	    esc.addSetAbsolutePrintPosition((short)320);
	    esc.addText("参数/结果");
	    esc.addPrintAndLineFeed();
	    
	    esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
	    esc.addText("----------------------------------------------------------------");
	    esc.addPrintAndLineFeed();
	    
	    ArrayList<PrinterTrainItemData> items = data.ItemList;
	    
	    // The wider spacing applies to every item row. It must be set before the loop and is
	    // undone after it.
	    esc.addSetLineSpacing((byte) 90);
	    
	    // Codes 1012, 1013 and 1014 share PrintYanDong and differ only in the title passed in.
	    // Each helper appends directly to esc, so items print in list order.
	    for(PrinterTrainItemData itemdata : items){
	    	int traintype = itemdata.traintype;
	    	if(traintype == 1001){//调节训练
	    		PrintAdjust(esc, itemdata);
	    	}else if(traintype == 1002){//同时视
	    		PrintYNMT(esc, itemdata);
	    	}else if(traintype == 1003){//融合训练
	    		PrintBlend(esc, itemdata);	    		
	    	}else if(traintype == 1004){//立体视训练
	    		PrintStereopsis(esc, itemdata);
	    	}else if(traintype == 1011){//后像训练
	    		PrintAfterImage(esc,itemdata);
	    	}else if(traintype == 1012){//注视训练
	    		PrintYanDong(esc,itemdata,"注视训练");
	    	}else if(traintype == 1013){//扫视训练
	    		PrintYanDong(esc,itemdata,"扫视训练");
	    	}else if(traintype == 1014){//跟随训练
	    		PrintYanDong(esc,itemdata,"跟随训练");
	    	}else if(traintype == 1021){//阅读训练
	    		PrintRead(esc,itemdata);
	    	}
	    }
	    // Restoring default spacing here keeps the print-time footer at normal spacing rather than
	    // the item spacing.
	    esc.addSelectDefualtLineSpacing();
	    esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
	    esc.addPrintAndLineFeed();
	    esc.addText("打印时间:"+data.PrintDate);
	    esc.addPrintAndLineFeed();
	    esc.addPrintAndFeedLines((byte) 8);
	    // 开钱箱
	    esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 255, (byte) 255);
	    esc.addCutPaper();
	    // GS r 1 is an ESC/POS status request. It is appended after the cut, so the printer
	    // replies only after all printing commands.
	    // 查询打印机状态
	    esc.addUserCommand(new byte[] {0x1D, 0x72, 1 });
	    // Returns everything appended to esc, in order, including the trailing status request.
	    return esc.getCommand();
	}

	/**
	 * Prints a block of right-column lines at 320. The time and the item name share a row with the
	 * positive-lens value, and the hour shares a row with the negative-lens value, because no line
	 * feed separates those texts.
	 */
	private static void PrintAdjust(EscCommand esc,
			PrinterTrainItemData itemdata) {
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("总时长:"+itemdata.sumtime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("实际时长:"+itemdata.traintime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		// eyeNMT 0 means left, 1 means right, and any other value falls through to both eyes. The
		// same three-way test picks the lens format below.
		if(itemdata.eyeNMT == 0){
			esc.addText("眼别:左眼");
		}else if(itemdata.eyeNMT == 1){
			esc.addText("眼别:右眼");
		}else{
			esc.addText("眼别:双眼");
		}
		esc.addPrintAndLineFeed();
		
		// These tables are indexed straight by item fields. The negative index must be 0..9, the
		// positive index 0..5 and the acuity index 0..12, otherwise an
		// ArrayIndexOutOfBoundsException aborts the whole receipt. For example, picOriSize_p 2
		// prints "0.6(20/30)".
		String[] str_negativelense = {"-0.5","-1.00","-1.50","-2.0","-2.5","-3.0","-3.5","-4.0","-4.5","-5.0"};
		String[] str_positivelense = {"+0.5","+1.00","+1.50","+2.0","+2.5","+3.0"};
		String[] str_visual = {"1.0","0.8","0.6(20/30)","0.5(20/40)","0.4(20/50)","0.3","0.25","0.2","0.15","0.12","0.1","0.03","0.01"};
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("正镜开始视标:"+str_visual[itemdata.picOriSize_p]);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("负镜开始视标:"+str_visual[itemdata.picOriSize_n]);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("正境结束视标:"+str_visual[itemdata.picsize]);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("负境结束视标:"+str_visual[itemdata.picsize_n]);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("放松:"+itemdata.relax);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("紧张:"+itemdata.nervous);
		esc.addPrintAndLineFeed();
		
		// No line feed follows the name, so this time, the name and the positive-lens text below
		// end up on one printed row.
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtime);
		esc.addSetAbsolutePrintPosition((short)120);
		esc.addText("调节训练");
		
		esc.addSetAbsolutePrintPosition((short)320);
		if(itemdata.eyeNMT == 0){
			esc.addText("正镜:"+str_positivelense[itemdata.lefteyepositive]+"D");
		}else if(itemdata.eyeNMT == 1){
			esc.addText("正镜:"+str_positivelense[itemdata.righteyepositive]+"D");
		}else{
			// For both eyes, lefteyepositive 1 and righteyepositive 0 print "正镜:L:+1.00D/
			// R:+0.5D".
			esc.addText("正镜:L:"+str_positivelense[itemdata.lefteyepositive]+"D/ R:"+str_positivelense[itemdata.righteyepositive]+"D");
		}
		esc.addPrintAndLineFeed();
		
		// The hour is printed at 0 without a feed, so it shares the row with the negative-lens
		// value placed at 320.
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtimehour);
		
		esc.addSetAbsolutePrintPosition((short)320);
		if(itemdata.eyeNMT == 0){
			esc.addText("负镜:"+str_negativelense[itemdata.lefteyenegative]+"D");
		}else if(itemdata.eyeNMT == 1){
			esc.addText("负镜:"+str_negativelense[itemdata.righteyenegative]+"D");
		}else{
			esc.addText("负镜:L:"+str_negativelense[itemdata.lefteyenegative]+"D/ R:"+str_negativelense[itemdata.righteyenegative]+"D");
		}
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("周期数:"+itemdata.averageperiod+"cpm/分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("正镜正确率:"+itemdata.accuracy_p);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("负镜正确率:"+itemdata.accuracy_n);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("训练评分:"+itemdata.score);
		esc.addPrintAndLineFeed();
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText("----------------------------------------------------------------");
		esc.addPrintAndLineFeed();
	}

	private static void PrintYNMT(EscCommand esc,PrinterTrainItemData itemdata) {
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("总时长:"+itemdata.sumtime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("实际时长:"+itemdata.traintime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtime);
		esc.addSetAbsolutePrintPosition((short)120);
		esc.addText("同时视训练");
		esc.addSetAbsolutePrintPosition((short)320);
		
		// eyeNMT 0 and 1 select a single eye, and any other value prints the alternating label.
		if(itemdata.eyeNMT == 0){
			esc.addText("眼别:左眼抑制");
		}else if(itemdata.eyeNMT == 1){
			esc.addText("眼别:右眼抑制");
		}else{
			esc.addText("眼别:交替抑制");
		}
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtimehour);
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("正确率:"+ itemdata.accuracy);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("训练评分:"+ itemdata.score);
		esc.addPrintAndLineFeed();
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText("----------------------------------------------------------------");
		esc.addPrintAndLineFeed();
	}

	private static void PrintBlend(EscCommand esc,PrinterTrainItemData itemdata) {
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("总时长:"+itemdata.sumtime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("实际时长:"+itemdata.traintime+"分钟");
		esc.addPrintAndLineFeed();
		
		// A picsize of 0 or 1 picks its entry, and any value of 2 or more falls back to the first
		// entry, "5度". A negative picsize would throw.
		String[] targetSizes = {"5度","3度"};
		esc.addSetAbsolutePrintPosition((short)320);
		if(itemdata.picsize<2){
			esc.addText("视标大小:"+targetSizes[itemdata.picsize]);
		}else{
			esc.addText("视标大小:"+targetSizes[0]);
		}
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtime);
		esc.addSetAbsolutePrintPosition((short)120);
		esc.addText("融合训练");
		
		esc.addSetAbsolutePrintPosition((short)320);
		// 999 prints "-" and 1000 prints "<-47△". Any other value gets a minus prefix, so 12
		// prints "-12△".
		esc.addText("散开破裂值:"+(itemdata.exam_rh_divide==999?"-":(itemdata.exam_rh_divide==1000)?"<-47△":"-"+itemdata.exam_rh_divide+"△"));
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtimehour);
		
		esc.addSetAbsolutePrintPosition((short)320);
		// Uses the same sentinel rule as the line above with the opposite sign: 999 prints "-",
		// 1000 prints ">+47△", and 12 prints "+12△".
		esc.addText("集合破裂值:"+(itemdata.exam_rh_fucou==999?"-":(itemdata.exam_rh_fucou==1000)?">+47△":"+"+itemdata.exam_rh_fucou+"△"));
		esc.addPrintAndLineFeed();
		
		// When both counts are zero, dashes replace accuracy and score. The stored accuracy and
		// score are printed only when at least one answer was recorded.
		if(itemdata.wrong==0&&itemdata.correct==0){
			esc.addSetAbsolutePrintPosition((short)320);
			esc.addText("正确率:"+"-");
			esc.addPrintAndLineFeed();
			
			esc.addSetAbsolutePrintPosition((short)320);
			esc.addText("训练评分:"+"-");
			esc.addPrintAndLineFeed();
		}else{
			esc.addSetAbsolutePrintPosition((short)320);
			esc.addText("正确率:"+ itemdata.accuracy);
			esc.addPrintAndLineFeed();
					
			esc.addSetAbsolutePrintPosition((short)320);
			esc.addText("训练评分:"+ itemdata.score);
			esc.addPrintAndLineFeed();
		}
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText("----------------------------------------------------------------");
		esc.addPrintAndLineFeed();
	}

	private static void PrintStereopsis(EscCommand esc,PrinterTrainItemData itemdata) {
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("总时长:"+itemdata.sumtime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("实际时长:"+itemdata.traintime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtime);
		esc.addSetAbsolutePrintPosition((short)120);
		esc.addText("立体视训练");
		esc.addSetAbsolutePrintPosition((short)320);
		// 999 prints "-", and any other value gets a double-quote suffix, so 200 prints 200".
		esc.addText("开始秒角:"+(itemdata.exam_stere==999?"-":itemdata.exam_stere+"\""));
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		// Uses the same 999 rule as the start value with the test inverted: any value other than
		// 999 is printed with the quote suffix.
		esc.addText("结束秒角:"+(itemdata.stere!=999?itemdata.stere+"\"":"-"));
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtimehour);
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("正确率:"+ itemdata.accuracy);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("训练评分:"+ itemdata.score);
		esc.addPrintAndLineFeed();
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText("----------------------------------------------------------------");
		esc.addPrintAndLineFeed();
	}

	private static void PrintAfterImage(EscCommand esc,PrinterTrainItemData itemdata) {
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("总时长:"+itemdata.sumtime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("实际时长:"+itemdata.traintime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtime);
		esc.addSetAbsolutePrintPosition((short)120);
		esc.addText("后像训练");
		esc.addSetAbsolutePrintPosition((short)320);
		
		// Only 0 and 1 produce text. Any other eyeNMT leaves the 320 column of this row blank, but
		// the line feed still ends the row.
		if(itemdata.eyeNMT == 0){
			esc.addText("眼别:左眼后像");
		}else if(itemdata.eyeNMT == 1){
			esc.addText("眼别:右眼后像");
		}
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtimehour);
		
		esc.addSetAbsolutePrintPosition((short)320);
		// fusionTrainType must be 0..2, or the lookup throws and the receipt is lost.
		String[] postion ={"旁中心注视","旁黄斑注视","周边注视"};
		esc.addText("训练类型:"+postion[itemdata.fusionTrainType]);
		esc.addPrintAndLineFeed();
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText("----------------------------------------------------------------");
		esc.addPrintAndLineFeed();
	}

	/**
	 * name comes from getReceipt and is the only thing that differs among the three eye-movement
	 * items. Unlike the other helpers, the name row ends with its own line feed, so the hour row
	 * starts fresh and holds the accuracy value.
	 */
	private static void PrintYanDong(EscCommand esc,PrinterTrainItemData itemdata,String name) {
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("总时长:"+itemdata.sumtime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("实际时长:"+itemdata.traintime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("答对数:"+itemdata.correct);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("答错数:"+itemdata.wrong);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtime);
		esc.addSetAbsolutePrintPosition((short)120);
		esc.addText(name);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtimehour);
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("正确率:"+ itemdata.accuracy);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("训练评分:"+ itemdata.score);
		esc.addPrintAndLineFeed();
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText("----------------------------------------------------------------");
		esc.addPrintAndLineFeed();
	}

	/**
	 * Shows the start and end lenses taken from one of two tables chosen by eyeNMT, along with
	 * counts, accuracy and score.
	 */
	private static void PrintRead(EscCommand esc,PrinterTrainItemData itemdata) {
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("总时长:"+itemdata.sumtime+"分钟");
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("实际时长:"+itemdata.traintime+"分钟");
		esc.addPrintAndLineFeed();
		
		// name is indexed directly by eyeNMT, so eyeNMT must be 0..3. The acuity index must be
		// 0..12, the negative-lens index 0..16 and the positive-lens index 0..4.
		String name[] = {"左眼正镜阅读训练","左眼负镜阅读训练","右眼正镜阅读训练","右眼负镜阅读训练"};
		String[] str_acuity={"1.0","0.8","0.6(20/30)","0.5(20/40)","0.4(20/50)","0.3","0.25","0.2","0.15","0.12","0.1","0.03","0.01"};
		String[] str_negativelense = {"-0.5","-1.0","-1.5","-2.0","-2.5","-3.0","-3.5","-4.0","-4.5","-5.0","-5.5","-6.0","-6.5","-7.0","-7.5","-8.0","-8.5"};
		String[] str_positivelense = {"+0.5","+1.0","+1.5","+2.0","+2.5"};
		
		// picsizeType 0 prints at 320. Any other value starts 40 units further left, at 280, where
		// the longer text with the "(三字符)" suffix is printed.
		if(itemdata.picsizeType == 0){
			esc.addSetAbsolutePrintPosition((short)320);
			esc.addText("视标大小:"+str_acuity[itemdata.picsize]);
		}else{
			esc.addSetAbsolutePrintPosition((short)280);
			esc.addText("视标大小:"+str_acuity[itemdata.picsize]+"(三字符)");
		}
		
		esc.addPrintAndLineFeed();
		// eyeNMT 0 or 2 reads the positive table and 1 or 3 reads the negative table. In both
		// branches the start lens comes from lefteyepositive and the end lens from
		// lefteyenegative. For example, eyeNMT 3 with indices 2 and 5 prints "-1.5D" then "-3.0D".
		if(itemdata.eyeNMT == 0||itemdata.eyeNMT == 2){
			esc.addSetAbsolutePrintPosition((short)320);
			esc.addText("起始镜片:"+str_positivelense[itemdata.lefteyepositive]+"D");
			esc.addPrintAndLineFeed();
			
			esc.addSetAbsolutePrintPosition((short)0);
			esc.addText(itemdata.createtime);
			esc.addSetAbsolutePrintPosition((short)120);
			esc.addText(name[itemdata.eyeNMT]);
			esc.addSetAbsolutePrintPosition((short)320);
			esc.addText("结束镜片:"+str_positivelense[itemdata.lefteyenegative]+"D");
			esc.addPrintAndLineFeed();
		}else{
			esc.addSetAbsolutePrintPosition((short)320);
			esc.addText("起始镜片:"+str_negativelense[itemdata.lefteyepositive]+"D");
			esc.addPrintAndLineFeed();
			
			esc.addSetAbsolutePrintPosition((short)0);
			esc.addText(itemdata.createtime);
			esc.addSetAbsolutePrintPosition((short)120);
			esc.addText(name[itemdata.eyeNMT]);
			esc.addSetAbsolutePrintPosition((short)320);
			esc.addText("结束镜片:"+str_negativelense[itemdata.lefteyenegative]+"D");
			esc.addPrintAndLineFeed();
		}
		
		// The hour shares its row with the correct-answer count printed next at 320.
		esc.addSetAbsolutePrintPosition((short)0);
		esc.addText(itemdata.createtimehour);
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("答对数:"+itemdata.correct);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("答错数:"+itemdata.wrong);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("正确率:"+ itemdata.accuracy);
		esc.addPrintAndLineFeed();
		
		esc.addSetAbsolutePrintPosition((short)320);
		esc.addText("训练评分:"+ itemdata.score);
		esc.addPrintAndLineFeed();
		
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addText("----------------------------------------------------------------");
		esc.addPrintAndLineFeed();
	}

}
