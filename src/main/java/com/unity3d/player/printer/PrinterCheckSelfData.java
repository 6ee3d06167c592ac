package com.unity3d.player.printer;

/**
 * Plain data holder for the self-check receipt, filled by Gson. String fields start as null. A
 * section prints only when its flag is exactly 1; its *arg field then holds the values separated
 * by ";" and must not be null.
 */
public class PrinterCheckSelfData {

	public String title;
	public String realname;
	public String sex;
	/**
	 * int, like PrinterCheckData.age. Unset it reads 0.
	 */
	public int age;
	public String createtime;

	/**
	 * 裸眼视力
	 */
	public String lrighteye;
	public String llefteye;

	/**
	 * 矫正视力
	 */
	public String jrighteye;
	public String jlefteye;

	/**
	 * 右眼屈光状态
	 */
	public String rds;
	public String rdc;
	public String rquguang;

	/**
	 * 左眼屈光状态
	 */
	public String lds;
	public String ldc;
	public String lquguang;

	/**
	 * 角膜映光法: distance SC;distance CC;near SC;near CC
	 */
	public int hirschbeng;
	public String hirschbengarg;

	/**
	 * 遮盖试验: distance ACT;distance UCT;near ACT;near UCT
	 */
	public int covertest;
	public String covertestarg;

	/**
	 * 远距水平隐斜视: PACT;vonGraefe
	 */
	public int dlp;
	public String dlparg;

	/**
	 * 近距水平隐斜视: PACT;vonGraefe
	 */
	public int nlp;
	public String nlparg;

	/**
	 * AC/A: value;+1.00D;-1.00D
	 */
	public int aca;
	public String acaarg;

	/**
	 * 调节反应: one value, printed as is (not split)
	 */
	public int bcc;
	public String bccarg;

	/**
	 * 调节储备: NRA;PRA
	 */
	public int nrapra;
	public String nrapraarg;

	/**
	 * 调节幅度: OD;OS;OU
	 */
	public int amp;
	public String amparg;

	/**
	 * 调节灵敏度: OD;OS;OU
	 */
	public int senadjustment;
	public String senadjustmentarg;

	/**
	 * 集合近点: one value, printed as is (not split)
	 */
	public int npc;
	public String npcarg;

	/**
	 * 远距融像范围: BI x3;BO x3
	 */
	public int rifr;
	public String rifrarg;

	/**
	 * 近距融像范围: BI x3;BO x3
	 */
	public int crfr;
	public String crfrarg;

	/**
	 * Worth 4 Dots: 33cm;1m;2m;3m;4m;5m
	 */
	public int worth4;
	public String worth4arg;

	public String PrintDate;
}
