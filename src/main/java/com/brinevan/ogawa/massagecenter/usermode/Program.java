/*
 * Plain data row for one massage program in the grid. A row with an empty or null Command is sent
 * by its CustomProgramId instead. The static delete-icon flags are shared by every instance.
 */
package com.brinevan.ogawa.massagecenter.usermode;

import com.brinevan.ogawa.model.UserProgramGson;

import java.util.List;

public class Program {
	public String programName;
	public String programId;
	public String id;
	public boolean isSelect = false;
	public static boolean needShowDeleteIcon1 = false;
	public static boolean needShowDeleteIcon2 = false;
	public List<UserProgramGson.MyData.HealthUnit> healthUnitList;
	//自定义程序专有的
	public String docotorName;
	public String createTime;
	public String Command;
	public String kown;
	public String CustomProgramId;
	public int type;//程序的类型
}
