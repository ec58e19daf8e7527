/*
 * Holds a Data list of entries with just an id, name and command.
 */
package com.brinevan.ogawa.model;

import java.util.List;

/**
 * 自定义程序集合(区分增加修改)
 *
 */
public class ProgramIdGson extends BaseGson {

	public List<MyData>	Data;

	public class MyData {
		public String Id;
		public String	Name;
		public String Command;
	}

}
