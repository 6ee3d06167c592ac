/*
 * Plain data holder with public fields for one vision check result: personal details, refraction
 * and corrected acuity, then a series of test groups. Most groups pair an int flag, initialised to
 * 0, with string values, a suggestion and a reference. The class has no methods, so callers set
 * and read fields directly, and any string field left unset stays null.
 */
package com.unity3d.player.printer;

public class PrinterCheckData {

	public String title;
	public String realname;
	public String sex;
	/**
	 * age is an int, while the other personal fields, birthday included, are strings.
	 */
	public int age;
	public String birthday;
	public String telphone;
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
	 * 矫正视力
	 */
	public String jrighteye;
	public String jlefteye;
	public String createtime;

	/**
	 * 标识
	 */
	public int isNearVision = 0;
	/**
	 * 近距视力
	 */
	public String nearVisionOd;
	public String nearVisionOs;
	public String nearVisionOu;
	/**
	 * 建议值
	 */
	public String nearversionSuggestion;
	
	/**
	 * 标识
	 */
	public int isWorth4 = 0;
	/**
	 * Worth 4 Dots
	 */
	public String worth4;
	public String worth4Suggestion;
	public String worth4Reference;

	/**
	 * 标识
	 */
	public int isNRA = 0;
	/**
	 * 调节储备
	 */
	public String NRA_left;
	public String NRA_right;
	public String NRA;
	/**
	 * 建议值
	 */
	public String nRASuggestion;
	public String NRAReference;

	/**
	 * 标识
	 */
	public int isBCC = 0;
	/**
	 * 调节反应
	 */
	public String BCC;
	/**
	 * 建议值
	 */
	public String bCCSuggestion;
	public String BCCReference;

	/**
	 * 标识
	 */
	public int isPRA = 0;
	/**
	 * 正相对调节
	 */
	public String PRA_left;
	public String PRA_right;
	public String PRA;
	/**
	 * 建议值
	 */
	public String pRASuggestion;
	public String PRAReference;

	/**
	 * 标识
	 */
	public int isAdjust = 0;
	/**
	 * 调节灵敏度
	 */
	public String adjustSuggestion;

	/**
	 * These six adjust fields repeat below with the Os and Ou suffixes, giving one parallel set
	 * per suffix.
	 */
	public String adjustNormalOd;
	public String adjustCycleOd;
	public String adjustTimeOd;
	public String adjustTimeReferenceOd;
	public String adjustEsizeOd;
	public String adjustlensOd;

	public String adjustNormalOs;
	public String adjustCycleOs;
	public String adjustTimeOs;
	public String adjustTimeReferenceOs;
	public String adjustEsizeOs;
	public String adjustlensOs;

	public String adjustNormalOu;
	public String adjustCycleOu;
	public String adjustTimeOu;
	public String adjustTimeReferenceOu;
	public String adjustEsizeOu;
	public String adjustlensOu;

	/**
	 * 标识
	 */
	public int isAMP = 0;
	/**
	 * 调节幅度
	 */
	public String aMPSuggestion;

	public String AMPOd;
	public String AMPOs;
	public String AMPOu;
	public String AMPReference;

	/**
	 * 标识
	 */
	public int isEyePos = 0;
	/**
	 * 眼位
	 */
	public String eyePosSuggestion;

	/**
	 * The eyepos fields without a suffix have a matching _far set below, which has its own flag
	 * isEyePos_far.
	 */
	public String eyeposHorizontal;
	public String eyeposVertical;
	public String eyeposHorizontalReference;
	public String eyeposVerticalReference;

	public int isEyePos_far = 0;
	public String eyeposHorizontal_far;
	public String eyeposVertical_far;
	public String eyeposHorizontalReference_far;
	public String eyeposVerticalReference_far;

	public int isACA = 0;
	public String aCASuggestion;
	public String ACA;
	public String ACAReference;

	public int isBlend = 0;
	/**
	 * 融合功能
	 */
	public String blendSuggestion;

	public String blendGather;
	public String blendSpread;
	public String blendGatherReference;
	public String blendSpreadReference;

	public int isStere = 0;
	/**
	 * 立体视觉
	 */
	public String stereSuggestion;
	public String stereoscopic;
	public String stereoscopicReference;

	public int isPolyacidSensitivity = 0;
	public String polyacidSensitivitySuggestion;
	public String polyacidSensitivity;
	public String polyacidSensitivityReference;

	/**
	 * Titmus keeps three results (fly, ring and animal), each with its own reference string.
	 */
	public int isTitmus = 0;
	/**
	 * Titmus 立体视
	 */
	public String titmusSuggestion;
	public String titmusFly;
	public String titmusRing;
	public String titmusAnimal;
	public String titmusFlyReference;
	public String titmusRingReference;
	public String titmusAnimalReference;

	/**
	 * suggestion and PrintDate sit outside every flagged group, so no flag is tied to them.
	 */
	public String suggestion;
	public String PrintDate;
	
	/**
	 * PrintType has no initialiser, so it stays 0 unless assigned.
	 */
	public  int PrintType;
}
