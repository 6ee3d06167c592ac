/*
 * Public-field data holder for one training record: counts, accuracy, times, picture sizes and
 * scores, with no methods.
 */
package com.unity3d.player.printer;

public class PrinterTrainItemData {
	/**
	 * 训练类型
	 */
	public int traintype;
	/**
	 * 融合功能训练类型
	 */
	public int fusionTrainType;
	/**
	 * No field is initialised, so ints stay 0 and strings stay null until set.
	 */
	public int averageperiod;
	public String createtime;
	public String createtimehour;
	/**
	 * 图片大小
	 */
	public int picsize;
	/**
	 * 右眼分散水平
	 */
	public int righteyepositive;
	/**
	 * 左眼分散水平
	 */
	public int lefteyepositive;
	/**
	 * 右眼集合水平
	 */
	public int righteyenegative;
	/**
	 * 左眼集合水平
	 */
	public int lefteyenegative;
	/**
	 * 正确数量
	 */
	public int correct;
	/**
	 * 错误数量
	 */
	public int wrong;
	/**
	 * 正确率
	 */
	public String accuracy;
	/**
	 * traintime is a string, as are sumtime, relax and nervous, while the counts and score are
	 * ints.
	 */
	public String traintime;
	/**
	 * 眼位矫正
	 */
	public int eyeNMT;
	/**
	 * 整体时长
	 */
	public String sumtime;
	/**
	 * 放松度
	 */
	public String relax;
	/**
	 * 紧张度
	 */
	public String nervous;
	/**
	 * 分数
	 */
	public int score;

	public int exam_rh_fucou;
	/**
	 * 随机点-立体
	 */
	public int exam_stere;
	/**
	 * 同时视
	 */
	public int exam_tongshishi;
	public int exam_rh_divide;

	/**
	 * 图片源大小-正融合
	 */
	public int picOriSize_p;
	/**
	 * 图片大小-负融合
	 */
	public int picsize_n;
	/**
	 * 图片源大小-负融合
	 */
	public int picOriSize_n;
	/**
	 * 图片类型
	 */
	public int picsizeType;
	/**
	 * 正确率-正融合
	 */
	public String accuracy_p;
	/**
	 * 正确率-负融合
	 */
	public String accuracy_n;

	public int stere;

}
