/*
 * Holds a list of program records, each with ids, names, command text, version and flags, plus
 * nested lists of voice, acupoint and music entries. Every type here is a non-static inner class,
 * so creating one with new needs an instance of its enclosing class.
 */
package com.brinevan.ogawa.model;

import java.util.List;

/**
 * 我的程序   json解析
 *
 */
public class ProgramGson extends BaseGson {

	public List<MyData>	Data;

	public class MyData {
		//程序版本
		public int	Version;
		//自定义程序ID
		public String	CustomProgramId;
		//自定义程序名称
		public String	CustomProgramName;
		//主键
		public String Id;
		//是否增加
		public boolean	IsAdd;
		//程序类型
		public int	 MassageTpyeId;
		//美容技能类型ID
		public String	 ProductTypeId;
		//美容技能类型名称
		public String	ProductTypeName;
		//程序名称
		public String	Name;
		//测量程序指令
		public String	 Command;
		//是否语音
		public boolean	IsVoice;
	    //是否音频
		public boolean	IsMusic;
		//是否穴位
		public boolean	IsAcupoint;
		//程序知识
		public String Knowledge;
		//程序类型
		public String TypeId;
		//程序类型名称
		public String TypeName;
		public String	 VoiceUrl;


		/**
		 * Voice entries keep both content and time as strings, so callers parse any time
		 * themselves.
		 */
		public List<Voice>	VoiceList;
		public List<Acupoint>	AcupointList;
		public List<Music>	MusicList;

		public class Music {
			//主键
			public String Id;
			//程序编号
			public String MassageProgramId;
			//音乐编号
			public String	MusicId;
		}
		public class Acupoint {
			public String Id;
			public String MassageProgramId;
			public String	AcupointId;
		}
		public class Voice {
			//播报内容
			public String	BroadcastContent;
			//播报时间
			public String	BroadcastTime;
		}


		
	}

}
