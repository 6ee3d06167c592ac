package com.unity3d.player.printer;

import java.util.ArrayList;

/**
 * Plain data holder for a training receipt, filled by Gson from Unity's JSON. String fields start
 * as null and ItemList too, so a missing list is null, not empty.
 */
public class PrinterTrainData {

	/**
	 * 医院名称
	 */
	public String HospitalName;
	public String Name;
	public String Sex;
	/**
	 * String here, unlike PrinterCheckData.age.
	 */
	public String Age;
	public String Telphone;
	public String PrintDate;

	/**
	 * 训练记录
	 */
	public ArrayList<PrinterTrainItemData> ItemList;
}
