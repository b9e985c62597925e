/*
 * Second-level category model: ad fields plus ClassTwo groups, each holding ClassThree entries;
 * both lists start empty, not null.
 */
package com.nordetro.client.bean;

import java.util.ArrayList;
import java.util.List;

public class CateGoryTwo {
	
	public int madvId;
	public int madvType;
	public String picUrl;
	public int madvShowId;
	public List<ClassTwo> classTwoList = new ArrayList<>();
	public static class ClassTwo {
		public int classTwoId;
		public String classTwoName;
		public List<ClassThree> classThreeList = new ArrayList<>();
		
		public static class ClassThree {
			public int classThreeId;
			public String classThreeName;
			public String classThreePicUrl;
		}
	}
}
