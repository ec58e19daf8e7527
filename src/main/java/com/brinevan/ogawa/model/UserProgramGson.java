/*
 * Holds a Data list of user program entries, three levels deep: each entry carries program ids,
 * names, command and content plus a list of units, and each unit holds a list of parameter details
 * whose values are strings.
 */
package com.brinevan.ogawa.model;

import java.util.List;

/**
 * 用户程序列表
 * 
 */
public class UserProgramGson extends BaseGson {
	public List<MyData>	 Data;

	public class MyData {
		//测量程序名称
		public String	 MassageProgramName;
		//测量程序ID
		public String	MassageProgramId;
		//测量类型Id
		public int	 Type;
		//本地自定义程序ID
		public String	CustomProgramId;
		//用户名名称
		public String	UserName;
		//测量程序知识
		public String	MassageKnowledge;
		//服务单ID
		public String	Id;
		public String DoctorName;
		//用户测量单元
		public List<HealthUnit> HealthUnitList;
		public String ProductTypeId;
		public String ProductTypeName;
		public String UserId;
		public String UserMobile;
		public String Command;
		/**
		 * Stays 0 when never set, since int has no null; CreateTime below is a string.
		 */
		public int Version;
		public String Content;
		//测量时间
		public String CreateTime;
		//测量技能类型
		public class HealthUnit {
			//编号
			public String	 SkillUnitId;
			//测量结束时间
			public int EndTime;
			//测量项目名称
			public String	 ProgramName;
			//测量项目开始时间
			public int	  StartTime;
			//测量项目名称
			public String	  SkillUnitName;
			//测量参数明细
			public List<UnitDetail> UnitDetailList;
			//人体的测量参数
			public class UnitDetail {
				//测量值单位
				public String	 ValueName;
				//测量值
				public String	 ParamValue;
				//测量参数名称
				public String	 ParamName;
				//测量参数编号
				public String	 ParamId;
			}
		}
	}
}
